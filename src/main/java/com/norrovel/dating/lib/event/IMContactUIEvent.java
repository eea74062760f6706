package com.norrovel.dating.lib.event;

/** Result of a contact-list sync (IMContactTask): uiState as requested, the page and whether rows changed. */
public class IMContactUIEvent implements BaseEvent {
    public int uiState;
    /**
     * Not set by the constructor; the sender fills page, size and isUpdated.
     */
    public int page;
    public int size;
    public boolean isUpdated;

    public IMContactUIEvent(int uiState) {
        this.uiState = uiState;
    }
}
