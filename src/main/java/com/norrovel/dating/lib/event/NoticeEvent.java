package com.norrovel.dating.lib.event;

/**
 * The cached notice counts changed; isFromNoticeService is true when the polling service fetched them.
 */
public class NoticeEvent implements BaseEvent {
    public boolean isFromNoticeService;

    public NoticeEvent() {
    }

    public NoticeEvent(boolean isFromNoticeService) {
        this.isFromNoticeService = isFromNoticeService;
    }
}
