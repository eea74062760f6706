package com.norrovel.dating.lib.event;

/**
 * The notice counters (App.cache_noticeBean) or the unread message count changed.
 * isFromNoticeService is true when the periodic notice service posted it.
 */
public class NoticeEvent implements BaseEvent {
    public boolean isFromNoticeService;
    /**
     * Not set by any constructor; the sender assigns it after construction, else 0.
     */
    public int messagePoint;

    public NoticeEvent() {
    }

    public NoticeEvent(boolean isFromNoticeService) {
        this.isFromNoticeService = isFromNoticeService;
    }
}
