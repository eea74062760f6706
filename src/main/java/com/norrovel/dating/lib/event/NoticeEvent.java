package com.norrovel.dating.lib.event;

/** Badge counts changed; messagePoint is the unread chat count, isFromNoticeService marks a poll result. */
public class NoticeEvent implements BaseEvent {
    public int messagePoint = -1;
    public boolean isFromNoticeService;

    public NoticeEvent() {
    }

    public NoticeEvent(boolean isFromNoticeService) {
        this.isFromNoticeService = isFromNoticeService;
    }
}
