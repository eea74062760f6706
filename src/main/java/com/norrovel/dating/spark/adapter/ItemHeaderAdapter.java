/*
 * Gives a Spark card one full-size photo page per picture. The constructor builds a fixed picture
 * list that always has at least one entry, and the pager reads it through getCount and
 * instantiateItem. A null entry stands for "no photo" and gets the gender default avatar.
 */
package com.norrovel.dating.spark.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;
import com.norrovel.dating.lib.manager.PhotoLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo pager of a Spark card: one page per picture of the member, or a single page with the
 * main picture (or the gender placeholder) when the member has no picture list.
 */
public class ItemHeaderAdapter extends PagerAdapter {
    private final Context mContext;
    private final LetsMeetGameBean mBean;
    /**
     * Copied from the bean once, in the constructor. Later changes to the bean's picture list do
     * not reach the pager.
     */
    private final List<PictureBean> mPictures = new ArrayList<>();

    public ItemHeaderAdapter(Context context, LetsMeetGameBean bean) {
        mContext = context;
        mBean = bean;
        if (bean.getPictures() != null) {
            mPictures.addAll(bean.getPictures());
        }
        // Falls back to the single main picture so the pager never has zero pages. That picture
        // may itself be null, which instantiateItem turns into the default avatar.
        if (mPictures.isEmpty()) {
            mPictures.add(bean.getPicture());
        }
    }

    @Override
    public int getCount() {
        return mPictures.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page's key object is the view that instantiateItem returned, so identity comparison
        // is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A fresh view per page. PagerAdapter does not recycle pages, and destroyItem drops the
        // view again.
        SimpleDraweeView view = new SimpleDraweeView(mContext);
        PictureBean picture = mPictures.get(position);
        if (picture == null) {
            PhotoLoader.setDefaultAvatar(view, mBean.getGender());
        } else {
            // Loads the picture at the PX_500 size with the final flag off, using the member's
            // gender.
            PhotoLoader.setUserAvatar(view, mBean.getGender(), picture, PhotoLoader.PX_500, false);
        }
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Undoes the addView of instantiateItem. The object is the view returned there.
        container.removeView((View) object);
    }
}
