/*
 * Shows a paged, pull-to-refresh list of user profiles fetched from HttpApiClient.meetYouLike, 25
 * at a time, into mListBean, which the adapter renders. viewCreated wires the list's refresh and
 * load-more gestures to sendRefreshHttp and pushLoadMore, then starts a first refresh once the
 * view is laid out. A refresh resets the paging cursor and replaces the rows; a load-more advances
 * the cursor and appends rows, and rolls the cursor back if it fails. Event bus subscribers keep
 * rows in step with wink, chat, gift, block and removal events posted elsewhere, and any like
 * event reloads the list. Long-pressing a row offers an unlike, and showView switches between the
 * list and the empty-state tip.
 */
package com.norrovel.dating.spark.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.GiftSentEvent;
import com.norrovel.dating.lib.event.LetMeetRemoveEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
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
import com.norrovel.dating.spark.adapter.LetsmeetLastRoundAdapter;
import com.norrovel.dating.spark.event.LeetsmeetCoolingEvent;
import com.norrovel.dating.spark.http.HttpApiClient;
import com.norrovel.dating.spark.listener.OnLetMeetScrollListener;
import com.norrovel.dating.spark.model.LetsMeetLikesBean;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * lets meet 中 我喜欢的人 列表 fragment
 */
public class YouLikeFragment extends BaseFragment {
    @BindViewById(id = "listview")
    private XRecyclerView mListView;
    /**
     * Rows on screen, passed to the adapter's constructor in getAdapter; every change below is
     * followed by notifyDataSetChanged so the adapter redraws.
     */
    protected List<UserProfileItemBean> mListBean = new ArrayList<>();

    private BaseAdapter mAdapter;

    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Paging cursor: from is the start index of the next request and offset is the page size. A
     * first refresh asks for from=0, then each load-more asks for 25, 50 and so on.
     */
    private int from = 0;
    private int offset = 25;

    @BindViewById(id = "textview_no_visitor_yet_title")
    private TextView mTipTitle;
    @BindViewById(id = "no_item_tips")
    private LinearLayout mTips;
    @BindViewById(id = "button_find_people")
    private Button mButtonBrowse;

    /**
     * Kept so onDestroy can cancel a refresh or load-more request that is still pending.
     */
    Call refreshCall;
    Call loadMoreCall;

    @Override
    public void onDetach() {
        // Matches the registration made in createView.
        EventUtils.unregisterEventBus(this);
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Cancels any request still pending from a refresh or load-more.
        if (refreshCall != null) {
            refreshCall.cancel();
        }
        if (loadMoreCall != null) {
            loadMoreCall.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registering here means the @Subscribe methods below start receiving events as soon as
        // the view is created.
        EventUtils.registerEventBus(this);
        return inflater.inflate(R.layout.fragment_you_like, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        initView();
        mListView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                sendRefreshHttp();
            }

            @Override
            public void onLoadMore() {
                pushLoadMore();
            }
        });
        // Posted so it runs after the list is attached and laid out; refresh() puts XRecyclerView
        // into its refreshing state, which calls onRefresh and so sendRefreshHttp for the first
        // page.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mListView.setVisibility(View.VISIBLE);
                mTips.setVisibility(View.GONE);
                mListView.refresh();
            }
        });


    }

    /**
     * Protected so a subclass can supply another adapter. hasCard is false when the user is golden
     * or the cached like-me count is 0; for example a non-golden user with a count of 3 gets
     * hasCard true.
     */
    protected BaseAdapter getAdapter() {
        Boolean hasCard = true;
        if (getUser().isGolden() || App.getInstance().cache_noticeBean.getMeet_like_me_count() == 0) {
            hasCard = false;
        }
        return new LetsmeetLastRoundAdapter(getActivity(), mListBean, hasCard, true, 1);
    }

    private void initView() {
        mListView.setVisibility(View.VISIBLE);
        mTips.setVisibility(View.GONE);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mListView.setLayoutManager(mLayoutManager);
        mListView.setArrowImageView(R.drawable.iconfont_downgrey);
        View header = LayoutInflater.from(mContext).inflate(R.layout.header_view_message_tips, (ViewGroup) mListView.getParent(), false);
        TextView tvHeadTips = (TextView) ViewUtils.findViewById(header, R.id.tvHeadTips);
        tvHeadTips.setText(R.string.tips_head_view_you_like);
        mAdapter = getAdapter();

        mAdapter.setContentView(mContentView);
        mAdapter.setOnRecyclerViewListener(new BaseAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(final int position) {
                // isFastClick filters rapid repeat taps; the row is marked seen and redrawn before
                // its profile opens.
                if (!ViewUtils.isFastClick()) {
                    mListBean.get(position).setSeen(true);
                    mAdapter.notifyDataSetChanged();
                    IntentUtils.toUserProfile(mContext, mListBean.get(position));
                }
            }

            @Override
            public boolean onItemLongClick(final int position) {
                // Captures the row object rather than relying on the position later, so the
                // success callback removes this same user with remove(data) even if the list has
                // changed while the request ran.
                final UserProfileItemBean data = mListBean.get(position);
                final CustomAlertDialog confirmDialog = new CustomAlertDialog(mContext);
                confirmDialog.builder()
                        .setCanceledOnTouchOutside(true)
                        .setMsg(mContext.getResources().getString(R.string.unlike_this_memeber_))
                        .setNegativeButton(mContext.getResources().getString(R.string.No), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                            }
                        })
                        .setPositiveButton(mContext.getResources().getString(R.string.Yes), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                                // Only a successful unmatch changes the list; a server error just
                                // shows a toast and a network failure broadcasts a lost-connection
                                // event.
                                HttpApiClient.unMatch(data.getUsr_id(), true).enqueue(new CustomCallBack<BaseBean>() {
                                    @Override
                                    public void onSuccess(Call<BaseBean> call, BaseBean response) {
                                        mListBean.remove(data);
                                        mAdapter.notifyDataSetChanged();
                                        showView();
                                        // Posting the removal lets other lists drop this user;
                                        // this fragment is subscribed too and drops any row still
                                        // holding this id.
                                        EventUtils.post(new LetMeetRemoveEvent(data.getUsr_id()));
                                    }

                                    @Override
                                    public void onError(BaseBean errorBean) {
                                        ToastUtils.textToast(mContext, mContext.getString(R.string.Something_went_wrong_please_try_again));
                                    }

                                    @Override
                                    public void onFailure(Call<BaseBean> call, Throwable t) {
                                        EventBus.getDefault().post(new NetworkChangeEvent(false));
                                    }
                                });
                            }
                        })
                        .show();
                // Returning false reports the long click as not consumed.
                return false;
            }
        });

        OnLetMeetScrollListener listener = new OnLetMeetScrollListener(true, true);
        mListView.addOnScrollListener(listener);

        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // The loading state stays until a refresh response arrives and showView or the failure
        // handler replaces it.
        mProgressCombineView.showLoading();
    }

    @OnClickEvent(ids = {"button_find_people"})
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.button_find_people) {
            getActivity().finish();
            EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.LET_MEET));
            EventUtils.post(new LeetsmeetCoolingEvent(1));
        }
    }

    private void reSetParams() {
        from = 0;
    }


    /**
     * Resets from to 0 before the request so a refresh always asks for the first page.
     */
    private void sendRefreshHttp() {
        mListView.setVisibility(View.VISIBLE);
        mTips.setVisibility(View.GONE);
        reSetParams();
        refreshCall = HttpApiClient.meetYouLike(from, offset);
        refreshCall.enqueue(new CustomCallBack<LetsMeetLikesBean>() {
            @Override
            public void onSuccess(Call<LetsMeetLikesBean> call, LetsMeetLikesBean letsMeetLikesBean) {
                // Reset again here so the cursor matches the replaced list even if a load-more
                // moved it while this refresh was running.
                reSetParams();
                mListBean.clear();
                for (int i = 0; i < letsMeetLikesBean.getRes().size(); i++) {
                    List<UserProfileItemBean> list = letsMeetLikesBean.getRes();
                    // Each row's added date is copied from its sent date before the row is stored.
                    list.get(i).setAdded_date(list.get(i).getSent_date_utc());
                    mListBean.add(list.get(i));
                }
                // Dividers are recomputed over the whole list after it is rebuilt.
                dealDivideLine(mListBean);
                mAdapter.notifyDataSetChanged();
                showView();
            }

            @Override
            public void onFailure(Call<LetsMeetLikesBean> call, Throwable t) {
                super.onFailure(call, t);
                // With nothing on screen a failure shows the network error view, whose retry shows
                // loading and refreshes again; with rows already shown they are kept and the
                // content view restored.
                if (mListBean == null || mListBean.size() <= 0) {
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mProgressCombineView.showLoading();
                            sendRefreshHttp();
                        }
                    });
                } else {
                    mProgressCombineView.showContent();
                }
            }

            @Override
            public void onFinish(Call<LetsMeetLikesBean> call) {
                super.onFinish(call);
                // Ends the pull-to-refresh animation whatever the outcome.
                mListView.refreshComplete();
            }

            @Override
            public void onError(BaseBean errorBean) {
                // A server-side error leaves the rows as they were, and showView picks the list or
                // the empty tip from them.
                showView();
            }
        });
    }

    /**
     * Every row except the last gets a divider; three rows give true, true, false, and an empty
     * list is left untouched. The parameter shadows the field and is always called with it.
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

    private void pushLoadMore() {
        // The cursor moves before the request; onFailure and onError subtract it back so the next
        // attempt asks for the same page. For example from goes 0 to 25, an error returns it to 0,
        // and the next load-more asks for 25 again.
        from += offset;
        loadMoreCall = HttpApiClient.meetYouLike(from, offset);
        loadMoreCall.enqueue(new CustomCallBack<LetsMeetLikesBean>() {
            @Override
            public void onSuccess(Call<LetsMeetLikesBean> call, LetsMeetLikesBean letsMeetLikesBean) {
                for (int i = 0; i < letsMeetLikesBean.getRes().size(); i++) {
                    List<UserProfileItemBean> list = letsMeetLikesBean.getRes();
                    list.get(i).setAdded_date(list.get(i).getSent_date_utc());
                    mListBean.add(list.get(i));
                }
                // Rerun over the whole list because the row that was last before this page now
                // needs a divider.
                dealDivideLine(mListBean);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<LetsMeetLikesBean> call, Throwable t) {
                super.onFailure(call, t);
                from -= offset;
            }

            @Override
            public void onFinish(Call<LetsMeetLikesBean> call) {
                super.onFinish(call);
                // Both indicators are cleared so neither animation stays on screen after the call.
                mListView.refreshComplete();
                mListView.loadMoreComplete();
            }

            @Override
            public void onError(BaseBean errorBean) {
                from -= offset;
            }
        });
    }

    /**
     * A null or empty list hides the list, shows the tip panel with its title and sets the custom
     * progress state; otherwise the list and content view are shown.
     */
    private void showView() {
        if (mListBean == null || mListBean.size() <= 0) {
            mListView.setVisibility(View.GONE);
            mTips.setVisibility(View.VISIBLE);
            mTipTitle.setVisibility(View.VISIBLE);
            mTipTitle.setText(R.string.liked_anybody_yet);
            mProgressCombineView.showCustom();
        } else {
            mListView.setVisibility(View.VISIBLE);
            mTips.setVisibility(View.GONE);
            mProgressCombineView.showContent();
        }
    }

    @Subscribe
    public void updateWinkState(UserWinkEvent event) {
        // Only the first matching row with a different wink state is updated; a match whose state
        // is already equal does not stop the scan.
        for (int i = 0; i < mListBean.size(); i++) {
            if (mListBean.get(i).getUsr_id().equals(event.userId)) {
                if (event.winkState.intValue() != mListBean.get(i).getIsWinked()) {
                    mListBean.get(i).setIsWinked(event.winkState.intValue());
                    mAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Subscribe
    public void removeUser(LetMeetRemoveEvent event) {
        // Removes the first row with this id. After this fragment's own unlike the row is already
        // gone, so nothing matches. showView runs only when the last row goes, switching to the
        // empty tip.
        for (int i = 0; i < mListBean.size(); i++) {
            if (mListBean.get(i).getUsr_id().equals(event.user_id)) {
                mListBean.remove(i);
                mAdapter.notifyDataSetChanged();
                if (mListBean.size() == 0) showView();
                break;
            }
        }
    }

    @Subscribe
    public void userBlock(UserBlockEvent event) {
        // Same removal as removeUser, for users blocked elsewhere.
        for (int i = 0; i < mListBean.size(); i++) {
            if (mListBean.get(i).getUsr_id().equals(event.userId)) {
                mListBean.remove(i);
                mAdapter.notifyDataSetChanged();
                if (mListBean.size() == 0) showView();
                break;
            }
        }
    }

    @Subscribe
    public void updateMessageIcon(UpdateMessageIconEvent event) {


        // A non-delete event sets the chatted flag to 1 on the first matching row, redrawing only
        // if it changed; a delete event resets it to 0 and always redraws.
        for (int i = 0; i < mListBean.size(); i++) {
            if (mListBean.get(i).getUsr_id().equals(event.userId)) {
                if (!event.isDelete) {
                    if (mListBean.get(i).getIs_chatted() != 1) {
                        mListBean.get(i).setIs_chatted(1);
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    mListBean.get(i).setIs_chatted(0);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    @Subscribe
    public void giftSent(GiftSentEvent event) {
        // Only for non-golden users: the first row matching the gift's recipient has its free-gift
        // flag cleared.
        if (!App.getCurrentUser().isGolden()) {
            for (int i = 0; i < mListBean.size(); i++) {
                if (mListBean.get(i).getUsr_id().equals(event.getOne_rose_user_id())) {
                    mListBean.get(i).setCan_send_free_gift(0);
                    mAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    @Subscribe
    public void updateUserLike(UserLikeEvent event) {
        // Any like event reloads the whole list from the first page rather than editing one row.
        sendRefreshHttp();
    }

}
