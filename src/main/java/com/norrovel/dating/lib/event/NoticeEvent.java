package com.norrovel.dating.lib.event;

/** New notice counts; isFromNoticeService when the polling service fetched them. */
public class NoticeEvent implements BaseEvent {
    public int messagePoint;
    public boolean isFromNoticeService;

    public NoticeEvent() {
    }

    public NoticeEvent(boolean isFromNoticeService) {
        this.isFromNoticeService = isFromNoticeService;
    }
}
