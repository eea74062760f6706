package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/** A vertical list layout manager that never scrolls itself (a list inside a scroll view). */
public class NoScrollLayoutManager extends LinearLayoutManager {
    private boolean enableScroll = false;

    public NoScrollLayoutManager(Context context) {
        super(context);
    }

    public void setEnableScroll(boolean enableScroll) {
        this.enableScroll = enableScroll;
    }

    @Override
    public boolean canScrollVertically() {
        return enableScroll && super.canScrollVertically();
    }
}
