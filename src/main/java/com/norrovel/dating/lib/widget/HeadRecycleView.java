package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

/** The pull-to-refresh list of the conversation page; its adapter draws the header rows itself. */
public class HeadRecycleView extends XRecyclerView {

    /**
     * The constructors only forward to XRecyclerView; all list behaviour comes from it.
     */
    public HeadRecycleView(Context context) {
        super(context);
    }

    public HeadRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Redraws every row of the current adapter (nothing to do before an adapter is set). */
    public void notifyDataSetChanged() {
        // Called on an adapter that is not yet set, it does nothing.
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }
}
