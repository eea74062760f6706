package com.norrovel.dating.lib.widget;

import android.content.Context;

/** A vertical list layout manager that never scrolls itself (a list inside a scroll view). */
public class NoScrollLayoutManager extends ControlScrollLinearLayoutManager {

    public NoScrollLayoutManager(Context context) {
        super(context);
        // Switched off at construction, so scrolling is left to the outer scroll view.
        setEnableScroll(false);
    }
}
