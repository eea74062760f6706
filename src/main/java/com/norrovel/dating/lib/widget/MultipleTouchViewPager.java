package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager holding zoomable pages: a multi-touch gesture (pinch) that the pager cannot take
 * makes ViewPager throw "pointerIndex out of range"; such events are dropped instead.
 */
public class MultipleTouchViewPager extends ViewPager {
    public MultipleTouchViewPager(Context context) {
        super(context);
    }

    public MultipleTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A pointer index that the pager cannot resolve throws here. Returning false leaves the
        // event to the zoomable child.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The same drop applies while the pager handles the touch, and false reports the event as
        // not handled.
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
