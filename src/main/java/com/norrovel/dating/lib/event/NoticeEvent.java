package com.norrovel.dating.lib.event;

/**
 * The notice counts (App.cache_noticeBean) or the unread message count changed; badge views
 * redraw. fromServer is true when the counts come from a poll of the server; messagePoint carries
 * the unread message count when a message screen posts it.
 */
public class NoticeEvent implements BaseEvent {
    public boolean fromServer;
    public int messagePoint;

    public NoticeEvent() {
    }

    public NoticeEvent(boolean fromServer) {
        this.fromServer = fromServer;
    }
}
