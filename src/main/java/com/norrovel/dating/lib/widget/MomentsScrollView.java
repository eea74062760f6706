/*
 * Recomputes both edge flags on each scroll change from the scroll offset and the first child's
 * height. It then calls the listener for at most one edge per change, with the top taking
 * priority. The flags can also be read without a listener.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A ScrollView that tells its listener when it reaches the top or the bottom of its content. */
public class MomentsScrollView extends ScrollView {
    private ISmartScrollChangedListener listener;
    /**
     * Starts true because an unscrolled view sits at the top; it keeps this value until the first
     * scroll change.
     */
    private boolean scrolledToTop = true;
    private boolean scrolledToBottom = false;

    public MomentsScrollView(Context context) {
        super(context);
    }

    public MomentsScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MomentsScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScanScrollChangedListener(ISmartScrollChangedListener listener) {
        this.listener = listener;
    }

    public boolean isScrolledToTop() {
        return scrolledToTop;
    }

    public boolean isScrolledToBottom() {
        return scrolledToBottom;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        scrolledToTop = getScrollY() <= 0;
        // Bottom when offset plus visible height reaches the child's height: child 2000, view 800,
        // offset 1200 gives 2000, so bottom. A child shorter than the view counts as both top and
        // bottom, and then only onScrolledToTop fires.
        scrolledToBottom = getChildCount() > 0
                && getScrollY() + getHeight() >= getChildAt(0).getHeight();
        if (listener != null) {
            if (scrolledToTop) {
                listener.onScrolledToTop();
            } else if (scrolledToBottom) {
                listener.onScrolledToBottom();
            }
        }
    }

    public interface ISmartScrollChangedListener {
        void onScrolledToBottom();

        void onScrolledToTop();
    }
}
