package com.norrovel.dating.lib.event;

/** Paging of my moments: isMoreMoments true means the list has no more pages. */
public class NoMomentsEvent implements BaseEvent {
    /**
     * Note the sense: true stops paging, false allows another page.
     */
    public boolean isMoreMoments;

    public NoMomentsEvent(boolean isMoreMoments) {
        this.isMoreMoments = isMoreMoments;
    }
}
