/*
 * Runs a one-to-one chat screen. It resolves the other user from the launching intent, passes
 * loading, syncing, sending and account actions to a SingleChatPresenter, and applies the
 * presenter's ISingleChatView callbacks to the message list, toolbar menu, tip banners and send
 * bar. History arrives as a live RealmResults list shown through ChatListAdapter, whose "show
 * size" limits how many messages are visible; pull-to-refresh widens that window one page at a
 * time. Sending text or images is allowed only when the chat user can reply or the current user is
 * gold; otherwise an upgrade page or dialog opens instead. EventBus events count incoming messages
 * for a badge and may trigger a rate-us dialog after a send, with ACache entries limiting how
 * often it appears.
 */
package com.norrovel.dating.message.singlechat.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.lib.activity.ReportActivity;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BasePermissionListener;
import com.norrovel.dating.lib.app.LifeCycleHandler;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.VerifyStatus;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.lib.constant.im.UserType;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.MessageSendSuccessfulEvent;
import com.norrovel.dating.lib.event.NewMessageCurrentEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.FieldTypeUtils;
import com.norrovel.dating.lib.utils.FileProviderUriUtil;
import com.norrovel.dating.lib.utils.FileUtil;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.LibIMUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.RateUsUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.lib.widget.TopReminder;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.dialog.UnlockFeaturesDialog;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.model.RoomMsg;
import com.norrovel.dating.message.mvp.ISingleChatView;
import com.norrovel.dating.message.mvp.SingleChatPresenter;
import com.norrovel.dating.message.popupwindow.MessagePopupWindow;
import com.norrovel.dating.message.singlechat.adapter.ChatListAdapter;
import com.norrovel.dating.message.singlechat.dialog.MessageRateUsDialog;
import com.norrovel.dating.message.widget.ChatListView;
import com.norrovel.dating.message.widget.MessageRelativeLayout;

import io.realm.RealmResults;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_single_chat")
public class ChatActivity extends ToolbarActivity implements ISingleChatView, TextWatcher, SwipeRefreshLayout.OnRefreshListener,
        MessagePopupWindow.MessagePopCallBack {

    /**
     * Shows the loading, content and network-error states while a user given only by name is
     * looked up. Every use is null-checked.
     */
    @BindViewById
    public ProgressCombineView mProgressCombineView;
    @BindViewById
    public ChatListView mChatListView;
    @BindViewById
    public SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * The whole input bar. It is hidden for support chats, blocked users and disabled accounts,
     * and shown again by showTips when sending is possible.
     */
    @BindViewById
    public View sendRoot;
    @BindViewById
    public View sendImageByAlbum;
    @BindViewById
    public View sendImageByCamera;

    @BindViewById
    public EditText inputEditText;

    @BindViewById
    public View sendBtn;

    /**
     * Banner used for the disabled-account and blocked-user notices. showTips hides its content
     * view in the other cases.
     */
    @BindViewById
    public TopReminder mTopReminder;
    /**
     * Container shown only by showProfileIsHiddenTips, when the current user's profile is hidden
     * from everyone.
     */
    @BindViewById
    public LinearLayout lnlTipsContainer;
    @BindViewById
    public Button btnFeedback;
    @BindViewById
    public Button btnBrowse;
    @BindViewById
    public TextView btnOpenProfile;
    /**
     * Shared tip line whose text changes with the gold and reply state. Its click opens the
     * Upgrade page only while it shows the generic tips_chat_upgrade text.
     */
    @BindViewById
    public TextView tvUpgrade;
    @BindViewById
    public TextView tvBlockedTips;
    @BindViewById
    public MessageRelativeLayout mMessageRelativeLayout;
    /**
     * Created in onCreate and recreated lazily in startProgress. The share and unshare success
     * callbacks dismiss it.
     */
    private CustomProgressDialog progressDialog;


    /**
     * Request codes that onActivityResult dispatches on: gallery pick, camera capture and the
     * image preview that follows either one.
     */
    private final int IMAGE_STORE = 200;
    private final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    private final int IMAGE_PREVIEW = 400;

    /**
     * String codes compared with the current user's gender and photo_verify values in
     * checkSendPermissions.
     */
    public final String GENDER_WOMAN = "1";
    public final String PHOTO_VERIFY = "0";

    /**
     * Null until initMessageHistorySuccess runs. The refresh, new-message and sync callbacks
     * dereference it directly.
     */
    public ChatListAdapter mAdapter;
    /**
     * Chat user's id from the intent, or 0 when the extra is absent. It also forms part of the
     * per-pair cache key used by the follows rate-us prompt.
     */
    private int userID;
    private Dialog loadingDialog;
    private MessagePopupWindow popupWindow;
    /**
     * Set together by sendImageByCamera, so the camera result can be previewed from the saved file
     * path.
     */
    private String mCurrentPhotoPath;
    private Uri fileUri;
    /**
     * True while a gallery or camera launch is pending, so onResume does not re-enable the lock
     * page. onActivityResult clears it before onResume runs on return.
     */
    private boolean isOpenImage = false;
    /**
     * When this equals "notification", back() reopens the main screen on the message tab instead
     * of just finishing.
     */
    protected String openFrom = "";
    protected boolean isShowKeyboard = true;
    /**
     * Number of messages requested per sync and the initial show size of the adapter.
     */
    private int pageSize = 16;


    @BindViewById
    public RelativeLayout new_message_rl;
    @BindViewById
    public TextView new_message_tv_num;
    /**
     * Computed on every scroll: true when rows remain below the visible ones, meaning the list is
     * not at its bottom.
     */
    public boolean isShowNewMsg = false;

    /**
     * Adapter count captured at the start of a pull-to-refresh, so syncMessageSuccess can keep the
     * previously visible row in place.
     */
    private int oldSize = 0;
    public SingleChatPresenter presenter;
    /**
     * Incremented by each NewMessageCurrentEvent and reset to 0 only when the badge number is
     * tapped.
     */
    public int newMessageCount = 0;

    /**
     * Keys in ACache. The follows key lives in a cache scoped to the current user and chat user
     * pair; the guest and day keys live in a cache scoped to the current user.
     */
    private static final String CATCH_KEY_IS_FIRST_MESSAGE_WHEN_FOLLOWS = "is_first_message_when_follows";
    private static final String CATCH_KEY_IS_FIRST_MESSAGE_FOR_GUEST = "is_first_message_for_guest";
    private static final String CATCH_KEY_IS_SAME_DAY = "is_same_day";
    /**
     * Set when the profile page is opened from the menu, so close() skips presenter.close().
     * onResume resets it.
     */
    private boolean isOpenUserProfile=false;

    /**
     * The presenter is built in the constructor, so it already exists when any lifecycle callback
     * or view callback reaches it.
     */
    public ChatActivity() {

        presenter = new SingleChatPresenter(this);
    }



    /**
     * Picks one of two start paths. An id or serialized profile calls presenter.init directly.
     * With userID 0, no profile and a name such as "abc", the user is resolved through
     * initByUserName. With none of the three, nothing is started.
     */
    @Override
    protected void getExtraData() {
        userID = getIntent().getIntExtra("messageUserID", 0);
        String userName = getIntent().getStringExtra("extra_user_name");
        UserProfileItemBean mUserProfileItemBean = (UserProfileItemBean) getIntent().getSerializableExtra("messageUserProfile");
        openFrom = getIntent().getStringExtra("extra_open_from");

        if (userID == 0 && mUserProfileItemBean == null) {
            if (!TextUtils.isEmpty(userName)) {
                presenter.initByUserName(userName);
            }
        } else {
            // The user is already known here, so the content view is shown right away without a
            // loading state.
            if (mProgressCombineView != null) {
                mProgressCombineView.showContent();
            }
            presenter.init(userID, mUserProfileItemBean);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new CustomProgressDialog(mContext);

        // Keeps the keyboard closed when the screen opens; it appears only when the user taps the
        // input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the profile page clears the flag, so a later close() releases the
        // presenter again.
        isOpenUserProfile = false;
        // The lock page is re-allowed only when no picker or camera launch is pending.
        if (!isOpenImage) {
            LifeCycleHandler.allowShowLockPage = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Sets up the header and send bar by user type. Support chats show a feedback button and no
     * input. Live-support and counselor chats show their own upgrade tip with input. Users blocked
     * by me get no input. Everyone else gets the normal input.
     */
    @Override
    public void initImUserSuccess(IMUser chatUser) {

        // Marks this conversation's messages as read before anything else is shown.
        presenter.clearUnread();
        mToolbar.setTitle("");
        // Whether the counselor type is recognised depends on the is_show_MMCounselor resource
        // flag passed here.
        UserType userType = LibIMUtils.getImUserType(chatUser.getUsername(), ViewUtils.getBoolean(R.bool.is_show_MMCounselor));
        if (userType == UserType.SUPPORT) {           // support
            setCenterTitle(R.string.Support);
            btnFeedback.setVisibility(View.VISIBLE);
            sendRoot.setVisibility(View.GONE);
        } else if (userType == UserType.LIVESUPPORT) {   //live support

            setCenterTitle(R.string.Live_Support);
            tvUpgrade.setText(R.string.chat_upgrade_tip_for_livesupport);
            tvUpgrade.setVisibility(View.VISIBLE);
            btnFeedback.setVisibility(View.GONE);
            sendRoot.setVisibility(View.VISIBLE);
        } else if (userType == UserType.MMCOUNSELOR) { //Human Relationship Coach

            setCenterTitle(R.string.MM_Counselor);
            tvUpgrade.setText(R.string.chat_upgrade_tip_for_mmcounselor);
            tvUpgrade.setVisibility(View.VISIBLE);
            btnFeedback.setVisibility(View.GONE);
            sendRoot.setVisibility(View.VISIBLE);
        } else if ("1".equals(chatUser.getBlock_by_me())) { //blocked user


            setCenterTitle(chatUser.getUsername());
            btnFeedback.setVisibility(View.GONE);
            sendRoot.setVisibility(View.GONE);
        } else {                                  // normal user

            setCenterTitle(chatUser.getUsername());
            btnFeedback.setVisibility(View.GONE);
            sendRoot.setVisibility(View.VISIBLE);
        }

        // The watcher is attached before the draft is restored, so setText fires onTextChanged and
        // the send button's enabled state matches the restored text.
        inputEditText.addTextChangedListener(this);
        inputEditText.setText(presenter.getDraft());
        // Clears any system notifications belonging to this chat user, since the conversation is
        // now open.
        presenter.cancelChatUserNotifications();

    }

    @Override
    public void initImUserFailure() {

    }

    /**
     * Once user info is loaded, the toolbar menu becomes interactive and the tip state is
     * recalculated.
     */
    @Override
    public void loadUserInfoSuccess() {

        activateMenu();
        showTips();
    }

    @Override
    public void loadUserInfoFailure() {
        // A user status of "0" or null is treated like a successful load, so the menu is still
        // activated. Any other status only refreshes the tips, which can show the disabled-account
        // banner.
        if ("0".equals(presenter.getUserStatus()) || presenter.getUserStatus() == null) {
            loadUserInfoSuccess();
        } else {
            showTips();
        }


    }

    /**
     * Resolving by name ends in the same screen setup as resolving by id.
     */
    @Override
    public void initImUserByUserNameSuccess(IMUser chatUser) {
        initImUserSuccess(chatUser);
    }

    @Override
    public void initImUserByUserNameFailure() {
        // The local lookup by name failed, so the user is fetched from the server by name.
        loadUserInfoByUserName();
    }


    /**
     * Re-reads the name from the intent each time, so it can also serve as the retry action of the
     * network-error view.
     */
    public void loadUserInfoByUserName() {
        String userName = getIntent().getStringExtra("extra_user_name");
        if (!TextUtils.isEmpty(userName)) {
            if (mProgressCombineView != null) {
                mProgressCombineView.showLoading();
            }
            presenter.loadUserInfoByUserName(userName);
        }

    }

    @Override
    public void loadUserInfoByNameSuccess() {
        if (mProgressCombineView != null) {
            mProgressCombineView.showContent();
        }
        // The presenter holds the fetched chat user by now, so the type-based setup and menu
        // activation run in sequence.
        initImUserSuccess(presenter.getChatUser());
        loadUserInfoSuccess();
    }

    @Override
    public void loadUserInfoByNameFailure() {
        if (mProgressCombineView != null) {
            // The retry button repeats the whole by-name lookup, including its loading state.
            mProgressCombineView.showNetworkError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadUserInfoByUserName();
                }
            });
        }
    }

    @Override
    public void deleteConversationSuccess() {

    }

    @Override
    public void deleteConversationFailure() {

    }


    /**
     * Binds the live history with a window of pageSize rows and starts syncing the newest page
     * from offset 0. The posted step runs after the list has taken the adapter: it widens the
     * window to one more than the current count, so every loaded message is visible, and then
     * jumps to the end.
     */
    @Override
    public void initMessageHistorySuccess(RealmResults<Msg> mDataArrays) {
        mAdapter = getAdapter(mDataArrays);
        mAdapter.setShowSize(pageSize);
        mChatListView.setAdapter(mAdapter);
        presenter.syncMessages(0, pageSize);
        App.getHandler().post(new Runnable() {
            @Override
            public void run() {
                mAdapter.setShowSize(mAdapter.getCount()+1);
                mChatListView.setSelection(mChatListView.getBottom());
                mChatListView.smoothScrollToPosition(mChatListView.getBottom());
            }
        });

    }

    /**
     * The adapter gets the chat user, a resend callback and the blocked flag. A resend is refused
     * with the unblock dialog while the user stays blocked.
     */
    public ChatListAdapter getAdapter(RealmResults<Msg> mDataArrays) {

        return new ChatListAdapter((BaseActivity) mActivity, mDataArrays, presenter.getChatUser(), new ChatListAdapter.MessageChatResend() {
            @Override
            public void sendMessageAgain(Msg msg, Runnable runnable) {
                if (presenter.isBlockByMe()) {       //blocked user
                    showBlogDialog();
                } else {
                    presenter.resendMsg(msg);
                }


            }
        }, this, "1".equals(presenter.getChatUser().getBlock_by_me()));
    }

    /**
     * Scans the changed results. One invalid message aborts the whole method, including the list
     * refresh. A message with send state 2004 triggers a user-info reload and ends the scan. An
     * incoming message of any type other than system info, match success, album accept, wink or
     * deleted wink, from a gold chat user, sets can_reply to 1 locally, which lifts the reply gate
     * in checkSendPermissions.
     */
    @Override
    public void messageListChanged(final RealmResults<Msg> element) {

        if (element != null) {
            for (Msg msg : element) {
                if (!msg.isValid()) {
                    return;
                }
                if (msg.getSendState() == 2004) {
                    presenter.loadUserInfo();
                    break;
                }
                if (msg.getFromMe() == 0 && !MsgType.TYPE.SYSINFO.toString().equals(msg.getType())
                        && !MsgType.TYPE.MATCH_SUCCESS.toString().equals(msg.getType()) && !MsgType.TYPE
                        .ALBUM_ACCEPT.toString().equals(msg.getType()) && !MsgType.TYPE
                        .WINK_BEEN_DELETED.toString().equals(msg.getType())
                        && !MsgType.TYPE.WINK.toString().equals(msg.getType())) {
                    if (presenter.isChatUserGold()) {
                        presenter.getChatUser().setCan_reply(1);     //对方回复后立即发送消息
                    }
                }

            }
        }

        // Refreshing through the main handler keeps adapter updates on the UI thread. The validity
        // check skips the refresh if the Realm results were invalidated in the meantime.
        App.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (element.isValid()) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    public void openProfile() {
        showTips();
    }

    /**
     * Widens the visible window by one so the newly arrived row is not cut off, then refreshes the
     * list and tips and scrolls to the end.
     */
    @Override
    public void hasANewWink() {
        mAdapter.setShowSize(mAdapter.getShowSize()+1);
        notifyDataChange();
        mChatListView.setSelection(mChatListView.getBottom());

    }

    @Override
    public void hasANewMessage() {
        mAdapter.setShowSize(mAdapter.getShowSize()+1);
        notifyDataChange();
        mChatListView.setSelection(mChatListView.getBottom());
    }

    /**
     * Runs only once the toolbar menu has visible items. The profile item gets a custom action
     * view, and the click on that view's first child opens the action sheet.
     */
    private void activateMenu() {

        Menu menu = mToolbar.getMenu();
        if (null != menu && menu.hasVisibleItems()) {

            MenuItem menuItem = menu.findItem(R.id.action_message_profile);
            if (null != menuItem) {

                menuItem.setEnabled(true);
                menuItem.setActionView(R.layout.menu_chat_layout);
                View view = MenuItemCompat.getActionView(menuItem);
                ((ViewGroup) view).getChildAt(0).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openMoreMenu();
                    }
                });

            }

            activeFavoriteMenu(menu);

        }
    }



    /**
     * Shows exactly one of the favorite and favorited items, depending on getIsFaved() == 1, and
     * wires the first child of each item's action view. System users get neither.
     */
    public void activeFavoriteMenu(Menu menu) {

        if (!presenter.isSystemUser()) {
            MenuItem favoritedMenuItem = menu.findItem(R.id.action_message_favorited);
            MenuItem favoriteMenuItem = menu.findItem(R.id.action_message_favorite);

            if (presenter.getChatUser().getIsFaved() == 1) {
                if (favoritedMenuItem != null) {
                    favoritedMenuItem.setVisible(true);
                }
                if (favoriteMenuItem != null) {
                    menu.findItem(R.id.action_message_favorite).setVisible(false);
                }
            } else {
                if (favoritedMenuItem != null) {
                    menu.findItem(R.id.action_message_favorited).setVisible(false);
                }
                if (favoriteMenuItem != null) {
                    menu.findItem(R.id.action_message_favorite).setVisible(true);
                }
            }

            // favorite
            View favoriteView = MenuItemCompat.getActionView(menu.findItem(R.id.action_message_favorite));
            ((ViewGroup) favoriteView).getChildAt(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Favoriting a blocked user opens the unblock dialog instead. When the profile
                    // is hidden from everyone, the open-profile dialog is shown and the favorite
                    // runs through its runnable. The other two branches favorite directly.
                    if (!"1".equals(presenter.getChatUser().getBlock_by_me())) {
                        if (LockSharedpreferences.getHideToAll(mContext)) {    //hide my profile
                            showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), new Runnable() {
                                @Override
                                public void run() {
                                    presenter.favoriteChatUser();
                                }
                            });
                        } else if (LockSharedpreferences.getShowtofavoriteonly(mContext)) {   //show to favorite only
                            presenter.favoriteChatUser();
                        } else {

                            presenter.favoriteChatUser();
                        }
                    } else {
                        showBlogDialog();
                    }
                }
            });

            //favorited
            final MenuItem menuItemFav = menu.findItem(R.id.action_message_favorited);
            View menuItemView = MenuItemCompat.getActionView(menuItemFav);
            ((ViewGroup) menuItemView).getChildAt(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing a favorite needs confirmation. The message is formatted with the
                    // chat user's name, and only OK sends the unfavorite request.
                    final CustomAlertDialog confirmDialog = new CustomAlertDialog(mContext);
                    confirmDialog.builder().setMsg(String.format(getResources().getString(R.string.remove_user_chat), presenter.getChatUser()
                            .getUsername())).setTitleColor(R.color.black).setPositiveButton(R.string.OK, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                            presenter.unFavoriteChatUser();
                        }
                    }).setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    }).show();
                }
            });

        }
    }

    /**
     * Menu items come from the presenter and are told apart by text. The first four are compared
     * with the segment after the first underscore of their resource string; the rest are compared
     * with whole resource strings. A fast-click guard drops repeated taps.
     */
    public void openMoreMenu() {
        final List<String> moreMenuList = getMoreMenuList();
        final ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mContext).setCancelableOnTouchMenuOutside(true)
                .setCancelButtonTitle(ViewUtils.getString(R.string.label_cancel))
                .setNeedTitle(false)
                .addItems(moreMenuList.toArray(new String[0]))
                .setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                    @Override
                    public void onItemClick(int itemPosition) {
                        if (!ViewUtils.isFastClick()) {
                            String sortType = moreMenuList.get(itemPosition);
                            if (sortType.equals(ViewUtils.getString(R.string.message_menu_viewprofile).split("_")[1])) { //view profile
                                // Set before leaving, so onDestroy or back() does not close the
                                // presenter while the profile page is in front.
                                isOpenUserProfile=true;
                                ScreenUtils.hideSoftKeyboardIfShow(ChatActivity.this);
                                IntentUtils.toUserProfile(mContext, presenter.getUserProfileItemBean());
                            } else if (sortType.equals(ViewUtils.getString(R.string.message_menu_deletemessages).split("_")[1])) { //delete messags
                                showDeleteConfirmDialog();
                            } else if (sortType.equals(ViewUtils.getString(R.string.message_menu_report).split("_")[1])) { // report
                                openReport();
                            } else if (sortType.equals(ViewUtils.getString(R.string.message_menu_blockuser).split("_")[1])) { //block user
                                blockUser();

                            } else if (sortType.equals(ViewUtils.getString(R.string.label_unblock))) {
                                unBlockUser();
                            } else if (sortType.equals(ViewUtils.getString(R.string.unshare_private_photos))) {
                                unSharePhotos();
                            } else if (sortType.equals(ViewUtils.getString(R.string.share_private_photos))) {
                                // When the profile is hidden from everyone, sharing is not
                                // started. An open-profile prompt with an empty action is shown
                                // instead.
                                if (LockSharedpreferences.getHideToAll(mActivity)) {
                                    CustomAlertDialogUtil.getOpenProfileDialog(mContext, new Runnable() {
                                        @Override
                                        public void run() {
                                        }
                                    }).setMsg(R.string.open_profile_to_use_feature).show();

                                } else {
                                    sharePhotos();
                                }
                            }
                        }
                    }
                });
        actionSheetDialog.showOrDismissMenu();

    }

    /**
     * Public so that subclasses can supply a different item list.
     */
    public List<String> getMoreMenuList() {
        return presenter.getMoreMenuList();
    }

    /**
     * Confirming deletes the conversation through the presenter and closes the chat at once.
     * Cancel does nothing.
     */
    public void showDeleteConfirmDialog() {

        new CustomAlertDialog(this).builder().setMsg(R.string.Message_Confirm_Deletion)
                .setPositiveButton(R.string.btn_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.deleteConversion();
                        finish();
                    }

                }).setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();

    }

    private void showOpenProfile( String content, @Nullable final Runnable runnable) {
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, runnable).setMsg(content).show();

    }

    /**
     * Single-button dialog whose button unblocks the chat user. It is used whenever a blocked user
     * is resent to or favorited.
     */
    private void showBlogDialog() {
        final CustomAlertDialog blockDialog = new CustomAlertDialog(this);
        blockDialog.builder().setTitle(R.string.unblock_features_index_title).setCanceledOnTouchOutside(true).setMsg
                (R.string.unblock_features_index).setIsThemeSingleButton(true).setNegativeButton(R.string.unlock_features_unblock,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unBlockUser();
                    }
                }).show();
    }

    /**
     * Opens the report screen with the chat user's id, the report options, the type "message" and,
     * under the USER_PRIFILE_BEAN key, whether the user is blocked by me.
     */
    public void openReport() {
        String[] reportArray = ViewUtils.getStringArray(R.array.reportOption);
        Intent intentReport = new Intent(this, ReportActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("user_profile_id", "" + presenter.getChatUser().getUserid());
        bundle.putStringArray("reportList", reportArray);
        bundle.putString("reportType", "message");
        bundle.putBoolean("USER_PRIFILE_BEAN", "1".equals(presenter.getChatUser().getBlock_by_me()));
        intentReport.putExtras(bundle);
        startActivity(intentReport);
    }

    public void blockUser() {
        new CustomAlertDialog(this).builder().setTitle(R.string.Block_Alert_Tilte).setMsg(R.string.Block_Alert_Message)
                .setPositiveButton(R.string.Block, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When private photos are currently shared with this user, the unshare
                        // request is sent before the block request.
                        if (presenter.getChatUser().getIsSharePrivatePhotos() == 1) {
                            presenter.unSharePrivatePhotos();
                        }
                        presenter.blockUser();
                    }

                }).setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    public void unBlockUser() {
        presenter.unBlockUser();

    }

    /**
     * The progress dialog stays up until a share or unshare success callback dismisses it.
     */
    private void sharePhotos() {
        progressDialog.show();
        presenter.sharePrivatePhotos();
    }

    private void unSharePhotos() {
        progressDialog.show();
        presenter.unSharePrivatePhotos();
    }

    /**
     * Wires the list behaviour. When the keyboard opens, the list jumps to its end. The list is
     * made non-focusable. A drag closes the keyboard, and the touch listener returns false so
     * normal scrolling continues.
     */
    @Override
    protected void initUI() {

        mKeyBoardListener = new KeyBoardListener() {
            @Override
            public void onShowKeyboard(int keyboardHeight) {
                mChatListView.setSelection(mChatListView.getBottom());
            }

            @Override
            public void onHideKeyboard() {
            }
        };

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mChatListView.setFocusable(false);
        mChatListView.setFocusableInTouchMode(false);


        mChatListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE://当屏幕移动的时候关闭键盘
                        ScreenUtils.hideSoftKeyboardIfShow(ChatActivity.this);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        mMessageRelativeLayout.setListView(mChatListView);
        initHint();
        // The rate-us dialog opens only when the intent asks for it and RateUsUtil allows it.
        if (getIntent().getBooleanExtra("messageRateUs", false) && RateUsUtil.shouldShow(mContext)) {
            RateUsUtil.showRateUsDialog(mContext, ViewUtils.getString(R.string.you_have_got_a_mutual_match));
        }
        mChatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Example: 50 rows with the first visible at 30 and 10 on screen gives 50 - 30 =
                // 20 > 10, so the list is above the bottom and the badge appears if messages
                // arrived. A count of 11 or more is shown as "10+".
                if (mAdapter != null && mAdapter.getColl() != null) {
                    isShowNewMsg = (totalItemCount - firstVisibleItem) > visibleItemCount;
                    if (isShowNewMsg && newMessageCount > 0) {
                        new_message_rl.setVisibility(View.VISIBLE);
                        new_message_tv_num.setText(newMessageCount > 10 ? "10+" : "" + newMessageCount);
                    } else {
                        new_message_rl.setVisibility(View.GONE);
                    }

                }
            }
        });
        // Tapping the number clears the count, jumps to the newest message and hides the badge.
        new_message_tv_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newMessageCount = 0;
                mChatListView.setSelection(mChatListView.getBottom());
                new_message_rl.setVisibility(View.GONE);
            }
        });

        mChatListView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Any change of the list's bounds, such as a keyboard resize, dismisses an open
                // recall popup.
                if (!(left == oldLeft &&
                        top == oldTop &&
                        right == oldRight &&
                        bottom == oldBottom)) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            }
        });
        // Keeps a day stamp in the current user's cache. When no stamp exists, one is written.
        // When the stamp is from another day, it is renewed and the guest first-message key is
        // removed, so the guest rate-us prompt can appear again once per day.
        ACache cache = ACache.get(mContext, App.getCurrentUser().getUsr_id());
        String  isSameDayStr=cache.getAsString(CATCH_KEY_IS_SAME_DAY);
        if (TextUtils.isEmpty(isSameDayStr)) {
            cache.put(CATCH_KEY_IS_SAME_DAY, ""+System.currentTimeMillis());
        }else  if(!isSameDay(isSameDayStr)){
            cache.put(CATCH_KEY_IS_SAME_DAY, ""+System.currentTimeMillis());
            cache.remove(CATCH_KEY_IS_FIRST_MESSAGE_FOR_GUEST);
        }
        // Guarded so a repeated initUI does not register the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    /**
     * Parses the stored millisecond stamp and compares era, year and day-of-year in the default
     * time zone. Example: a stamp from 23:59 checked at 00:01 the next day differs in DAY_OF_YEAR
     * and returns false.
     */
    private boolean isSameDay(String isSameDayStr) {
        boolean  result=true;
        Calendar  calCache=Calendar.getInstance();
        calCache.setTime(new Date(Long.parseLong(isSameDayStr)));
        Calendar  calCurr=Calendar.getInstance();
        calCurr.setTime(new Date());
        if(calCache == null || calCurr == null) {
            result = false;
        }
        else if(calCache.get(Calendar.ERA) != calCurr.get(Calendar.ERA) ||
                calCache.get(Calendar.YEAR) != calCurr.get(Calendar.YEAR) ||
                calCache.get(Calendar.DAY_OF_YEAR) != calCurr.get(Calendar.DAY_OF_YEAR))
        {
            result = false;
        }
        return result;
    }

    public void initHint() {
        // Gold users get their own hint text in the input.
        inputEditText.setHint(App.getCurrentUser().isGolden() ? R.string.hint_message_send_gold : R.string.hint_message_send);
    }

    /**
     * The first group of buttons works without a chat connection. Text, gallery and camera sending
     * run only when presenter.checkIMConnection passes.
     */
    @Override
    @OnClickEvent(ids = {"sendImageByAlbum", "sendImageByCamera", "sendBtn", "btnFeedback", "btnBrowse", "btnOpenProfile","tvUpgrade"})
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btnFeedback) {
            openPage("Feedback");
        } else if (i == R.id.btnBrowse) {
            EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH));
            finish();
        } else if (i == R.id.btnOpenProfile) {
            // The button is disabled once the privacy request is sent. showTips then decides which
            // banner remains.
            openMyProfile();
            btnOpenProfile.setEnabled(false);
        } else if (i == R.id.tvUpgrade) {
            // A gold user tapping the tip just hides it. Otherwise the Upgrade page opens only
            // while the generic upgrade text is shown, and the event is logged first.
            if (App.getCurrentUser().isGolden()) {
                tvUpgrade.setVisibility(View.GONE);
            } else if (ViewUtils.getString(R.string.tips_chat_upgrade).equals(tvUpgrade.getText().toString())) {
                AnalyticsHelper.logEvent("EVENT_UPGRADE_MESSAGE_SEND");
                Bundle bundle = new Bundle();
                bundle.putString("masonPayItFrom", "EVENT_UPGRADE_MESSAGE_SEND");
                openPage("Upgrade", bundle);
            }
        }

        if (presenter.checkIMConnection(this)) {
            if (i == R.id.sendBtn) {
                sendMsg();
            } else if (i == R.id.sendImageByAlbum) {
                sendImageByAlbumAndRequestPermission();
            } else if (i == R.id.sendImageByCamera) {
                sendImageByCameraAndRequestPermission();
            }
        }
    }


    /**
     * Asks the server to change the OnlyFavoriteCanSee privacy setting to "0". On success every
     * local privacy flag is cleared, so isNeedshowProfileIsHideTips becomes false. Tips are
     * recalculated on success, error and failure alike.
     */
    public void openMyProfile() {
        RestClient.changeProfilePrivacy(FieldTypeUtils.ProfilePrivacyType.OnlyFavoriteCanSee.toString(), "0").enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                LockSharedpreferences.saveShowtofavoriteonly(mActivity, false);
                LockSharedpreferences.saveHideToAll(mActivity, false);
                LockSharedpreferences.saveMyStateOnly(mActivity, false);
                LockSharedpreferences.savePremiumAndFavorites(mActivity, false);
                LockSharedpreferences.saveHideMyCity(mActivity, false);
                LockSharedpreferences.saveMyCountryOnly(mActivity, false);
                LockSharedpreferences.saveGenderPrivacy(0);
                showTips();
            }

            @Override
            public void onError(BaseBean errorBean) {
                showTips();
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                showTips();
            }
        });
    }

    public void showUpgradeDialog(String event) {
        CustomAlertDialogUtil.getGoldenMessageUpgradeDialog(mContext, event).show();
    }

    /**
     * Disables the list during the sync and remembers the current count. It then requests pageSize
     * older messages, starting at the current show size: with 16 shown and a page of 16, offset
     * 16.
     */
    @Override
    public void onRefresh() {
        mSwipeRefreshLayout.setRefreshing(true);
        mChatListView.setEnabled(false);
        oldSize = mAdapter.getCount();
        presenter.syncMessages(mAdapter.getShowSize(), pageSize);
    }

    @Override
    public void recall(Msg msg) {
        presenter.recall(msg);
    }

    @Override
    public void recall(RoomMsg msg) {

    }

    /**
     * The field is cleared when the popup is dismissed, so the layout listener only ever dismisses
     * a popup that is still live.
     */
    @Override
    public void showRecall(View view, Msg msg) {
        popupWindow = new MessagePopupWindow(this, msg, this);
        popupWindow.show(view);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow = null;
            }
        });
    }

    @Override
    protected void initTopBar() {
        // do nothing
    }

    /**
     * The input is cleared only after the send passes checkSendPermissions; a blocked send keeps
     * the typed text.
     */
    public void sendMsg() {
        if (checkSendPermissions()) {
            presenter.sendMsg(this, inputEditText.getText().toString());
            inputEditText.setText("");
        }
    }


    /**
     * Sending is allowed when the chat user can reply or the current user is gold. In every other
     * case the method returns false after routing to upgrade. Example: with can-reply false, not
     * gold, the verify flag off and show_message_upgrade_dialog true, the upgrade dialog opens and
     * false is returned.
     */
    public boolean checkSendPermissions() {
        boolean result;
        if (!presenter.isCanReply() && !App.getCurrentUser().isGolden()) {
            if (ViewUtils.getBoolean(R.bool.verify_photo_in_message)) {     //verify照片功能开关
                UserBean user = App.getCurrentUser();
                String gender = user.getGender();
                int isGuest = user.getIsGuest();
                UserProfileBean completeProfileInfo = user.getComplete_profile_info();
                VerifyStatus verifyStatus = completeProfileInfo.getVerify_status();
                String photoVerify = verifyStatus.getPhoto_verify();
                // The guest test is isGuest != 0, unlike the rate-us code, which tests
                // getIsGuest() == 1.
                if (GENDER_WOMAN.equals(gender) && (isGuest != 0) && PHOTO_VERIFY.equals(photoVerify)) {
                    // female guest without a verified photo: offer upgrade or verification
                    final UnlockFeaturesDialog unlockFeaturesDialog = new UnlockFeaturesDialog(mContext);
                    unlockFeaturesDialog.builder().setUpgradeButton(R.string.unlock_features_upgrade, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AnalyticsHelper.logEvent("EVENT_UPGRADE_MESSAGE_UNLOCK_FEATURES");
                            ActivityUtils.getInstance().openPage(ChatActivity.this, "Upgrade");
                        }
                    }).setVerifyButton(R.string.unlock_features_verify, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundlePhotoVerify = new Bundle();
                            bundlePhotoVerify.putBoolean("EXTRA_MY_PROFILE_NEED_SCROLL_TO_PHOTO_VERIFY", true);
                            ActivityUtils.getInstance().openPage(mContext, "MyProfileActivity", bundlePhotoVerify);
                            unlockFeaturesDialog.dismiss();
                        }
                    }).setCancelButton(R.string.unlock_features_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            unlockFeaturesDialog.dismiss();
                        }
                    }).show();
                } else {
                    // The resource flag chooses between opening the Upgrade page directly, with
                    // the event logged, and showing the upgrade dialog tagged with the same event
                    // name.
                    if (!ViewUtils.getBoolean(R.bool.show_message_upgrade_dialog)) {
                        AnalyticsHelper.logEvent("EVENT_UPGRADE_MESSAGE_UNLOCK_FEATURES");
                        ActivityUtils.getInstance().openPage(this, "Upgrade");
                    } else {
                        showUpgradeDialog("EVENT_UPGRADE_MESSAGE_UNLOCK_FEATURES");
                    }
                }
            } else {
                if (!ViewUtils.getBoolean(R.bool.show_message_upgrade_dialog)) {
                    AnalyticsHelper.logEvent("EVENT_UPGRADE_MESSAGE_UNLOCK_FEATURES");
                    ActivityUtils.getInstance().openPage(this, "Upgrade");
                } else {
                    showUpgradeDialog("EVENT_UPGRADE_MESSAGE_UNLOCK_FEATURES");
                }
            }

            result = false;
        } else {
            result = true;
        }
        return result;
    }


    /**
     * Uses the same gate as text sending but logs and tags the image event instead. When allowed,
     * the tip dialog runs before the storage permission request.
     */
    public void sendImageByAlbumAndRequestPermission() {
        if (presenter.isCanReply() || App.getCurrentUser().isGolden()) {
            showSendImageTips(new Runnable() {
                @Override
                public void run() {
                    requestPermissionForAlbum();
                }
            });

        } else {
            if (!ViewUtils.getBoolean(R.bool.show_message_upgrade_dialog)) {
                AnalyticsHelper.logEvent("EVENT_UPGRADE_MESSAGE_IMAGE");
                ActivityUtils.getInstance().openPage(this, "Upgrade");
            } else {
                showUpgradeDialog("EVENT_UPGRADE_MESSAGE_IMAGE");
            }
        }
    }

    private void requestPermissionForAlbum() {
        // Both callbacks open the gallery: onLessTarget for devices where the request is not
        // needed, onGranted after the user grants it.
        requestRunTimePermission(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new BasePermissionListener(this) {
                    @Override
                    public void onLessTarget() {
                        sendImageByAlbum();
                    }

                    @Override
                    public void onGranted() {
                        sendImageByAlbum();
                    }

                    @Override
                    public void onGranted(List<String> grantedPermission) {
                    }
                }, PermissionEnum.PHOTO);
    }

    /**
     * Turns off the lock page while the external picker is in front and marks the launch as
     * pending. onActivityResult resets both.
     */
    private void sendImageByAlbum() {
        Intent intent = new Intent(
                Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        LifeCycleHandler.allowShowLockPage = false;
        isOpenImage = true;
        startActivityForResult(intent, IMAGE_STORE);
    }


    /**
     * Same gate as the gallery path, with the photo event name. Camera and storage permissions are
     * requested only after the tip step.
     */
    public void sendImageByCameraAndRequestPermission() {
        if (presenter.isCanReply() || App.getCurrentUser().isGolden()) {
            showSendImageTips(new Runnable() {
                @Override
                public void run() {
                    requestPermissionForCamera();
                }
            });
        } else {
            if (!ViewUtils.getBoolean(R.bool.show_message_upgrade_dialog)) {
                AnalyticsHelper.logEvent("EVENT_UPGRADE_MESSAGE_PHOTO");
                ActivityUtils.getInstance().openPage(this, "Upgrade");
            } else {
                showUpgradeDialog("EVENT_UPGRADE_MESSAGE_PHOTO");
            }
        }
    }

    /**
     * Closes the keyboard first. When the cache helper returns "0", a tip dialog is shown and the
     * action runs only after OK; otherwise it runs at once.
     */
    private void showSendImageTips(final Runnable runnable) {
        ScreenUtils.hideSoftKeyboardIfShow(this);
        if ("0".equals(CacheUtils.getInstance().getAndSetSendPhoto())) {
            CustomAlertDialog dialog = new CustomAlertDialog(mContext);
            dialog.builder().setMsg(R.string.Select_photo_tips).setPositiveButton(R.string.label_ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    runnable.run();
                }
            }).show();
        } else {
            runnable.run();
        }
    }

    private void requestPermissionForCamera() {
        requestRunTimePermission(new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new BasePermissionListener(this) {
                    @Override
                    public void onLessTarget() {
                        sendImageByCamera();
                    }

                    @Override
                    public void onGranted() {
                        sendImageByCamera();
                    }

                    @Override
                    public void onGranted(List<String> grantedPermission) {
                    }
                }, PermissionEnum.CAMERA);
    }

    /**
     * Runs only when some app can take the capture intent and a temp file can be created;
     * otherwise nothing happens. The file is exposed through a content Uri with read permission,
     * and its absolute path is kept for the preview step.
     */
    private void sendImageByCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            File file = FileUtil.getTempFile(FileUtil.FileType.IMG);
            if (file != null) {
                fileUri = FileProviderUriUtil.getUriForFileWithIntent(getApplicationContext(), intent, file);
                mCurrentPhotoPath = file.getAbsolutePath();
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                LifeCycleHandler.allowShowLockPage = false;
                isOpenImage = true;
                startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
            }
        }
    }

    /**
     * Widens the window to one past the current count so the new message is visible. The scroll is
     * posted, so it runs after the list has laid out the new row.
     */
    @Override
    public void sendANewMessage() {

        mAdapter.setShowSize(mAdapter.getCount()+1);
        mChatListView.post(new Runnable() {
            @Override
            public void run() {
                mChatListView.setSelection(mChatListView.getBottom());
            }
        });

    }

    /**
     * Applies the banner priority for non-system users: the disabled status "125" first, then the
     * block notice, then the upgrade tip, then the hidden-profile tip, and otherwise all tips are
     * hidden and the send bar is shown. System users are left untouched.
     */
    public void showTips() {
        if (!presenter.isSystemUser()) {
            if ("125".equals(presenter.getUserStatus())) {
                showUserDisable();
            } else if (presenter.isBlockByMe()) {
                showBlockTips();
            } else if (showUpgradeTips()) {
                mTopReminder.getContent().setVisibility(View.GONE);
                lnlTipsContainer.setVisibility(View.GONE);
                sendRoot.setVisibility(View.VISIBLE);
            } else {
                if (isNeedshowProfileIsHideTips()) {
                    showProfileIsHiddenTips();   //用户配置，hide myprofile
                } else {
                    mTopReminder.getContent().setVisibility(View.GONE);
                    tvUpgrade.setVisibility(View.GONE);
                    lnlTipsContainer.setVisibility(View.GONE);
                    sendRoot.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * Besides the banner and hidden input, the profile and favorite items are removed and the
     * delete item is made visible, which is the only place it is shown.
     */
    public void showUserDisable() {
        tvUpgrade.setVisibility(View.GONE);
        lnlTipsContainer.setVisibility(View.GONE);
        mTopReminder.show(ViewUtils.getString(R.string.message_self_remove_member));
        sendRoot.setVisibility(View.GONE);
        if (null != mToolbar.getMenu()) {
            if (!presenter.isSystemUser()) {
                MenuItem profileItem = mToolbar.getMenu().findItem(R.id.action_message_profile);
                if (null != profileItem) {
                    profileItem.setVisible(false);
                }
                profileItem = mToolbar.getMenu().findItem(R.id.action_message_favorite);
                if (null != profileItem) {
                    profileItem.setVisible(false);
                }
                profileItem = mToolbar.getMenu().findItem(R.id.action_message_favorited);
                if (null != profileItem) {
                    profileItem.setVisible(false);
                }
                profileItem = mToolbar.getMenu().findItem(R.id.action_message_delete);
                if (null != profileItem) {
                    profileItem.setVisible(true);
                }
            }
        }
    }

    /**
     * Uses LinkMovementMethod so spans in the notice text respond to taps; the highlight colour 0
     * stops a coloured flash on tap. The send bar is hidden only when the notice text is
     * non-empty.
     */
    public void showBlockTips() {
        tvUpgrade.setVisibility(View.GONE);
        lnlTipsContainer.setVisibility(View.GONE);
        if (!presenter.isSystemUser()) {
            String blockStr = ViewUtils.getString(R.string.message_blocked_member, presenter.getChatUser().getUsername());
            SpannableString spanStr = new SpannableString(blockStr);
            mTopReminder.getContent().setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(spanStr)) {
                mTopReminder.getTextView().setText(spanStr);
                ScreenUtils.hideSoftKeyboardIfShow(this);
                mTopReminder.getTextView().setHighlightColor(0);
                mTopReminder.getTextView().setMovementMethod(LinkMovementMethod.getInstance());
                sendRoot.setVisibility(View.GONE);
            }
            mTopReminder.getIcon().setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when it has set a tip in tvUpgrade. It returns false when the presenter says no
     * tip is needed, or when both users are gold. A gold user chatting with a non-gold user gets a
     * non-clickable tip naming them.
     */
    public boolean showUpgradeTips() {
        boolean result=false;
        if (presenter.isShowUpgradeTips()) {
            if (App.getCurrentUser().isGolden()) {
                if (presenter.isChatUserGold()) {
                    tvUpgrade.setVisibility(View.GONE);
                    return result;
                } else {

                    tvUpgrade.setVisibility(View.VISIBLE);
                    tvUpgrade.setText(ViewUtils.getString(R.string.chat_upgrade_tip_for_gold, presenter.getChatUser().getUsername()));
                    tvUpgrade.setClickable(false);
                }
            } else {
                // Non-gold users: a match-success variant applies when they can reply, the
                // resource flag is on and the last message is a match. An incoming wink from a
                // non-gold chat user gets the wink text. Anything else falls back to the generic
                // text, which is the only one that opens Upgrade on tap.
                Msg msg = presenter.getLastMsg();
                if (presenter.isCanReply()) {
                    if (ViewUtils.getBoolean(R.bool.standard_member_match_can_reply_gold_tips) && msg != null &&
                            MsgType.TYPE.MATCH_SUCCESS.toString().equals(msg
                                    .getType())) {
                        tvUpgrade.setVisibility(View.VISIBLE);
                        tvUpgrade.setText(ViewUtils.getString(R.string.msg_standard_can_reply_match_gold, presenter.getChatUser().getUsername()));
                    } else {
                        tvUpgrade.setVisibility(View.VISIBLE);
                        tvUpgrade.setText(ViewUtils.getString(R.string.msg_standard_can_reply, presenter.getChatUser().getUsername()));
                    }
                } else if (!presenter.getChatUser().isGold() && !App.getCurrentUser().isGolden() && msg != null
                        && MsgType.TYPE.WINK.toString().equals(msg.getType()) && msg.getFromMe() == 0) {
                    tvUpgrade.setVisibility(View.VISIBLE);
                    tvUpgrade.setText(ViewUtils.getString(R.string.tips_chat_upgrade_wink_sos, presenter.getChatUser().getUsername()));
                } else {
                    tvUpgrade.setVisibility(View.VISIBLE);
                    tvUpgrade.setText(R.string.tips_chat_upgrade);
                }
            }
            result = true;
        }
        return result;
    }

    public void showProfileIsHiddenTips() {
        mTopReminder.getContent().setVisibility(View.GONE);
        tvUpgrade.setVisibility(View.GONE);
        lnlTipsContainer.setVisibility(View.VISIBLE);
        sendRoot.setVisibility(View.VISIBLE);
    }

    /**
     * True only when the current user hides the profile from everyone and the chat is not with a
     * system user.
     */
    public boolean isNeedshowProfileIsHideTips() {
        return LockSharedpreferences.getHideToAll(mContext) && !presenter.isSystemUser();
    }

    @Override
    public void reportPhotoSuccess() {
         CustomAlertDialog customAlertDialog = new CustomAlertDialog(mActivity).builder().setTitle(ViewUtils.getString(R.string.Reported_common_words)).setNegativeButton(R.string.label_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        customAlertDialog.show();
    }

    /**
     * The show size only grows here. After a refresh the list is placed near the old top. Example:
     * oldSize 16 and show size 32 give position 16, decremented to 15, the last of the older rows
     * just above the previous first one. Syncs not started by a refresh jump to the end.
     */
    @Override
    public void syncMessageSuccess(int showSize) {
        mChatListView.setEnabled(true);
        if(mAdapter.getShowSize()<showSize){
            mAdapter.setShowSize(showSize);
        }
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
            notifyDataChange();
            mChatListView.clearFocus();
            int position = mAdapter.getShowSize() - oldSize;
            if (position > 0) {
                position--;
            }
            mChatListView.setSelection(position);
        } else {
            notifyDataChange();
            mChatListView.setSelection(mChatListView.getBottom());
        }
    }

    @Override
    public void syncMessageFailure() {
        // Restores the list and spinner, then recalculates tips, since the failure may reflect a
        // changed user status.
        mChatListView.setEnabled(true);
        mSwipeRefreshLayout.setRefreshing(false);
        showTips();
    }

    /**
     * Recreates the dialog if it was never built, so a callback arriving early still works.
     */
    @Override
    public void startProgress() {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(mContext);
        }
        progressDialog.show();
    }

    @Override
    public void endProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The dialog is built once and reused. Both retract outcomes cancel it before refreshing the
     * list.
     */
    @Override
    public void retractMessageNeedASync() {
        if (loadingDialog == null) {
            loadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
        }
        loadingDialog.show();
    }

    @Override
    public void retractMessageSuccess() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        notifyDataChange();
    }

    @Override
    public void retractMessageFailure() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        showNetWorkTips();
        notifyDataChange();
    }

    @Override
    public void becomeGold() {
        showTips();
    }

    /**
     * Swaps the favorite item for the favorited one after the server accepts the request. A
     * missing menu or item is skipped.
     */
    @Override
    public void favoriteChatUserSuccess() {
        Menu menu = mToolbar.getMenu();
        if (menu != null) {
            final MenuItem favoritedItem = menu.findItem(R.id.action_message_favorited);
            if (favoritedItem != null) {
                favoritedItem.setVisible(true);
            }
            final MenuItem favoriteItem = menu.findItem(R.id.action_message_favorite);
            if (favoriteItem != null) {
                favoriteItem.setVisible(false);
            }
        }

    }

    @Override
    public void favoriteChatUserFailure() {
        showNetWorkTips();
    }

    /**
     * The reverse swap after unfavoriting succeeds.
     */
    @Override
    public void unFavoriteChatUserSuccess() {
        Menu menu = mToolbar.getMenu();
        if (menu != null) {
            final MenuItem favoritedItem = menu.findItem(R.id.action_message_favorited);
            if (favoritedItem != null) {
                favoritedItem.setVisible(false);
            }
            final MenuItem favoriteItem = menu.findItem(R.id.action_message_favorite);
            if (favoriteItem != null) {
                favoriteItem.setVisible(true);
            }
        }


    }

    @Override
    public void unFavoriteChatUserFailure() {

        showNetWorkTips();
    }

    /**
     * Dismisses the dialog opened by sharePhotos and confirms with a single success toast.
     */
    @Override
    public void sharePrivatePhotosSuccess() {
        progressDialog.dismiss();
        ToastUtils.textToastOnce(R.string.toast_shared_private_photos_successfully, ToastUtils.TOAST_LEVEL_SUCCESS);
    }

    @Override
    public void unSharePrivatePhotosSuccess() {
        progressDialog.dismiss();
        ToastUtils.textToastOnce(R.string.toast_stopped_sharing_private_photos, ToastUtils.TOAST_LEVEL_SUCCESS);
    }

    @Override
    public void blockUserSuccess() {
        showTips();
    }

    @Override
    public void unBlockUserSuccess() {
        showTips();
    }


    /**
     * Tips are recalculated after every list refresh, because a new message can change the reply
     * or upgrade state.
     */
    private void notifyDataChange() {
        mAdapter.notifyDataSetChanged();
        showTips();
    }

    /**
     * A null path, such as an unresolved gallery Uri, is ignored. The preview screen returns the
     * final path, height and width for sending.
     */
    private void viewFullImage(String path, String from) {
        if (path != null) {
            Intent intent = new Intent(this, ImagePreviewActivity.class);
            intent.putExtra("path", path);
            intent.putExtra("from", from);
            startActivityForResult(intent, IMAGE_PREVIEW);
        }
    }

    /**
     * Clears the pending-picker flags first. Camera results go to preview using the saved file
     * path. Gallery results resolve the content Uri to a file path, on API 19 and above only.
     * Preview results are sent only if the file exists, is non-empty and is at most 10 * 1024 *
     * 1024 = 10,485,760 bytes; a 12 MB image gets the too-large toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        isShowKeyboard = false;
        isOpenImage = false;
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (fileUri != null) {
                    viewFullImage(mCurrentPhotoPath, "" + requestCode);
                }
            }
        } else if (requestCode == IMAGE_STORE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    if (Build.VERSION.SDK_INT >= 19) {
                        viewFullImage(FileUtil.getFilePath(this,
                                data.getData()),
                                "" + requestCode);
                    }
                }
            }
        } else if (requestCode == IMAGE_PREVIEW) {
            if (resultCode == Activity.RESULT_OK) {
                String path = data.getStringExtra("path");
                int height = data.getIntExtra("height", 0);
                int width = data.getIntExtra("width", 0);
                File file = new File(path);
                if (file.exists() && file.length() > 0) {
                    if (file.length() > 10 * 1024 * 1024) {
                        ToastUtils.textToast(R.string.chat_file_too_large);
                    } else {
                        presenter.sendPhoto(this, path, height, width);
                    }
                } else {
                    ToastUtils.textToast(R.string.chat_file_not_exist);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_message, menu);
        return true;
    }

    /**
     * System users lose the profile, delete and favorite items. Everyone else sees the profile
     * item, and delete stays hidden until showUserDisable reveals it.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        if (presenter.isSystemUser()) {
            menu.findItem(R.id.action_message_profile).setVisible(false);
            menu.findItem(R.id.action_message_delete).setVisible(false);
            menu.findItem(R.id.action_message_favorite).setVisible(false);
        } else {
            menu.findItem(R.id.action_message_profile).setVisible(true);
            menu.findItem(R.id.action_message_delete).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        int id = item.getItemId();
        // Home saves the draft and closes. Delete removes the conversation and then closes the
        // same way.
        if (id == android.R.id.home) {
            back();
        } else if (id == R.id.action_message_delete) {
            presenter.deleteConversion();
            back();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    /**
     * The send button is enabled only for non-empty text. Its colour changes only when the view is
     * a TextView.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(s)) {
            if (sendBtn instanceof TextView) {
                ((TextView) sendBtn).setTextColor(ViewUtils.getColor(R.color.text_hint));
            }
            sendBtn.setEnabled(false);
        } else {
            if (sendBtn instanceof TextView) {
                ((TextView) sendBtn).setTextColor(ViewUtils.getColor(R.color.text_theme));
            }
            sendBtn.setEnabled(true);
        }
    }

    /**
     * Whitespace-only input is cleared. Example: typing a third Enter after "hi" gives "hi\n\n\n",
     * which ends in a newline and contains three in a row, so it is cut back to "hi\n\n".
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            String lastChar = "" + s.charAt(s.length() - 1);
            if (TextUtils.isEmpty(s.toString().trim())) {
                inputEditText.setText("");
            } else if (lastChar.equals("\n") && s.toString()
                    .contains("\n\n\n")) {
                // drop the newline just typed when three newlines are already in the text
                inputEditText.removeTextChangedListener(this);
                cutN(inputEditText, s.toString());
            }
        }
    }

    /**
     * Drops the last character, puts the cursor at the new end and re-attaches the watcher removed
     * by the caller.
     */
    private void cutN(EditText editText, String text) {
        editText.setText(text.substring(0, text.length() - 1));
        editText.setSelection(text.length() - 1);
        if (editText != null) {
            editText.addTextChangedListener(this);
        }
    }


    /**
     * Saves the draft on every exit. When opened from a notification, the main screen is opened on
     * the message tab with is_ignore_profile_hidden set before the chat closes.
     */
    public void back() {
        presenter.storeDraft(inputEditText.getText().toString());
        if (!TextUtils.isEmpty(openFrom) && openFrom.equals("notification")) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MESSAGE);
            bundle.putBoolean("is_ignore_profile_hidden", true);
            openPage("Main", bundle);
            close();
            finish();
        } else {
            close();
            finish();
        }
    }

    /**
     * Shows one of two offline messages, depending on whether NetworkUtil reports a network.
     */
    private void showNetWorkTips() {
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the watcher and closes the presenter unless the profile page was opened, then
        // drops the EventBus subscription registered in initUI.
        close();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Detaches the text watcher. presenter.close() is skipped while isOpenUserProfile is set.
     */
    private void close() {
        inputEditText.removeTextChangedListener(this);
        if (!isOpenUserProfile) {
            presenter.close();
        }

    }

    @Override
    public void onBackPressed() {
        // back() runs after the default handling, so the draft is still saved and the presenter
        // closed on a hardware back press.
        super.onBackPressed();
        back();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Delivered on the main thread. The count only reaches the badge on the next scroll callback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMessageChat(NewMessageCurrentEvent event) {
        newMessageCount++;
    }

    /**
     * Two rate-us prompts, at most one per send. The follows prompt needs the follows_each_other
     * extra, a per-pair cache value that is empty or "true", and a user-level always-show value
     * that is empty or "yes". It then writes "false" so it shows once per pair.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageSendSuccessfullEvent(MessageSendSuccessfulEvent event) {
        if (mActivity == null || event == null) {
            return;
        }
        boolean isMessageRateUs = mActivity.getIntent().getBooleanExtra("follows_each_other", false);
        ACache aCache = ACache.get(App.getInstance(), App.getCurrentUser().getUsr_id() + "_" + userID);
        String isFirstMessageWhenFollows = aCache.getAsString(CATCH_KEY_IS_FIRST_MESSAGE_WHEN_FOLLOWS);


        ACache cache = ACache.get(mContext, App.getCurrentUser().getUsr_id());
        String isAlwaysShow = cache.getAsString("is_allway_show_rate_when_follows");

        MessageRateUsDialog rateUsDialog = new MessageRateUsDialog(mContext);
        rateUsDialog.displayImgTitle(-1).setMessage(R.string.label_follows_rate_msg).setRateButton(R.string.btn_follows_rate)
                .setNoButton(R.string.btn_follows_rate_no);

        if (isMessageRateUs && (TextUtils.isEmpty(isFirstMessageWhenFollows) || isFirstMessageWhenFollows.equals("true")) && (TextUtils.isEmpty(isAlwaysShow) || isAlwaysShow.equals("yes"))) {
            aCache.put(CATCH_KEY_IS_FIRST_MESSAGE_WHEN_FOLLOWS, "false");
            rateUsDialog.setNegativeCacheKey("is_allway_show_rate_when_follows").show();
        } else {
            // The guest prompt needs guest status 1, a daily key that is empty or "true", an
            // always-show-when-free value that is empty or "yes", the resource flag and
            // show_5_stars == 1. Writing "false" limits it to once a day, since initUI removes the
            // key on a day change.
            String isAlwaysShowWhenFree = cache.getAsString("is_allway_show_rate_when_free");
            String isFirstMessageForGuest = cache.getAsString(CATCH_KEY_IS_FIRST_MESSAGE_FOR_GUEST);
            if (App.getCurrentUser().getIsGuest() == 1 &&(TextUtils.isEmpty(isFirstMessageForGuest) || isFirstMessageForGuest.equals("true")) && (TextUtils.isEmpty
                    (isAlwaysShowWhenFree) || isAlwaysShowWhenFree
                    .equals("yes"))
                    && ViewUtils.getBoolean(R.bool.app_pop_rate_when_free_message)&&getCurrentUser().getShow_5_stars()==1) {
                cache.put(CATCH_KEY_IS_FIRST_MESSAGE_FOR_GUEST, "false");
                rateUsDialog.setNegativeCacheKey("is_allway_show_rate_when_free").show();
            }
        }
    }


}
