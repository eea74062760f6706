package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/** A vertical list layout manager whose scrolling the page turns on and off. */
public class ControlScrollLinearLayoutManager extends LinearLayoutManager {
    private boolean enableScroll = true;
    private boolean laidOutLocked;

    public ControlScrollLinearLayoutManager(Context context) {
        super(context);
    }

    public void setEnableScroll(boolean enableScroll) {
        this.enableScroll = enableScroll;
        // rows laid out while locked were measured no taller than the list: lay them out again
        if (enableScroll && laidOutLocked) {
            laidOutLocked = false;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).forceLayout(); // the measurement cache would keep their old heights
            }
            requestLayout();
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Records whether this pass measured rows while scrolling was off.
        laidOutLocked = !enableScroll;
        super.onLayoutChildren(recycler, state);
    }

    @Override
    public boolean canScrollVertically() {
        // While scrolling is off, drags do not scroll the list.
        return enableScroll && super.canScrollVertically();
    }
}
