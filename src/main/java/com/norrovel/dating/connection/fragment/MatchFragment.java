/*
 * Shows the user's matches as a paged vertical list and keeps each row in step with events posted
 * elsewhere in the app. The inherited loader requests each page through getRequestConnectionsCall.
 * Results come back to onRefreshSuccess or onLoadMoreSuccess, which fill the shared
 * connectionsList, and the adapter built in getAdapter renders from that same list. The adapter is
 * therefore refreshed with notifyDataSetChanged after every change to the list. The event-bus
 * handlers are live from viewCreated until the fragment unregisters in onDetach or onDestroy. A
 * long press can unmatch a user, and the unmatch success posts a LetMeetRemoveEvent that this
 * fragment also receives.
 */
package com.norrovel.dating.connection.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.adapter.leo.ConnectionAdapterLeo;
import com.norrovel.dating.connection.http.HttpApiClient;
import com.norrovel.dating.connection.widget.SpaceItemDecoration;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.UnseeUserBean;
import com.norrovel.dating.lib.bean.connection.VisitorBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.GiftSentEvent;
import com.norrovel.dating.lib.event.LetMeetRemoveEvent;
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
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class MatchFragment extends DataLoadFragment<VisitorBean, UserProfileItemBean> {

    @BindViewById
    private ProgressCombineView mProgressCombineView;

    @BindViewById(id = "match_recyclerView")
    private XRecyclerView mRecyclerView;

    private final int VERTICAL_ITEM_SPACE_LIBRA = 10;


    @Override
    protected Call getRequestConnectionsCall() {
        return HttpApiClient.meetMyMatched(mPageNum);
    }

    @Override
    protected ProgressCombineView getProgressCombineView() {
        return mProgressCombineView;
    }

    @Override
    protected XRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    protected ConnectionBaseAdapter getAdapter() {
        return new ConnectionAdapterLeo(getActivity(), connectionsList);
    }

    @Override
    protected void initLayoutManager() {
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mLayoutManager.findFirstCompletelyVisibleItemPosition();

        // The row gap comes from a dimension resource converted to pixels, so it scales with
        // screen density.
        int spacingInPixels = ViewUtils.getDimensionPixelSize(R.dimen.connection_list_item_space);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
    }

    @Override
    protected void setDatas(List<UserProfileItemBean> list, VisitorBean visitorBean) {

    }


    @Override
    protected void setHideValue(UserProfileItemBean userProfileItemBean) {

    }


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_match, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        // Registering here lets the @Subscribe handlers below receive events while the view
        // exists.
        EventUtils.registerEventBus(this);

        mBaseAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<UserProfileItemBean>() {
            @Override
            public void onItemClick(View view, final UserProfileItemBean item, int position) {
                // A click that arrives after the fragment has left its activity is ignored, so no
                // profile opens without a host.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }

                IntentUtils.toUserProfile(mContext, item);
                // The profile opens first, and then the adapter is told to hide the row's point at
                // the clicked position.
                mBaseAdapter.hidePoint(position);
            }
        });

        // 设置事件
        mBaseAdapter.setOnItemLongClickListener(new BaseAdapter.OnItemLongClickListener<UserProfileItemBean>() {
            @Override
            public void onItemLongClick(View view, final UserProfileItemBean item, final int position) {
                // Long presses do nothing unless the inherited isCanDelete flag is set.
                if (isCanDelete) {
                    final CustomAlertDialog confirmDialog = new CustomAlertDialog(mContext);
                    confirmDialog.builder().setCanceledOnTouchOutside(true)
                            .setMsg(ViewUtils.getString(R.string.unmatch_this_memeber_))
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
                                    // The long-clicked item itself is used, so changes to the
                                    // list while the dialog is open do not pick a different user.
                                    final UserProfileItemBean data = item;
                                    // Sends the unmatch request for this user with the flag true,
                                    // and the result arrives asynchronously in the callback below.
                                    HttpApiClient.unMatch(data.getUsr_id(),true).enqueue(new CustomCallBack<BaseBean>() {
                                        @Override
                                        public void onSuccess(Call<BaseBean> call, BaseBean response) {
                                            // Removal uses the item itself, not a position, so
                                            // list changes before the server answers do not
                                            // shift which row is dropped.
                                            connectionsList.remove(data);
                                            mBaseAdapter.notifyDataSetChanged();
                                            // Called after the removal so the list or its empty
                                            // state reflects the new size.
                                            showView();
                                            // The event also reaches this fragment's own
                                            // removeUser, which drops any row still holding this
                                            // id, for example after a refresh.
                                            EventUtils.post(new LetMeetRemoveEvent(data.getUsr_id()));
                                        }

                                        @Override
                                        public void onError(BaseBean errorBean) {
                                            // The server answered with an error, so the list is
                                            // left unchanged and the user is asked to retry.
                                            ToastUtils.textToast(mContext, ViewUtils.getString(R.string.Something_went_wrong_please_try_again));
                                        }

                                        @Override
                                        public void onFailure(Call<BaseBean> call, Throwable t) {
                                            // A transport failure is broadcast as loss of network
                                            // rather than shown here.
                                            EventBus.getDefault().post(new NetworkChangeEvent(false));
                                        }
                                    });
                                }
                            })
                            .show();
                }
            }
        });
    }

    @Override
    protected void onRefreshSuccess(VisitorBean response) {
        // Collects the ids of unseen users into a string with a trailing comma after each id, for
        // example "12,34,". dealUnsee below relies on that format.
        StringBuffer sb= new StringBuffer();
        for (int i=0;i<response.getUnsee_list().size();i++){
            sb.append(((UnseeUserBean) response.getUnsee_list().get(i)).getUsr_id()).append(",");
        }
        // This field must be set before the dealUnsee calls below, and load-more pages reuse the
        // value from the last refresh.
        unsee_user_ids=sb.toString();
        reSetParams();
        connectionsList.clear();
        // Unseen users are added ahead of users already seen, so they appear at the top of the
        // list.
        connectionsList.addAll(dealUnsee(response.getUn_see()));
        connectionsList.addAll(response.getHad_see());

        // Opening the list resets the cached new-match count, and NoticeEvent lets badge listeners
        // update.
        App.getInstance().cache_noticeBean.setNew_meet_count(0);
        EventUtils.post(new NoticeEvent());

        mBaseAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onLoadMoreSuccess(VisitorBean response) {
        connectionsList.addAll(dealUnsee(response.getUn_see()));
        connectionsList.addAll(response.getHad_see());
        mBaseAdapter.notifyDataSetChanged();
    }

    private List<UserProfileItemBean> dealUnsee(List<UserProfileItemBean>listbeans){
        // The id string is prefixed with a comma so every id is wrapped in commas. For example,
        // ",12,34," contains ",34," and that user is marked unseen, while it does not contain
        // ",3,". The same beans are modified in place and returned.
        for (int i=0;i<listbeans.size();i++){
            // unsee_user_ids is a comma separated list; match whole ids only
            if (("," + unsee_user_ids).contains("," + listbeans.get(i).getUsr_id() + ","))
                listbeans.get(i).setSeen(false);
        }
        return listbeans;
    }

    @Subscribe
    public void updateWinkState(UserWinkEvent event) {
        for (int i = 0; i < connectionsList.size(); i++) {
            // The list is refreshed only when the wink state actually changes, and the loop stops
            // at the first row with that id.
            if (connectionsList.get(i).getUsr_id().equals(event.userId) && event.winkState != connectionsList.get(i).getIsWinked()) {
                connectionsList.get(i).setIsWinked(event.winkState);
                mBaseAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Subscribe
    public void removeUser(LetMeetRemoveEvent event) {
        for (int i = 0; i < connectionsList.size(); i++) {
            if (connectionsList.get(i).getUsr_id().equals(event.user_id)) {
                // Removes by index and then breaks, so only the first matching row is dropped and
                // no index shift affects the loop.
                connectionsList.remove(i);
                mBaseAdapter.notifyDataSetChanged();
                // showView is called only when the list becomes empty.
                if (connectionsList.size() == 0) {
                    showView();
                }
                break;
            }
        }
    }

    @Subscribe
    public void userBlock(UserBlockEvent event) {
        // Handles a blocked user the same way removeUser handles an unmatch: the first row with
        // that id is dropped.
        for (int i = 0; i < connectionsList.size(); i++) {
            if (connectionsList.get(i).getUsr_id().equals(event.userId)) {
                connectionsList.remove(i);
                mBaseAdapter.notifyDataSetChanged();
                if (connectionsList.size() == 0) {
                    showView();
                }
                break;
            }
        }
    }

    @Subscribe
    public void giftSent(GiftSentEvent event) {
        // Golden members are skipped entirely. For other members, the row of the gifted user loses
        // its free-gift option.
        if (!App.getCurrentUser().isGolden()) {
            for (int i = 0; i < connectionsList.size(); i++) {
                if (connectionsList.get(i).getUsr_id().equals(event.getOne_rose_user_id())) {
                    connectionsList.get(i).setCan_send_free_gift(0);
                    mBaseAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Subscribe
    public void updateMessageIcon(UpdateMessageIconEvent event) {
        for (int i = 0; i < connectionsList.size(); i++) {
            if (connectionsList.get(i).getUsr_id().equals(event.userId)) {
                // When a chat starts, the row is marked as chatted only if it is not already,
                // which avoids a needless redraw. When a chat is deleted, the flag is cleared
                // without that check.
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
    }

    @Subscribe
    public void updateUserLike(UserLikeEvent event) {
        //刷新列表
        onRefresh();
    }

    @Override
    public void onDetach() {
        // Event delivery is stopped here and again in onDestroy, whichever comes first.
        EventUtils.unregisterEventBus(this);
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }

    @OnClickEvent(ids = {"button_discover"})
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.button_discover) {
            Bundle bundle = new Bundle();
            // Opens the main page and passes MATCH as the menu target, under the key exactly as
            // spelled here.
            bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MATCH);
            openPage("Main", bundle);
        }
    }
}
