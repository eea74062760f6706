package com.norrovel.dating.payment.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** The payment page's banner pager; showTransformer shrinks the pages beside the current one. */
public class PaymentViewPager extends ViewPager {

    public PaymentViewPager(Context context) {
        super(context);
    }

    public PaymentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Pages one page-width away from the middle are drawn scaled down by shrink (0.2 = 80 %). */
    public void showTransformer(final float shrink) {
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Math.max guards the division before layout, while width is 0. Left padding
                // shifts the centre: with padding 100 and width 1000, position 0.1 is full size.
                float distance = Math.min(1f, Math.abs(position - getPaddingLeft() / (float) Math.max(1, getWidth())));
                // E.g. with shrink 0.2, distance 0.5 gives 0.9 and distance 1 or more gives 0.8.
                float scale = 1f - shrink * distance;
                page.setScaleX(scale);
                page.setScaleY(scale);
            }
        });
    }
}
