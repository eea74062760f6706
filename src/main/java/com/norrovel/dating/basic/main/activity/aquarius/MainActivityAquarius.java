/*
 * Runs the main screen as a drawer shell that swaps fragment pages inside flContentFrame or
 * launches separate pages, driven by left-menu clicks, top-tab changes, push-notification intents
 * and event-bus events. Menu clicks go through onLeftMenuItemClickEvent into runEvent, which maps
 * each menu item to a page or, for a suspended user, to the suspended page. currPage and
 * currentPageStr record what is on screen, and the old name is passed to gotoPage as the page
 * being replaced. Drawer callbacks maintain isDrawer, which routes content touches to the side
 * tab, and run any pending newEvent once the drawer has closed.
 */
package com.norrovel.dating.basic.main.activity.aquarius;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.activity.MainBaseActivity;
import com.norrovel.dating.basic.main.utils.MainActivityHelper;
import com.norrovel.dating.basic.main.widget.LeftMenuSubView;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.FragmentPageConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.ApprovalEvent;
import com.norrovel.dating.lib.event.ImageUploadFailedEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.PostBlogEvent;
import com.norrovel.dating.lib.event.RequestMyProfileEvent;
import com.norrovel.dating.lib.event.ShowOrHideBannerEvent;
import com.norrovel.dating.lib.event.TopTabChangeEvent;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.payment.PaymentService;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.SimpleImageBanner;
import com.facebook.login.LoginManager;
import com.githang.statusbar.StatusBarCompat;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The layout named here is the one that setToolbarContent wraps inside the activity_main frame.
 */
@BindLayoutById(layoutId = "activity_main_aquarius")
public class MainActivityAquarius extends MainBaseActivity implements NavigationView.OnNavigationItemSelectedListener, FragmentPageConfig, ActivityIntentConfig,
		IntentExtraDataKeyConfig, View.OnTouchListener, DrawerLayout.DrawerListener, LeftMenuSubView.OnNoticeCountChangedListener {

	@BindViewById
	private DrawerLayout mDrawerLayout;

	@BindViewById
	private LinearLayout lnlPageContent;

	@BindViewById
	private FrameLayout nvTabLeft;

	/**
	 * 当前的Fragment Page content
	 */
	private Fragment currPage;

	private ActionBarDrawerToggle mActionBarDrawerToggle;

	private MainActivityHelper mMainActivityHelper;

	private LeftMenuSubView menuSubView;

	/**
	 * This is set true on every drawer slide and false when the drawer closes. While it is true,
	 * onTouch forwards touches on lnlPageContent to nvTabLeft.
	 */
	private boolean isDrawer = false;
	/**
	 * This is the page shown again after a blog edit is posted. Each new blog post resets it to
	 * BlogMain.
	 */
	private String targetForTabBlog = "BlogMain";

	@Override
	protected void setContentBefore() {
		// This is read once before the content is set. runEvent checks it to send most menu items
		// to the suspended page.
		isUserSuspended = MainActivityHelper.isUserSuspended();
	}

	@Override
	public View setToolbarContent(View contentView) {
		// The bound content is stretched to MATCH_PARENT on both axes and placed inside a new
		// frame, so the toolbar loaded next sits in the same container.
		mContentView = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.activity_main, null, false);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		contentView.setLayoutParams(lp);
		mContentView.addView(contentView);

		loadToolBar(mContentView);
		return mContentView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean b = true;
		int itemId = item.getItemId();

		// The toolbar home button has two jobs. On the profile fragment it clears the icon and
		// re-dispatches the current menu item to go back. On any other page it opens Upgrade,
		// tagged with its analytics source.
		if (itemId == android.R.id.home) {

			// currentPageStr must be non-null here, because equals is called on it.
			if (currentPageStr.equals("UserProfileFragment")) {
				mToolbar.setNavigationIcon(null);
				onLeftMenuItemClickEvent(new MainMenuItemClickEvent(currentMenuItem));
			} else {
				AnalyticsHelper.logEvent("EVENT_UPGRADE_MAIN_ACTIVITY_LEFT_TOP_UPGRADE");

				Bundle mBundle = new Bundle();
				mBundle.putString("masonPayItFrom", "EVENT_UPGRADE_MAIN_ACTIVITY_LEFT_TOP_UPGRADE");
				openPage("Upgrade", mBundle);
			}

		} else {
			b = super.onOptionsItemSelected(item);
		}

		return b;
	}

	@Override
	protected void initTopBar() {
		// The default navigation icon is replaced by a tinted custom left image that toggles the
		// start drawer. onResume calls this again, so the click listener is reset on each resume.
		mToolbar.setNavigationIcon(null);
		setLeftImgSrc(R.drawable.ic_navigation);
		mLeftImg.setColorFilter(ViewUtils.getColor(R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
		setLeftImgVisible(View.VISIBLE);
		mLeftImg.setNeedTheme(false);
		setOnClickLeftImgListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
					mDrawerLayout.closeDrawer(Gravity.START);
				} else {
					mDrawerLayout.openDrawer(Gravity.START);
				}
			}
		});
		mToolbar.setTitle("");
	}

	@Override
	protected void initLeftMenu() {
		createLeftMenu();

		flLeftMenuFrame = (FrameLayout) bindViewById(R.id.flLeftMenuFrame);

		UserBean userBean = getCurrentUser();
		// The normal menu is shown when hiding is ignored. It is also shown when the profile is
		// not hidden to all and either favorites-only is off or the privacy data lacks
		// profile_any_hidden equal to "1". A null user or any missing nested bean counts as not
		// hidden. In every other case the menu still gets MATCH focus, but MyProfileActivity opens
		// at once.
		if (isIgnoreProfileHidden || (!LockSharedpreferences.getHideToAll(this) && (!LockSharedpreferences.getShowtofavoriteonly(this) || userBean == null || userBean.getComplete_profile_info() == null ||
				userBean.getComplete_profile_info().getPrivacy() == null || !"1".equals(userBean.getComplete_profile_info().getPrivacy().getProfile_any_hidden())))) {

			setLeftMenuFocus();
		} else {
			currentMenuItem = MainMenuItemEnum.MATCH;
			mLeftMenuView.initItems(currentMenuItem);
			flLeftMenuFrame.addView(mLeftMenuView);
			openPage("MyProfileActivity");
		}
	}

	@Override
	public void setLeftMenuFocus() {
		// This adds mLeftMenuView to the frame, so the view must not already have a parent.
		currentMenuItem = MainMenuItemEnum.MATCH;
		mLeftMenuView.initItems(currentMenuItem);
		flLeftMenuFrame.addView(mLeftMenuView);
	}

	@Override
	protected void initUI() {
		super.initUI();

		// The helper shares this activity's toolbar and left menu view. It owns the banner, the
		// network tip, the upload-failure tip and the approval windows.
		mMainActivityHelper = new MainActivityHelper(getWindowManager(), mActivity, mToolbar, mLeftMenuView);

		mMainActivityHelper.initBanner();

		mMainActivityHelper.setListener(new MainActivityHelper.OnBannerClickListener() {
			@Override
			public void onBannerClick(SimpleImageBanner.BannerBean item) {
				// Banner type 0 opens LetsmeetMatch as a new task, and types 2 and 3 open
				// Connection. Type 1 opens Fav when is_friend is set and Connection otherwise. Any
				// other type does nothing.
				switch (item.getType()) {
					case 0:
						openPage("LetsmeetMatch", Intent.FLAG_ACTIVITY_NEW_TASK);
						break;
					case 2:
					case 3:
						openPage("Connection");
						break;
					case 1:
						if (ViewUtils.getBoolean(R.bool.is_friend)) {
							openPage("Fav");
						} else {
							openPage("Connection");
						}
						break;
				}
			}
		});

		// The side-tab view reports notice counts back through onNoticeCountChanged and is
		// recycled in onDestroy.
		menuSubView = new LeftMenuSubViewAquarius(mContext);
		menuSubView.setListener(this);
		nvTabLeft.addView(menuSubView);

		initDrawer();
	}

	@Override
	protected void onRequestUserProfileSuccessfully(UserProfileBean userProfileBean) {

	}

	private void initDrawer() {

		// Two drawer listeners are added. The toggle animates the toolbar icon, and this activity
		// tracks isDrawer and the status-bar colour. A transparent scrim and zero elevation mean
		// the content is neither dimmed nor shadowed.
		mActionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

		mDrawerLayout.setScrimColor(Color.TRANSPARENT);
		mDrawerLayout.setDrawerElevation(0);
		mDrawerLayout.addDrawerListener(mActionBarDrawerToggle);

		mActionBarDrawerToggle.syncState();

		lnlPageContent.setOnTouchListener(this);

		mDrawerLayout.addDrawerListener(this);
	}

	@Override
	protected void createLeftMenu() {
		// initLeftMenu calls this first, before the menu view is given focus and added to the
		// frame.
		mLeftMenuView = new LeftMenuViewAquarius(this, 2);
	}

	/**
	 * This holds a menu event waiting for the drawer to finish closing. onDrawerClosed runs it
	 * only when it is non-null, then clears it.
	 */
	MainMenuItemClickEvent newEvent;

	/**
	 * 设置左菜单选项的点击事件
	 *
	 * @param event 事件
	 */
	@Override
	@Subscribe
	public void onLeftMenuItemClickEvent(final MainMenuItemClickEvent event) {
		// NONE and GO_TOP are ignored entirely. For every other item the left text is hidden
		// first.
		if (event.menuItem != MainMenuItemEnum.NONE && event.menuItem != MainMenuItemEnum.GO_TOP) {
			setLeftTextVisible(View.GONE);
			if (event != null && event.menuItem != null) {

				// CLOSE_MENU only closes the drawer. UNHIDE_MY_PROFILE and SIGN_OUT open dialogs
				// without moving the menu focus or changing currentMenuItem.
				if (MainMenuItemEnum.CLOSE_MENU == event.menuItem) {
					newEvent = null;
					mDrawerLayout.closeDrawers();
				} else if (MainMenuItemEnum.UNHIDE_MY_PROFILE == event.menuItem || MainMenuItemEnum.SIGN_OUT == event.menuItem) {
					runEvent(event);
				} else {
					// Direction 2 skips refocusing the menu, but the item still runs and becomes
					// the current item.
					if(event.getDirection() != 2){
						mLeftMenuView.setItemFocus(event.menuItem);
					}

					runEvent(event);

					currentMenuItem = event.menuItem;
					// The drawer closes 200 ms after the page switch, and newEvent is cleared at
					// that point too.
					App.getHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							newEvent = null;
							mDrawerLayout.closeDrawers();
						}
					}, 200);
				}
			}
		}
	}

	private void runEvent(MainMenuItemClickEvent event) {
		UserBean userBean = App.getCurrentUser();
		// A logged-in suspended user gets the suspended page for every item except PROFILE,
		// PROFILE_WITH_SCROLL and SIGN_OUT. The requested item is still recorded as current. Items
		// with no case below do nothing.
		if (userBean != null && isUserSuspended && event.menuItem != MainMenuItemEnum.PROFILE && event.menuItem != MainMenuItemEnum.PROFILE_WITH_SCROLL && event.menuItem != MainMenuItemEnum.SIGN_OUT) {
			currentMenuItem = event.menuItem;
			openSuspendPage();
		} else {
			switch (event.menuItem) {
				case MATCH:
				case MATCH_RESET:
					// gotoPage must receive the outgoing page name, so currentPageStr is updated
					// only afterwards. Swapping these two lines would pass the new page as the old
					// one. Items that only call openPage leave currPage and currentPageStr
					// unchanged.
					currPage = gotoPage(R.id.flContentFrame, "Browse", currentPageStr);
					currentPageStr = "Browse";
					break;
				case LET_MEET:
				case LET_MEET_MATCH:
					currPage = gotoPage(R.id.flContentFrame, "LetsMeet", currentPageStr);
					currentPageStr = "LetsMeet";
					break;
				case MESSAGE:
				case MESSAGE_RESET:
					currPage = gotoPage(R.id.flContentFrame, "Message", currentPageStr);
					currentPageStr = "Message";
					break;
				case SPARK_LIKES:
					openPage("LetsmeetMatch");
					break;
				case MEET_UP:
					openPage("Meetup");
					break;
				case SHOUT_OUT:
					openPage("Shoutout");
					break;
				case PROFILE_WITH_SCROLL: {
					Bundle bundle = new Bundle();
					bundle.putBoolean("EXTRA_MY_PROFILE_NEED_SCROLL", true);
					currPage = gotoPage(R.id.flContentFrame, "MyProfile", currentPageStr, bundle);
					currentPageStr = "MyProfile";
					break;
				}

				case PROFILE:
					openPage("MyProfileActivity");
					break;

				case UPGRADE:
					// Upgrade opens only when there is no current user or the user is not golden.
					// A golden user's click does nothing.
					if (App.getCurrentUser() == null || !App.getCurrentUser().isGolden()) {
						AnalyticsHelper.logEvent("EVENT_UPGRADE_MYPROFILE_UPGRADE");
						Bundle mBundle = new Bundle();
						mBundle.putString("masonPayItFrom", "EVENT_UPGRADE_MYPROFILE_UPGRADE");
						openPage("Upgrade", mBundle);
					}
					break;

				case SETTING:
					openPage("Settings");
					break;
				case UNHIDE_MY_PROFILE:
					CustomAlertDialogUtil.openProfile(this, null);
					break;
				case SIGN_OUT:
					doSignOut();
					break;
			}
		}
	}


	/**
	 * 消息管理
	 *
	 * @param intent 意图
	 */
	@Override
	public void managerMessage(Intent intent) {
		// A null intent, a missing bundle, no current user, or no accepted terms all fall back to
		// re-running the current menu item.
		if (intent == null || intent.getBundleExtra("bundle_extra") == null || getCurrentUser() == null || !getCurrentUser().isAgreeServiceAndPrivacy()) {
			onLeftMenuItemClickEvent(new MainMenuItemClickEvent(currentMenuItem));
			return;
		}

		// notification type sent with the push message
		int type = intent.getBundleExtra("bundle_extra").getInt("type", 2);
		// A missing type defaults to 2, the chat path. For example, type 2 with sender 42 opens
		// the chat with 42 and then switches to the Message page. A missing sender skips the chat
		// but still switches to Message. Unlisted types do nothing.
		switch (type) {
			case 1:
			case 2:
			case 6:
			case 7:
			case 22:
				int senderId = intent.getBundleExtra("bundle_extra").getInt("sender", -1);
				if (senderId != -1) {
					MessageManager messageManager = Utils.getMessageManager();
					if (messageManager != null)
						messageManager.openChat(mContext, senderId);
				}
				mLeftMenuView.initItems(MainMenuItemEnum.MESSAGE);
				onLeftMenuItemClickEvent(new MainMenuItemClickEvent(MainMenuItemEnum.MESSAGE));
				break;
			case 5:
				Bundle manageAccessBundle = new Bundle();
				manageAccessBundle.putString("extra_open_from", "notification");
				openPage("ManageAccess", manageAccessBundle);
				break;
			case 14:
				onLeftMenuItemClickEvent(new MainMenuItemClickEvent(MainMenuItemEnum.SPARK_LIKES));
				break;

			case 16:
			case 17:
				mLeftMenuView.initItems(MainMenuItemEnum.MATCH);
				onLeftMenuItemClickEvent(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH));
				break;

			case 12:
			case 20:

				onLeftMenuItemClickEvent(new MainMenuItemClickEvent(MainMenuItemEnum.PROFILE));

				// RequestMyProfileEvent is posted 1500 ms after the PROFILE item is dispatched.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						EventUtils.post(new RequestMyProfileEvent());
					}
				}, 1500);
				break;
		}
	}

	@Override
	protected void openSuspendPage() {
		// The suspended page replaces the current fragment in the same content frame as the menu
		// pages.
		currPage = gotoPage(R.id.flContentFrame, "UserSuspended", currentPageStr);
		currentPageStr = "UserSuspended";
	}

	/**
	 * 登出处理
	 */
	private void doSignOut() {
		// Confirming checks for an unhandled payment first. If one exists, a tip is shown and
		// payment setup restarts instead of logging out. Otherwise the Facebook session is logged
		// out and Utils.logout goes to Login with the disabilitySplash flag set.
		final CustomAlertDialog confirmDialog = new CustomAlertDialog(this);
		confirmDialog.builder()
				.setCanceledOnTouchOutside(true)
				.setTitle(R.string.logout_dialog_title)
				.setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						confirmDialog.dismiss();
					}
				}).setPositiveButton(R.string.btn_sign_out, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
				final PaymentService service = Utils.getPaymentService();

				if(service != null && service.isUnhandPayment()){
					showPayingTipsDialog(R.string.tips_paying);
					service.startSetup();
				}else{
					LoginManager.getInstance().logOut();
					Bundle extras = new Bundle();
					extras.putBoolean("disabilitySplash", true);
					Utils.logout(MainActivityAquarius.this.mContext, extras, "Login", true);
				}
			}
		})
				.show();
	}

	private void showPayingTipsDialog(int content) {
		CustomAlertDialog dialog = new CustomAlertDialog(mContext).builder();
		dialog.setMsg(content)
				.setPositiveButton(R.string.label_ok, this)
				.show();
	}


	@Override
	protected void onResume() {
		super.onResume();
		initTopBar();
		// Each resume installs a profile callback that does nothing.
		mRequestProfileSuccessCallback = new RequestProfileSuccessCallback() {
			@Override
			public void requestProfileSuccess(UserProfileBean userProfileBean) {

			}
		};
	}

	/**
	 * 通知欄提示
	 * @param event 推送事件
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void showOrHideBanner(ShowOrHideBannerEvent event) {
		mMainActivityHelper.showOrHideBanner(event);
	}

	/**
	 * 網絡狀態檢查
	 * @param event 推送事件
	 */
	@Subscribe
	public void checkNetState(NetworkChangeEvent event) {
		// The offline tip appears only for a network-lost event and never on the Chatroom or
		// Message page.
		if (event != null && !event.networkAvailable && !currentPageStr.equals("Chatroom") && !currentPageStr.equals("Message")) {
			mMainActivityHelper.showNetWorkTip();
		}
	}

	/**
	 * 圖片待批准消息彈窗
	 * @param event 推送事件
	 */
	@Subscribe
	public void addWaitForApprovalWindow(ApprovalEvent event) {
		mMainActivityHelper.addWaitForApprovalWindow(event);
	}

	/**
	 * 圖上傳失敗事件
	 * @param event 推送事件，用於提示圖片上傳失敗
	 */
	@Subscribe
	public void imageUploadFailedEvent(ImageUploadFailedEvent event) {

		// This tests the static PHTOT_FROM value, not the event argument. Sources 1 and 3 show
		// nothing, and any other source shows the helper's failure tip.
		if ((ImageUploadFailedEvent.PHTOT_FROM == 1) || (ImageUploadFailedEvent.PHTOT_FROM == 3)) {

		} else {
			mMainActivityHelper.showUploadFailed();
		}

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBlogChangedTapEvent(PostBlogEvent event) {
		if(event != null){
			// A new post goes to BlogMain and resets the target. An edited post returns to
			// targetForTabBlog. Either way, the BLOG item gets menu focus.
			if(!event.isPostEditBlog){
				currPage = gotoPage(R.id.flContentFrame, "BlogMain", currentPageStr);
				currentPageStr = "BlogMain";
				targetForTabBlog = "BlogMain";
			} else {
				currPage = gotoPage(R.id.flContentFrame, targetForTabBlog, currentPageStr);
				currentPageStr = targetForTabBlog;
			}

			if (mLeftMenuView != null)
				mLeftMenuView.setItemFocus(MainMenuItemEnum.BLOG);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 shows the helper's tips whatever the resultCode is.
		if(requestCode == 1){
			mMainActivityHelper.showTips();
		}
	}

	@Override
	public void onBackPressed() {
		// The current BaseFragment gets the first chance at back: if back() returns false, it
		// handled it. If it returns true and the drawer is open, back closes the drawer.
		// Otherwise, or for a page that is not a BaseFragment, default back runs.
		if (currPage != null && currPage instanceof BaseFragment) {
			BaseFragment baseFragment = (BaseFragment) currPage;
			if (!baseFragment.back()){
				return;
			}
			else{
				if(mDrawerLayout.isDrawerOpen(Gravity.START)){
					mDrawerLayout.closeDrawer(Gravity.START);
					return;
				}
			}
		}
		super.onBackPressed();
	}

	@Override
	public boolean onNavigationItemSelected(@NonNull MenuItem item) {
		// Any navigation item just closes the drawer and is reported as handled.
		mDrawerLayout.closeDrawer(Gravity.START);
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// While the drawer is moving, hand the touch over to the side tab
		return isDrawer ? nvTabLeft.dispatchTouchEvent(event) : false;
	}

	/**
	 * Every slide tick refreshes the side-tab view, so that view must handle repeated calls.
	 */
	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
		isDrawer = true;
		menuSubView.onStateChanged();
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		// mContext is cast to Activity here, so it must be this activity's context.
		ScreenUtils.hideSoftKeyboardIfShow((Activity) mContext);
		StatusBarCompat.setStatusBarColor(this, ViewUtils.getColor(R.color.left_menu_bg), false);
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		// isDrawer is cleared before the pending event runs, and newEvent is cleared after it, so
		// the event runs once. The status bar then goes back to the theme colour.
		isDrawer = false;
		if(newEvent != null){
			runEvent(newEvent);
		}
		newEvent = null;
		StatusBarCompat.setStatusBarColor(this, ViewUtils.getColor(R.color.text_theme), false);
	}

	@Override
	public void onDrawerStateChanged(int newState) {

	}

	@Override
	public void onNoticeCountChanged(int noticeCount) {
		// The notice count is drawn as a badge on the left image that opens the drawer.
		showNumRedPoint(mLeftImg, noticeCount);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The side-tab view is recycled after the base teardown.
		menuSubView.recycle();
	}

	@Subscribe
	public void onTopTabChangeEvent(TopTabChangeEvent event){
		// Any top-tab change other than NONE or GO_TOP re-selects MATCH, whichever item the event
		// carries.
		if(event.menuItem != MainMenuItemEnum.NONE && event.menuItem != MainMenuItemEnum.GO_TOP)
			onLeftMenuItemClickEvent(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH));
	}
}
