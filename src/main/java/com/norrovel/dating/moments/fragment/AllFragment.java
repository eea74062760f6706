/*
 * Runs the main moments feed screen: it binds the feed list, empty-state views and publish
 * controls, then supplies them to the base loading fragment through getter overrides. The feed
 * filter is the cached filter with its gender replaced by the user's preferred match gender.
 * Tapping the camera icon or the publish text starts photo selection for a new moment, and the
 * filter button opens the filter screen. Event bus callbacks tie the upload flow back in: a
 * publish event adds a local placeholder and starts the upload, and an upload success event
 * refreshes the list.
 */
package com.norrovel.dating.moments.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norrovel.dating.lib.activity.ImageSelectorActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.ActivityItemBean;
import com.norrovel.dating.lib.bean.MomentsFilterBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.event.MomentsPublishEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.listener.OnActivityItemOperateListener;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.activity.FilterActivity;
import com.norrovel.dating.moments.adapter.ActivityAdapter;
import com.norrovel.dating.moments.model.MomentsStatusBean;
import com.norrovel.dating.moments.view.LocalCacheHeadView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AllFragment extends DataLoadFragment {
    protected XRecyclerView mRecyclerView;
    private ThemeImageView ivCamera;

    private TextView tvEmptyTips;
    private Button btnChangeFilter;
    protected TextView tvPublishMoments;
    private TextView tvPublishLuxury;
    protected CardView cvMomentPublish;
    private ProgressCombineView mProgressCombineView;

    public static AllFragment newInstance(Bundle bundle) {
        AllFragment fragment = new AllFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    protected MomentsFilterBean getFilter() {
        // The gender from the profile's about section wins. When it is empty, the account-level
        // match gender is used instead.
        UserProfileAboutBean aboutBean = App.getCurrentUser().getComplete_profile_info().getAbout();
        String gender;
        if (!TextUtils.isEmpty(aboutBean.getMatch_gender())) {
            gender = aboutBean.getMatch_gender();
        } else {
            gender = App.getCurrentUser().getMatch_gender();
        }
        // Only the gender is replaced. All other filter fields come from whatever the cache holds.
        MomentsFilterBean momentsFilterBean = CacheUtils.getInstance().getMomentsFilterBean();
        momentsFilterBean.setGender(gender);
        return momentsFilterBean;
    }

    @Override
    protected ProgressCombineView getProgressCombineView() {
        return mProgressCombineView;
    }

    @Override
    protected XRecyclerView getRecyclerView() {
        // Focus is turned off each time the base class asks for the list, not only once at bind
        // time.
        mRecyclerView.setFocusable(false);
        mRecyclerView.setFocusableInTouchMode(false);
        return mRecyclerView;
    }

    @Override
    protected TextView getEmptyTips() {
        return tvEmptyTips;
    }

    @Override
    protected Button getChangeFilter() {
        return btnChangeFilter;
    }

    @Override
    protected ActivityAdapter getAdapter() {
        // The listener is attached right after construction, so every adapter this method returns
        // already has it.
        ActivityAdapter activityAdapter = new ActivityAdapter(mActivity, true, MOMENTTAG, activityList, profileId, false, needFooter, true, false, mToolbar);
        activityAdapter.mListener = new OnActivityItemOperateListener() {
            @Override
            public void onActivityComment(View v, ActivityItemBean activityItemBean) {
                // Opens the moment detail page with the keyboard raised for commenting. The
                // current block state is passed along as well.
                Bundle bd = new Bundle();
                bd.putBoolean("user_is_block", isBlock);
                bd.putSerializable("activity_item_bean", activityItemBean);
                bd.putBoolean("is_moments", true);
                bd.putBoolean("open_keyboard", true);
                ActivityUtils.getInstance().openPage(mContext, "MomentDetails", bd);
            }

            @Override
            public void onPictureClick(View v) {
            }

            @Override
            public void onReport() {
                // The page closes only when the fragment was created with an "is_report" argument
                // set to true. Without arguments, or with false, a report leaves the screen open.
                boolean isReport = false;
                Bundle bundle = getArguments();
                if (bundle != null) {
                    isReport = bundle.getBoolean("is_report", false);
                }
                if (isReport) {
                    mActivity.onBackPressed();
                }
            }
        };
        return activityAdapter;
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider((int) (20)));
    }

    @Override
    protected TextView getTvPublishMoments() {
        return tvPublishMoments;
    }

    @Override
    protected TextView getTvPublishLuxury() {
        return tvPublishLuxury;
    }

    @Override
    protected LocalCacheHeadView getLocalCacheHeadView() {
        return new LocalCacheHeadView(mContext, false);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_moments, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        bindView();
        setToolBar();
        // Views are bound before the base class runs. getRecyclerView and the other getters
        // dereference or return these fields, so calling super first would hand out nulls.
        super.viewCreated(view, savedInstanceState);
    }

    private void bindView() {
        mProgressCombineView = (ProgressCombineView) bindViewById(R.id.mProgressCombineView);
        mRecyclerView = (XRecyclerView) bindViewById(R.id.mRecyclerView);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        tvEmptyTips = (TextView) bindViewById(R.id.tvEmptyTips);
        btnChangeFilter = (Button) bindViewById(R.id.btnChangeFilter);
        ivCamera = (ThemeImageView) bindViewById(R.id.ivCamera);
        tvPublishMoments = (TextView) bindViewById(R.id.tvPublishMoments);
        tvPublishLuxury = (TextView) bindViewById(R.id.tvPublishLuxury);
        cvMomentPublish = (CardView) bindViewById(R.id.cvMomentPublish);


        // Each view is null-checked because the inflated layout may not contain every id, and a
        // listener is attached only when its view was found.
        if (ivCamera != null) {
            ivCamera.setOnClickListener(this);
        }

        if (tvPublishMoments != null) {
            tvPublishMoments.setOnClickListener(this);
        }

        if (btnChangeFilter != null) {
            btnChangeFilter.setOnClickListener(this);
        }

        // A tag of 1 hides the publish card at bind time. changeVisible applies the same rule
        // again later.
        if (MOMENTTAG == 1 && cvMomentPublish != null) {
            cvMomentPublish.setVisibility(View.GONE);
        }
    }

    @Override
    protected void changeVisible() {

        // The luxury publish entry is always hidden here and the moments entry always shown. The
        // card's visibility depends on the tag first and then on isShowPublishButton.
        if (tvPublishLuxury != null) {
            tvPublishLuxury.setVisibility(View.GONE);
        }

        if (tvPublishMoments != null) {
            tvPublishMoments.setVisibility(View.VISIBLE);
        }

        if (cvMomentPublish != null) {
            /** 隐藏发朋友圈 */
            if (MOMENTTAG == 1) {
                cvMomentPublish.setVisibility(View.GONE);
            } else {
                if (isShowPublishButton) {
                    cvMomentPublish.setVisibility(View.VISIBLE);
                } else {
                    cvMomentPublish.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Empty hook, called from viewCreated before the base setup. Subclasses override it to
     * configure the host toolbar.
     */
    public void setToolBar() {
        // no do
    }

    public void publishMoments(View v) {

        Bundle bundle = new Bundle();

        bundle.putBoolean("extra_can_edit_photo", true);
        // The flag is true only for the publish text, so the camera path always sends false.
        bundle.putBoolean("is_publish_moments_status", v.getId() == R.id.tvPublishMoments ? true : false);
        // The values 25 and "moment" are the same ones onPhotoUploaded and onPhotoUploading test
        // for, which is how those events are matched to this screen.
        bundle.putInt("ImageSelectorCallFrom", 25);
        bundle.putString("UploadPhotoFrom", "moment");
        bundle.putBoolean("EXTRA_IMPORT_PHOTO_RETURNURL", true);
        bundle.putInt("EXTRA_FROM_ME", MOMENTTAG);

        // The camera icon opens an upload dialog with an extra marker. The publish text goes
        // straight to the image selector. Any other view builds the bundle but launches nothing.
        if (v.getId() == R.id.ivCamera) {
            bundle.putInt("EXTRA_MOMENTS_OUT", 1);
            UploadPhotoUtil.showUploadPhotoDialog(getContext(), bundle);
        } else if (v.getId() == R.id.tvPublishMoments) {
            ActivityUtils.getInstance().switchActivity(mContext, ImageSelectorActivity.class, bundle, 131072);
        }
    }

    @Override
    public void onClick(View v) {
        // The base click handling always runs first. The detached-activity and fast-click guards
        // below only affect the local actions.
        super.onClick(v);
        if (mActivity == null) {
            return;
        }
        if (ViewUtils.isFastClick()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.ivCamera || id == R.id.tvPublishMoments) {
            publishMoments(v);
        } else if (id == R.id.btnChangeFilter) {
            // Request code 32 is also used by the subclass filter entry points, so one result
            // handler can serve all of them.
            startActivityForResult(new Intent(mContext, FilterActivity.class), 32);
        }
    }

    /**
     * -----------------------------------------UPLOAD PHOTO-----------------------------------------
     */

    // upload success
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploaded(PhotoUploadSuccessEvent event) {
        // Only successful uploads for code 25 from "moment" refresh the list. Uploads from other
        // callers are ignored.
        if (event == null
                || event.code != 25
                || TextUtils.isEmpty(event.uploadPhotoFrom)
                || !"moment".equals(event.uploadPhotoFrom)) {
            return;
        }
        mRecyclerView.refresh();
    }

    // uploading photo
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploading(MomentsPublishEvent event) {
        // Events for another photo type, or for a different moment tag, belong to another feed and
        // are dropped.
        if (event == null || event.photoType != 25
                || event.momentTag != MOMENTTAG) {
            return;
        }
        // The placeholder is added to the header first. Once it is cached, the list jumps to the
        // top with a 10-pixel offset so it shows, and the upload starts with the item stamped with
        // this feed's tag.
        mLocalCacheHeadView.addCache(event, new LocalCacheHeadView.DataCacheListener() {
            @Override
            public void onDataCached(MomentsStatusBean statusBean) {
                ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 10);
                statusBean.setMomentTag(MOMENTTAG);
                uploadPhoto(statusBean);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isHidden mirrors the visibility hint. The toolbar is clickable only while this page is
        // visible, and only once the activity and toolbar exist.
        isHidden = !isVisibleToUser;
        if (mActivity != null && mToolbar != null) {
            if (!isVisibleToUser) {
                mToolbar.setClickable(false);
            } else {
                mToolbar.setClickable(true);
            }
        }
    }
}
