/*
 * Shows a paged list of users who faved the current user, fetched with HttpApiClient.getFavedAtMe
 * for the inherited page number and fed into the inherited connectionsList and adapter through the
 * base class's refresh and load-more callbacks. Items named in the response's unseen list are
 * flagged unseen, and the new-count cached in App's notice bean is kept in step as items are
 * opened or deleted, with each change reported to the page listener as a NoticeEvent. Members who
 * are not golden, when the resource flag does not allow standard members, get an upgrade panel
 * instead of the list. EventBus subscribers registered in viewCreated patch the list or redraw it
 * after wink, block, unmatch, notice, gold-status, page-change and menu events.
 */
package com.norrovel.dating.connection.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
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
import com.norrovel.dating.connection.http.HttpApiClient;
import com.norrovel.dating.connection.model.FavoriteBean;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.ConnectionChangePageEvent;
import com.norrovel.dating.lib.event.LetMeetRemoveEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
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

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class FavedMeFragment extends DataLoadFragment<FavoriteBean, UserProfileItemBean> {
    @BindViewById(id = "visitor_recycler_view")
    private XRecyclerView mXRecyclerView;
    @BindViewById
    private Button btnUpgrade ;
    @BindViewById
    protected TextView tvFaveYouCount;
    @BindViewById
    protected TextView tvFaveMeTip;
    @BindViewById
    protected FrameLayout mNewUpgradeLayout;
    @BindViewById(id = "mProgressCombineView")
    protected ProgressCombineView mProgressCombineView;

    // 是否自动刷新
    private boolean isAutoRefresh;
    /**
     * Receives a NoticeEvent whenever this fragment changes the cached new-count; it is cleared in
     * onDetach and onDestroy, so every use checks for null first.
     */
    private OnPageLoadedListener mListener;

    public void setListener(OnPageLoadedListener listener) {
        this.mListener = listener;
    }


    @Override
    protected Call getRequestConnectionsCall() {
        // The page requested follows the inherited mPageNum, so refresh and load-more share this
        // one call.
        return HttpApiClient.getFavedAtMe(mPageNum);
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
        mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(20));
    }

    @Override
    protected void onRefreshSuccess(FavoriteBean response) {
        // The count reset and listener call happen only for a refresh the user started: not while
        // the progress view is still loading, and not for one set off by noticeEvent, which keeps
        // the count so the badge survives an automatic reload.
        if (!mProgressCombineView.isLoading() && !isAutoRefresh) {
            if (App.getCurrentUser().isGolden()) {
                App.getInstance().cache_noticeBean.getInterested_count().setNew_count(0);
            }
				//刷新界面
            if (mListener != null)
                mListener.onPageLoaded(new NoticeEvent());
        }

        // Joins the unseen user ids with a trailing comma; ids 12 and 34 give "12,34,", the string
        // dealUnsee checks each item's id against.
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < response.getUnsee_list().size(); i++) {
            sb.append(response.getUnsee_list().get(i).getUsr_id()).append(",");
        }

        unsee_user_ids = sb.toString();

        reSetParams();
        // Clearing first makes a refresh replace the list instead of appending; dealTime's result
        // is then stored back into the field.
        connectionsList.clear();
        connectionsList.addAll(dealUnsee(response.getRes()));
        connectionsList = dealTime(connectionsList);
        mBaseAdapter.notifyDataSetChanged();
        mProgressCombineView.showContent();
        // Reset after one use so the next refresh is treated as user-started again.
        isAutoRefresh = false;

        // A successful fetch reports the network as reachable to other subscribers.
        EventBus.getDefault().post(new NetworkChangeEvent(true));
    }

    @Override
    protected void onLoadMoreSuccess(FavoriteBean response) {
        // An empty page turns load-more off for good; loadMoreComplete is only called when items
        // were appended, after the same unseen marking and dealTime pass as a refresh.
        if (response.getRes().size() > 0) {
            connectionsList.addAll(dealUnsee(response.getRes()));
            connectionsList = dealTime(connectionsList);
            mBaseAdapter.notifyDataSetChanged();
            mRecyclerView.loadMoreComplete();
        } else {
            mRecyclerView.setLoadingMoreEnabled(false);
        }
    }


    @Override
    protected void setDatas(List<UserProfileItemBean> connectionsList, FavoriteBean response) {

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_faved_me, container, false);
    }

    @Override
    protected void viewCreated(View contentView, Bundle savedInstanceState) {
        super.viewCreated(contentView, savedInstanceState);
        EventUtils.registerEventBus(this);
        // Opening a profile is allowed for golden members or when the standard-member resource
        // flag is true; everyone else is sent to the upgrade page.
        mBaseAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<UserProfileItemBean>() {
            @Override
            public void onItemClick(View view, final UserProfileItemBean data, final int position) {
				// 非金牌会员且普通会员不可查看列表时，跳转至付费入口
                if (!(getUser().isGolden()) && !ViewUtils.getBoolean(R.bool.standard_member_can_fave_me_list)) {
                    // The same event name is logged and passed as the source in the bundle,
                    // matching the upgrade button below.
                    AnalyticsHelper.logEvent("EVENT_UPGRADE_CONNECTING_FAVED_ME_ITEM");
					//跳转至付费入口
                    Bundle bundle = new Bundle();
					// 来源
                    bundle.putString("masonPayItFrom", "EVENT_UPGRADE_CONNECTING_FAVED_ME_ITEM");
                    openPage("Upgrade", bundle);
                } else {
                    IntentUtils.toUserProfile(mContext, data);


                    // Opening an unseen item lowers the cached count by one but never below zero;
                    // a count of 3 becomes 2, while 0 would give -1 and is left unchanged with no
                    // listener call.
                    if (!connectionsList.get(position).isSeen()) {
                        int num = App.getInstance().cache_noticeBean.getInterested_count().getNew_count() - 1;
                        if (num >= 0) {
                            App.getInstance().cache_noticeBean.getInterested_count().setNew_count(num);
                            if (mListener != null)
                                mListener.onPageLoaded(new NoticeEvent());
                        }

                    }

                    mBaseAdapter.hidePoint(position);

                }
            }
        });

        mBaseAdapter.setOnItemLongClickListener(new BaseAdapter.OnItemLongClickListener<UserProfileItemBean>() {
            @Override
            public void onItemLongClick(View view, final UserProfileItemBean data, final int position) {

                // The inherited isCanDelete flag decides whether a long press offers deletion at
                // all.
                if (isCanDelete) {
                    CustomAlertDialog builder = new CustomAlertDialog(getActivity()).builder();
                    builder.setMsg(R.string.Connnection_Confirm_Deletion)
                            .setCanceledOnTouchOutside(true)
                            .setPositiveButton(R.string.Yes, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The server removal comes first; the local list and the count
                                    // change only in onSuccess, so a failed call leaves the screen
                                    // untouched.
                                    RestClient.removeInterestedInMe(data.getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {

                                        @Override
                                        public void onSuccess(Call<BaseBean> call, BaseBean response) {
                                            showView();
                                            // The seen state is read from the item captured at
                                            // long-press time, since the list may have changed
                                            // during the network round trip.
                                            if (!data.isSeen()) {
                                                int num = App.getInstance().cache_noticeBean.getInterested_count().getNew_count() - 1;
                                                if (num >= 0) {
                                                    App.getInstance().cache_noticeBean.getInterested_count().setNew_count(num);
                                                    if (mListener != null)
                                                        mListener.onPageLoaded(new NoticeEvent());
                                                }
                                            }
                                            // Removal is by equality with the captured item rather
                                            // than by position, since positions may have shifted
                                            // while the request was in flight.
                                            if (connectionsList.contains(data)) {
                                                connectionsList.remove(data);
                                            }
                                            connectionsList = dealTime(connectionsList);
                                            mBaseAdapter.notifyDataSetChanged();
                                        }

                                        @Override
                                        public void onError(BaseBean errorBean) {
                                            // Errors without a message are silent.
                                            if (errorBean != null && errorBean.getErrmsg() != null) {
                                                ToastUtils.textToast(errorBean.getErrmsg());
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<BaseBean> call, Throwable t) {
                                            // A transport failure is broadcast as a network-down
                                            // event instead of being shown here.
                                            EventBus.getDefault().post(new NetworkChangeEvent(false));
                                        }
                                    });
                                }
                            })
                            .setNegativeButton(R.string.No, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .show();
                }
            }
        });


        // The null check lets layouts without an upgrade button use this fragment.
        if (btnUpgrade != null) {

            btnUpgrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsHelper.logEvent("EVENT_UPGRADE_CONNECTING_FAVED_ME_ITEM");
					//跳转至付费入口
                    Bundle bundle = new Bundle();
					// 来源
                    bundle.putString("masonPayItFrom", "EVENT_UPGRADE_CONNECTING_FAVED_ME_ITEM");
                    openPage("Upgrade", bundle);
                }
            });
        }

    }

    @Override
    protected void setHideValue(UserProfileItemBean data) {
        // Marks an item as seen; it is the counterpart of dealUnsee, which only sets items unseen.
        data.setSeen(true);
    }

    @Override
    public void showView() {
        // Read before the early returns so the empty check below uses the current cached count.
        String newcount = getNewCount();

        Activity activity = getActivity();
        if (activity == null || mBaseAdapter == null) {
            return;
        }

        // Leaves the progress view alone while a load is running, so a redraw from an event cannot
        // hide the spinner.
        if (mProgressCombineView.isLoading()) {
            return;
        }

        // The empty view needs both no items and a count of "0"; a non-zero count with an empty
        // list still falls through to the content branch.
        if (mBaseAdapter.getItemCount() == 0 && newcount.equals("0")) {
            // 没有人收藏，显示空视图
            mRecyclerView.setVisibility(View.GONE);
            mProgressCombineView.showCustom();
            TextView mEmptyTip = (TextView) mProgressCombineView.findViewById(R.id.empty_tip);
            mEmptyTip.setText(ViewUtils.getString(R.string.connection_nobody_favdme));
            mNewUpgradeLayout.setVisibility(View.GONE);

        } else {
            mProgressCombineView.showContent();

            // 判断是否显示升级入口
            if (!(null != getUser() && getUser().isGolden()) && !ViewUtils.getBoolean(R.bool.standard_member_can_fave_me_list)) {
                mNewUpgradeLayout.setVisibility(View.VISIBLE);
                tvFaveYouCount.setText(ViewUtils.getString(R.string.fave_you_count_tip));
                tvFaveMeTip.setText(ViewUtils.getString(R.string.no_new_fave_you_tip));

                mRecyclerView.setVisibility(View.GONE);
            } else {
				// 显示列表
                mNewUpgradeLayout.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }

        }


    }

    /**
     * Returns the cached interested new-count as a string, defaulting to "0"; a count of 5 gives
     * "5", and a count of 0 keeps "0".
     */
    protected String getNewCount() {
        String newcount = "0";
        if (App.getInstance().cache_noticeBean.getViewed_count() != null &&
                App.getInstance().cache_noticeBean.getInterested_count().getNew_count() != 0) {
            newcount = "" + App.getInstance().cache_noticeBean.getInterested_count().getNew_count();
        }
        return newcount;
    }

    /**
     * Works in place and returns the same list; it only ever sets seen to false, so items not
     * named in unsee_user_ids keep the seen value they arrived with.
     */
    private List<UserProfileItemBean> dealUnsee(List<UserProfileItemBean> listbeans) {
        for (int i = 0; i < listbeans.size(); i++) {
            if (unsee_user_ids.contains(listbeans.get(i).getUsr_id())) {
                listbeans.get(i).setSeen(false);
            }
        }
        return listbeans;
    }

    /**
     * Updates only the first item with the event's user id, and only if its wink state differs, so
     * a repeated event causes no redraw.
     */
    @Subscribe
    public void updateWinkState(UserWinkEvent event) {
        for (int i = 0; i < connectionsList.size(); i++) {
            if (connectionsList.get(i).getUsr_id().equals(event.userId)) {
                if (event.winkState != connectionsList.get(i).getIsWinked()) {
                    connectionsList.get(i).setIsWinked(event.winkState);
                    mBaseAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Subscribe
    public void updateListWhenBlocked(UserProfileBlockEvent event) {
        // Only the "action_block_user" action removes the user, matched by equality with the
        // event's bean, after which the empty or upgrade state is recomputed.
        if (event != null && event.action.equals("action_block_user")) {
            connectionsList.remove(event.userProfileItemBean);
            connectionsList = dealTime(connectionsList);
            mBaseAdapter.notifyDataSetChanged();
            showView();
        }
    }

    /**
     * Delivered on the main thread because it may start a refresh that touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void noticeEvent(NoticeEvent event) {
        // Only notices from the notice service with a non-zero count reload the list, and the flag
        // makes onRefreshSuccess keep that count.
        if (event.isFromNoticeService && !"0".equals(getNewCount())) {
            isAutoRefresh = true;
            onRefresh();
        }
    }

    @Subscribe
    public void connectionChangePage(ConnectionChangePageEvent event) {
        // Redraws only when the event's page is 2.
        if (event.page == 2) {
            showView();
        }
    }

    @Subscribe
    public void goTop(MainMenuItemClickEvent event) {
        // Scrolls to the top only while this fragment is really visible and the menu item is NONE.
        if (event != null && mRecyclerView != null && realVisible() && event.menuItem == MainMenuItemEnum.NONE) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    @Subscribe
    public void updateGoldStatus(UserGoldServiceEvent event) {
        // A gold status change can switch between the list and the upgrade panel, so the view is
        // recomputed.
        showView();
    }

    @Override
    @OnClickEvent(ids = "btnBrowse")
    public void onClick(View view) {
        int i = view.getId();
        // The browse button opens the main page with MATCH_RESET as the target menu item.
        if (i == R.id.btnBrowse) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MATCH_RESET);
            openPage("Main", bundle);

        }
    }

    /**
     * Unregistering and dropping the listener here stops events and callbacks from reaching a
     * fragment no longer attached to its activity.
     */
    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        mListener = null;
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        mListener = null;
        super.onDestroy();
    }

    @Subscribe
    public void unMatchUser(LetMeetRemoveEvent event) {
        // Resets the mutual-like value to 0 on the first item with the event's user id and stops
        // there.
        for (int i = 0; i < connectionsList.size(); i++) {
            if (connectionsList.get(i).getUsr_id().equals(event.user_id)) {
                connectionsList.get(i).setMutually_like(0);
                mBaseAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

}
