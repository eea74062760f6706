/*
 * Shows the user's favourited members as a paged vertical list and keeps the rows in step with
 * app-wide events. The inherited loader fetches each page with getMyFaves. setDatas appends the
 * page's results to the list, or turns off load-more when a page comes back empty. A long press
 * removes a favourite on the server and then posts a FavoriteEvent, and this fragment's own
 * Favorite handler consumes that event to drop the row. Other handlers adjust the chat, wink and
 * like flags, remove blocked users, or scroll back to the top. All of them mutate connectionsList,
 * which the adapter renders.
 */
package com.norrovel.dating.connection.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionAdapter;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.http.HttpApiClient;
import com.norrovel.dating.connection.model.FavoriteBean;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.event.IMConversationDeleteEvent;
import com.norrovel.dating.lib.event.LetMeetRemoveEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.UpdateMessageIconEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.event.UserWinkEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class MyFavesFragment extends DataLoadFragment<FavoriteBean, UserProfileItemBean> {

    @BindViewById(id = "mProgressCombineView")
    protected ProgressCombineView mProgressCombineView;

    @BindViewById(id = "visitor_recycler_view")
    private XRecyclerView mXRecyclerView;

    @Override
    protected Call getRequestConnectionsCall() {
        // Requests the favourites page for the current mPageNum.
        return HttpApiClient.getMyFaves(mPageNum);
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
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Adds a vertical divider between rows, configured with the value 20.
        mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(20));
    }

    @Override
    protected View createView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_faves, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);

        // The subscribers below start receiving events from this point, and onDetach unregisters
        // them.
        EventUtils.registerEventBus(this);

        mBaseAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<UserProfileItemBean>() {
            @Override
            public void onItemClick(View view, final UserProfileItemBean item, int position) {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }

                IntentUtils.toUserProfile(mContext, item);
                // A click opens the user's profile and then tells the adapter to hide the row's
                // point at that position.
                mBaseAdapter.hidePoint(position);
            }
        });

        // 设置事件
        mBaseAdapter.setOnItemLongClickListener(new BaseAdapter.OnItemLongClickListener<UserProfileItemBean>() {
            @Override
            public void onItemLongClick(View view, final UserProfileItemBean item, int position) {
                // Requires the inherited isCanDelete flag. The long-pressed item is captured, so
                // the position is never used.
                if (isCanDelete)
                    new CustomAlertDialog(getActivity()).builder()
                            .setMsg(R.string.Connnection_Confirm_Deletion)
                            .setCanceledOnTouchOutside(true).setPositiveButton(R.string.Yes, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            RestClient.removeFavor(item.getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {
                                @Override
                                public void onSuccess(Call<BaseBean> call, BaseBean response) {

                                    // The row is not removed here. The bean is flagged as
                                    // unfavourited and broadcast, and the Favorite handler then
                                    // finds it unfavourited and removes its row.
                                    item.setIsUnFavorited();
                                    EventUtils.post(new FavoriteEvent(item));
                                }

                                @Override
                                public void onError(BaseBean errorBean) {
                                    // The server message is shown only when one exists, and
                                    // otherwise the error is silent.
                                    if (errorBean != null && errorBean.getErrmsg() != null) {
                                        ToastUtils.textToast(errorBean.getErrmsg());
                                    }
                                }

                                @Override
                                public void onFailure(Call<BaseBean> call, Throwable t) {
                                    // A transport failure is reported as a network loss for other
                                    // listeners to handle.
                                    EventBus.getDefault().post(new NetworkChangeEvent(false));

                                }
                            });
                        }
                    }).setNegativeButton(R.string.No, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
            }
        });
    }

    @Subscribe
    public void Favorite(FavoriteEvent event) {
        UserProfileItemBean userProfileItemBean = event.itemBean;
        if (mBaseAdapter != null && userProfileItemBean != null) {
            // For an unfavourite, the first row with that id is removed and the method returns
            // early. If no row matches, control falls through to the showView at the end.
            if (!userProfileItemBean.isFavorited()) {
                for (int i = 0; i < connectionsList.size(); i++) {
                    if (connectionsList.get(i).getUsr_id().equals(userProfileItemBean.getUsr_id())) {
                        connectionsList.remove(i);
                        mBaseAdapter.notifyDataSetChanged();
                        showView();
                        return;
                    }
                }
            } else {
                // reuse the "Today" group of the first item so the new entry joins it
                if (connectionsList != null && connectionsList.size() > 0) {
                    // When the current head row is labelled "Today", the new head takes its
                    // org_date and the old head's label is cleared.
                    if (!TextUtils.isEmpty(connectionsList.get(0).getTimeStr())
                            && connectionsList.get(0).getTimeStr().equals("Today")) {
                        userProfileItemBean.setOrg_date(connectionsList.get(0).getOrg_date());
                        connectionsList.get(0).setTimeStr("");
                    } else {
                        // Otherwise the new entry is stamped with the current local time,
                        // formatted as year-month-day and hours:minutes:seconds.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        userProfileItemBean.setOrg_date(sdf.format(new Date(System.currentTimeMillis())));
                    }
                } else {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    userProfileItemBean.setOrg_date(sdf.format(new Date(System.currentTimeMillis())));
                }
                // Newly favourited users always go to the top of the list.
                connectionsList.add(0, userProfileItemBean);
                mBaseAdapter.notifyDataSetChanged();
            }
            showView();
        }
    }

    /**
     * ThreadMode.MAIN makes EventBus deliver this handler on the Android main thread, so the
     * adapter can be refreshed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMessageIcon(UpdateMessageIconEvent event) {
        for (int i = 0; i < connectionsList.size(); i++) {
            if (connectionsList.get(i).getUsr_id().equals(event.userId)) {
                if (!event.isDelete) {
                    // Marks the row as chatted only if it is not already, while a delete clears
                    // the flag unconditionally. The loop stops at the first row with that id.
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
    public void goTop(MainMenuItemClickEvent event) {
        // Scrolls to the top only when this fragment is really visible and the menu event carries
        // NONE.
        if (event != null && mRecyclerView != null && realVisible() && event.menuItem == MainMenuItemEnum.NONE) {
            if (mRecyclerView != null) {
                mRecyclerView.scrollToPosition(0);
            }
        }
    }

    @Subscribe
    public void updateListWhenBlocked(UserProfileBlockEvent event) {
        // Only the block action is handled, and other actions on this event are ignored.
        if (event != null && event.action.equals("action_block_user")) {
            // Removes by object equality with the bean carried in the event, so if no element
            // equals it the list stays as it was.
            connectionsList.remove(event.userProfileItemBean);
            mBaseAdapter.notifyDataSetChanged();
            showView();
        }
    }

    @Subscribe
    public void updateWinkState(UserWinkEvent event) {
        for (int i = 0; i < connectionsList.size(); i++) {
            // Updates the wink flag only when it differs, and stops at the first matching row.
            if (connectionsList.get(i).getUsr_id().equals(event.userId) && event.winkState != connectionsList.get(i).getIsWinked()) {
                connectionsList.get(i).setIsWinked(event.winkState);
                mBaseAdapter.notifyDataSetChanged();

                break;
            }

        }
    }

    @Subscribe
    public void updateConversationDelete(IMConversationDeleteEvent event) {
        for (int i = 0; i < connectionsList.size(); i++) {
            // Only a row currently marked as chatted is reset, so the redraw happens only when the
            // flag changes.
            if (connectionsList.get(i).getUsr_id().equals(event.userID) && connectionsList.get(i).getIs_chatted() == 1) {
                connectionsList.get(i).setIs_chatted(0);
                mBaseAdapter.notifyDataSetChanged();

                break;
            }

        }
    }

    @OnClickEvent(ids = {"btnBrowse"})
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnBrowse) {
            Bundle bundle = new Bundle();
            // Opens the main page with MATCH_RESET as the target menu item, under the key as
            // spelled.
            bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MATCH_RESET);
            openPage("Main", bundle);
        }
    }


    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    protected void setDatas(List<UserProfileItemBean> list, FavoriteBean response) {
        // The page's results are appended to the list that is passed in. An empty page disables
        // further load-more on the recycler view.
        List<UserProfileItemBean> resList = response.getRes();
        if (resList.size() > 0) {
            list.addAll(response.getRes());
        } else {
            mRecyclerView.setLoadingMoreEnabled(false);
        }
    }

    @Override
    protected void setHideValue(UserProfileItemBean userProfileItemBean) {
        // Hiding the indicator for a row marks its bean as seen.
        userProfileItemBean.setSeen(true);
    }

    @Subscribe
    public void unMatchUser(LetMeetRemoveEvent event) {
        for (int i = 0; i < connectionsList.size(); i++) {
            if (connectionsList.get(i).getUsr_id().equals(event.user_id)) {
                // An unmatch keeps the user among the favourites and only clears the mutual-like
                // flag on the first matching row.
                connectionsList.get(i).setMutually_like(0);
                mBaseAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
