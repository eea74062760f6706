package com.norrovel.dating.browse.Event;

import com.norrovel.dating.lib.event.BaseEvent;

/**
 * The sort order chosen on the nearby page changed (sortBy as sent in sort_by).
 */
public class NearBySortChangeEvent implements BaseEvent {
    /**
     * NearbyFragment compares this with its current sort, and an equal value triggers no refresh.
     */
    public int sortBy;

    public NearBySortChangeEvent(int sortBy) {
        this.sortBy = sortBy;
    }
}
