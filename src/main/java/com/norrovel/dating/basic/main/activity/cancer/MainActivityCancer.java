/*
 * Shows one variant of the main screen, swapping fragments inside R.id.flContentFrame as menu
 * click events arrive. It keeps the shown fragment in currPage and its page key in the inherited
 * currentPageStr. initUI builds a MainActivityHelper that owns the banner, tips, network and
 * upload notices and dialogs, and later handlers call it, so initUI must run before them. Users
 * flagged as suspended reach the suspension page for any menu item except the two profile items.
 * Each onResume installs a profile callback that can show the complete-profile dialog while the
 * match tab is selected.
 */
package com.norrovel.dating.basic.main.activity.cancer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.activity.MainBaseActivity;
import com.norrovel.dating.basic.main.cache.ProfileCompletionPreferences;
import com.norrovel.dating.basic.main.utils.MainActivityHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.FragmentPageConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.event.ApprovalEvent;
import com.norrovel.dating.lib.event.ImageUploadFailedEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.ShowOrHideBannerEvent;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.widget.SimpleImageBanner;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindLayoutById(layoutId = "activity_main_cancer")
public class MainActivityCancer extends MainBaseActivity implements
        FragmentPageConfig, ActivityIntentConfig, IntentExtraDataKeyConfig {

    /**
     * Fragment returned by the most recent gotoPage; the home-button and back handlers pass those
     * actions to it when it is a BaseFragment.
     */
    private Fragment currPage;

    /**
     * Created in initUI; onActivityResult, onStop and the event subscribers dereference it without
     * a check.
     */
    private MainActivityHelper mMainActivityHelper;

    @Override
    protected void setContentBefore() {
        // Caches the suspended flag that onLeftMenuItemClickEvent reads to redirect navigation to
        // the suspension page.
        isUserSuspended = MainActivityHelper.isUserSuspended();
    }

    @Override
    protected void initTopBar() {
        // Clears the navigation icon and title; onResume calls this again, so they are reset each
        // time the activity comes back to the foreground.
        mToolbar.setNavigationIcon(null);
        mToolbar.setTitle("");
    }

    @Override
    protected void initUI() {
        super.initUI();
        mMainActivityHelper = new MainActivityHelper(getWindowManager(), mActivity, mToolbar, mLeftMenuView);
        mMainActivityHelper.initBanner();
        mMainActivityHelper.setListener(new MainActivityHelper.OnBannerClickListener() {
            @Override
            public void onBannerClick(SimpleImageBanner.BannerBean item) {
                // Banner types: 0 opens LetsmeetMatch with FLAG_ACTIVITY_NEW_TASK, 1 opens Fav
                // only when the is_friend resource is true and otherwise switches to the match
                // tab, 2 and 3 switch to the match tab, and any other type does nothing.
                switch (item.getType()) {
                    case 0:
                        openPage("LetsmeetMatch", Intent.FLAG_ACTIVITY_NEW_TASK);
                        break;
                    case 1:
                        if(ViewUtils.getBoolean(R.bool.is_friend)){
                            openPage("Fav");
                        }else{
                            currentMenuItem = MainMenuItemEnum.MATCH;
                            // Calls the menu handler directly instead of posting an event, so the
                            // page switch happens before the click callback returns.
                            onLeftMenuItemClickEvent(new MainMenuItemClickEvent(currentMenuItem));
                        }
                        break;
                    case 2:
                    case 3:
                        currentMenuItem = MainMenuItemEnum.MATCH;
                        onLeftMenuItemClickEvent(new MainMenuItemClickEvent(currentMenuItem));
                        break;
                }
            }
        });
    }

    @Override
    protected void pushOpenConnection(int index) {
        // Ignores index and always shows Browse; gotoPage receives the old currentPageStr as the
        // page being replaced, so the key is updated only after the call.
        currentMenuItem = MainMenuItemEnum.MATCH;
        gotoPage(R.id.flContentFrame, "Browse", currentPageStr, null, null);
        currentPageStr = "Browse";
        mLeftMenuView.initItems(currentMenuItem);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initTopBar();
        // Replaced on every resume, so the base class always holds this activity's latest
        // callback.
        mRequestProfileSuccessCallback = new RequestProfileSuccessCallback() {
            @Override
            public void requestProfileSuccess(UserProfileBean me) {
                // The dialog is considered only on the match tab and only after the user has
                // agreed to the service and privacy terms.
                if (currentMenuItem == MainMenuItemEnum.MATCH) {
                    UserBean user = getCurrentUser();
                    if (user.isAgreeServiceAndPrivacy()) {
                        if (ProfileCompletionPreferences.shouldShow(MainActivityCancer.this)) {
                            // Stores the completion preference, then opens the dialog with the
                            // freshly fetched profile.
                            ProfileCompletionPreferences.store(mContext);
                            mMainActivityHelper.showCompleteProfileDialog(me);
                        }
                    }
                }
            }
        };
    }

    @Override
    @Subscribe
    public void onLeftMenuItemClickEvent(MainMenuItemClickEvent event) {
        // NONE and GO_TOP return before any UI change, so they neither hide the toolbar left image
        // and text nor move the menu focus.
        if (event.menuItem == MainMenuItemEnum.NONE
                || event.menuItem == MainMenuItemEnum.GO_TOP) {
            return;
        }
        setLeftImgVisible(View.GONE);
        setLeftTextVisible(View.GONE);
        if (event != null && event.menuItem != null) {
            mLeftMenuView.setItemFocus(event.menuItem);
            UserBean user = App.getCurrentUser();
            // Example: a suspended user who taps MESSAGE gets currentMenuItem set to MESSAGE and
            // the UserSuspended page, and the switch below is skipped; PROFILE and
            // PROFILE_WITH_SCROLL still open the profile.
            if (user != null && isUserSuspended
                    && event.menuItem != MainMenuItemEnum.PROFILE && event.menuItem != MainMenuItemEnum.PROFILE_WITH_SCROLL) {
                currentMenuItem = event.menuItem;
                openSuspendPage();
                return;
            }
            // Each case passes the old page key to gotoPage and then records the new one; items
            // with no case keep the current page but still become currentMenuItem.
            switch (event.menuItem) {
                case MATCH_RESET:
                case MATCH:
                    currPage = gotoPage(R.id.flContentFrame, "Browse", currentPageStr);
                    currentPageStr = "Browse";
                    break;
                case MESSAGE_RESET:
                case MESSAGE:
                    currPage = gotoPage(R.id.flContentFrame, "Message", currentPageStr);
                    currentPageStr = "Message";
                    break;
                case PROFILE_WITH_SCROLL:
                    Bundle bundle = new Bundle();
                    // Flag read by the MyProfile page to scroll on open; PROFILE opens the same
                    // page without it.
                    bundle.putBoolean("EXTRA_MY_PROFILE_NEED_SCROLL", true);
                    currPage = gotoPage(R.id.flContentFrame, "MyProfile", currentPageStr, bundle);
                    currentPageStr = "MyProfile";
                    break;
                case PROFILE:
                    currPage = gotoPage(R.id.flContentFrame, "MyProfile", currentPageStr);
                    currentPageStr = "MyProfile";
                    break;
                case STAR:
                    currPage = gotoPage(R.id.flContentFrame, "StartAndVerified", currentPageStr);
                    currentPageStr = "StartAndVerified";
                    break;
            }
            currentMenuItem = event.menuItem;
        }
    }

    @Override
    protected void openSuspendPage() {
        currPage = gotoPage(R.id.flContentFrame, "UserSuspended", currentPageStr);
        currentPageStr = "UserSuspended";
    }

    @Override
    protected void createLeftMenu() {
        mLeftMenuView = new LeftMenuViewCancer(this, 2);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // Only the home button goes to a BaseFragment page, and its onHomeClick result becomes the
        // return value; everything else goes to the superclass.
        if (currPage instanceof BaseFragment && item.getItemId() == android.R.id.home) {
            result = ((BaseFragment) currPage).onHomeClick();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 triggers the helper's tips regardless of resultCode.
        if (requestCode == 1) {
            mMainActivityHelper.showTips();
        }
    }

    @Override
    public void onBackPressed() {
        // A BaseFragment page that returns false from back() consumes the press; otherwise default
        // back handling runs.
        if (currPage != null && currPage instanceof BaseFragment
                && !((BaseFragment) currPage).back()) {
            return;
        }
        super.onBackPressed();
    }

    @Subscribe
    public void checkNetState(NetworkChangeEvent event) {
        // The offline tip is suppressed while the Chatroom or Message page is shown.
        if (!event.networkAvailable && !currentPageStr.equals("Chatroom") && !currentPageStr.equals("Message")) {
            mMainActivityHelper.showNetWorkTip();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideBanner(ShowOrHideBannerEvent event) {
        mMainActivityHelper.showOrHideBanner(event);
    }

    @Subscribe
    public void addWaitForApprovalWindow(ApprovalEvent event) {
        mMainActivityHelper.addWaitForApprovalWindow(event);
    }

    @Override
    protected void pushOpenMessageId(Intent intent) {
        // A missing sender yields -1; the intent must carry the bundle_extra bundle.
        int id = intent.getBundleExtra("bundle_extra").getInt("sender", -1);
        MessageManager messageManager = Utils.getMessageManager();
        if (id != -1 && messageManager != null) {
            messageManager.openChat(mContext, id);
            // After opening the chat, marks Message in the left menu and posts a click event so
            // onLeftMenuItemClickEvent switches the frame to Message; without a sender or a
            // message manager the default push handling runs.
            mLeftMenuView.initItems(MainMenuItemEnum.MESSAGE);
            EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MESSAGE));
        } else {
            pushOpenDefault();
        }
    }

    @Subscribe
    public void imageUploadFailedEvent(ImageUploadFailedEvent event) {
        // Checks the static origin field, not the event: the failure notice is shown unless
        // PHTOT_FROM is 1.
        if (ImageUploadFailedEvent.PHTOT_FROM != 1) {
            mMainActivityHelper.showUploadFailed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the banner and tips whenever the activity stops.
        mMainActivityHelper.dismissBanner();
        mMainActivityHelper.dismissTips();
    }
}
