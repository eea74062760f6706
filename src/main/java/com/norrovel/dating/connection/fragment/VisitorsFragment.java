/*
 * Shows the people who have viewed the current user's profile as a paged list. Rows come from
 * RestClient.getVisitorList: onRefresh replaces the list and onLoadMore appends to it, and each
 * response's unseen and seen users are merged by sortList. Opening a profile, deleting a visitor
 * and a manual refresh all change the shared new-visit counters in App's cache_noticeBean, then
 * report the change through mListener or the event bus. showView picks one of three states: an
 * empty tip, the list, or an upgrade panel for users who may not browse visitors. EventBus
 * handlers keep row flags in step with wink, block, chat and unmatch events from elsewhere in the
 * app.
 */
package com.norrovel.dating.connection.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionAdapter;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.callback.OnPageLoadedListener;
import com.norrovel.dating.connection.model.FavoriteBean;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.UnseeUserBean;
import com.norrovel.dating.lib.bean.connection.VisitorBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.ConnectionChangePageEvent;
import com.norrovel.dating.lib.event.LetMeetRemoveEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.UpdateMessageIconEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.event.UserWinkEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * FavoriteBean is the response type handed to setDatas, and UserProfileItemBean is the row type
 * held in connectionsList and bound by the adapter.
 */
public class VisitorsFragment extends DataLoadFragment<FavoriteBean, UserProfileItemBean> {


    /**
     * The view may be missing from the layout, so viewCreated only wires its click when the bind
     * found it.
     */
    @BindViewById
    private Button btnUpgrade;

    /**
     * For non-golden users viewCreated fills tvVisitCount with the formatted new-visit count, and
     * the upgrade branch of showView later replaces it with a fixed tip.
     */
    @BindViewById
    protected TextView tvVisitCount, tvVisitTip;

    @BindViewById
    private FrameLayout flContainer;

    @BindViewById(id = "visitor_recycler_view")
    private XRecyclerView mXRecyclerView;

    @BindViewById(id = "mProgressCombineView")
    protected ProgressCombineView mProgressCombineView;

    /**
     * Shown in place of the recycler view when the user is neither golden nor allowed by the
     * standard_member_can_see_visit_list flag.
     */
    @BindViewById(id = "mNewUpgradeLayout")
    protected FrameLayout mNewUpgradeLayout;


    /**
     * True only while a refresh started by a notice-service event is running, so a successful
     * response does not zero the golden user's new count or notify mListener; only onSuccess
     * resets it.
     */
    private boolean isAutoRefresh;

    /**
     * Receives a NoticeEvent whenever the cached visit counters change; it is cleared in onDetach
     * and onDestroy, and only goToUserProfile falls back to the event bus when it is null.
     */
    private OnPageLoadedListener mListener;

    public void setListener(OnPageLoadedListener listener) {
        this.mListener = listener;
    }

    @Override
    protected Call getRequestConnectionsCall() {
        // Requests the page held in mPageNum, which onRefresh sets to 0 right before it calls
        // this.
        return RestClient.getVisitorList(mPageNum);
    }

    @Override
    protected ProgressCombineView getProgressCombineView() {
        return mProgressCombineView;
    }

    @Override
    protected XRecyclerView getRecyclerView() {
        return mXRecyclerView;
    }

    @Override
    protected ConnectionBaseAdapter getAdapter() {
        return new ConnectionAdapter(getActivity(), connectionsList);
    }


    @Override
    protected void initLayoutManager() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // A vertical list with a 20-unit divider between rows.
        mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(20));
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_visitors, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        // Subscribes the @Subscribe handlers below; both onDetach and onDestroy undo this.
        EventUtils.registerEventBus(this);
        // initAdapter dereferences mBaseAdapter, so the adapter must already exist when this line
        // runs.
        initAdapter();
        // Golden users skip this label; for others, for example, a cached new_count of 3 is
        // formatted into visitor_count as "3", and a count of 0 as "0".
        if (!App.getCurrentUser().isGolden() && tvVisitCount != null) {
            String newcount = getNewCount();
            tvVisitCount.setText(String.format(ViewUtils.getString(R.string.visitor_count), newcount));
        }
        if (btnUpgrade != null) {
            btnUpgrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsHelper.logEvent("EVENT_UPGRADE_CONNECTING_VISITOR_ITEM");
                    Bundle bundle = new Bundle();
                    // The same source tag is sent by the row-click path in initAdapter, so both
                    // routes to the Upgrade page are reported alike.
                    bundle.putString("masonPayItFrom", "EVENT_UPGRADE_CONNECTING_VISITOR_ITEM");
                    openPage("Upgrade", bundle);
                }
            });
        }
    }


    protected void initAdapter() {
        mBaseAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<UserProfileItemBean>() {
            @Override
            public void onItemClick(View view, UserProfileItemBean item, int position) {
                // Users who are neither golden nor covered by the resource flag get the upgrade
                // page instead of the profile.
                if (getUser().isGolden() || ViewUtils.getBoolean(R.bool.standard_member_can_see_visit_list)) {
                    goToUserProfile(item);
                    mBaseAdapter.hidePoint(position);
                } else {
                    AnalyticsHelper.logEvent("EVENT_UPGRADE_CONNECTING_VISITOR_ITEM");
                    Bundle bundle = new Bundle();
                    bundle.putString("masonPayItFrom", "EVENT_UPGRADE_CONNECTING_VISITOR_ITEM");
                    openPage("Upgrade", bundle);
                }
            }
        });
        // Long press only asks for deletion; showDeleteDialog decides whether the dialog appears
        // at all.
        mBaseAdapter.setOnItemLongClickListener(new BaseAdapter.OnItemLongClickListener<UserProfileItemBean>() {
            @Override
            public void onItemLongClick(View view, UserProfileItemBean item, int position) {
                showDeleteDialog(item);
            }
        });
    }

    /**
     * Opens the profile and, for an unseen visitor, lowers the cached new count by one but never
     * below zero. For example, 1 becomes 0 and is published, while 0 would become -1, so nothing
     * is stored or sent.
     */
    protected void goToUserProfile(UserProfileItemBean item) {
        IntentUtils.toUserProfile(mContext, item);
        if (!item.isSeen()) {
            int newVisitCount = App.getInstance().cache_noticeBean.getViewed_count().getNew_count() - 1;
            if (newVisitCount >= 0) {
                App.getInstance().cache_noticeBean.getViewed_count().setNew_count(newVisitCount);
                if (mListener != null) {
                    mListener.onPageLoaded(new NoticeEvent());
                } else {
                    EventUtils.post(new NoticeEvent());
                }
            }
        }
    }

    protected void showDeleteDialog(final UserProfileItemBean item) {
        // The dialog appears only for golden users while isCanDelete is true; onRefresh and
        // onLoadMore set it to false for the length of their request.
        if (getUser().isGolden() && isCanDelete) {
            new CustomAlertDialog(getActivity()).builder().setCanceledOnTouchOutside(true)
                    .setMsg(R.string.Connnection_Confirm_Deletion)
                    .setPositiveButton(R.string.Yes,new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The row and the counters are changed only after the server confirms
                            // the removal, never on error or failure.
                            RestClient.removeVisitor(item.getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {
                                @Override
                                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                                    showView();
                                    if (!item.isSeen()) {
                                        int newVisitCount = App.getInstance().cache_noticeBean.getViewed_count().getNew_count() - 1;
                                        if (newVisitCount >= 0) {
                                            App.getInstance().cache_noticeBean.getViewed_count().setNew_count(newVisitCount);
                                            if (mListener != null) {
                                                mListener.onPageLoaded(new NoticeEvent());
                                            }
                                        }
                                    }

                                    // remove(Object) matches by equals, and the contains check
                                    // leaves the list untouched if the row is already gone.
                                    if (connectionsList.contains(item)) {
                                        connectionsList.remove(item);
                                    }

                                    connectionsList = dealTime(connectionsList);
                                    // The total visitor count drops by one with the same floor at
                                    // zero as the new count.
                                    int totalVisitor = App.getInstance().cache_noticeBean.getViewed_count().getTotal() - 1;
                                    if (totalVisitor >= 0) {
                                        App.getInstance().cache_noticeBean.getViewed_count().setTotal(totalVisitor);
                                    }
                                    mBaseAdapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onFailure(Call<BaseBean> call, Throwable t) {
                                    // A transport failure is broadcast as lost connectivity, and
                                    // the row stays in the list.
                                    EventBus.getDefault().post(new NetworkChangeEvent(false));
                                }

                                @Override
                                public void onError(BaseBean errorBean) {
                                    // A server-side error shows its errmsg as a toast, but only
                                    // when the message is not empty.
                                    if (errorBean != null) {
                                        if (!TextUtils.isEmpty(errorBean.errmsg)) {
                                            ToastUtils.textToast(App.getInstance(), errorBean.errmsg);
                                        }
                                    }
                                }
                            });
                        }
                    })
                    .setNegativeButton(R.string.No, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
        }
    }

    @Override
    public void onRefresh() {
        final Activity activity = getActivity();
        if (activity != null) {
            isCanDelete = false;
            mPageNum = 0;
            requestConnectionsCall = getRequestConnectionsCall();
            requestConnectionsCall.enqueue(new CustomCallBack<VisitorBean>() {
                @Override
                public void onSuccess(Call<VisitorBean> call, VisitorBean response) {
                    // On a manual refresh with no spinner showing, a golden user has now seen
                    // every visitor, so the cached new count is zeroed and the listener is told.
                    if (!mProgressCombineView.isLoading() && !isAutoRefresh) {
                        if (App.getCurrentUser().isGolden()) {
                            App.getInstance().cache_noticeBean.getViewed_count().setNew_count(0);
                        }
                        if (mListener != null) {
                            mListener.onPageLoaded(new NoticeEvent());
                        }
                    }
                    // Joins the unseen user ids with a trailing comma, for example ids 12 and 7
                    // give "12,7,", which sortList then searches.
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < response.getUnsee_list().size(); i++) {
                        sb.append(((UnseeUserBean) response.getUnsee_list().get(i)).getUsr_id()).append(",");
                    }
                    unsee_user_ids = sb.toString();
                    connectionsList.clear();
                    // Unseen visitors come first, followed by those already seen.
                    connectionsList.addAll(sortList(response.getUn_see(), response.getHad_see()));
                    mProgressCombineView.showContent();
                    // dealTime may hand back a different list, so the field is reassigned before
                    // the adapter is notified.
                    connectionsList = dealTime(connectionsList);
                    mBaseAdapter.notifyDataSetChanged();
                    // Turns load-more back on, since an earlier empty page in onLoadMore may have
                    // switched it off.
                    mXRecyclerView.setLoadingMoreEnabled(true);
                    isAutoRefresh = false;
                    EventBus.getDefault().post(new NetworkChangeEvent(true));
                }

                @Override
                public void onError(BaseBean errorBean) {
                    // The retry view shows the spinner again and restarts this same refresh.
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mProgressCombineView.showLoading();
                            onRefresh();
                        }
                    });
                }

                @Override
                public void onFailure(Call<VisitorBean> call, Throwable t) {
                    super.onFailure(call, t);
                    // Rows that are already loaded stay visible after a network failure; the retry
                    // view is used only when there is nothing to show.
                    if (connectionsList!=null && connectionsList.size()>0) {
                        mProgressCombineView.showContent();
                    }else {
                        mProgressCombineView.showNetworkError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mProgressCombineView.showLoading();
                                onRefresh();
                            }
                        });
                    }
                    EventBus.getDefault().post(new NetworkChangeEvent(false));
                }

                @Override
                public void onFinish(Call<VisitorBean> call) {
                    // Cleanup for the request: ends the pull-to-refresh animation, re-runs
                    // showView and allows deletes again.
                    super.onFinish(call);
                    mRecyclerView.refreshComplete();
                    showView();
                    isCanDelete = true;
                }
            });
        }
    }

    @Override
    public void onLoadMore() {
        isCanDelete = false;
        // The next page index is the adapter's item count plus one, for example 20 rows ask for
        // 21; mPageNum is not used or advanced here.
        requestConnectionsCall = RestClient.getVisitorList(mBaseAdapter.getItemCount()+1);
        requestConnectionsCall.enqueue(new CustomCallBack<VisitorBean>() {

            @Override
            public void onSuccess(Call<VisitorBean> call, VisitorBean response) {
                List<UserProfileItemBean> beans = sortList(response.getUn_see(), response.getHad_see());
                // An empty page switches load-more off until the next onRefresh turns it back on.
                if (beans.size()<=0) {
                    mXRecyclerView.setLoadingMoreEnabled(false);
                }
                connectionsList.addAll(beans);
                connectionsList = dealTime(connectionsList);
                mBaseAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish(Call<VisitorBean> call) {
                super.onFinish(call);
                mRecyclerView.loadMoreComplete();
                isCanDelete = true;
            }

            @Override
            public void onError(BaseBean errorBean) {

            }
        });
    }

    /**
     * Joins the two lists, skipping either one if it is null, and marks any row whose id occurs in
     * unsee_user_ids as not seen. That string is rebuilt only in onRefresh, so pages from
     * onLoadMore are checked against the last refresh's ids, and rows not found keep the seen flag
     * the server sent.
     */
    private  List<UserProfileItemBean> sortList(List<UserProfileItemBean> mUnSeeListBean, List<UserProfileItemBean> mHadSeeListBean ){
        List<UserProfileItemBean> listBean = new ArrayList<>();
        if (mUnSeeListBean != null) {
            listBean.addAll(mUnSeeListBean);
        }
        if (mHadSeeListBean != null) {
            listBean.addAll(mHadSeeListBean);
        }
        // users listed in unsee_user_ids are marked as not yet seen
        for (int i = 0; i < listBean.size(); i++) {
            if (unsee_user_ids.contains(listBean.get(i).getUsr_id())) {
                listBean.get(i).setSeen(false);
            }
        }
        return listBean;
    }

    /**
     * Does nothing while detached, without an adapter, or while the spinner shows. An empty list
     * with a new count of "0" gets the empty tip; otherwise either the list or the upgrade panel
     * is shown.
     */
    @Override
    public void showView() {
        String newcount = getNewCount();
        Activity activity = getActivity();
        if (activity != null && mBaseAdapter != null && !mProgressCombineView.isLoading()) {
            // For example, 0 rows with a new count of 2 skips the empty tip, so a non-golden user
            // still sees the upgrade panel.
            if (mBaseAdapter.getItemCount() == 0 && newcount.equals("0")) {
                mRecyclerView.setVisibility(View.GONE);
                mProgressCombineView.showCustom();
                TextView mEmptyTip = (TextView) mProgressCombineView.findViewById(R.id.empty_tip);
                mEmptyTip.setText(ViewUtils.getString(R.string.connection_no_vistor_title));
                mNewUpgradeLayout.setVisibility(View.GONE);
            } else {
                mProgressCombineView.showContent();
                if ((getUser() != null && getUser().isGolden()) || ViewUtils.getBoolean(R.bool.standard_member_can_see_visit_list)) {
                    mNewUpgradeLayout.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    tvVisitCount.setText(ViewUtils.getString(R.string.visitor_count_tip));
                    tvVisitTip.setText(ViewUtils.getString(R.string.no_new_visitor_tip));
                    mNewUpgradeLayout.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Returns the cached new-visit count as text, falling back to "0" when viewed_count is absent
     * or the count is zero; for example, 5 gives "5". Callers compare the result with "0".
     */
    protected String getNewCount() {
        String newcount = "0";
        if (App.getInstance().cache_noticeBean.getViewed_count() != null) {
            if (App.getInstance().cache_noticeBean.getViewed_count().getNew_count() != 0) {
                newcount = App.getInstance().cache_noticeBean.getViewed_count().getNew_count() + "";
            }
        }
        return newcount;
    }


    /**
     * Only the first row with that user id is updated, and the adapter is refreshed only when the
     * wink state actually differs.
     */
    @Subscribe
    public void updateWinkState(UserWinkEvent event) {
        for (int i = 0; i < connectionsList.size(); i++) {
            if (connectionsList.get(i).getUsr_id().equals(event.userId) && event.winkState != connectionsList.get(i).getIsWinked()) {
                connectionsList.get(i).setIsWinked(event.winkState);
                mBaseAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Only the block action removes the row, matched by equals; dealTime and showView then run
     * again so the empty state can appear.
     */
    @Subscribe
    public void updateListWhenBlocked(UserProfileBlockEvent event) {
        if (event == null) {
            return;
        }
        if (event.action.equals("action_block_user")) {
            connectionsList.remove(event.userProfileItemBean);
            connectionsList = dealTime(connectionsList);
            mBaseAdapter.notifyDataSetChanged();
            showView();
        }
    }

    /**
     * Runs on the main thread because onRefresh touches views. Only notice-service events with a
     * nonzero new count trigger the reload, and isAutoRefresh keeps that reload from zeroing the
     * count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void noticeEvent(NoticeEvent event) {
        if (event.isFromNoticeService && !"0".equals(getNewCount())) {
            isAutoRefresh = true;
            onRefresh();
        }
    }

    @Subscribe
    public void connectionChangePage(ConnectionChangePageEvent event) {
        // Only page index 0 re-runs showView; any other page is ignored.
        if (event.page == 0) {
            showView();
        }
    }

    /**
     * Sets the chatted flag to 1 for a new chat or to 0 for a deletion on the first row matching
     * the user id, then stops.
     */
    @Subscribe
    public void updateMessageIcon(UpdateMessageIconEvent event) {
        for (int i = 0; i < connectionsList.size(); i++) {
            if (!connectionsList.get(i).getUsr_id().equals(event.userId)) continue;
            if (!event.isDelete) {
                if (connectionsList.get(i).getIs_chatted() != 1) {
                    connectionsList.get(i).setIs_chatted(1);
                    mBaseAdapter.notifyDataSetChanged();
                }
            } else {
                connectionsList.get(i).setIs_chatted(0);
                mBaseAdapter.notifyDataSetChanged();
            }
            break;
        }
    }


    /**
     * Scrolls back to the top only when this fragment is really visible and the menu item is NONE.
     */
    @Subscribe
    public void goTop(MainMenuItemClickEvent event) {
        if (event == null || mRecyclerView == null) {
            return;
        }
        if (realVisible() && event.menuItem == MainMenuItemEnum.NONE) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * A change in gold status can switch between the list and the upgrade panel, so visibility is
     * worked out again.
     */
    @Subscribe
    public void updateGoldStatus(UserGoldServiceEvent event) {
        showView();
    }

    @Override
    @OnClickEvent(ids = {"btnBrowse"})
    public void onClick(View view) {

        // The browse button opens the main page with MATCH_RESET as its target menu item.
        if (view.getId() == R.id.btnBrowse) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MATCH_RESET);
            openPage("Main", bundle);
        }
    }

    /**
     * Clears the mutual-like flag on the first row that matches the removed user.
     */
    @Subscribe
    public void unMatchUser(LetMeetRemoveEvent event) {
        for (int i = 0; i < connectionsList.size(); i++) {
            if (connectionsList.get(i).getUsr_id().equals(event.user_id)) {
                connectionsList.get(i).setMutually_like(0);
                mBaseAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * The bus registration and the listener are dropped both here and in onDestroy.
     */
    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        this.mListener = null;
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        this.mListener = null;
        super.onDestroy();
    }

    /**
     * Appends the response's res list to datas only when it has entries; resList must not be null.
     */
    @Override
    protected void setDatas(List<UserProfileItemBean> datas, FavoriteBean response) {
        List<UserProfileItemBean> resList = response.getRes();
        if (resList.size() > 0) {
            datas.addAll(response.getRes());
        }
    }

    /**
     * Rows handed here are marked as seen.
     */
    @Override
    protected void setHideValue(UserProfileItemBean bean) {
        bean.setSeen(true);
    }
}
