/*
 * Adds a fixed pixel gap below every item of a list, including the last one.
 */
package com.norrovel.dating.lib.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Vertical space (in px) below every row of a list.
 */
public class RecyclerViewVerticalDivider extends RecyclerView.ItemDecoration {
    private final int space;

    public RecyclerViewVerticalDivider(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom offset is set; left, top and right are not touched here.
        outRect.bottom = space;
    }
}
