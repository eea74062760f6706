package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

/** The profile page's list: an XRecyclerView (load more at the end) laid out as a vertical list. */
public class LinearLayoutRecycleView extends XRecyclerView {
    /**
     * The constructors only forward to XRecyclerView; the layout manager is set by whoever sets up
     * the list.
     */
    public LinearLayoutRecycleView(Context context) {
        super(context);
    }

    public LinearLayoutRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearLayoutRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
