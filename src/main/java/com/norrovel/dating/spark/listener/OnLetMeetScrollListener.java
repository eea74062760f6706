package com.norrovel.dating.spark.listener;

import com.norrovel.dating.lib.listener.OnRecycleListener;

/**
 * Scroll listener of the Spark lists: pauses Fresco's image loading while the list is dragged
 * (pauseOnScroll) or flung (pauseOnFling) and resumes it when the list comes to rest.
 */
public class OnLetMeetScrollListener extends OnRecycleListener {

    /**
     * Both flags go unchanged to OnRecycleListener, which does the pausing and resuming.
     */
    public OnLetMeetScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
        super(pauseOnScroll, pauseOnFling);
    }
}
