/*
 * Abstract base that owns the moments list state it shares with subclasses: activityList, the page
 * counter and the request in flight. Subclasses supply the views, adapter and filter through the
 * abstract getters, which viewCreated calls once, in a fixed order, before the first onRefresh.
 * onRefresh replaces the list with page 0, while onLoadMore appends later pages and skips ids
 * already shown. EventBus subscribers, registered from onAttach to onDetach, patch or remove rows
 * in place and then call notifyDataSetChanged.
 */
package com.norrovel.dating.moments.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.ActivityBean;
import com.norrovel.dating.lib.bean.ActivityItemBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.MomentCommentBean;
import com.norrovel.dating.lib.bean.MomentLikeBean;
import com.norrovel.dating.lib.bean.MomentsFilterBean;
import com.norrovel.dating.lib.bean.PicturesBean;
import com.norrovel.dating.lib.event.ActivityCommentEvent;
import com.norrovel.dating.lib.event.ActivityLikeEvent;
import com.norrovel.dating.lib.event.MomentsDeleteEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.widget.ImageClipData;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.adapter.ActivityAdapter;
import com.norrovel.dating.moments.model.MomentsStatusBean;
import com.norrovel.dating.moments.view.LocalCacheHeadView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;

/**
 * Base of the moments pages: loads the feed page by page (get_moments with the moments filter),
 * shows it through the subclass's ActivityAdapter with the pending posts on top, and keeps it in
 * step with likes, comments, deletes and blocks made elsewhere. Arguments: "EXTRA_FROM_ME" (or
 * "is_fromMe") the moments tag (1 = one member's own moments, no publish entry), "prof_id" the
 * member whose moments show (empty: everyone's), "user_is_block", "need_menu".
 */
public abstract class DataLoadFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    /**
     * The filter page's result must come back with this request code for onActivityResult to
     * reload.
     */
    public static final int REQUEST_CODE_FILTER = 32;
    /** Comments sent with each moment of the feed. */
    public static final int FEED_COMMENT_COUNT = 3;

    /**
     * These defaults apply when the arguments lack the keys: tag 0, null profile id, menu shown.
     */
    protected int MOMENTTAG = 0;
    protected String profileId;
    protected boolean isBlock;
    protected boolean needFooter = false;
    protected boolean needMenu = true;
    protected boolean isHidden;
    protected boolean isShowPublishButton = true;
    protected Toolbar mToolbar;

    protected final List<ActivityItemBean> activityList = new ArrayList<>();
    protected ActivityAdapter mAdapter;
    protected LocalCacheHeadView mLocalCacheHeadView;
    protected MomentsFilterBean mFilterBean;
    protected XRecyclerView mXRecyclerView;
    protected ProgressCombineView mProgress;

    /**
     * The next page onLoadMore requests. It is set to 1 after a refresh loads page 0 and goes up
     * by one for each page loaded after that.
     */
    protected int mPageNum = 0;
    /**
     * Sent with each request as the page size; a page shorter than this stops further load-more.
     */
    protected int mOffset = 20;
    /**
     * The most recent list request, whether refresh or load-more; onRefresh and onDetach cancel
     * it.
     */
    protected Call<ActivityBean> momentsCall;

    /**
     * Read in viewCreated and again at each refresh, so a filter saved elsewhere applies on the
     * next reload.
     */
    protected abstract MomentsFilterBean getFilter();

    protected abstract ProgressCombineView getProgressCombineView();

    protected abstract XRecyclerView getRecyclerView();

    protected abstract TextView getEmptyTips();

    protected abstract Button getChangeFilter();

    protected abstract ActivityAdapter getAdapter();

    /**
     * Called before getRecyclerView and getAdapter in viewCreated.
     */
    protected abstract void initLayoutManager();

    protected abstract TextView getTvPublishMoments();

    protected abstract TextView getTvPublishLuxury();

    protected abstract LocalCacheHeadView getLocalCacheHeadView();

    /**
     * Called after the adapter is attached, and again after each refresh that returns rows.
     */
    protected abstract void changeVisible();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration lasts from onAttach to onDetach, which is longer than the view's life.
        EventUtils.registerEventBus(this);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        // "EXTRA_FROM_ME" is read first, then "is_fromMe", and the field's current value is the
        // last fallback.
        MOMENTTAG = args.getInt("EXTRA_FROM_ME", args.getInt("is_fromMe", MOMENTTAG));
        // "prof_id" is read first, then "activity_profile_id", then the current value.
        profileId = args.getString("prof_id", args.getString("activity_profile_id", profileId));
        isBlock = args.getBoolean("user_is_block", false);
        needMenu = args.getBoolean("need_menu", needMenu);
        String myId = App.getCurrentUser() == null ? null : App.getCurrentUser().getUsr_id();
        // Publishing is offered on the general feed or on my own moments, and never for tag 1;
        // another member's id gives false. With no current user, any non-empty profile id counts
        // as someone else's.
        isShowPublishButton = MOMENTTAG != 1 && (TextUtils.isEmpty(profileId) || profileId.equals(myId));
        if (mActivity instanceof ToolbarActivity) {
            mToolbar = ((ToolbarActivity) mActivity).getToolBar();
        }
        setHasOptionsMenu(needMenu);

        mFilterBean = getFilter();
        mProgress = getProgressCombineView();
        initLayoutManager();
        mXRecyclerView = getRecyclerView();
        mAdapter = getAdapter();
        mLocalCacheHeadView = getLocalCacheHeadView();
        // The pending-posts header is handed to the adapter before the adapter is attached to the
        // list.
        mAdapter.mHeaderView = mLocalCacheHeadView;
        mAdapter.setBlock(isBlock);
        mXRecyclerView.setAdapter(mAdapter);
        mXRecyclerView.setLoadingListener(this);
        changeVisible();
        emptyTipsVisible(false);
        // The feed of everyone can be filtered, empty or not (as the other skins' filter action);
        // one member's moments can't.
        if (getChangeFilter() != null) {
            getChangeFilter().setVisibility(TextUtils.isEmpty(profileId) ? View.VISIBLE : View.GONE);
        }
        if (mProgress != null) {
            mProgress.showLoading();
        }
        // The first load goes through onRefresh, so setup and pull-to-refresh share one path.
        onRefresh();
    }

    /** The empty feed: the tip (and the publish entry when allowed). */
    protected void emptyMomentsStyle(boolean isEditButtonShow) {
        emptyTipsVisible(true);
        if (getTvPublishMoments() != null) {
            getTvPublishMoments().setVisibility(isEditButtonShow ? View.VISIBLE : View.GONE);
        }
    }

    private void emptyTipsVisible(boolean visible) {
        TextView tips = getEmptyTips();
        if (tips != null) {
            tips.setText(visible ? tips.getContext().getString(R.string.moments_empty) : "");
            tips.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected Call<ActivityBean> getMomentsRequest(int pageNum) {
        // The filter applies only to the general feed; one member's moments are requested with a
        // null filter.
        MomentsFilterBean filter = TextUtils.isEmpty(profileId) ? mFilterBean : null;
        // Each moment comes with FEED_COMMENT_COUNT comments. pageNum counts from 0, and mOffset
        // is the page size.
        return RestClient.getMoments(profileId, null, null, FEED_COMMENT_COUNT, pageNum, mOffset, filter);
    }

    @Override
    public void onRefresh() {
        // Any earlier request is cancelled so that its late answer can't overwrite this refresh.
        if (momentsCall != null) {
            momentsCall.cancel();
        }
        // Re-read so that a filter saved since the last load is used.
        mFilterBean = getFilter();
        momentsCall = getMomentsRequest(0);
        momentsCall.enqueue(new CustomCallBack<ActivityBean>() {
            @Override
            public void onSuccess(Call<ActivityBean> call, ActivityBean bean) {
                if (mActivity == null) {
                    return;
                }
                // Page 0 is now loaded, so the next load-more asks for page 1.
                mPageNum = 1;
                activityList.clear();
                if (bean.getRes() != null) {
                    activityList.addAll(bean.getRes());
                }
                mAdapter.notifyDataSetChanged();
                if (mProgress != null) {
                    mProgress.showContent();
                }
                // With mOffset 20, a first page of 20 keeps load-more on, while 19 rows or a null
                // result turn it off.
                mXRecyclerView.setNoMore(bean.getRes() == null || bean.getRes().size() < mOffset);
                if (activityList.isEmpty()) {
                    emptyMomentsStyle(isShowPublishButton);
                } else {
                    emptyTipsVisible(false);
                    changeVisible();
                }
                // A successful answer reports the network as up; onFailure reports it as down.
                EventUtils.post(new NetworkChangeEvent(true));
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (mActivity == null) {
                    return;
                }
                if (errorBean != null && !TextUtils.isEmpty(errorBean.getErrmsg())) {
                    ToastUtils.textToast(getContext(), errorBean.getErrmsg());
                }
                // A server error shows the retry screen only when the list is empty; rows already
                // shown stay.
                showRetry();
            }

            @Override
            public void onFailure(Call<ActivityBean> call, Throwable t) {
                super.onFailure(call, t);
                // A cancelled call, such as one replaced by a new refresh, is neither reported as
                // offline nor shown as an error.
                if (mActivity != null && !call.isCanceled()) {
                    EventUtils.post(new NetworkChangeEvent(false));
                    showRetry();
                }
            }

            @Override
            public void onFinish(Call<ActivityBean> call) {
                super.onFinish(call);
                if (mXRecyclerView != null) {
                    mXRecyclerView.refreshComplete();
                }
            }
        });
    }

    private void showRetry() {
        // The retry screen replaces only an empty list; when rows are shown, failures leave them
        // in place.
        if (mProgress != null && activityList.isEmpty()) {
            mProgress.showNetworkError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry shows the spinner again and repeats the whole refresh from page 0.
                    mProgress.showLoading();
                    onRefresh();
                }
            });
        }
    }

    @Override
    public void onLoadMore() {
        // Asks for mPageNum, the page after the last one loaded.
        momentsCall = getMomentsRequest(mPageNum);
        momentsCall.enqueue(new CustomCallBack<ActivityBean>() {
            @Override
            public void onSuccess(Call<ActivityBean> call, ActivityBean bean) {
                if (mActivity == null) {
                    return;
                }
                // Counted before the duplicate check, so a page whose items were all already
                // present still advances the counter.
                mPageNum++;
                List<ActivityItemBean> page = bean.getRes() == null ? new ArrayList<ActivityItemBean>() : bean.getRes();
                for (ActivityItemBean item : page) {
                    // Items whose activity id is already listed are skipped, so each moment
                    // appears once.
                    if (indexOf(item.getActivity_id()) < 0) {
                        activityList.add(item);
                    }
                }
                mAdapter.notifyDataSetChanged();
                // Judged on the raw page size, so duplicates skipped above don't end paging early.
                mXRecyclerView.setNoMore(page.size() < mOffset);
            }

            @Override
            public void onError(BaseBean errorBean) {
            }

            @Override
            public void onFinish(Call<ActivityBean> call) {
                super.onFinish(call);
                if (mXRecyclerView != null) {
                    mXRecyclerView.loadMoreComplete();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a saved filter (RESULT_OK) reloads the feed; a cancelled filter page leaves it as
        // it is.
        if (requestCode == REQUEST_CODE_FILTER && resultCode == Activity.RESULT_OK && mXRecyclerView != null) {
            if (mProgress != null) {
                mProgress.showLoading();
            }
            // Scrolls back to the top before reloading, because the new first page replaces the
            // list.
            mXRecyclerView.scrollToPosition(0);
            onRefresh();
        }
    }

    @Override
    protected void onHiddenChanged() {
        super.onHiddenChanged();
    }

    /**
     * Uploads a pending moment (picture from imagePath, or text only). On success the pending row
     * goes and PhotoUploadSuccessEvent (code = the photo type, from "moment") makes the list reload;
     * on failure the row offers a retry.
     */
    protected void uploadPhoto(final MomentsStatusBean statusBean) {
        // A path that fails to decode is treated like no path: the clip data is sent without a
        // bitmap.
        ImageClipData clipData = new ImageClipData();
        if (!TextUtils.isEmpty(statusBean.getImagePath())) {
            Bitmap bitmap = BitmapFactory.decodeFile(statusBean.getImagePath());
            if (bitmap != null) {
                clipData.setBitmap(bitmap);
                // The crop rectangle covers the whole bitmap, so the picture is sent uncropped.
                clipData.setCropRect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            }
        }
        // A null about is sent as an empty string, while the success event below carries the raw
        // value, which may be null.
        String about = statusBean.getAbout() == null ? "" : statusBean.getAbout();
        RestClient.uploadPhoto(statusBean.getUniqueId(), statusBean.getPhotoType(), about, clipData,
                statusBean.getLuxuryCategory()).enqueue(new CustomCallBack<PicturesBean>() {
            @Override
            public void onSuccess(Call<PicturesBean> call, PicturesBean picturesBean) {
                // The pending row is keyed by the status bean's unique id, the same id sent with
                // the upload.
                if (mLocalCacheHeadView != null) {
                    mLocalCacheHeadView.removeCache(statusBean.getUniqueId());
                }
                PhotoUploadSuccessEvent event = new PhotoUploadSuccessEvent(false);
                event.code = statusBean.getPhotoType();
                event.picturesBean = picturesBean;
                event.content = statusBean.getAbout();
                event.uploadPhotoFrom = "moment";
                EventUtils.post(event);
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (mLocalCacheHeadView != null) {
                    // Both a server error and a network failure mark the row as failed. Only
                    // server errors show a toast, through the application context, which outlives
                    // this fragment.
                    mLocalCacheHeadView.markFailed(statusBean.getUniqueId());
                }
                if (errorBean != null && !TextUtils.isEmpty(errorBean.getErrmsg())) {
                    ToastUtils.textToast(App.getInstance(), errorBean.getErrmsg());
                }
            }

            @Override
            public void onFailure(Call<PicturesBean> call, Throwable t) {
                super.onFailure(call, t);
                if (mLocalCacheHeadView != null) {
                    mLocalCacheHeadView.markFailed(statusBean.getUniqueId());
                }
            }
        });
    }

    /**
     * Linear search by activity id that returns -1 when the id is absent. TextUtils.equals lets a
     * null id match a row whose id is also null.
     */
    protected int indexOf(String activityId) {
        for (int i = 0; i < activityList.size(); i++) {
            if (TextUtils.equals(activityList.get(i).getActivity_id(), activityId)) {
                return i;
            }
        }
        return -1;
    }

    private void notifyChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentsDeleteEvent(MomentsDeleteEvent event) {
        // A delete event for a moment not in this list is ignored.
        int i = indexOf(event.activityId);
        if (i >= 0) {
            activityList.remove(i);
            notifyChanged();
            if (activityList.isEmpty()) {
                emptyMomentsStyle(isShowPublishButton);
            }
        }
    }

    /** A like that reached the server: my like joins the moment's likers (once). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityLikeEvent(ActivityLikeEvent event) {
        // A like event without a bean only redraws the list.
        if (event.likeBean == null) {
            notifyChanged();
            return;
        }
        int i = indexOf(event.likeBean.getActivity_id());
        if (i < 0) {
            return;
        }
        ActivityItemBean bean = activityList.get(i);
        List<MomentLikeBean> likes = bean.getLike_list();
        if (likes == null) {
            likes = new ArrayList<>();
            bean.setLike_list(likes);
        }
        // If my like is already listed, only the liked flag is set and the count is not raised
        // again.
        for (MomentLikeBean like : likes) {
            if (TextUtils.equals(like.getUsr_id(), event.likeBean.getUsr_id())) {
                bean.setLiked("1");
                notifyChanged();
                return;
            }
        }
        likes.add(0, event.likeBean);
        int count = 0;
        try {
            // Example: like_cnt "4" becomes "5". An empty or non-numeric count restarts from 0,
            // giving "1".
            count = TextUtils.isEmpty(bean.getLike_cnt()) ? 0 : Integer.parseInt(bean.getLike_cnt());
        } catch (NumberFormatException ignored) {
            // keeps 0
        }
        bean.setLike_cnt(String.valueOf(count + 1));
        bean.setLiked("1");
        notifyChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityCommentEvent(ActivityCommentEvent event) {
        if (event.commentBean == null) {
            return;
        }
        int i = indexOf(event.activityId);
        if (i < 0) {
            return;
        }
        ActivityItemBean bean = activityList.get(i);
        if (bean == null) {
            return;
        }
        List<MomentCommentBean> comments = bean.getComment_list();
        if (comments == null) {
            comments = new ArrayList<>();
            bean.setComment_list(comments);
        }
        // contains relies on MomentCommentBean.equals. A comment already present changes no count,
        // but the list is still redrawn.
        if (!comments.contains(event.commentBean)) {
            comments.add(0, event.commentBean);
            int count = 0;
            try {
                count = TextUtils.isEmpty(bean.getComment_cnt()) ? 0 : Integer.parseInt(bean.getComment_cnt());
            } catch (NumberFormatException ignored) {
                // keeps 0
            }
            bean.setComment_cnt(String.valueOf(count + 1));
            bean.setCommented(true);
        }
        notifyChanged();
    }

    /** Moments of a member I block leave the feed. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlockEvent(UserProfileBlockEvent blockEvent) {
        if (blockEvent == null || blockEvent.userProfileItemBean == null) {
            return;
        }
        // Only a block action removes rows; other profile actions are ignored.
        if ("action_block_user".equals(blockEvent.action)) {
            removeMomentsOf(blockEvent.userProfileItemBean.getUsr_id());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserBlockEvent(UserBlockEvent event) {
        // blockState "1" removes the member's moments; any other state changes nothing here.
        if (event != null && "1".equals(event.blockState)) {
            removeMomentsOf(event.userId);
        }
    }

    private void removeMomentsOf(String userId) {
        // Only the general feed is filtered: on one member's moments page (non-empty profileId),
        // nothing is removed.
        if (TextUtils.isEmpty(userId) || !TextUtils.isEmpty(profileId)) {
            return;
        }
        boolean changed = false;
        // The iterator's remove is used so that rows can be dropped while looping without skipping
        // any or causing a ConcurrentModificationException.
        for (Iterator<ActivityItemBean> it = activityList.iterator(); it.hasNext(); ) {
            if (userId.equals(it.next().getUsr_id())) {
                it.remove();
                changed = true;
            }
        }
        // Redraws only when a row was actually removed.
        if (changed) {
            notifyChanged();
        }
    }

    @Override
    public void onDetach() {
        EventUtils.unregisterEventBus(this);
        // Cancelling here stops the last list request from reporting back after detach.
        if (momentsCall != null) {
            momentsCall.cancel();
        }
        super.onDetach();
    }
}
