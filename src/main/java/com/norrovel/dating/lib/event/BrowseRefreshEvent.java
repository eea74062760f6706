package com.norrovel.dating.lib.event;

/**
 * Browse lists should reload (after a block or unblock, or a filter change).
 */
public class BrowseRefreshEvent implements BaseEvent {
    public boolean refresh;

    public BrowseRefreshEvent(boolean refresh) {
        this.refresh = refresh;
    }
}
