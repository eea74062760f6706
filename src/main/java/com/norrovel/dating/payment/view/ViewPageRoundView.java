/*
 * Listens to one attached ViewPager at a time: selection changes update mCurrent and trigger a
 * redraw. onDraw reads the page count from the pager's adapter at each draw and centres a row of
 * fixed-radius dots.
 */
package com.norrovel.dating.payment.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** A row of dots under a ViewPager, one per page, the current page's dot filled. */
public class ViewPageRoundView extends View implements ViewPager.OnPageChangeListener {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mPager;
    private int mCurrent;
    private final float mRadius;

    public ViewPageRoundView(Context context) {
        this(context, null);
    }

    public ViewPageRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 3 dp converted to pixels for the current screen density.
        mRadius = 3 * getResources().getDisplayMetrics().density;
    }

    public void attach2ViewPage(ViewPager pager) {
        if (mPager != null) {
            // Unregisters from the previous pager so it stops moving this indicator.
            mPager.removeOnPageChangeListener(this);
        }
        mPager = pager;
        mCurrent = pager.getCurrentItem();
        pager.addOnPageChangeListener(this);
        invalidate();
    }

    public int getCount() {
        return mPager == null || mPager.getAdapter() == null ? 0 : mPager.getAdapter().getCount();
    }

    public int getCurrent() {
        return mCurrent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to two dot diameters; width follows the parent's spec.
        int h = (int) (mRadius * 4);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        float gap = mRadius * 4;
        // Centres the row. With density 2 (radius 6 px, gap 24 px), 5 dots and a width of 300,
        // start is (300 - 96) / 2 = 102, giving centres from 102 to 198. With no pages the loop
        // draws nothing.
        float start = (getWidth() - gap * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i == mCurrent ? Color.rgb(0xE0, 0x3A, 0x3A) : Color.LTGRAY);
            canvas.drawCircle(start + i * gap, getHeight() / 2f, mRadius, mPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mCurrent = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
