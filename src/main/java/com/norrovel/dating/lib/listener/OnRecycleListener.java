package com.norrovel.dating.lib.listener;

import android.support.v7.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Pauses Fresco's image requests while a list is dragged (pauseOnScroll) or flung (pauseOnFling)
 * and resumes them when it settles, so scrolling stays smooth.
 */
public class OnRecycleListener extends RecyclerView.OnScrollListener {

    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;

    public OnRecycleListener(boolean pauseOnScroll, boolean pauseOnFling) {
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Before Fresco is initialized the image pipeline is not available, so scroll events are
        // ignored until then.
        if (!Fresco.hasBeenInitialized()) {
            return;
        }
        // Every other state, idle included, resumes, so a paused pipeline always restarts once the
        // list stops moving.
        boolean pause = (newState == RecyclerView.SCROLL_STATE_DRAGGING && pauseOnScroll)
                || (newState == RecyclerView.SCROLL_STATE_SETTLING && pauseOnFling);
        if (pause) {
            Fresco.getImagePipeline().pause();
        } else {
            Fresco.getImagePipeline().resume();
        }
    }
}
