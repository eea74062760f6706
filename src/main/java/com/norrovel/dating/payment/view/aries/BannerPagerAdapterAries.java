/*
 * Supplies only the text-styling step of the shared banner page; the base adapter has already
 * filled in the content, so the image and bean are left as they are.
 */
package com.norrovel.dating.payment.view.aries;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.payment.bean.PayBannerBean;
import com.norrovel.dating.payment.view.BannerPagerAdapter;

/** The Aries skin's banner pages: a bold white title over a light grey text. */
public class BannerPagerAdapterAries extends BannerPagerAdapter {

    public BannerPagerAdapterAries(Context context) {
        super(context);
    }

    @Override
    protected void bindPage(View page, ImageView image, TextView title, TextView desc, PayBannerBean bean) {
        title.setTextColor(Color.WHITE);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        // setTextSize(float) takes scaled pixels, so these sizes follow the user's font scale.
        title.setTextSize(18);
        desc.setTextColor(Color.LTGRAY);
        desc.setTextSize(14);
    }
}
