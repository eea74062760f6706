/*
 * PagerAdapter over prebuilt picture views supplied by the caller. instantiateItem attaches a view
 * and makes a tap on it open MomentsGalleryDialog at that position. The block flag, picture
 * listener and hide flag are stored here and handed to each new dialog, and setBlock also updates
 * the last dialog opened. A tap at position p opens the gallery at pictures index p, so the views
 * list and the pictures list must line up.
 */
package com.norrovel.dating.moments.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.lib.adapter.BaseMomentsAdapter;
import com.norrovel.dating.lib.bean.ActivityItemBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.moments.dialog.MomentsGalleryDialog;
import com.norrovel.dating.moments.interfaces.MomentsPictureListener;

import java.util.List;

/**
 * The pictures of a moment in a swipeable row; tapping one opens the gallery dialog at that
 * picture, whose like/comment/report actions go to the picture listener.
 */
public class MomentsPicturePagerAdapter extends PagerAdapter {
    private final Context mContext;
    private final ViewPager viewPager;
    /**
     * These views belong to the caller. getCount returns their number, not the picture count.
     */
    private final List<View> views;
    private final FragmentManager fragmentManager;
    private final List<PictureBean> pictures;
    private final ActivityItemBean activityItemBean;
    private boolean isBlock;
    private final boolean isShowAllComments;
    private final BaseMomentsAdapter.onClickBlockUserListener blockUserListener;
    private MomentsPictureListener pictureListener;
    private boolean hideCommentAndLike;
    /**
     * The last dialog opened, kept only so setBlock can reach it.
     */
    private MomentsGalleryDialog galleryDialog;

    public MomentsPicturePagerAdapter(Context context, ViewPager viewPager, List<View> views, FragmentManager fragmentManager,
                                      List<PictureBean> pictures, ActivityItemBean activityItemBean, boolean isBlock,
                                      boolean isShowAllComments, BaseMomentsAdapter.onClickBlockUserListener blockUserListener) {
        this.mContext = context;
        this.viewPager = viewPager;
        this.views = views;
        this.fragmentManager = fragmentManager;
        this.pictures = pictures;
        this.activityItemBean = activityItemBean;
        this.isBlock = isBlock;
        this.isShowAllComments = isShowAllComments;
        this.blockUserListener = blockUserListener;
    }

    public void setBlock(boolean block) {
        this.isBlock = block;
        if (galleryDialog != null) {
            galleryDialog.setBlock(block);
        }
    }

    public void setPictrueListener(MomentsPictureListener listener) {
        this.pictureListener = listener;
    }

    public void hideCommentandLike(boolean hide) {
        this.hideCommentAndLike = hide;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = views.get(position);
        // A view still attached to an earlier container is detached first, because adding a view
        // that already has a parent throws IllegalStateException.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        // The listener is set on each instantiation, and position is captured so each view opens
        // its own index.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery(position);
            }
        });
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private void openGallery(int position) {
        // A null or empty pictures list makes the tap do nothing.
        if (pictures == null || pictures.isEmpty()) {
            return;
        }
        // The dialog gets type 1 and fromProfile false; the author id comes from the moment bean.
        galleryDialog = new MomentsGalleryDialog(position, pictures, activityItemBean.getUsr_id(), activityItemBean,
                1, false, isBlock, isShowAllComments);
        galleryDialog.setPictureListener(pictureListener)
                .setOnclickBlockUserListener(blockUserListener)
                .show(fragmentManager, "");
        // This is applied after show(). HideLikeAndComment updates the actions row if it already
        // exists; otherwise it stores the flag for onCreateView.
        if (hideCommentAndLike) {
            galleryDialog.HideLikeAndComment(true);
        }
    }
}
