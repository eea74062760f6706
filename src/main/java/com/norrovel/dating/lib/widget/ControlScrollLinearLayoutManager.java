package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/** A vertical list layout manager whose scrolling the page turns on and off. */
public class ControlScrollLinearLayoutManager extends LinearLayoutManager {
    private boolean enableScroll = true;

    public ControlScrollLinearLayoutManager(Context context) {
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
