package com.norrovel.dating.lib.event;

/** Asks the chat to report the photo a member sent. */
public class ReportSendPhotoEvent implements BaseEvent {
    public String photoUrl;

    /**
     * Leaves photoUrl null; receivers must handle the missing URL.
     */
    public ReportSendPhotoEvent() {
    }

    public ReportSendPhotoEvent(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
