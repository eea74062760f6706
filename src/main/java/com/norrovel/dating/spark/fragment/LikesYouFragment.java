/*
 * Shows the users who liked the current user as a paged list, fetched 25 at a time from
 * HttpApiClient.whoLikesYou. Pull-to-refresh resets the page start and rebuilds mListBean, while
 * load-more appends and rolls the page start back when the request fails. Both paths mark users
 * named in the server's unsee list as unseen and recompute divider flags over the whole list.
 * showView then picks between the rows, an upgrade panel and an empty state, based on golden
 * status and a boolean resource. EventBus subscribers patch or drop rows in place when wink,
 * block, chat, gift, like and gold-service events arrive.
 */
package com.norrovel.dating.spark.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.UnseeUserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.GiftSentEvent;
import com.norrovel.dating.lib.event.LetMeetRemoveEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.UpdateMessageIconEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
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
 * @Description: 谁喜欢你
 */
public class LikesYouFragment extends BaseFragment{

    @BindViewById
    private FrameLayout flContainer;
    @BindViewById
    private View mNewUpgradeLayout;
    @BindViewById
    private Button btnUpgrade;
    
    @BindViewById(id = "listview")
    protected XRecyclerView mListView;
    @BindViewById(id = "button_find_people")
    private Button mButtonBrowse;
    @BindViewById(id = "iv_fave")
    private ImageView mIvFave;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    @BindViewById(id = "textview_no_visitor_yet")
    private TextView mTVTips;

    @BindViewById(id = "textview_no_visitor_yet_title")
    private TextView mTVTipsTitle;

    /**
     * This same list instance is handed to the adapter in getAdapter, so every add, remove or
     * clear here reaches the screen after notifyDataSetChanged.
     */
    protected List<UserProfileItemBean> mListBean = new ArrayList<>();
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Start index of the next page request. It is set to 0 by refresh and moved forward by offset
     * on each load-more, so it goes 0, 25, 50 as pages arrive.
     */
    private int from = 0;
    /**
     * Page size passed to every whoLikesYou call, and the step by which from moves forward or
     * back.
     */
    private int offset = 25;
    private BaseAdapter mAdapter;
    Call call1;
    Call call2;
    /**
     * Comma-terminated ids from the latest refresh's unsee list, such as "7,12,". Load-more reuses
     * it, so pages appended later are checked against the refresh's list.
     */
    String unsee_user_ids = "";

    public LikesYouFragment() {
    }

    @Override
    public void onDetach() {
        // Registration happens in createView, so the subscriber is removed here when the fragment
        // leaves its activity.
        EventUtils.unregisterEventBus(this);
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Both unregisters the subscriber and cancels the outstanding page request; call1 holds
        // whichever of refresh or load-more was enqueued last.
        EventBus.getDefault().unregister(this);
        if (call1 != null) {
            call1.cancel();
        }

        if (call2 != null) {
            call2.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventUtils.registerEventBus(this);
        return inflater.inflate(R.layout.fragment_likes_you, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        initView();
        // The listener has to be in place before refresh() below, because refresh() starts the
        // first page load through onRefresh.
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
        mListView.setVisibility(View.VISIBLE);
        mListView.refresh();
        // The loading state stays up until a callback calls showView, showEmpty or a network-error
        // view.
        mProgressCombineView.showLoading();

        btnUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.logEvent("EVENT_UPGRADE_LETSMEET_LIKES_YOU_LEARN_MORE");
                Bundle data = new Bundle();
                data.putString("masonPayItFrom", "EVENT_UPGRADE_LETSMEET_LIKES_YOU_LEARN_MORE");
                openPage("Upgrade", data);
            }
        });
    }

    /**
     * Protected so a subclass can supply another adapter; it must be built on mListBean for the
     * fragment's updates to show.
     */
    protected BaseAdapter getAdapter(){
        return new LetsmeetLastRoundAdapter(this.getActivity(),mListBean, false, false, 2);
    }
    private void initView() {

        mListView.setVisibility(View.VISIBLE);
        initLayoutManager();
        mAdapter = getAdapter();

        mAdapter.setOnRecyclerViewListener(new BaseAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(int position) {
                // Repeated fast taps are ignored, so one tap opens one profile.
                if(!ViewUtils.isFastClick()){
                    // The row is marked seen locally and redrawn before the profile opens, so its
                    // unseen mark is gone on return without a refetch.
                    mListBean.get(position).setSeen(true);
                    mAdapter.notifyDataSetChanged();
                    IntentUtils.toUserProfile(mContext,mListBean.get(position));
                }
            }

            @Override
            public boolean onItemLongClick(int position) {
                // The user is captured now because the response arrives later, after a refresh or
                // block event may have shifted positions; removal below therefore matches by id,
                // not by index.
                final UserProfileItemBean data = mListBean.get(position);
                final CustomAlertDialog confirmDialog = new CustomAlertDialog(mContext);
                confirmDialog.builder()
                        .setCanceledOnTouchOutside(true)
                        .setMsg(ViewUtils.getString(R.string.tips_remove_who_like_you))
                        .setNegativeButton(ViewUtils.getString(R.string.No), new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();

                            }
                        })
                        .setPositiveButton(ViewUtils.getString(R.string.Yes), new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                                // The row with the long-pressed user's id is removed after the
                                // server confirms.
                                HttpApiClient.meetDeleteMatch(data.getUsr_id()).enqueue(new CustomCallBack<LetsMeetLikesBean>() {

                                    @Override
                                    public void onSuccess(Call<LetsMeetLikesBean> call, LetsMeetLikesBean obj) {
                                        // Only the first row with the matching id is removed; if
                                        // none matches, for example because a refresh already
                                        // dropped it, the list is unchanged.
                                        for (int i = 0; i < mListBean.size(); i++) {
                                            if (mListBean.get(i).getUsr_id().equals(data.getUsr_id())) {
                                                mListBean.remove(i);
                                                break;
                                            }
                                        }
                                        mAdapter.notifyDataSetChanged();
                                        showView();
                                        // Other screens are told of the removal; this fragment's
                                        // own removeUser handler takes no action.
                                        EventUtils.post(new LetMeetRemoveEvent(data.getUsr_id()));
                                    }

                                    @Override
                                    public void onError(BaseBean errorBean) {
                                        ToastUtils.textToast(mContext, ViewUtils.getString(R.string.Something_went_wrong_please_try_again));
                                    }

                                    @Override
                                    public void onFailure(Call<LetsMeetLikesBean> call, Throwable t) {
                                        // A transport failure shows no toast here; it is reported
                                        // as a network-state change for other subscribers.
                                        EventBus.getDefault().post(new NetworkChangeEvent(false));
                                    }
                                });
                            }
                        }).show();


                return false;
            }
        });

        OnLetMeetScrollListener onItemTouchListener = new OnLetMeetScrollListener(true, true);
        mListView.addOnScrollListener(onItemTouchListener);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    protected void initLayoutManager(){
        mLayoutManager = new LinearLayoutManager(getActivity());
        mListView.setLayoutManager(mLayoutManager);
        mListView.setArrowImageView(R.drawable.iconfont_downgrey);
    }

    @OnClickEvent(ids = "button_find_people")
    public void onClick(View v) {
        final int viewId = v.getId();

        if (viewId == R.id.button_find_people) {
            // The button's text selects its action: showEmpty sets it to Try_out_spark, and that
            // text closes this page and switches to the let-meet tab, while any other text opens
            // the upgrade page.
            if (getResources().getString(R.string.Try_out_spark).equals(mButtonBrowse.getText().toString())) {
                getActivity().finish();
                // The host activity is finished first, then events ask the main menu to select
                // LET_MEET and post a cooling event with value 1.
                EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.LET_MEET));
                EventUtils.post(new LeetsmeetCoolingEvent(1));
            }else{
                AnalyticsHelper.logEvent("EVENT_UPGRADE_LETSMEET_LIKES_YOU_LEARN_MORE");
                Bundle data = new Bundle();
                data.putString("masonPayItFrom", "EVENT_UPGRADE_LETSMEET_LIKES_YOU_LEARN_MORE");
                openPage("Upgrade", data);
            }
        }

    }

    private void reSetParams() {
        from = 0;
    }

    private void sendRefreshHttp() {
        mListView.setVisibility(View.VISIBLE);
        // Refresh always asks for the first page, wherever earlier load-mores left from.
        reSetParams();
        call1 = HttpApiClient.whoLikesYou(from, offset);
                call1.enqueue(new CustomCallBack<LetsMeetLikesBean>() {

                    @Override
                    public void onSuccess(Call<LetsMeetLikesBean> call, LetsMeetLikesBean obj) {
                        // Each id is followed by a comma, so ids 7 and 12 give "7,12,"; an empty
                        // unsee list gives "".
                        StringBuffer stringBuffer = new StringBuffer();
                        for (int i = 0; i < obj.getUnsee_list().size(); i++) {
                            stringBuffer.append(((UnseeUserBean) obj.getUnsee_list().get(i)).getUsr_id()).append(",");
                        }

                        unsee_user_ids = stringBuffer.toString();

                        // Clearing happens only on success, so a failed refresh leaves the
                        // previously shown rows in place.
                        mListBean.clear();
                        List<UserProfileItemBean> tempList = obj.getRes();

                        // Each row's added date is set to its sent date. For the unsee check,
                        // "7,12," becomes ",7,12,": id 12 finds ",12," and is marked unseen, while
                        // id 2 looks for ",2," and is not found.
                        for (int i = 0; i < tempList.size(); i++) {
                            tempList.get(i).setAdded_date(tempList.get(i).getSent_date_utc());
                            // match whole ids in the comma-separated list
                            if (("," + unsee_user_ids)
                                    .contains("," + tempList.get(i).getUsr_id() + ",")) {
                                tempList.get(i).setSeen(false);
                            }

                            mListBean.add(tempList.get(i));
                        }

                        // Divider flags are recomputed over the whole list so that only the final
                        // row has none.
                        dealDivideLine(mListBean);
                        mListView.refreshComplete();
                        mAdapter.notifyDataSetChanged();
                        showView();
                        // For golden users the cached like-me count is reset to zero; NoticeEvent
                        // is posted either way so badge listeners can reread the notice cache.
                        if (App.getCurrentUser().isGolden()) {
                            App.getInstance().cache_noticeBean.setMeet_like_me_count(0);
                        }
                        EventUtils.post(
                                new NoticeEvent());
                    }

                    @Override
                    public void onFailure(Call<LetsMeetLikesBean> call, Throwable t) {
                        super.onFailure(call, t);
                        mListView.refreshComplete();
                        // On transport failure existing rows stay visible; only an empty list gets
                        // the network-error view, whose retry shows loading and repeats this
                        // refresh.
                        if(mListBean != null && mListBean.size()>0){
                            mProgressCombineView.showContent();
                        }else{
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
                    public void onFinish(Call<LetsMeetLikesBean> call) {
                        super.onFinish(call);
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        // A server error ends the refresh spinner and re-evaluates the view
                        // against the unchanged list, with no message.
                        mListView.refreshComplete();
                        showView();
                    }
                });
    }

    private void pushLoadMore() {
        // from moves forward before the request. onFailure and onError move it back, so the next
        // load-more asks for the same page again: 25 becomes 50, and a failure returns it to 25.
        from += offset;
        call1 = HttpApiClient.whoLikesYou(from, offset);
        call1.enqueue(new CustomCallBack<LetsMeetLikesBean>() {

            @Override
            public void onSuccess(Call<LetsMeetLikesBean> call, LetsMeetLikesBean obj) {
                List<UserProfileItemBean> tempList = obj.getRes();
                for (int i = 0; i < tempList.size(); i++) {
                    tempList.get(i).setAdded_date(tempList.get(i).getSent_date_utc());

                    // Uses the unsee ids stored by the last refresh; this response's own unsee
                    // list is not read.
                    if (("," + unsee_user_ids).contains("," + tempList.get(i).getUsr_id() + ",")) {
                        tempList.get(i).setSeen(false);
                    }
                    mListBean.add(tempList.get(i));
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
                // The load-more footer is ended here in onFinish rather than in onSuccess.
                mListView.loadMoreComplete();
            }

            @Override
            public void onError(BaseBean errorBean) {
                from -= offset;
            }
        });
    }

    /**
     * Every row but the last gets a divider. Three rows give true, true, false; one row gives
     * false; an empty list changes nothing.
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

    /**
     * When the user is golden or the resource lets standard members see the list, rows show, or
     * the empty state when none exist. Otherwise any rows are hidden behind the upgrade panel, and
     * an empty list still gets the empty state with the panel hidden.
     */
    private void showView() {

        if (getUser().isGolden()
                || ViewUtils.getBoolean(R.bool.standard_member_can_see_like_me_list)) {

            mNewUpgradeLayout.setVisibility(View.GONE);
            if (mListBean != null && mListBean.size() > 0) {
                mListView.setVisibility(View.VISIBLE);
                mProgressCombineView.showContent();

            } else {
                showEmpty();
            }
        }else{
            if (mListBean != null && mListBean.size() > 0) {
                mProgressCombineView.showContent();


                if(getUser() != null && getUser().isGolden()){
                    mNewUpgradeLayout.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                }else{
                    mNewUpgradeLayout.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }

            } else {
                mNewUpgradeLayout.setVisibility(View.GONE);
                showEmpty();
            }
        }

    }

    /**
     * Sets the button text to Try_out_spark, which onClick compares against to choose between the
     * let-meet tab and the upgrade page.
     */
    private void showEmpty() {
        mListView.setVisibility(View.GONE);
        mTVTips.setText(R.string.no_one_like_you_text);
        mTVTipsTitle.setVisibility(View.VISIBLE);
        mTVTipsTitle.setText(R.string.look_like_no_one_has_like_you_yet);
        mButtonBrowse.setText(R.string.Try_out_spark);
        mIvFave.setVisibility(View.GONE);
        mProgressCombineView.showCustom();
    }

    @Subscribe
    public void updateWinkState(UserWinkEvent event) {

        // Only the first row with this id is touched, and only when its stored wink state differs,
        // which avoids redraws for no-op events.
        for (int i = 0; i < mListBean.size(); i++) {
            if (mListBean.get(i).getUsr_id().equals(event.userId)
                    && event.winkState.intValue() != mListBean.get(i).getIsWinked()) {
                mListBean.get(i).setIsWinked(event.winkState.intValue());
                mAdapter.notifyDataSetChanged();
                break;
            }
        }

    }

    @Subscribe
    public void removeUser(LetMeetRemoveEvent event) {
    }

    @Subscribe
    public void userBlock(UserBlockEvent event) {
        // The first matching row is removed; showView runs only when that empties the list, so the
        // empty state replaces the rows.
        for (int i = 0; i < mListBean.size(); i++) {
            if (mListBean.get(i).getUsr_id().equals(event.userId)) {
                mListBean.remove(i);
                mAdapter.notifyDataSetChanged();
                if (mListBean.size() == 0) {
                    showView();
                }
                break;
            }
        }
    }

    @Subscribe
    public void updateMessageIcon(UpdateMessageIconEvent event) {
        // A delete always resets the chatted flag to 0, while a non-delete sets 1 and redraws only
        // when the row is not already 1.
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
    public void giftSent(GiftSentEvent giftSentEvent) {
        // Golden users are skipped entirely; otherwise the first row matching the gift's user
        // loses its free-gift option and the method returns.
        if (!App.getCurrentUser().isGolden()) {
            for (int i = 0; i < mListBean.size(); i++) {
                if (mListBean.get(i).getUsr_id().equals(giftSentEvent.getOne_rose_user_id())) {
                    mListBean.get(i).setCan_send_free_gift(0);
                    mAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }

    }

    @Subscribe
    public void updateUserLike(UserLikeEvent event) {
        // Any like event reloads from the first page rather than patching a single row, which also
        // rebuilds the unsee ids.
        sendRefreshHttp();
    }

    @Subscribe
    public void updateGoldStatus(UserGoldServiceEvent event) {
        // A change in gold service re-decides which view shows, using the rows already loaded,
        // without a new request.
        showView();
    }
}
