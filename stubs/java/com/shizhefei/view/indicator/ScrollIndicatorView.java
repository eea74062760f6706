// Stand-in for com.shizhefei.view.indicator's ScrollIndicatorView (library not served): a horizontally scrolling tab strip written for this project.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

/** Wraps a non-split FixedIndicatorView and keeps the selected tab scrolled into the centre. */
public class ScrollIndicatorView extends HorizontalScrollView implements Indicator {
    private final FixedIndicatorView strip;

    public ScrollIndicatorView(Context context) {
        this(context, null);
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        strip = new FixedIndicatorView(context);
        strip.setSplitAuto(false);
        addView(strip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** When true the tabs stretch to fill the width if they fit. */
    public void setSplitAuto(boolean split) {
        strip.setSplitAuto(split);
    }

    private void scrollToItem(final int item, final boolean smooth) {
        post(new Runnable() {
            @Override
            public void run() {
                View v = strip.getItemView(item);
                if (v == null) return;
                int x = v.getLeft() + v.getWidth() / 2 - getWidth() / 2;
                if (smooth) smoothScrollTo(x, 0); else scrollTo(x, 0);
            }
        });
    }

    @Override public View getItemView(int item) { return strip.getItemView(item); }
    @Override public void setAdapter(IndicatorAdapter adapter) { strip.setAdapter(adapter); }
    @Override public IndicatorAdapter getIndicatorAdapter() { return strip.getIndicatorAdapter(); }
    @Override public void setCurrentItem(int item) { setCurrentItem(item, true); }

    @Override
    public void setCurrentItem(int item, boolean anim) {
        strip.setCurrentItem(item, anim);
        scrollToItem(strip.getCurrentItem(), anim);
    }

    @Override public int getCurrentItem() { return strip.getCurrentItem(); }
    @Override public int getPreSelectItem() { return strip.getPreSelectItem(); }
    @Override public void setScrollBar(ScrollBar scrollBar) { strip.setScrollBar(scrollBar); }
    @Override public void setOnItemSelectListener(OnItemSelectedListener l) { strip.setOnItemSelectListener(l); }
    @Override public OnItemSelectedListener getOnItemSelectListener() { return strip.getOnItemSelectListener(); }
    @Override public void onPageScrolled(int p, float o, int px) { strip.onPageScrolled(p, o, px); }
    @Override public void onPageScrollStateChanged(int state) { strip.onPageScrollStateChanged(state); }
}
