package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/** A grid layout manager whose vertical scrolling can be switched off (a grid inside a scroll view). */
public class NoScrollGridLayoutManager extends GridLayoutManager {
    private boolean enableScroll = true;

    public NoScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setEnableScroll(boolean enableScroll) {
        this.enableScroll = enableScroll;
    }

    @Override
    public boolean canScrollVertically() {
        // Both must allow it: switched off, it never scrolls; switched on, a horizontal grid still
        // does not scroll vertically.
        return enableScroll && super.canScrollVertically();
    }
}
