package com.norrovel.dating.lib.event;

/** Asks the browse lists to reload; isDelete when a member left the lists. */
public class BrowseRefreshEvent implements BaseEvent {
    public boolean isDelete;

    public BrowseRefreshEvent(boolean isDelete) {
        this.isDelete = isDelete;
    }
}
