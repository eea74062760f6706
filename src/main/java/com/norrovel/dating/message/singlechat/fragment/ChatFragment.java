package com.norrovel.dating.message.singlechat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norrovel.dating.lib.activity.ReportActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.model.RoomMsg;
import com.norrovel.dating.message.mvp.ISingleChatView;
import com.norrovel.dating.message.mvp.SingleChatPresenter;
import com.norrovel.dating.message.popupwindow.MessagePopupWindow;
import com.norrovel.dating.message.singlechat.adapter.ChatListAdapter;
import com.norrovel.dating.message.widget.ChatListView;

import java.util.List;

import io.realm.RealmResults;

/**
 * The one-to-one chat as a page of ChatActivityLibra: the chat list, the input and the more menu,
 * on SingleChatPresenter like ChatActivity. The host shows the title (ChatFragmentListener).
 */
public class ChatFragment extends BaseFragment implements ISingleChatView, MessagePopupWindow.MessagePopCallBack,
        SwipeRefreshLayout.OnRefreshListener {

    /** What the host shows for the chat: the member's name and whether they are gold. */
    public interface ChatFragmentListener {
        void setTitleName(String name, boolean isGold);
    }

    @BindViewById
    public ChatListView mChatListView;
    @BindViewById
    public SwipeRefreshLayout mSwipeRefreshLayout;
    @BindViewById
    public View sendRoot;
    @BindViewById
    public EditText inputEditText;
    @BindViewById
    public View sendBtn;

    public ChatListAdapter mAdapter;
    public SingleChatPresenter presenter;
    private ChatFragmentListener listener;
    private boolean closed;
    private final int pageSize = 16;

    public void setChatFragmentListener(ChatFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_single_chat, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        presenter = new SingleChatPresenter(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMsg();
            }
        });
        // The same extras as ChatActivity: a member id, their profile, or a username.
        int userID = mActivity.getIntent().getIntExtra("messageUserID", 0);
        UserProfileItemBean profile = (UserProfileItemBean) mActivity.getIntent().getSerializableExtra("messageUserProfile");
        String userName = mActivity.getIntent().getStringExtra("extra_user_name");
        if (userID == 0 && profile == null && !TextUtils.isEmpty(userName)) {
            presenter.initByUserName(userName);
        } else {
            presenter.init(userID, profile);
        }
    }

    /** Sends the input unless a standard member may not reply yet (then the upgrade offer shows). */
    public void sendMsg() {
        if (!presenter.checkIMConnection(mContext) || TextUtils.isEmpty(inputEditText.getText())) {
            return;
        }
        if (!presenter.isCanReply() && !App.getCurrentUser().isGolden()) {
            CustomAlertDialogUtil.getGoldenMessageUpgradeDialog(mContext, "EVENT_UPGRADE_MESSAGE_SEND").show();
            return;
        }
        presenter.sendMsg(mContext, inputEditText.getText().toString());
        inputEditText.setText("");
    }

    /** Keeps the draft, lets go of the chat and closes the host. */
    public void finishActivity() {
        if (!closed && presenter != null) {
            closed = true;
            presenter.storeDraft(inputEditText.getText().toString());
            presenter.close();
        }
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!closed && presenter != null) {
            closed = true;
            presenter.close();
        }
    }

    /** The chat menu of ChatActivity: view profile, report, block or unblock. */
    public void openMoreMenu() {
        final List<String> items = presenter.getMoreMenuList();
        new ActionSheetDialog(mContext).setCancelableOnTouchMenuOutside(true)
                .setCancelButtonTitle(ViewUtils.getString(R.string.label_cancel)).setNeedTitle(false)
                .addItems(items.toArray(new String[0]))
                .setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                    @Override
                    public void onItemClick(int itemPosition) {
                        String item = items.get(itemPosition);
                        if (item.equals(ViewUtils.getString(R.string.message_menu_viewprofile).split("_")[1])) {
                            IntentUtils.toUserProfile(mContext, presenter.getUserProfileItemBean());
                        } else if (item.equals(ViewUtils.getString(R.string.message_menu_report).split("_")[1])) {
                            startActivity(new Intent(mContext, ReportActivity.class)
                                    .putExtra("user_profile_id", "" + presenter.getChatUser().getUserid())
                                    .putExtra("reportList", ViewUtils.getStringArray(R.array.reportOption))
                                    .putExtra("reportType", "message"));
                        } else if (item.equals(ViewUtils.getString(R.string.message_menu_blockuser).split("_")[1])) {
                            presenter.blockUser();
                        } else if (item.equals(ViewUtils.getString(R.string.label_unblock))) {
                            presenter.unBlockUser();
                        }
                    }
                }).showOrDismissMenu();
    }

    @Override
    public void initImUserSuccess(IMUser chatUser) {
        presenter.clearUnread();
        if (listener != null) {
            listener.setTitleName(chatUser.getUsername(), presenter.isChatUserGold());
        }
        showSendRoot();
        inputEditText.setText(presenter.getDraft());
        presenter.cancelChatUserNotifications();
    }

    private void showSendRoot() {
        sendRoot.setVisibility(presenter.isBlockByMe() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void initImUserByUserNameSuccess(IMUser chatUser) {
        initImUserSuccess(chatUser);
    }

    @Override
    public void initImUserByUserNameFailure() {
        presenter.loadUserInfoByUserName(mActivity.getIntent().getStringExtra("extra_user_name"));
    }

    @Override
    public void loadUserInfoByNameSuccess() {
        initImUserSuccess(presenter.getChatUser());
    }

    @Override
    public void initMessageHistorySuccess(RealmResults<Msg> mDataArrays) {
        mAdapter = new ChatListAdapter((BaseActivity) mActivity, mDataArrays, presenter.getChatUser(), new ChatListAdapter.MessageChatResend() {
            @Override
            public void sendMessageAgain(Msg msg, Runnable runnable) {
                if (!presenter.isBlockByMe()) {
                    presenter.resendMsg(msg);
                }
            }
        }, this, presenter.isBlockByMe());
        mAdapter.setShowSize(pageSize);
        mChatListView.setAdapter(mAdapter);
        presenter.syncMessages(0, pageSize);
    }

    @Override
    public void messageListChanged(final RealmResults<Msg> element) {
        App.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mAdapter != null && element.isValid()) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void showMore(int size) {
        if (mAdapter != null) {
            mAdapter.setShowSize(Math.max(mAdapter.getShowSize(), size));
            mAdapter.notifyDataSetChanged();
            mChatListView.setSelection(mAdapter.getCount());
        }
    }

    @Override
    public void hasANewMessage() {
        showMore(mAdapter == null ? 0 : mAdapter.getShowSize() + 1);
    }

    @Override
    public void hasANewWink() {
        hasANewMessage();
    }

    @Override
    public void sendANewMessage() {
        showMore(mAdapter == null ? 0 : mAdapter.getCount() + 1);
    }

    @Override
    public void syncMessageSuccess(int showSize) {
        mSwipeRefreshLayout.setRefreshing(false);
        showMore(showSize);
    }

    @Override
    public void syncMessageFailure() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        presenter.syncMessages(mAdapter == null ? 0 : mAdapter.getShowSize(), pageSize);
    }

    @Override
    public void blockUserSuccess() {
        showSendRoot();
    }

    @Override
    public void unBlockUserSuccess() {
        showSendRoot();
    }

    @Override
    public void recall(Msg msg) {
        presenter.recall(msg);
    }

    @Override
    public void recall(RoomMsg roomMsg) {
    }

    @Override
    public void showRecall(View view, Msg msg) {
        new MessagePopupWindow(mContext, msg, this).show(view);
    }

    // The rest needs nothing on this page beyond what the list and the host show.
    @Override public void becomeGold() { }
    @Override public void deleteConversationFailure() { }
    @Override public void deleteConversationSuccess() { }
    @Override public void endProgress() { }
    @Override public void favoriteChatUserFailure() { }
    @Override public void favoriteChatUserSuccess() { }
    @Override public void initImUserFailure() { }
    @Override public void loadUserInfoByNameFailure() { }
    @Override public void loadUserInfoFailure() { }
    @Override public void loadUserInfoSuccess() { }
    @Override public void openProfile() { }
    @Override public void reportPhotoSuccess() { }
    @Override public void retractMessageFailure() { }
    @Override public void retractMessageNeedASync() { }
    @Override public void retractMessageSuccess() { }
    @Override public void sharePrivatePhotosSuccess() { }
    @Override public void startProgress() { }
    @Override public void unFavoriteChatUserFailure() { }
    @Override public void unFavoriteChatUserSuccess() { }
    @Override public void unSharePrivatePhotosSuccess() { }
}
