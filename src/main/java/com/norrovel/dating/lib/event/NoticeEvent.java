package com.norrovel.dating.lib.event;

/**
 * The cached notice counts changed; badges refresh. messagePoint carries an unread count when the
 * sender has one; isFromNoticeService marks events from the notice polling.
 */
public class NoticeEvent implements BaseEvent {
    public int messagePoint;
    public boolean isFromNoticeService;

    public NoticeEvent() {
    }

    public NoticeEvent(boolean isFromNoticeService) {
        this.isFromNoticeService = isFromNoticeService;
    }
}
