/*
 * Shows the signed-in user's activity notifications in a pull-to-refresh list that is backed by
 * notificationList, a list shared with the adapter. Opening the screen triggers a refresh. Each
 * fetch replaces the list contents, clears the cached new-notification count and posts a
 * NoticeEvent. Long-pressing an item asks for confirmation, then removes the item locally and
 * sends a removal request to the server. EventBus subscriptions keep the screen in sync: delete
 * events drop matching entries, two blog events close the screen, and a block event fetches the
 * list again. Registration happens in initTopBar and is undone in onDestroy, which also cancels
 * any pending requests.
 */
package com.norrovel.dating.basic.main.activity;

import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.adapter.NotificationAdapter;
import com.norrovel.dating.basic.main.adapter.NotificationBaseAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.ActivityBlogNotificationBean;
import com.norrovel.dating.lib.bean.ActivityBlogNotificationListBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.BlogMenu;
import com.norrovel.dating.lib.event.BlogNotificationToMyBlogEvent;
import com.norrovel.dating.lib.event.MomentsNotificationDeleteEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_notification")
public class NotificationActivity extends ToolbarActivity {
    private XRecyclerView rvNotificationList;
    private LinearLayoutManager mLayoutManager;
    /**
     * This same list object is passed to the adapter in getAdapter, so every change is made in
     * place and followed by notifyDataSetChanged.
     */
    protected volatile List<ActivityBlogNotificationBean> notificationList = new ArrayList<>();
    /**
     * call1 holds the refresh fetch, call2 the load-more fetch, and call3 the most recent removal
     * request. onDestroy can cancel only the request each field currently holds.
     */
    private Call call1;
    private Call call2;
    private Call call3;
    protected NotificationBaseAdapter mActivityNotificationAdapter;
    private ProgressCombineView mProgressCombineView;

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        mToolbar.setTitle("");
        setCenterTitle(R.string.Activity_notification_title);
        // Registering here pairs with the unregister call in onDestroy.
        EventUtils.registerEventBus(this);
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops events from reaching the screen while it is being torn down.
        EventBus.getDefault().unregister(this);
        if (call1 != null) {
            call1.cancel();
        }
        if (call2 != null) {
            call2.cancel();
        }
        if (call3 != null) {
            call3.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void initUI() {
        rvNotificationList = (XRecyclerView) bindViewById(R.id.rvNotificationList);
        mProgressCombineView = (ProgressCombineView) bindViewById(R.id.mProgressCombineView);

        mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvNotificationList.setLayoutManager(mLayoutManager);
        rvNotificationList.setArrowImageView(R.drawable.iconfont_downgrey);
        // Going through the overridable getAdapter lets subclasses supply their own adapter for
        // the same list.
        mActivityNotificationAdapter = this.getAdapter();
        mActivityNotificationAdapter.setOnRecyclerViewListener(new NotificationBaseAdapter.OnRecyclerViewListener() {
            @Override
            public boolean onItemLongClick(final int position) {
                final CustomAlertDialog confirmDialog = new CustomAlertDialog(NotificationActivity.this);
                confirmDialog.builder().setMsg(R.string.activity_notification_delete).setNegativeButton(R.string.No, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                }).setPositiveButton(R.string.Yes, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteItem(position);
                    }
                }).show();
                // Returning true marks the long press as handled.
                return true;
            }
        });
        rvNotificationList.setAdapter(mActivityNotificationAdapter);

        rvNotificationList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {
                // No paging: end the load-more state right away
                rvNotificationList.loadMoreComplete();

            }
        });
        mProgressCombineView.showLoading();
        // Starting the pull-to-refresh state calls the listener's onRefresh, which performs the
        // first fetch while the loading view is shown.
        rvNotificationList.refresh();
    }

    protected NotificationBaseAdapter getAdapter() {
        return new NotificationAdapter(mContext, notificationList);
    }

    private void deleteItem(int position) {
        // The bean is read before removal, because removing shifts the later items down one index.
        ActivityBlogNotificationBean notificationBean = notificationList.get(position);
        // The item is removed locally before the server replies, and a failed request only shows a
        // toast, so the item is not restored.
        notificationList.remove(position);
        mActivityNotificationAdapter.notifyDataSetChanged();

        // Deleting the last row switches the screen to its custom empty view.
        if (notificationList.size() == 0) {
            mProgressCombineView.showCustom();
        }

        call3 = RestClient.removeNotification(notificationBean.getNotification_id());
        call3.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call call, BaseBean response) {

            }

            @Override
            public void onError(BaseBean errorBean) {
                if (!TextUtils.isEmpty(errorBean.getErrmsg())) {
                    ToastUtils.textToast(errorBean.getErrmsg());
                }
            }
        });
    }

    private void refresh() {
        // Each refresh re-enables load-more; onLoadMore still only ends its own spinner.
        rvNotificationList.setLoadingMoreEnabled(true);
        call1 = RestClient.getNotifications();
        call1.enqueue(new CustomCallBack<ActivityBlogNotificationListBean>() {
            @Override
            public void onSuccess(Call<ActivityBlogNotificationListBean> call, ActivityBlogNotificationListBean response) {

                // A successful fetch resets the cached new-moment count to zero, and the posted
                // NoticeEvent lets listeners update their counters.
                App.getInstance().cache_noticeBean.setMoment_new_notification_count(0);
                EventUtils.post(new NoticeEvent());
                // An empty response only switches to the custom view, and notificationList keeps
                // whatever it held before.
                if (response.getRes().size() == 0) {
                    mProgressCombineView.showCustom();
                } else {
                    mProgressCombineView.showContent();
                    notificationList.clear();
                    // Clearing and refilling the list in place keeps the adapter's reference to
                    // the same object.
                    notificationList.addAll(filterMomentsData(response.getRes()));

                    mActivityNotificationAdapter.notifyDataSetChanged();
                    int size = notificationList.size();
                    // This second check covers a subclass filter that removes every item, leaving
                    // nothing to show.
                    if (size <= 0) {
                        mProgressCombineView.showCustom();
                    }
                }

            }

            @Override
            public void onError(BaseBean errorBean) {
                if (!TextUtils.isEmpty(errorBean.getErrmsg())) {
                    ToastUtils.textToast(errorBean.getErrmsg());
                }
                // The network-error view offers a retry that shows the loading view again and
                // repeats the fetch.
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgressCombineView.showLoading();
                        refresh();
                    }
                });
            }

            @Override
            public void onFailure(Call<ActivityBlogNotificationListBean> call, Throwable t) {
                super.onFailure(call, t);
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgressCombineView.showLoading();
                        refresh();
                    }
                });
            }

            @Override
            public void onFinish(Call<ActivityBlogNotificationListBean> call) {
                super.onFinish(call);
                // The pull-to-refresh indicator is ended here in the finish callback instead of in
                // the success or error branches.
                rvNotificationList.refreshComplete();
            }
        });
    }

    private void loadmore() {
        call2 = RestClient.getNotifications();
        call2.enqueue(new CustomCallBack<ActivityBlogNotificationListBean>() {
            @Override
            public void onSuccess(Call<ActivityBlogNotificationListBean> call, ActivityBlogNotificationListBean response) {
                mProgressCombineView.showContent();
                // Unlike refresh, this appends the response without clearing the list and without
                // running filterMomentsData.
                notificationList.addAll(response.getRes());
                mActivityNotificationAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(BaseBean errorBean) {
                if(!TextUtils.isEmpty(errorBean.getErrmsg())) {
                    ToastUtils.textToast(errorBean.getErrmsg());
                }
            }

            @Override
            public void onFailure(Call<ActivityBlogNotificationListBean> call, Throwable t) {
                super.onFailure(call, t);
            }

            @Override
            public void onFinish(Call<ActivityBlogNotificationListBean> call) {
                super.onFinish(call);
                rvNotificationList.loadMoreComplete();
            }
        });
    }

    /**
     * Hook for subclasses to drop entries; the base version returns the response list unchanged.
     */
    protected List<ActivityBlogNotificationBean> filterMomentsData(List<ActivityBlogNotificationBean> notificationList) {
        return notificationList;
    }

    @Subscribe
    public void deleteNotification(MomentsNotificationDeleteEvent event) {
        if (event != null) {
            ActivityBlogNotificationBean notificationBean = null;
            // Type "0" identifies the notification by its own id; any other type identifies it by
            // the comment id inside its activity data.
            if (event.type.equals("0")) {
                // If nothing matches, the fresh empty bean is what gets sent to the server.
                notificationBean = new ActivityBlogNotificationBean();
                for (ActivityBlogNotificationBean bean : notificationList) {
                    if (
                            !TextUtils.isEmpty(event.activityId) && event.activityId.equals
                                    (bean.getNotification_id())
                            ) {
                        notificationBean = bean;
                        // The notification-id search stops at the first match.
                        break;
                    }
                }
            } else {
                notificationBean = new ActivityBlogNotificationBean();
                for (ActivityBlogNotificationBean bean : notificationList) {
                    if (
                            !TextUtils.isEmpty(event.activityId) && event.activityId.equals
                                    (bean.getActivity_data().getActivity_comment_id())
                            ) {
                        // The comment-id search has no break, so the last matching bean is the one
                        // sent to the server.
                        notificationBean = bean;
                    }
                }
            }
            // Only one removal request goes out per event, even when several list entries match.
            call3 = RestClient.removeNotification(notificationBean.getNotification_id());
            call3.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call call, BaseBean response) {

                }

                @Override
                public void onError(BaseBean errorBean) {
                    if (!TextUtils.isEmpty(errorBean.getErrmsg())) {
                        ToastUtils.textToast(errorBean.getErrmsg());
                    }
                }
            });

            // deleteNotificationList edits and returns the same list, so the field still refers to
            // the adapter's list.
            notificationList = deleteNotificationList(notificationList, event);
            mActivityNotificationAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Entries are collected first and removed afterwards with removeAll, because removing inside a
     * for-each loop would throw ConcurrentModificationException. For example, with notification
     * ids A, B, A and a type "0" event for A, both A entries are removed and only B is left.
     */
    private List<ActivityBlogNotificationBean> deleteNotificationList(List<ActivityBlogNotificationBean> mList, MomentsNotificationDeleteEvent event) {
        List<ActivityBlogNotificationBean> deleteList = new ArrayList<>();
        if (event.type.equals("0")) {
            if (mList != null) {
                for (ActivityBlogNotificationBean bean : mList
                        ) {
                    String activityIdOne = bean.getNotification_id();
                    String activityIdTwo = event.activityId;
                    // Both ids must be non-empty, so an empty event id matches nothing.
                    if (!TextUtils.isEmpty(activityIdOne) && !TextUtils.isEmpty(activityIdTwo) && activityIdOne.equals(activityIdTwo)) {
                        deleteList.add(
                                bean
                        );
                    }
                }
            }

        } else {
            if (mList != null) {
                for (ActivityBlogNotificationBean bean : mList
                        ) {
                    String commentId = bean.getActivity_data().getActivity_comment_id();
                    // The comment id is compared with event.activityId, the same field the type
                    // "0" branch compares with notification ids.
                    if (!TextUtils.isEmpty(commentId) && commentId.equals(event.activityId)) {
                        deleteList.add(
                                bean
                        );
                    }
                }
            }
        }
        mList.removeAll(deleteList);
        return mList;
    }

    @Subscribe
    public void finishActivity(BlogMenu blogMenu) {
        // The isFinished check keeps finish from being called a second time on a screen that is
        // already closing.
        if (blogMenu != null && !isFinished()) {
            finish();
        }
    }

    @Subscribe
    public void onBlogNotificationToMyBlog(BlogNotificationToMyBlogEvent event) {
        if (event != null) {
            finish();
        }
    }

    /**
     * ThreadMode.MAIN delivers this event on the UI thread, which refresh needs because it updates
     * views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void blockUser(UserProfileBlockEvent userProfileBlockEvent) {
        if (userProfileBlockEvent != null) {
            // Blocking a user triggers a full refetch, so the server's updated list replaces the
            // local one.
            refresh();
        }
    }

}
