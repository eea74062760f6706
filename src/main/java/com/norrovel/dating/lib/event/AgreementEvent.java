package com.norrovel.dating.lib.event;

/**
 * A web page (service agreement or privacy policy) reported through its JavaScript bridge whether
 * the user agreed: the page's post id and whether the box is unchecked.
 */
public class AgreementEvent implements BaseEvent {
    public final String postId;
    /**
     * True means unchecked, so the user agreed when this is false.
     */
    public final boolean isUnCheck;

    public AgreementEvent(String postId, boolean isUnCheck) {
        this.postId = postId;
        this.isUnCheck = isUnCheck;
    }
}
