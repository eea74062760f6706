/*
 * Shows another main-screen variant: menu and top-tab events swap fragments in R.id.flContentFrame
 * (Browse, LetsMeet, Moments, MyProfile), and currPage and the inherited currentPageStr record
 * what is shown. Unlike the tab pages, messages open as a separate Conversation page from a
 * toolbar action whose badge shows the unread count from the cached notice data. initUI creates
 * the MainActivityHelper that the banner, tips, network, approval and upload handlers call, so it
 * must exist before those events arrive. Suspended users are sent to the suspension page for every
 * item except the profile ones. The home button opens Upgrade, or leaves the UserProfileFragment
 * page.
 */
package com.norrovel.dating.basic.main.activity.capricorn;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.activity.MainBaseActivity;
import com.norrovel.dating.basic.main.utils.MainActivityHelper;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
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
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.ShowOrHideBannerEvent;
import com.norrovel.dating.lib.event.TopTabChangeEvent;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.widget.SimpleImageBanner;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindLayoutById(layoutId = "activity_main_capricorn")
public class MainActivityCapricorn extends MainBaseActivity implements FragmentPageConfig, ActivityIntentConfig,
        IntentExtraDataKeyConfig {
    /**
     * Fragment returned by the last gotoPage; back presses are passed to it when it is a
     * BaseFragment.
     */
    private Fragment currPage;

    private MainActivityHelper mMainActivityHelper;

    /**
     * First child of the message action view, set in onCreateOptionsMenu; it stays null until the
     * menu exists, which refreshReddot checks.
     */
    private View messageRedPointView;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_mainactivity, menu);
        // The action view is cast to ViewGroup below, and its first child is taken as the badge.
        View view = MenuItemCompat.getActionView(menu.findItem(R.id.action_message));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick filters rapid repeat taps so Conversation is not opened twice.
                if (!ViewUtils.isFastClick()) {
                    MainActivityCapricorn.this.openPage("Conversation");
                }
            }
        });
        messageRedPointView = ((ViewGroup) view).getChildAt(0);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Refreshes the badge every time the menu is prepared.
        refreshReddot();
        return super.onPrepareOptionsMenu(menu);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEvent(NoticeEvent event) {
        refreshReddot();
    }

    protected void refreshReddot() {
        if (messageRedPointView != null) {
            // Count is unread messages plus new profile views; for example 3 messages and 2 new
            // views show 5.
            int msgCount = App.getInstance().cache_noticeBean.message_count + App.getInstance().cache_noticeBean.viewed_count.getNew_count();
            showNumRedPoint(messageRedPointView, msgCount);
        }
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(null);
        mToolbar.setTitle("");
    }

    @Override
    protected void initUI() {
        // Set before super.initUI so the base setup already sees the flag.
        isIgnoreProfileHidden = true;
        super.initUI();
        mMainActivityHelper = new MainActivityHelper(getWindowManager(), mActivity, mToolbar, mLeftMenuView);
        mMainActivityHelper.initBanner();
        mMainActivityHelper.setListener(new MainActivityHelper.OnBannerClickListener() {
            @Override
            public void onBannerClick(SimpleImageBanner.BannerBean item) {
                // Banner types: 0 opens LetsmeetMatch in a new task, 1 opens Fav when is_friend is
                // true and otherwise Connection, 2 and 3 open Connection, and any other type does
                // nothing.
                switch (item.getType()) {
                    case 0:
                        openPage("LetsmeetMatch", Intent.FLAG_ACTIVITY_NEW_TASK);
                        break;
                    case 1:
                        if(ViewUtils.getBoolean(R.bool.is_friend)){
                            openPage("Fav");
                        }else{
                            openPage("Connection");
                        }
                        break;
                    case 2:
                    case 3:
                        openPage("Connection");
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        initTopBar();
        // An empty callback replaces any earlier one, so a successful profile request triggers
        // nothing extra here.
        mRequestProfileSuccessCallback = new RequestProfileSuccessCallback() {
            @Override
            public void requestProfileSuccess(UserProfileBean me) {
            }
        };
    }

    @Override
    @Subscribe
    public void onLeftMenuItemClickEvent(MainMenuItemClickEvent event) {
        if (event.menuItem == MainMenuItemEnum.NONE
                || event.menuItem == MainMenuItemEnum.GO_TOP) {
            return;
        }
        // Only the left image is hidden here; the left text is left as it was.
        setLeftImgVisible(View.GONE);
        if (event != null && event.menuItem != null) {
            mLeftMenuView.setItemFocus(event.menuItem);
            UserBean user = App.getCurrentUser();
            // Suspended users reach the suspension page for any item except the two profile items,
            // and currentMenuItem still records the request.
            if (user != null && isUserSuspended
                    && event.menuItem != MainMenuItemEnum.PROFILE && event.menuItem != MainMenuItemEnum.PROFILE_WITH_SCROLL) {
                currentMenuItem = event.menuItem;
                openSuspendPage();
            } else {
                switch (event.menuItem) {
                    case MATCH_RESET:
                    case MATCH:
                        currPage = gotoPage(R.id.flContentFrame, "Browse", currentPageStr);
                        currentPageStr = "Browse";
                        break;
                    case LET_MEET_MATCH:
                    case LET_MEET:
                        currPage = gotoPage(R.id.flContentFrame, "LetsMeet", currentPageStr);
                        currentPageStr = "LetsMeet";
                        break;
                    case ACTIVITY:
                        currPage = gotoPage(R.id.flContentFrame, "Moments", currentPageStr);
                        currentPageStr = "Moments";
                        break;
                    case PROFILE_WITH_SCROLL:
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("EXTRA_MY_PROFILE_NEED_SCROLL", true);
                        currPage = gotoPage(R.id.flContentFrame, "MyProfile", currentPageStr, bundle);
                        currentPageStr = "MyProfile";
                        break;
                    case PROFILE:
                        currPage = gotoPage(R.id.flContentFrame, "MyProfile", currentPageStr);
                        currentPageStr = "MyProfile";
                        break;
                }
                // Recorded even when no case matched, in which case the page stays the same.
                currentMenuItem = event.menuItem;
            }
        }
    }

    @Override
    protected void pushOpenMessageId(Intent intent) {
        // Conversation always opens first; a chat with the sender also opens only when the extra
        // is present and a message manager exists.
        openPage("Conversation");
        int id = intent.getBundleExtra("bundle_extra").getInt("sender", -1);
        if (id != -1) {
            MessageManager messageManager = Utils.getMessageManager();
            if (messageManager != null) {
                messageManager.openChat(mContext, id);
            }
        }
    }

    @Override
    protected void pushOpenMessage() {
        openPage("Conversation");
    }

    @Override
    protected void openSuspendPage() {
        currPage = gotoPage(R.id.flContentFrame, "UserSuspended", currentPageStr);
        currentPageStr = "UserSuspended";
    }

    @Override
    protected void createLeftMenu() {
        mLeftMenuView = new LeftMenuViewCapricorn(this, 2);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // Home on the UserProfileFragment page clears the navigation icon and re-sends the current
        // menu item to restore that tab's page; on any other page it logs the upgrade event and
        // opens Upgrade with that source key. Both branches return true.
        if (item.getItemId() == android.R.id.home) {
            if (currentPageStr.equals("UserProfileFragment")) {
                mToolbar.setNavigationIcon(null);
                onLeftMenuItemClickEvent(new MainMenuItemClickEvent(currentMenuItem));
            } else {
                AnalyticsHelper.logEvent("EVENT_UPGRADE_MAIN_ACTIVITY_LEFT_TOP_UPGRADE");
                Bundle bundle = new Bundle();
                bundle.putString("masonPayItFrom", "EVENT_UPGRADE_MAIN_ACTIVITY_LEFT_TOP_UPGRADE");
                openPage("Upgrade", bundle);
            }
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            mMainActivityHelper.showTips();
        }
    }

    @Subscribe
    public void onTopTabChangeEvent(TopTabChangeEvent event) {
        // Top-tab events are filtered like menu events and then take the same handler, so tabs and
        // the left menu share one navigation path.
        if (event.menuItem == MainMenuItemEnum.NONE
                || event.menuItem == MainMenuItemEnum.GO_TOP) {
            return;
        }
        onLeftMenuItemClickEvent(new MainMenuItemClickEvent(event.menuItem));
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
        // The offline tip is not shown while the Chatroom or Message page is active.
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

    @Subscribe
    public void imageUploadFailedEvent(ImageUploadFailedEvent event) {
        // Shows the failure notice unless the static origin field PHTOT_FROM is 1.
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
