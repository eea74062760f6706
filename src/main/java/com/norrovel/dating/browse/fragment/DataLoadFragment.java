/*
 * Loads a paged list of user profiles from the server into an XRecyclerView, while subclasses
 * supply the sort order, filter, views and adapter, and decide whether refresh is allowed.
 * viewCreated reads those hooks, clears "no preference" filter values, wires the list and calls
 * onRefresh. onRefresh resets the page to 0 and getBrowseList replaces userProfileList, while
 * onLoadMore appends the next page; both share mPageNum, mOffset and mHstId as the paging state.
 * EventBus handlers, registered in onAttach, patch flags on loaded items (wink, like, favorite,
 * mutual like, chat) or remove blocked users, and a relogin event retries a load that ended with
 * error code "100". Subclasses can also turn on a horizontal strip of gold members, which is
 * fetched with the same filter.
 */
package com.norrovel.dating.browse.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.am.utility.utils.Loger;
import com.norrovel.dating.browse.Event.NearBySortChangeEvent;
import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.BaseAdapter;
import com.norrovel.dating.browse.adapter.GoldMembersAdapter;
import com.norrovel.dating.browse.cache.SearchHistoryStore;
import com.norrovel.dating.browse.http.HttpApiClient;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.BrowseBean;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.event.LetMeetRemoveEvent;
import com.norrovel.dating.lib.event.LetsMeetMatchEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.ReLoginEvent;
import com.norrovel.dating.lib.event.UpdateMessageIconEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.event.UserLikeEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.event.UserWinkEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.listener.OnRecycleListener;
import com.norrovel.dating.lib.manager.LocationCustomManager;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.lib.widget.SnackTopPopup;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public abstract class DataLoadFragment extends BaseFragment implements XRecyclerView.LoadingListener {


    /**
     * Callback for switching to a page given by index; nothing in this class calls or implements
     * it.
     */
    public interface OnSwitchPage {

        void onSwitchPage(int page);
    }

    protected SnackTopPopup popup;
    // 筛选对象
    protected FilterBean mFilterBean;

    protected XRecyclerView mRecyclerView;
    protected BaseAdapter mBaseAdapter;
    //分页页码与每页大小
    protected int mPageNum = 0;
    /**
     * Requested page size; a response whose page_record_count differs from it is treated as the
     * last page, so with 30 a reply of 12 records ends paging.
     */
    protected int mOffset = 30;
    /**
     * hst_id returned by the previous response, sent back with the next request; getBrowseList
     * sets it to 0 so a fresh load starts without it.
     */
    protected int mHstId;
    /**
     * Cached once in viewCreated; the request paths call getSortBy again rather than reading this
     * field.
     */
    protected int sortBy;

    /**
     * Kept so reLoginEvent, onDetach and onDestroy can cancel the pending request.
     */
    protected Call getBrowseListCall;
    protected Call getUserProfileCall;
    /**
     * String form of the filter used for the last load; doFilter compares against it to decide
     * whether a reload is needed.
     */
    protected String searchBeanValue = "";
    /**
     * Profiles currently shown: refresh replaces the contents, load-more appends, and the event
     * handlers below edit items in place and then notify mBaseAdapter.
     */
    protected List<UserProfileItemBean> userProfileList = new ArrayList<>();
    protected ProgressCombineView mProgressCombineView;

    /**
     * Set by onNetworkChangeEvent from each NetworkChangeEvent, including the ones this fragment
     * posts itself after each load.
     */
    protected boolean hasNetwork = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Subscribers below receive events from here until unregistration in onDetach or
        // onDestroy, so they can run before viewCreated has set the views.
        EventUtils.registerEventBus(this);
    }

    /**
     * Starts true and becomes false after a successful browse or profile response; error code
     * "100" sets it true again, and reLoginEvent only reloads while it is true.
     */
    protected boolean isLoadFiled = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mActivity == null) {


        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (mActivity == null) {


        }
    }

    /**
     * Called in viewCreated before getRecyclerView and setAdapter, so this is where a subclass
     * gives its list a layout manager.
     */
    protected abstract void initLayoutManager();

    protected abstract int getSortBy();

    protected abstract FilterBean getFilter();

    protected abstract XRecyclerView getRecyclerView();

    protected abstract ProgressCombineView getProgressCombineView();

    protected abstract BaseAdapter getAdapter();

    /**
     * When this returns false, onRefresh sends no request and leaves the page number alone,
     * including the first load that viewCreated starts.
     */
    protected abstract boolean canRefresh();

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        sortBy = getSortBy();
        mFilterBean = getFilter();
        // The filter is cleaned before it is stored in SearchHistoryStore and turned into
        // searchBeanValue, so the baseline matches the cleaned form that doFilter later compares.
        cleanFilterBeanNullItem();
        SearchHistoryStore.setSeekFilter(mFilterBean);
        if (mFilterBean != null) {
            mFilterBean.setSort_by(sortBy);
            searchBeanValue = mFilterBean.getStrValue();
        }
        mProgressCombineView = getProgressCombineView();
        // The loading state stays until a callback of the first request switches to content, empty
        // or error.
        mProgressCombineView.showLoading();
        initLayoutManager();
        mRecyclerView = getRecyclerView();
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        mBaseAdapter = getAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.addOnScrollListener(new OnRecycleListener(true, true));

        // This fragment receives the list's onRefresh and onLoadMore callbacks.
        mRecyclerView.setLoadingListener(this);

        // 初始化 Gold 会员列表
        if (showRecentGoldMembers()) {
            initRecentGoldMembers();
        }
        // The first page goes through the same path as pull-to-refresh.
        onRefresh();
    }

    protected LinearLayout ll_gold;
    protected ImageView iv_add;
    protected FrameLayout fl_header;
    protected GoldMembersAdapter goldMembersAdapter;
    protected List<UserProfileItemBean> goldUserProfileList = new ArrayList<>();

    /**
     * Subclasses return true to show the gold strip; this also gates every gold members request in
     * getGoldMembersList.
     */
    protected boolean showRecentGoldMembers() {
        return false;
    }

    /**
     * When the layout has no ll_gold view, the strip fields stay null and no gold request is made
     * here.
     */
    private void initRecentGoldMembers() {
        ll_gold = (LinearLayout) mProgressCombineView.findViewById(R.id.ll_gold);
        if (ll_gold != null) {
            ll_gold.setVisibility(View.VISIBLE);

            SimpleDraweeView sd_header = (SimpleDraweeView) ll_gold.findViewById(R.id.sd_my_header);
            iv_add = (ImageView) ll_gold.findViewById(R.id.iv_add);
            fl_header = (FrameLayout) ll_gold.findViewById(R.id.fl_my_header);
            RecyclerView rcv_members = (RecyclerView) ll_gold.findViewById(R.id.rcv_gold_members);

            PhotoLoader.setMyAvatar(sd_header, true);
            setAddIconVisible();
            setSelfHeaderClickListener();

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rcv_members.setLayoutManager(mLayoutManager);
            initGoldMemberAdapter();
            rcv_members.setAdapter(goldMembersAdapter);
            getGoldMembersList();
        }
    }

    protected void initGoldMemberAdapter() {
        goldMembersAdapter = new GoldMembersAdapter(mContext, goldUserProfileList);
    }

    protected void setSelfHeaderClickListener() {
        // Tapping your own avatar posts a PROFILE menu event for gold users; other users get an
        // upgrade dialog instead.
        fl_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getUser().isGolden()) {
                    MainMenuItemClickEvent event = new MainMenuItemClickEvent(MainMenuItemEnum.PROFILE);
                    EventUtils.post(event);
                } else {
                    final CustomAlertDialog dialog = CustomAlertDialogUtil.getGoldenUpgradeDialog(mContext, "", "Upgrade to be seen by more users!", "EVENT_UPGRADE_RECENT_GOLD_UPGRADE", false);
                    dialog.show();
                }
            }
        });
    }

    protected void setAddIconVisible() {
        // The add icon is shown only to users who are not gold.
        iv_add.setVisibility(getUser().isGolden() ? View.GONE : View.VISIBLE);
    }

    protected Call getGoldMembersCall;

    /**
     * Asks for gold members matching the filter's looking-for value, age range, country, state and
     * location type. On success goldUserProfileList is replaced. Errors and failures are only
     * logged, so the strip keeps its previous members.
     */
    private void getGoldMembersList() {

        if (showRecentGoldMembers()) {
            getGoldMembersCall = HttpApiClient.getGoldMembersList(mFilterBean.getLookingfor(), mFilterBean.getMinage(), mFilterBean.getMaxage(), mFilterBean.getCountry(), mFilterBean.getState(), mFilterBean.getLocationType());
            getGoldMembersCall.enqueue(new CustomCallBack<BrowseBean>() {
                @Override
                public void onSuccess(Call<BrowseBean> call, BrowseBean browseBean) {
                    goldUserProfileList.clear();
                    goldUserProfileList.addAll(browseBean.getList());
                    goldMembersAdapter.notifyDataSetChanged();

                }

                @Override
                public void onError(BaseBean errorBean) {
                    Loger.e(errorBean.getErrmsg());
                }

                @Override
                public void onFailure(Call<BrowseBean> call, Throwable t) {
                    super.onFailure(call, t);
                    Loger.e(t.getMessage());
                }

                @Override
                public void onFinish(Call<BrowseBean> call) {
                    super.onFinish(call);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clears showAnim on every loaded item before redrawing when the fragment resumes; an
        // empty list skips the redraw.
        if (userProfileList != null && userProfileList.size() > 0) {
            for (UserProfileItemBean userProfileItemBean : userProfileList) {
                userProfileItemBean.showAnim = false;
            }
            mBaseAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        ScreenUtils.hideSoftKeyboardIfShow(getActivity());
    }

    @Override
    public void onRefresh() {
        boolean isRefresh = canRefresh();
        if (isRefresh) {
            // The page is reset only when refresh is allowed, so a blocked refresh keeps the
            // current paging state.
            mPageNum = 0;
            getBrowseList();
        }
    }

    /**
     * Builds a request from the current page, page size, hst_id and filter. getBrowseList and
     * onLoadMore both go through this, so a subclass can override it to change the request for
     * both paths.
     */
    protected Call getBrowserListRequest() {
        Call<BrowseBean> call = HttpApiClient.getBrowserList(mPageNum,
                mOffset,
                mHstId,
                mFilterBean);
        return call;
    }

    protected void getBrowseList() {

        // Sort and clean-up are applied again on every load, because doFilter or a subclass may
        // have replaced mFilterBean since viewCreated.
        mFilterBean.setSort_by(getSortBy());
        cleanFilterBeanNullItem();
        mHstId = 0;// 将搜索重置
        CustomCallBack<BrowseBean> browseCallBack = new CustomCallBack<BrowseBean>() {
            @Override
            public void onError(BaseBean errorBean) {
                // For error code "100" no toast or error view is shown; isLoadFiled is set so a
                // later ReLoginEvent reloads. Any other error shows the server message and an
                // error view whose retry calls getBrowseList again.
                if ("100".equals(errorBean.getErrcode())) {
                    DataLoadFragment.this.isLoadFiled = true;
                } else {
                    ToastUtils.textToast(getContext(), errorBean.getErrmsg());
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mProgressCombineView.showLoading();
                            getBrowseList();
                        }
                    });
                }


            }

            @Override
            public void onSuccess(Call<BrowseBean> call, BrowseBean browseBean) {
                // Marked as loaded before the mActivity check, so a response that arrives after
                // detaching still counts as a success but changes no views.
                isLoadFiled = false;
                if (mActivity != null) {
                    if (null != browseBean.getList() && browseBean.getList().size() != 0) {

                        // The page number only advances when the page has items. For example, a
                        // first page of 30 sets mPageNum to 1, so the next load-more asks for page
                        // 1.
                        mPageNum++;
                        mProgressCombineView.showContent();

                        userProfileList.clear();
                        userProfileList.addAll(browseBean.getList());
                        dealDataListAfterRefresh(userProfileList);

                        mBaseAdapter.notifyDataSetChanged();
                        // With mOffset 30, a count of 30 hides the bottom view and paging goes on.
                        // Any other count stops load-more and shows the bottom view, unless
                        // getSortBy returns 4.
                        if (browseBean.getPage_record_count() != mOffset) {
                            mRecyclerView.setNoMore(true);

                            if (getSortBy() != 4) {
                                setHasBottom(true);
                            }
                        } else {
                            setHasBottom(false);
                        }
                        // Stored so the next load-more sends this hst_id back.
                        mHstId = browseBean.getHst_id();
                    } else {
                        // An empty result clears what was shown and switches to the custom view.
                        userProfileList.clear();
                        mBaseAdapter.notifyDataSetChanged();
                        mProgressCombineView.showCustom();
                    }

                    // Filtering is enabled whenever the reply is not a full page, which includes
                    // an empty one.
                    setCanFilter(browseBean.getPage_record_count() != mOffset);

                    EventBus.getDefault().post(new NetworkChangeEvent(true));
                }
            }

            @Override
            public void onFailure(Call<BrowseBean> call, Throwable t) {
                super.onFailure(call, t);
                // A failed refresh keeps already loaded profiles on screen; only an empty list
                // gets the error view, whose retry reruns getBrowseList.
                if (userProfileList != null && userProfileList.size() > 0) {
                    mProgressCombineView.showContent();
                } else {
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mProgressCombineView.showLoading();
                            getBrowseList();
                        }
                    });
                }
                showOrHideOff(mProgressCombineView);
                EventBus.getDefault().post(new NetworkChangeEvent(false));
            }

            @Override
            public void onFinish(Call<BrowseBean> call) {
                super.onFinish(call);
                // Stops the pull-to-refresh indicator and calls the onGetBrowseListFinished hook
                // for subclasses.
                mRecyclerView.refreshComplete();
                onGetBrowseListFinished();
            }
        };

        // Location type 2 needs the device position first: the coordinates are written into the
        // filter, then the request is sent. When no location data comes back, the request uses
        // whatever coordinates the filter already holds.
        if (mFilterBean.getLocationType() == 2) {
            new LocationCustomManager().getGPS(new LocationCustomManager.onLocationCustomManagerInterface() {
                @Override
                public void onLocationCustomManagerCallBack(int state, LocationBean data) {
                    if (data != null) {
                        mFilterBean.setGps_lat(data.getGps_latitude());
                        mFilterBean.setGps_lon(data.getGps_longitude());
                    }
                    getBrowseListCall = getBrowserListRequest();
                    if (!getBrowseListCall.isExecuted()) {
                        getBrowseListCall.enqueue(browseCallBack);
                    }
                }
            });
        } else {
            getBrowseListCall = getBrowserListRequest();
            getBrowseListCall.enqueue(browseCallBack);
        }
    }

    /**
     * Hook run on the freshly replaced list before the adapter is notified; subclasses can reorder
     * or edit it in place.
     */
    protected void dealDataListAfterRefresh(List<UserProfileItemBean> list) {

    }

    protected void setHasBottom(boolean hasBottom) {
        mBaseAdapter.setHasBottom(hasBottom);
    }

    protected void setCanFilter(boolean canFilter) {
        mBaseAdapter.setCanFilter(canFilter);
    }

    /**
     * Fetches the current user's profile, stores it on App's current user, and then runs the given
     * runnable. Error code "100" only sets isLoadFiled; other errors and failures show an error
     * view whose retry repeats the same call with the same runnable.
     */
    protected void getMyProfile(Runnable runnable) {
        getUserProfileCall = RestClient.getUserProfile(getUser().getUsr_id());
        getUserProfileCall.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                DataLoadFragment.this.isLoadFiled = false;
                App.getCurrentUser().setComplete_profile_info(response);
                runnable.run();
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (errorBean != null && !TextUtils.isEmpty(errorBean.getErrcode()) && "100".equals(errorBean.getErrcode())) {
                    DataLoadFragment.this.isLoadFiled = true;
                } else {
                    if (!TextUtils.isEmpty(errorBean.getErrmsg())) {
                        ToastUtils.textToast(errorBean.getErrmsg());
                    }
                    mProgressCombineView.setVisibility(View.VISIBLE);
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mProgressCombineView.showLoading();
                            getMyProfile(runnable);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);

                mProgressCombineView.setVisibility(View.VISIBLE);
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgressCombineView.showLoading();
                        getMyProfile(runnable);
                    }
                });
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Repeats the clean-up and sort from getBrowseList. It hides the bottom view while loading
        // and sends the mPageNum and mHstId left by the previous successful response.
        cleanFilterBeanNullItem();
        mFilterBean.setSort_by(getSortBy());
        setHasBottom(false);
        mBaseAdapter.notifyDataSetChanged();
        getBrowseListCall = getBrowserListRequest();
        getBrowseListCall.enqueue(new CustomCallBack<BrowseBean>() {
            @Override
            public void onError(BaseBean errorBean) {
                Loger.e(errorBean.getErrmsg());
                // With sort 4 the bottom view comes back after a failed load-more; for other sorts
                // it stays hidden until the next success.
                if (getSortBy() == 4) {
                    setHasBottom(true);
                }
            }

            @Override
            public void onFailure(Call<BrowseBean> call, Throwable t) {
                super.onFailure(call, t);
                EventUtils.post(new NetworkChangeEvent(false));
                if (getSortBy() == 4) {
                    setHasBottom(true);
                }
            }

            @Override
            public void onSuccess(Call<BrowseBean> call, BrowseBean browseBean) {
                //没有更多
                if (browseBean.getPage_record_count() != mOffset) {
                    mRecyclerView.setNoMore(true);
                    setCanFilter(true);
                } else {
                    setCanFilter(false);
                }


                // With sort 4 a successful load-more leaves the bottom view hidden, even on the
                // last page.
                if (getSortBy() != 4) {
                    setHasBottom(browseBean.getPage_record_count() != mOffset);
                }
                // Unlike refresh, load-more advances the page even when the reply has no items.
                mPageNum++;
                //数据累加
                if (browseBean.getList() != null) {
                    userProfileList.addAll(browseBean.getList());
                }
                mHstId = browseBean.getHst_id();
                mBaseAdapter.notifyDataSetChanged();
                EventUtils.post(new NetworkChangeEvent(true));
            }

            @Override
            public void onFinish(Call<BrowseBean> call) {
                super.onFinish(call);
                mRecyclerView.loadMoreComplete();
            }
        });

    }

    /**
     * Hook for subclasses, called after every refresh request finishes.
     */
    protected void onGetBrowseListFinished() {

    }

    @OnClickEvent(ids = {"btnChangeFilter"})
    public void changeFilterOptions(View view) {
        if (mActivity != null) {
            if (!ViewUtils.isFastClick()) {
                openPage("BrowseFilter");
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkNetState(NetworkChangeEvent networkChangeEvent) {
        if (mProgressCombineView != null) {
            showOrHideOff(mProgressCombineView);
        }
    }

    protected void showOrHideOff(ProgressCombineView progressCombineView) {
        // mActivity must be a BaseActivity, or this cast throws.
        BaseActivity activity = (BaseActivity) mActivity;
        if (activity != null && progressCombineView != null) {
            progressCombineView.showOrHideOff(activity.isOffline);
        }
    }

    @Subscribe
    public void onNetworkChangeEvent(NetworkChangeEvent networkChangeEvent) {
        if (networkChangeEvent != null) {
            hasNetwork = networkChangeEvent.networkAvailable;
        }
    }

    protected void doFilter() {
        // Reloads only when the cleaned filter string changed, ignoring every "null" substring.
        // For example, "age=null" and "age=" count as equal. A non-empty list is scrolled to the
        // top and refreshed after 500 ms; an empty one shows loading and refreshes at once. The
        // gold strip is requested whether or not the filter changed.
        mFilterBean = getFilter();
        cleanFilterBeanNullItem();
        if (!mFilterBean.getStrValue().replaceAll("null", "").equals(searchBeanValue.replaceAll("null", ""))) {
            mProgressCombineView.showContent();
            searchBeanValue = mFilterBean.getStrValue();

            if (userProfileList.size() > 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerView.scrollToPosition(0);
                        mRecyclerView.refresh();
                    }
                }, 500);
            } else {
                mProgressCombineView.showLoading();
                mRecyclerView.refresh();
            }

        }

        // getGoldMembersList checks showRecentGoldMembers itself, so calling it here is a no-op
        // when the strip is off.
        getGoldMembersList();
    }

    @Subscribe
    public void updateWinkState(UserWinkEvent userWinkEvent) {
        // Updates only the first item with this user id, and redraws only when its wink state
        // actually differs.
        if (userProfileList == null || userProfileList.size() == 0) {
            return;
        }
        for (UserProfileItemBean itemBean : userProfileList) {

            if (itemBean.getUsr_id().equals(userWinkEvent.userId) && userWinkEvent.winkState.intValue() != itemBean.getIsWinked()) {
                itemBean.setIsWinked(userWinkEvent.winkState.intValue());
                mBaseAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    // 喜欢
    @Subscribe
    public void updateLikeState(UserLikeEvent userLikeEvent) {
        // Sets i_like to 1 or 0 on the first matching user; an empty list just skips the loop.
        for (UserProfileItemBean userProfileItemBean : userProfileList) {
            if (userProfileItemBean.getUsr_id().equals(userLikeEvent.getUser_id())) {
                userProfileItemBean.setI_like(userLikeEvent.isLike() ? 1 : 0);
                mBaseAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    //收藏
    @Subscribe
    public void updateFavoriteState(FavoriteEvent event) {
        // Copies the favorite flag from the event's item onto the first loaded item with the same
        // user id.
        if (event.itemBean == null || userProfileList == null || userProfileList.size() == 0) {
            return;
        }
        for (UserProfileItemBean itemBean : userProfileList) {

            if (itemBean.getUsr_id().equals(event.itemBean.getUsr_id())) {
                itemBean.setIsFavorited(event.itemBean.getIsFavorited());
                mBaseAdapter.notifyDataSetChanged();
                break;
            }
        }
    }


    @Subscribe
    public void updateBrowseListWhenBlock(UserProfileBlockEvent event) {
        if (event == null || userProfileList == null || userProfileList.size() == 0) {
            return;
        }
        if (event.action.equals("action_block_user")) {
            userProfileList.remove(event.userProfileItemBean);
            mBaseAdapter.notifyDataSetChanged();
            showOrHideOff(mProgressCombineView);
            if (userProfileList == null || userProfileList.size() == 0) {
                mProgressCombineView.showCustom();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reLoginEvent(final ReLoginEvent event) {
        if (isLoadFiled) {
            if (event.getLoginResult()) {
                if (getBrowseListCall != null) {
                    getBrowseListCall.cancel();
                }
                if (getUserProfileCall != null) {
                    getUserProfileCall.cancel();
                }
                mProgressCombineView.showLoading();
                onRefresh();
            } else {
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgressCombineView.showLoading();
                        onRefresh();
                    }
                });
            }
        }
    }

    @Subscribe
    public void updateWhenBlock(UserBlockEvent event) {
        if (event == null || userProfileList == null || userProfileList.size() == 0) {
            return;
        }
        // The loop must break right after remove, because continuing a for-each over a list
        // changed this way throws ConcurrentModificationException.
        for (UserProfileItemBean itemBean : userProfileList) {
            if (event.userId.equals(itemBean.getUsr_id())) {
                userProfileList.remove(itemBean);
                mBaseAdapter.notifyDataSetChanged();
                if (userProfileList == null || userProfileList.size() == 0) {
                    mProgressCombineView.showCustom();
                }
                break;
            }
        }
    }

    @Subscribe
    public void onUpdateMyProfileEvent(UpdateMyProfileEvent event) {
        if (!event.action.equals("looking_for")) {
        }
    }

    @Subscribe
    public void goTop(MainMenuItemClickEvent event) {
        if (event != null && mRecyclerView != null) {
            if (realVisible() && event.menuItem == MainMenuItemEnum.NONE) {
                mRecyclerView.scrollToPosition(0);
            }
        }
    }

    @Subscribe
    public void letMeetRemoveEventListener(LetMeetRemoveEvent letMeetRemoveEvent) {
        // A removal event clears the mutual-like flag on the first matching user.
        for (int i = 0; i < userProfileList.size(); i++) {
            if (userProfileList.get(i).getUsr_id().equals(letMeetRemoveEvent.user_id)) {
                userProfileList.get(i).setMutually_like(0);
                mBaseAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Subscribe
    public void letsMeetMatchEventListener(LetsMeetMatchEvent letsMeetMatchEvent) {
        // A match event sets the mutual-like flag on the first matching user.
        for (int i = 0; i < userProfileList.size(); i++) {
            if (userProfileList.get(i).getUsr_id().equals(letsMeetMatchEvent.user_id)) {
                userProfileList.get(i).setMutually_like(1);
                mBaseAdapter.notifyDataSetChanged();
                break;
            }
        }
    }


    @Subscribe
    public void nearBySortChangeListener(NearBySortChangeEvent event) {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMessageIcon(UpdateMessageIconEvent event) {
        // Marks the first matching user as chatted, or clears the flag when the event is a delete;
        // it sends no adapter notification.
        for (int i = 0; i < userProfileList.size(); i++) {
            if (userProfileList.get(i).getUsr_id().equals(event.userId)) {
                if (!event.isDelete) {
                    if (userProfileList.get(i).getIs_chatted() != 1) {
                        userProfileList.get(i).setIs_chatted(1);
                    }
                } else {
                    userProfileList.get(i).setIs_chatted(0);
                }
                break;
            }
        }
    }

    @Override
    public void onDetach() {
        // Both onDetach and onDestroy unregister and cancel the browse call, so whichever runs
        // first stops event delivery and the pending request.
        EventUtils.unregisterEventBus(this);
        if (getBrowseListCall != null) {
            getBrowseListCall.cancel();
        }
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        EventUtils.unregisterEventBus(this);
        if (getBrowseListCall != null) {
            getBrowseListCall.cancel();
        }
        super.onDestroy();
    }


    // 将“无偏好”的筛选项清空
    private void cleanFilterBeanNullItem() {
        if (!TextUtils.isEmpty(mFilterBean.getSmoking()) && mFilterBean.getSmoking().equals(ViewUtils.getString(R.string.Key_Smoking_No_Preference))) {
            mFilterBean.setSmoking("");
        }
        if (!TextUtils.isEmpty(mFilterBean.getEthnicity()) && mFilterBean.getEthnicity().equals(ViewUtils.getString(R.string.Key_Ethnicity_No_Preference))) {
            mFilterBean.setEthnicity("");

        }
        if (!TextUtils.isEmpty(mFilterBean.getBodyType()) && mFilterBean.getBodyType().equals(ViewUtils.getString(R.string.Key_Body_Type_No_Preference))) {
            mFilterBean.setBodyType("");

        }
        if (!TextUtils.isEmpty(mFilterBean.getReligion()) && mFilterBean.getReligion().equals(ViewUtils.getString(R.string.Key_Religion_No_Preference))) {
            mFilterBean.setReligion("");

        }
        if (!TextUtils.isEmpty(mFilterBean.getIncome()) && mFilterBean.getIncome().equals(ViewUtils.getString(R.string.Key_Income_No_Preference))) {
            mFilterBean.setIncome("");

        }
        if (!TextUtils.isEmpty(mFilterBean.getKinks()) && mFilterBean.getKinks().equals(ViewUtils.getString(R.string.Key_Kinks_No_Preference))) {
            mFilterBean.setKinks("");

        }
        if (!TextUtils.isEmpty(mFilterBean.getRole()) && mFilterBean.getRole().equals(ViewUtils.getString(R.string.Key_Role_No_Preference))) {
            mFilterBean.setRole("");
        }


    }


}
