// Stand-in for com.shizhefei.view.indicator's FixedIndicatorView (library not served): a LinearLayout tab strip written for this project.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

/** Tabs share the width equally (split mode) or wrap their content; the bar follows page scrolls. */
public class FixedIndicatorView extends LinearLayout implements Indicator {
    private IndicatorAdapter adapter;
    private OnItemSelectedListener itemSelectListener;
    private ScrollBar scrollBar;
    private int current = -1;
    private int pre = -1;
    private int scrollPosition = -1;
    private float scrollOffset;
    private boolean split = true;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    private final OnClickListener tabClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = indexOfChild(v);
            if (index < 0) return;
            if (itemSelectListener != null) itemSelectListener.onItemSelected(v, index, current);
            else setCurrentItem(index, true);
        }
    };

    public FixedIndicatorView(Context context) {
        this(context, null);
    }

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        if (attrs == null) setGravity(Gravity.CENTER_VERTICAL);
    }

    /** When true (default) every tab gets weight 1; otherwise tabs wrap their content. */
    public void setSplitAuto(boolean split) {
        this.split = split;
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setLayoutParams(tabParams());
    }

    private LayoutParams tabParams() {
        return split ? new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                : new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void setAdapter(IndicatorAdapter newAdapter) {
        if (adapter != null) adapter.unregisterDataSetObserver(observer);
        adapter = newAdapter;
        removeAllViews();
        if (adapter != null) adapter.registerDataSetObserver(observer);
        rebuild();
    }

    @Override
    public IndicatorAdapter getIndicatorAdapter() {
        return adapter;
    }

    private void rebuild() {
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            View v = adapter.getView(i, old, this);
            if (v != old) {
                if (old != null) removeViewAt(i);
                if (v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
                addView(v, i, tabParams());
            }
            v.setOnClickListener(tabClick);
        }
        while (getChildCount() > count) removeViewAt(getChildCount() - 1);
        if (count == 0) {
            current = -1;
        } else if (current < 0 || current >= count) {
            current = Math.max(0, Math.min(current, count - 1));
        }
        applySelection();
        invalidate();
    }

    private void applySelection() {
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setSelected(i == current);
    }

    @Override
    public View getItemView(int item) {
        return item >= 0 && item < getChildCount() ? getChildAt(item) : null;
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    @Override
    public void setCurrentItem(int item, boolean anim) {
        int count = getChildCount();
        if (count == 0) { current = item; return; }
        item = Math.max(0, Math.min(item, count - 1));
        if (item != current) {
            pre = current;
            current = item;
        }
        scrollPosition = -1;
        applySelection();
        invalidate();
    }

    @Override
    public int getCurrentItem() {
        return current;
    }

    @Override
    public int getPreSelectItem() {
        return pre;
    }

    @Override
    public void setScrollBar(ScrollBar bar) {
        scrollBar = bar;
        invalidate();
    }

    public ScrollBar getScrollBar() {
        return scrollBar;
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        itemSelectListener = listener;
    }

    @Override
    public OnItemSelectedListener getOnItemSelectListener() {
        return itemSelectListener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollPosition = position;
        scrollOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == 0) { scrollPosition = -1; invalidate(); }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (scrollBar == null || getChildCount() == 0) return;
        int pos = scrollPosition >= 0 ? scrollPosition : current;
        float off = scrollPosition >= 0 ? scrollOffset : 0f;
        View a = getItemView(pos);
        if (a == null) return;
        View b = getItemView(pos + 1);
        float centerA = (a.getLeft() + a.getRight()) / 2f;
        float widthA = scrollBar.getWidth(a.getWidth());
        float center = centerA, width = widthA;
        if (b != null && off > 0f) {
            float centerB = (b.getLeft() + b.getRight()) / 2f;
            center = centerA + (centerB - centerA) * off;
            width = widthA + (scrollBar.getWidth(b.getWidth()) - widthA) * off;
        }
        int h = scrollBar.getHeight(getHeight());
        int bottom = getHeight() - getPaddingBottom();
        scrollBar.draw(canvas, Math.round(center - width / 2f), bottom - h, Math.round(center + width / 2f), bottom);
    }
}
