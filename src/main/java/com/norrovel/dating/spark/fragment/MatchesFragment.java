/*
 * Shows the user's matches in a pull-to-refresh, paged list backed by mListBean, which every
 * request callback and event handler changes before notifying the adapter. A refresh resets the
 * page counter to 0, rebuilds the list from the server's unseen entries followed by its seen
 * entries, and records the ids from the unseen-id list in unsee_user_ids. Loading more advances
 * the counter and appends the next page in the same way. A long press asks for confirmation, sends
 * an unmatch request and, on success, removes the entry and broadcasts a removal event. EventBus
 * handlers keep single entries in step with winks, blocks, gifts, chat state and likes raised
 * elsewhere, and showView switches between the empty state and the list after changes.
 */
package com.norrovel.dating.spark.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.connection.VisitorBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.GiftSentEvent;
import com.norrovel.dating.lib.event.LetMeetRemoveEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.UpdateMessageIconEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.event.UserLikeEvent;
import com.norrovel.dating.lib.event.UserWinkEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.adapter.BaseAdapter;
import com.norrovel.dating.spark.adapter.LetsmeetMatchesAdapter;
import com.norrovel.dating.spark.event.LeetsmeetCoolingEvent;
import com.norrovel.dating.spark.event.LetsMeetCoolingStopEvent;
import com.norrovel.dating.spark.http.HttpApiClient;
import com.norrovel.dating.spark.listener.OnLetMeetScrollListener;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class MatchesFragment extends BaseFragment {
    public MainMenuItemEnum currentItem = MainMenuItemEnum.MATCH;
    @BindViewById(id = "match_recyclerView")
    private XRecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private BaseAdapter mMatchesAdapter;
    @BindViewById(id = "button_discover")
    private Button mButtonBrowse;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;

    /**
     * The adapter receives this same list in getAdapter, so each change made here has to be
     * followed by notifyDataSetChanged for the rows to redraw.
     */
    protected List<UserProfileItemBean> mListBean = new ArrayList<>();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registering while the view is created lets the @Subscribe handlers below run from then
        // on; unregistering is done in both onDetach and onDestroy.
        EventUtils.registerEventBus(this);
        return inflater.inflate(R.layout.fragment_matches, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        initView();
    }

    /**
     * Protected so a subclass can supply another adapter, as long as it is built over mListBean,
     * which the callbacks below change.
     */
    protected BaseAdapter getAdapter() {
        return new LetsmeetMatchesAdapter(getActivity(), mListBean, this);
    }

    private void initView() {
        mRecyclerView.setVisibility(View.VISIBLE);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        View header = LayoutInflater.from(mContext).inflate(R.layout.header_view_message_tips, ((ViewGroup) mRecyclerView.getParent()), false);
        TextView tvHeadTips = (TextView) ViewUtils.findViewById(header, R.id.tvHeadTips);
        tvHeadTips.setText(R.string.tips_head_view_match);
        tvHeadTips.setVisibility(View.GONE);
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        mMatchesAdapter = getAdapter();
        mMatchesAdapter.setContentView(mContentView);
        mMatchesAdapter.setOnRecyclerViewListener(new BaseAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(int position) {
                if (!ViewUtils.isFastClick()) {
                    // Marks the entry seen before opening the profile, so its row no longer shows
                    // as unseen when the user comes back.
                    mListBean.get(position).setSeen(true);
                    mMatchesAdapter.notifyDataSetChanged();
                    IntentUtils.toUserProfile(mContext, mListBean.get(position));
                }
            }

            @Override
            public boolean onItemLongClick(final int position) {
                // Captures the bean itself rather than relying on the position later, so the
                // success callback removes this entry even if positions shifted while the dialog
                // or request was open.
                final UserProfileItemBean data = mListBean.get(position);
                final CustomAlertDialog confirmDialog = new CustomAlertDialog(mContext);
                confirmDialog.builder().setCanceledOnTouchOutside(true).setMsg(ViewUtils.getString(R.string.unmatch_this_memeber_))
                        .setNegativeButton(ViewUtils.getString(R.string.No), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                            }
                        }).setPositiveButton(ViewUtils.getString(R.string.Yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        // The request is sent only after Yes; No or touching outside just
                        // dismisses the dialog.
                        HttpApiClient.unMatch(data.getUsr_id(), true).enqueue(new CustomCallBack<BaseBean>() {

                            @Override
                            public void onSuccess(Call<BaseBean> call, BaseBean bean) {
                                // This removes the entry that was confirmed. If the list was
                                // refreshed during the request, that entry may no longer be in
                                // it. The LetMeetRemoveEvent below reaches removeUser in this
                                // same fragment, which searches by id again.
                                mListBean.remove(data);
                                mMatchesAdapter.notifyDataSetChanged();
                                showView();
                                EventUtils.post(new LetMeetRemoveEvent(data.getUsr_id()));
                            }

                            @Override
                            public void onError(BaseBean baseBean) {
                                ToastUtils.textToast(mContext, ViewUtils.getString(R.string.Something_went_wrong_please_try_again));
                            }

                            @Override
                            public void onFailure(Call<BaseBean> call, Throwable t) {
                                // Transport failures show no toast here; they post a network-down
                                // event for other listeners instead.
                                EventBus.getDefault().post(new NetworkChangeEvent(false));
                            }
                        });
                    }
                }).show();

                return false;
            }
        });

        OnLetMeetScrollListener listener = new OnLetMeetScrollListener(true, true);
        mRecyclerView.addOnScrollListener(listener);
        mRecyclerView.setAdapter(mMatchesAdapter);
        // Pull-down runs sendRefreshHttp and reaching the end runs pushLoadMore; each ends the
        // widget's loading indicators in its onFinish.
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                sendRefreshHttp();
            }

            @Override
            public void onLoadMore() {
                pushLoadMore();
            }

        });
        // Starts in the loading state, which showView or a failure handler replaces once a request
        // ends.
        mProgressCombineView.showLoading();
    }

    @Override
    public void onDetach() {
        EventUtils.unregisterEventBus(this);
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        EventUtils.unregisterEventBus(this);
        // Cancels whichever list requests are still pending: call1 holds the latest load-more and
        // call2 the latest refresh.
        if (call1 != null) {
            call1.cancel();
        }
        if (call2 != null) {
            call2.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty list asks the widget to refresh on every resume, which reaches sendRefreshHttp
        // through the loading listener and is how the first load starts.
        if (mListBean != null && mListBean.size() == 0) {
            mRecyclerView.refresh();
        }
    }

    /**
     * Zero-based page index: a refresh fetches page 0 and each load-more increments first, so the
     * first load-more asks for page 1.
     */
    private int page_num = 0;

    private void reSetParams() {
        page_num = 0;
    }

    /**
     * Holds only the latest refresh request; starting another overwrites the reference without
     * cancelling the earlier one.
     */
    Call call2;

    private void sendRefreshHttp() {
        mRecyclerView.setVisibility(View.VISIBLE);
        reSetParams();
        call2 = HttpApiClient.meetMyMatched(page_num);
        call2.enqueue(new CustomCallBack<VisitorBean>() {

            @Override
            public void onSuccess(Call<VisitorBean> call, VisitorBean mVisitorBean) {
                // Builds ids each followed by a comma, for example ids 7 and 12 give "7,12,";
                // dealUnsee depends on that trailing comma.
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < mVisitorBean.getUnsee_list().size(); i++) {
                    sb.append(mVisitorBean.getUnsee_list().get(i).getUsr_id()).append(",");
                }
                unsee_user_ids = sb.toString();
                // Resetting again on success matters because a load-more started while this
                // refresh was pending may have advanced page_num.
                reSetParams();
                // Clearing first makes this a rebuild rather than an append, with unseen entries
                // placed ahead of seen ones.
                mListBean.clear();
                LetsmeetMatchesAdapter.initShowTime();
                mListBean.addAll(dealUnsee(mVisitorBean.getUn_see()));
                mListBean.addAll(mVisitorBean.getHad_see());
                // Zeroes the cached new-match count once the list has loaded, before NoticeEvent
                // is posted.
                App.getInstance().cache_noticeBean.setNew_meet_count(0);
                dealDivideLine(mListBean);
                EventUtils.post(new NoticeEvent());
                EventUtils.post(new LetsMeetCoolingStopEvent());
                mMatchesAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish(Call<VisitorBean> call) {
                super.onFinish(call);
                // Ends both indicators, since a load-more may still be showing when a refresh
                // finishes, then picks the empty state or the list from the current size.
                mRecyclerView.loadMoreComplete();
                mRecyclerView.refreshComplete();
                showView();
            }

            @Override
            public void onFailure(Call<VisitorBean> call, Throwable t) {
                super.onFailure(call, t);
                // A failed refresh keeps an already filled list on screen; only an empty list gets
                // the network-error page, whose retry shows loading and refreshes again.
                if (mListBean != null && mListBean.size() > 0) {
                    mProgressCombineView.showContent();
                } else {
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mProgressCombineView.showLoading();
                            sendRefreshHttp();
                        }
                    });
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                showView();
            }
        });
    }

    Call call1;

    private void pushLoadMore() {
        // The counter stays advanced even if this page fails; only a refresh sets it back to 0.
        call1 = HttpApiClient.meetMyMatched(++page_num);
        call1.enqueue(new CustomCallBack<VisitorBean>() {

            @Override
            public void onSuccess(Call<VisitorBean> call, VisitorBean mVisitorBean) {
                // Uses unsee_user_ids from the last refresh, because load-more never rebuilds that
                // string.
                mListBean.addAll(dealUnsee(mVisitorBean.getUn_see()));
                mListBean.addAll(mVisitorBean.getHad_see());
                // Recomputes divider flags over the whole list, since the previous last entry now
                // needs a divider.
                dealDivideLine(mListBean);
                mMatchesAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish(Call<VisitorBean> call) {
                super.onFinish(call);
                mRecyclerView.loadMoreComplete();
                showView();
            }

            @Override
            public void onFailure(Call<VisitorBean> call, Throwable t) {
                super.onFailure(call, t);
                // A failed load-more replaces the view with the network-error page even when
                // entries are listed; its retry runs a full refresh from page 0.
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgressCombineView.showLoading();
                        sendRefreshHttp();
                    }
                });
            }

            @Override
            public void onError(BaseBean errorBean) {
                showView();
            }
        });
    }

    /**
     * Every entry gets a divider except the last: with three entries, indexes 0 and 1 get true and
     * 2 gets false. An empty list is left unchanged.
     */
    private void dealDivideLine(List<UserProfileItemBean> mListBean) {
        for (int i = 0; i < mListBean.size(); i++) {
            if (i != mListBean.size() - 1) {
                mListBean.get(i).setHasDivideLine(true);
            } else {
                mListBean.get(i).setHasDivideLine(false);
            }
        }
    }

    private void showView() {
        if (mListBean == null || mListBean.size() == 0) {
            mProgressCombineView.showCustom();
        } else {
            mProgressCombineView.showContent();
        }
    }

    /**
     * Starts empty, so before the first successful refresh dealUnsee marks nothing as unseen.
     */
    String unsee_user_ids = "";

    // Marks users whose id is in the comma-separated unseen list as not seen
    private List<UserProfileItemBean> dealUnsee(List<UserProfileItemBean> listbeans) {
        for (int i = 0; i < listbeans.size(); i++) {
            // Wrapping both sides in commas makes the test match whole ids: with "7,12," the
            // string searched is ",7,12,", which contains ",12," but not ",2,".
            if (("," + unsee_user_ids).contains("," + listbeans.get(i).getUsr_id() + ",")) {
                // Only ever clears seen; entries not named in the string keep the seen value they
                // arrived with.
                listbeans.get(i).setSeen(false);
            }
        }

        return listbeans;
    }

    @OnClickEvent(ids = "button_discover")
    public void mButtonBrowseClick(View v) {
        getActivity().finish();
        EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.LET_MEET));
        EventUtils.post(new LeetsmeetCoolingEvent(1));
    }

    @Subscribe
    public void updateWinkState(UserWinkEvent event) {
        for (int i = 0; i < mListBean.size(); i++) {
            // Only the first entry with that id is changed, and the adapter is notified only when
            // the wink state actually differs.
            if (mListBean.get(i).getUsr_id().equals(event.userId)
                    && event.winkState != (mListBean.get(i).getIsWinked())) {
                mListBean.get(i).setIsWinked(event.winkState);
                mMatchesAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Subscribe
    public void removeUser(LetMeetRemoveEvent event) {
        for (int i = 0; i < mListBean.size(); i++) {
            if (mListBean.get(i).getUsr_id().equals(event.user_id)) {
                // The break right after the removal ends the loop before the shifted indexes are
                // read; the size check then shows the empty state once the last entry is gone.
                mListBean.remove(i);
                mMatchesAdapter.notifyDataSetChanged();
                if (mListBean.size() == 0) {
                    showView();
                }
                break;
            }
        }
    }

    @Subscribe
    public void userBlock(UserBlockEvent event) {
        for (int i = 0; i < mListBean.size(); i++) {
            // Same removal as removeUser, keyed on the blocked user's id, so a blocked user drops
            // out of this list.
            if (mListBean.get(i).getUsr_id().equals(event.userId)) {
                mListBean.remove(i);
                mMatchesAdapter.notifyDataSetChanged();
                if (mListBean.size() == 0) {
                    showView();
                }
                break;
            }
        }
    }

    @Subscribe
    public void giftSent(GiftSentEvent event) {
        // Golden users keep their free-gift flag; for others, the entry of the user who received
        // the gift gets can_send_free_gift set to 0.
        if (!App.getCurrentUser().isGolden()) {
            for (int i = 0; i < mListBean.size(); i++) {
                if (mListBean.get(i).getUsr_id().equals(event.getOne_rose_user_id())) {
                    mListBean.get(i).setCan_send_free_gift(0);
                    mMatchesAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Subscribe
    public void updateMessageIcon(UpdateMessageIconEvent event) {
        for (int i = 0; i < mListBean.size(); i++) {
            if (mListBean.get(i).getUsr_id().equals(event.userId)) {
                // A new message sets is_chatted to 1 and redraws only if it was not 1 already,
                // while a delete always resets it to 0 and redraws.
                if (!event.isDelete) {
                    if (mListBean.get(i).getIs_chatted() != 1) {
                        mListBean.get(i).setIs_chatted(1);
                        mMatchesAdapter.notifyDataSetChanged();
                    }
                } else {
                    mListBean.get(i).setIs_chatted(0);
                    mMatchesAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    @Subscribe
    public void updateUserLike(UserLikeEvent event) {
        // Any like event reloads the whole list from page 0 rather than patching one entry, which
        // also drops pages loaded by load-more.
        sendRefreshHttp();
    }

}
