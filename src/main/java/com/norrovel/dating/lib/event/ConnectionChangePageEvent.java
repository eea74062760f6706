package com.norrovel.dating.lib.event;

/**
 * The connection pager switched to page {@code page} (0 = visitors).
 */
public class ConnectionChangePageEvent implements BaseEvent {
    public int page;

    /**
     * Leaves page at 0, which selects the visitors page.
     */
    public ConnectionChangePageEvent() {
    }

    public ConnectionChangePageEvent(int page) {
        this.page = page;
    }
}
