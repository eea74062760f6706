package com.norrovel.dating.connection.callback;

import com.norrovel.dating.lib.event.NoticeEvent;

/**
 * Told by a connections list when its page changed the cached notice counts (new visitors, new
 * faves), so the host can redraw its tab badges.
 */
public interface OnPageLoadedListener {
    /**
     * The host may pass this same event on to its own subscribers.
     */
    void onPageLoaded(NoticeEvent event);
}
