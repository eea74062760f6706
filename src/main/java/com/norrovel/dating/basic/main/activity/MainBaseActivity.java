package com.norrovel.dating.basic.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.FrameLayout;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.main.utils.MainActivityHelper;
import com.norrovel.dating.basic.main.widget.LeftMenuView;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.HttpWinkResBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.RequestMyProfileEvent;
import com.norrovel.dating.lib.event.UserSuspendedEvent;
import com.norrovel.dating.lib.google.fcm.FCMMessageConstant;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.service.UpdateNoticeService;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.Utils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import retrofit2.Call;

/**
 * The main page of every skin: a content frame (R.id.flContentFrame) whose page is switched by the
 * skin's menu (tabs or drawer, R.id.flLeftMenuFrame). It starts the notice polling, refreshes the
 * signed-in user's profile on each resume, loads the wink templates the wink pop-ups list (App's
 * winkMessageList and specialWinkMessageList), routes notification taps (intent extra "bundle_extra"
 * with "type" and "sender", see NotifyUtil) to the right page, and keeps a suspended account on the
 * suspended page.
 */
public abstract class MainBaseActivity extends ToolbarActivity {

    /** Told when the signed-in user's profile was fetched anew (on each resume). */
    public interface RequestProfileSuccessCallback {
        void requestProfileSuccess(UserProfileBean me);
    }

    protected LeftMenuView mLeftMenuView;
    protected FrameLayout flLeftMenuFrame;
    /** The menu entry whose page is shown (or to show once the page can be). */
    protected MainMenuItemEnum currentMenuItem = MainMenuItemEnum.MATCH;
    /** Alias of the page in the content frame; "" before the first page. */
    protected String currentPageStr = "";
    protected boolean isUserSuspended;
    /** When true the menu opens normally even if the profile is hidden from others. */
    protected boolean isIgnoreProfileHidden;
    protected RequestProfileSuccessCallback mRequestProfileSuccessCallback;

    @Override
    protected void setContentBefore() {
        // Read before the content is set, so onUserSuspendedEvent later reacts only to a change
        // from the state at start.
        isUserSuspended = MainActivityHelper.isUserSuspended();
    }

    @Override
    protected void initUI() {
        EventUtils.registerEventBus(this);
        initLeftMenu();
        startService(new Intent(this, UpdateNoticeService.class));
        // Both wink lists live on App and outlast this page, so another main page skips a request
        // when they are already filled.
        loadWinks(HttpApiClient.getWinkMessageList(), App.getInstance().winkMessageList);
        loadWinks(HttpApiClient.getSpecialWinkMessage(), App.getInstance().specialWinkMessageList);
        // Runs after the menu is built, so the default page has a menu entry to switch to.
        managerMessage(getIntent());
    }

    /** Fills the app-wide wink list from the server once a session has it empty. */
    private void loadWinks(Call<HttpWinkResBean> call, final List<HttpWinkResBean.WinkResBean> into) {
        if (!into.isEmpty()) {
            return;
        }
        call.enqueue(new CustomCallBack<HttpWinkResBean>() {
            @Override
            public void onSuccess(Call<HttpWinkResBean> call, HttpWinkResBean bean) {
                // Checked again on reply because two loads may be in flight. The first reply fills
                // the list and later ones are dropped.
                if (bean.getRes() != null && into.isEmpty()) {
                    into.addAll(bean.getRes());
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
            }
        });
    }

    /** Builds the skin's menu into flLeftMenuFrame and picks the entry to start on. */
    protected void initLeftMenu() {
        createLeftMenu();
        flLeftMenuFrame = (FrameLayout) bindViewById(R.id.flLeftMenuFrame);
        UserBean userBean = getCurrentUser();
        // isIgnoreProfileHidden overrides the hidden check and always starts on MATCH.
        if (isIgnoreProfileHidden || !isProfileHidden(userBean)) {
            setLeftMenuFocus();
        } else {
            // A hidden profile starts on the member's own profile, where it can be un-hidden.
            currentMenuItem = MainMenuItemEnum.PROFILE;
            mLeftMenuView.initItems(currentMenuItem);
            addLeftMenu();
        }
    }

    private boolean isProfileHidden(UserBean userBean) {
        // Hide-to-all alone counts as hidden. Favourites-only counts only when the stored privacy
        // has profile_any_hidden "1".
        if (LockSharedpreferences.getHideToAll(this)) {
            return true;
        }
        return LockSharedpreferences.getShowtofavoriteonly(this) && userBean != null
                && userBean.getComplete_profile_info() != null
                && userBean.getComplete_profile_info().getPrivacy() != null
                && "1".equals(userBean.getComplete_profile_info().getPrivacy().getProfile_any_hidden());
    }

    public void setLeftMenuFocus() {
        currentMenuItem = MainMenuItemEnum.MATCH;
        mLeftMenuView.initItems(currentMenuItem);
        addLeftMenu();
    }

    private void addLeftMenu() {
        // addView throws when the view already has a parent, so a second call adds nothing.
        if (flLeftMenuFrame != null && mLeftMenuView.getParent() == null) {
            flLeftMenuFrame.addView(mLeftMenuView);
        }
    }

    @Override
    public android.view.View getLeftMenu() {
        return mLeftMenuView;
    }

    /** Creates mLeftMenuView, the skin's menu. */
    protected abstract void createLeftMenu();

    /** Shows the page of the chosen menu entry in the content frame (or opens it). */
    public abstract void onLeftMenuItemClickEvent(MainMenuItemClickEvent event);

    /** Shows the page that tells a suspended member what to do. */
    protected void openSuspendPage() {
        // The old alias goes in as the page being left before it is overwritten.
        gotoPage(R.id.flContentFrame, "UserSuspended", currentPageStr);
        currentPageStr = "UserSuspended";
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls see this tap instead of the intent that started
        // the page.
        setIntent(intent);
        managerMessage(intent);
    }

    /**
     * Opens what a notification tap asks for; without a notification (or before the member has
     * accepted the terms) the current menu entry's page is shown.
     */
    public void managerMessage(Intent intent) {
        Bundle extra = intent == null ? null : intent.getBundleExtra(FCMMessageConstant.BUNDLE_EXTRA);
        UserBean user = getCurrentUser();
        // Before the terms are accepted, a tap only shows the default page.
        if (extra == null || user == null || !user.isAgreeServiceAndPrivacy()) {
            pushOpenDefault();
            return;
        }
        // A notification may start this page: give the content frame its page first.
        if (currentPageStr == null || currentPageStr.length() == 0) {
            pushOpenDefault();
        }
        // A missing type is treated as a chat message.
        int type = extra.getInt(FCMMessageConstant.MESSAGE_TYPE, FCMMessageConstant.MESSAGE_TYPE_MESSAGE);
        switch (type) {
            case FCMMessageConstant.MESSAGE_TYPE_WINK:
            case FCMMessageConstant.MESSAGE_TYPE_MESSAGE:
            case FCMMessageConstant.MESSAGE_TYPE_PRIVACY6:
            case FCMMessageConstant.MESSAGE_TYPE_LETSMEET:
                // -1 means no sender, so only the message list opens.
                if (extra.getInt(FCMMessageConstant.MESSAGE_USER_ID, -1) != -1) {
                    pushOpenMessageId(intent);
                } else {
                    pushOpenMessage();
                }
                break;
            case FCMMessageConstant.MESSAGE_TYPE_FAVORITE:
                // Tab 2 is faved-me and tab 0 is visitors, as pushOpenConnection documents.
                pushOpenConnection(2);
                break;
            case FCMMessageConstant.MESSAGE_TYPE_VISITOR:
                pushOpenConnection(0);
                break;
            case FCMMessageConstant.MESSAGE_TYPE_PRIVACY5: {
                Bundle manageAccessBundle = new Bundle();
                manageAccessBundle.putString("extra_open_from", "notification");
                openPage("ManageAccess", manageAccessBundle);
                break;
            }
            case FCMMessageConstant.MESSAGE_TYPE_LIKE_ME:
                onLeftMenuItemClickEvent(new MainMenuItemClickEvent(MainMenuItemEnum.LET_MEET_MATCH));
                break;
            case FCMMessageConstant.NOTICE_TYPE_MOMENTS:
                onLeftMenuItemClickEvent(new MainMenuItemClickEvent(MainMenuItemEnum.ACTIVITY));
                break;
            case FCMMessageConstant.MESSAGE_TYPE_CHATUSER_ONLINE:
            case FCMMessageConstant.MESSAGE_TYPE_FOLLOWING_BLOG:
                onLeftMenuItemClickEvent(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH));
                break;
            case FCMMessageConstant.MESSAGE_TYPE_VERIFY:
            case FCMMessageConstant.MESSAGE_TYPE_GIFT:
            case FCMMessageConstant.MESSAGE_TYPE_COMMENTS_REPLAY:
            case FCMMessageConstant.MESSAGE_TYPE_COMMENTS_REPLAY_MY:
            case FCMMessageConstant.MESSAGE_TYPE_UNHIDE_PROFILE:
                onLeftMenuItemClickEvent(new MainMenuItemClickEvent(MainMenuItemEnum.PROFILE));
                // The profile page asks for fresh data once it has started.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventUtils.post(new RequestMyProfileEvent());
                    }
                }, 1500);
                break;
            default:
                // Unknown types fall back to the current entry's page.
                pushOpenDefault();
                break;
        }
    }

    /** Shows the current menu entry's page again. */
    protected void pushOpenDefault() {
        onLeftMenuItemClickEvent(new MainMenuItemClickEvent(currentMenuItem));
    }

    /** A message notification without a sender: the message list. */
    protected void pushOpenMessage() {
        onLeftMenuItemClickEvent(new MainMenuItemClickEvent(MainMenuItemEnum.MESSAGE));
    }

    /** A message notification from "sender": the chat with that member, over the message list. */
    protected void pushOpenMessageId(Intent intent) {
        // The message list opens first, so the chat sits over it.
        pushOpenMessage();
        // Re-read from the intent. managerMessage has already checked that the bundle is present.
        int id = intent.getBundleExtra(FCMMessageConstant.BUNDLE_EXTRA).getInt(FCMMessageConstant.MESSAGE_USER_ID, -1);
        MessageManager messageManager = Utils.getMessageManager();
        // Without a MessageManager only the list is shown.
        if (id != -1 && messageManager != null) {
            messageManager.openChat(mContext, id);
        }
    }

    /** A connections notification: the connections page on tab index (0 visitors, 2 faved me). */
    protected void pushOpenConnection(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("EXTRA_CONNECTION_SHOW_PAGE", index);
        // When the Connection page does not open, the current entry's page is shown instead.
        if (!CorePageManager.getInstance().openPage(mContext, "Connection", bundle)) {
            pushOpenDefault();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume refetches, so profile changes made elsewhere show on return.
        requestMyProfile();
    }

    /** Fetches the signed-in user's profile, keeps it with the stored user and tells the skin. */
    protected void requestMyProfile() {
        final UserBean user = getCurrentUser();
        // With no stored user id there is nothing to fetch.
        if (user == null || user.getUsr_id() == null) {
            return;
        }
        RestClient.getUserProfile(user.getUsr_id()).enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean me) {
                // A reply that arrives after the page began finishing is dropped.
                if (me == null || isFinishing()) {
                    return;
                }
                // The stored user is read again rather than the one captured at request time, so
                // changes saved meanwhile are kept.
                UserBean current = App.getCurrentUser();
                if (current != null) {
                    current.setComplete_profile_info(me);
                    App.saveUser(current);
                }
                // Called directly with null, because the fresh profile may have changed the
                // suspension flag. The handler ignores its argument.
                onUserSuspendedEvent(null);
                onRequestUserProfileSuccessfully(me);
                if (mRequestProfileSuccessCallback != null) {
                    mRequestProfileSuccessCallback.requestProfileSuccess(me);
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
            }
        });
    }

    /** Hook for skins that use the fresh profile themselves. */
    protected void onRequestUserProfileSuccessfully(UserProfileBean userProfileBean) {
    }

    /** The suspension flag changed: go to the suspended page, or back to the menu's page. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserSuspendedEvent(UserSuspendedEvent event) {
        boolean suspended = MainActivityHelper.isUserSuspended();
        // Acts only on a change, so repeated events do not reload the page.
        if (suspended == isUserSuspended) {
            return;
        }
        isUserSuspended = suspended;
        // A suspended member on a profile entry stays there.
        if (suspended && currentMenuItem != MainMenuItemEnum.PROFILE
                && currentMenuItem != MainMenuItemEnum.PROFILE_WITH_SCROLL) {
            openSuspendPage();
        } else if (!suspended) {
            pushOpenDefault();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered first, so no event reaches the menu after it is recycled.
        EventUtils.unregisterEventBus(this);
        if (mLeftMenuView != null) {
            mLeftMenuView.recycle();
        }
        super.onDestroy();
    }
}
