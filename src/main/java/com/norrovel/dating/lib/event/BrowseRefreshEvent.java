package com.norrovel.dating.lib.event;

/**
 * The saved browse filter changed (or a list must reload); isForce asks for a reload even when
 * the filter is the same.
 */
public class BrowseRefreshEvent implements BaseEvent {
    public boolean isForce;

    /**
     * The only constructor, so every post must state isForce explicitly.
     */
    public BrowseRefreshEvent(boolean isForce) {
        this.isForce = isForce;
    }
}
