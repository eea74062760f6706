/*
 * Inflates one banner page per PayBannerBean on demand for a ViewPager. The base fills image,
 * title, text and background from the bean's resource ids, applies the shared elevation, then
 * hands the views to the subclass's bindPage for styling. The page view itself is the key object
 * returned to the pager, which is why isViewFromObject compares by identity and destroyItem casts
 * it back to a View.
 */
package com.norrovel.dating.payment.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.bean.PayBannerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the payment page's banner: per PayBannerBean an image, a title and a text. Skins
 * style a page in bindPage.
 */
public abstract class BannerPagerAdapter extends PagerAdapter {
    protected final Context mContext;
    protected final List<PayBannerBean> mBeans = new ArrayList<>();
    /** Elevation of the middle page; 0 leaves pages flat. */
    protected int mMaxElevationFactor;

    public BannerPagerAdapter(Context context) {
        mContext = context;
    }

    public void addSkuList(List<PayBannerBean> beans) {
        // The list is replaced, not appended; a null argument leaves the banner empty.
        mBeans.clear();
        if (beans != null) {
            mBeans.addAll(beans);
        }
        notifyDataSetChanged();
    }

    public void setMaxElevationFactor(int factor) {
        mMaxElevationFactor = factor;
    }

    @Override
    public int getCount() {
        return mBeans.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PayBannerBean bean = mBeans.get(position);
        View page = LayoutInflater.from(mContext).inflate(R.layout.item_payment_banner, container, false);
        ImageView image = ViewUtils.findViewById(page, R.id.ivBannerImage);
        // A resource id of 0 means unset, so the layout's own default stays in place.
        if (bean.getImageId() != 0) image.setImageResource(bean.getImageId());
        TextView title = ViewUtils.findViewById(page, R.id.tvBannerTitle);
        if (bean.getTitleId() != 0) title.setText(bean.getTitleId());
        TextView desc = ViewUtils.findViewById(page, R.id.tvBannerDesc);
        if (bean.getDescId() != 0) desc.setText(bean.getDescId());
        if (bean.getBgId() != 0) page.setBackgroundResource(bean.getBgId());
        // Every page gets the same elevation, in pixels.
        page.setElevation(mMaxElevationFactor);
        // Runs last so that a skin's styling overrides the defaults set above.
        bindPage(page, image, title, desc, bean);
        // The page was inflated with attachToRoot false, so it must be added here before being
        // returned.
        container.addView(page);
        return page;
    }

    protected abstract void bindPage(View page, ImageView image, TextView title, TextView desc, PayBannerBean bean);

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
