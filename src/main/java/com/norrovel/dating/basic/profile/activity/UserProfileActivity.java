/*
 * Shows one user's profile page: a header built by HeaderLayout sits above a paged list of that
 * user's moments, with action rows for message, wink, favorite or friend, and gifts. initUI
 * creates the moments adapter by class name and wires the header and list to it. It then starts
 * the profile request and the first moments page in parallel. The profile response sets album
 * flags, privacy state and the gift bar, and invalidateOptionsMenu rebuilds the album switcher
 * from those flags. Scrolling swaps the header's own action row for the pinned userActions bar.
 * EventBus subscriptions keep likes, comments, winks, the message icon and payments in step with
 * other screens.
 */
package com.norrovel.dating.basic.profile.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.am.utility.utils.ViewUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.adapter.SwitchAlbumSpinnerAdapter;
import com.norrovel.dating.basic.profile.manager.QuestionManager;
import com.norrovel.dating.basic.profile.widget.HeaderLayout;
import com.norrovel.dating.basic.profile.widget.SwitchAlbumPopWindow;
import com.norrovel.dating.lib.adapter.BaseMomentsAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.ActivityBean;
import com.norrovel.dating.lib.bean.ActivityItemBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.MomentCommentBean;
import com.norrovel.dating.lib.bean.MomentLikeBean;
import com.norrovel.dating.lib.bean.QuestionBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.event.ActivityCommentEvent;
import com.norrovel.dating.lib.event.ActivityLikeEvent;
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.event.IMSwitchUnReadEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.PaySuccessEvent;
import com.norrovel.dating.lib.event.UpdateMessageIconEvent;
import com.norrovel.dating.lib.event.UserProfileItemBeanEvent;
import com.norrovel.dating.lib.event.UserWinkEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ControlScrollLinearLayoutManager;
import com.norrovel.dating.lib.widget.LinearLayoutRecycleView;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.yuyh.library.EasyGuide;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * 个人档案页
 */
@BindLayoutById(layoutId = "activity_user_profile")
public class UserProfileActivity extends ToolbarActivity implements IntentExtraDataKeyConfig {
    /**
     * Result-intent key for the unblock flag set in updateBlockStatus; EXTRA_USER_ID carries the
     * matching user id alongside it.
     */
    public static final String EXTRA_USER_UNBLOCK = "extraUserUnblock";
    public static final String EXTRA_USER_ID = "extraUserId";
    /**
     * Container handed to HeaderLayout together with the toolbar when the header is built in
     * initUI.
     */
    @BindViewById
    private FrameLayout fl_user_profile;
    @BindViewById
    private ThemeImageView ivMessage;
    @BindViewById(id = "chat_stick_icon")
    private ThemeImageView chat_stick_icon;
    @BindViewById(id = "empty_content")
    private TextView mEmptyContent;
    @BindViewById
    private TextView messageLabelText;
    /**
     * Moments list; it exposes load-more callbacks (setLoadingListener, loadMoreComplete,
     * setNoMore) that getMoreMoments drives.
     */
    @BindViewById(id = "user_profile_recycleview")
    private LinearLayoutRecycleView mRecyclerView;
    /**
     * Switches between loading, content, network-error and custom (empty-text) states as the
     * profile request resolves.
     */
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    /**
     * icon bar
     **/
    @BindViewById(id = "user_profile_actions")
    private View userActions;           // sticky view
    @BindViewById
    private LinearLayout messag_layout;
    /**
     * Bottom gift bar, made visible only when the gift feature is on, the profile is open and it
     * is not the viewer's own profile; the keyboard listener hides it while the soft keyboard is
     * up.
     */
    @BindViewById
    private RelativeLayout rlProfileBottomBar;
    /**
     * Anchor for the one-time gift guide in showGiftTip and also a click target that opens
     * send-roses.
     */
    @BindViewById
    private View viewSendRoseGap;
    /**
     * Favorite or friend icon in the pinned bar, redrawn by showFavorite and setFiendsText when
     * the header reports a change.
     */
    @BindViewById(id = "ivFavorite_t")
    private ThemeImageView ivFavoriteT;
    @BindViewById(id = "ivFavoriteText_t")
    private TextView ivFavoriteTextT;
    /**
     * Wink icon in the pinned bar, redrawn by showWink.
     */
    @BindViewById(id = "ivWink_t")
    private ThemeImageView ivWinkT;
    @BindViewById(id = "ivWinkText_t")
    private TextView ivWinkTextT;

    /**
     * Menu kept from onCreateOptionsMenu so requestProfileError and dealProfileHidden can change
     * item visibility later; while it is still null those methods change no menu items.
     */
    protected Menu menu_2;


    /**
     * Pending requests kept so finish and onDestroy can cancel them.
     */
    private Call<ActivityBean> callMoments;
    private Call<UserProfileBean> callProfile;
    private Call<QuestionBean> callQuestion;

    /**
     * Bottom gap in pixels that CustomItemDecoration adds under every list row except the first.
     */
    protected final int VERTICAL_ITEM_SPACE = 20;

    protected UserProfileItemBean userProfileItemBean;
    /**
     * True only after a successful profile response; both failure paths set it back to false.
     */
    protected boolean isProfileLoaded = false;
    /**
     * Set when the profile request fails with error code 125; requestProfileError only shows the
     * deleted-profile state when this is true.
     */
    protected boolean isProfileDelete = false;        // 是否已被删除
    private BaseMomentsAdapter momentsAdapter;
    private UserProfileBean userProfileBean;          // 已加载的用户信息数据
    private SwitchAlbumPopWindow mSwitchAlbumPopWindow;
    private String fromPage;        // 页面功能标识（从哪个界面进入）
    private HeaderLayout headerLayout;
    private View headView;
    /**
     * Set by the profile response when the luxury resource flag is on and the "9" extra-picture
     * list is non-empty; it adds a popup option and a third index range in the album switcher.
     */
    private boolean hasLuxuryAlbum;
    /**
     * Guide overlay for the gift tip, kept in a field so the Done button in createGiftTipView can
     * dismiss it.
     */
    private EasyGuide easyGuide;

    //切换相册相关
    private String[] mSwitchAlbumOptionArray;
    /**
     * Layout manager whose scrolling is turned off on resume and when the header asks, and turned
     * back on by every touch in dispatchTouchEvent.
     */
    private ControlScrollLinearLayoutManager layoutManager;
    private MenuItem messageMenuItem;
    /**
     * Popup row currently marked as selected; switchAlbum unmarks it before marking the new row.
     */
    private View lastAlbumOptionView;
    /**
     * Deferred album switch: when an option is picked while the header's sticky row is off screen,
     * the row, option array and position are stored and needSwitchAlbum is set. The scroll
     * listener applies and clears them once the sticky row is visible again.
     */
    private int mPositionSwitchAlbum;
    private View viewPopItem;

    private boolean needSwitchAlbum;

    /**
     * 切换相册相关
     */
    private SwitchAlbumSpinnerAdapter mSwitchAlbumadapter = null;

    /**
     * Copied from the bean in initArguments. An empty value skips the profile request and makes
     * isMyProfile false.
     */
    public String userId;
    private boolean isFinished = false;
    /**
     * Starts true before the profile loads. The response sets it false for the viewer's own
     * profile or when there are no private pictures.
     */
    private boolean hasPrivateAlbum = true;

    /**
     * Popup width in dp, converted to pixels in initSwitchAlbumPopup.
     */
    private static final int SUBMENU_WIDTH = 180;
    /**
     * Screen size cached on the first checkIsVisible call; 0 means it has not been read yet.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Moments shown by the adapter. It is passed to the adapter in initUI, appended to by
     * getMoreMoments, and edited in place by the like and comment handlers, which then notify the
     * adapter.
     */
    private List<ActivityItemBean> activityList = new LinkedList<>();
    /**
     * Blocks a second page request while one is in flight; onFinish clears it on every outcome.
     */
    private boolean isLoading = false;
    /**
     * Moment type filter passed unchanged to RestClient.getMoments.
     */
    private String activityType = "2,53,21";
    /**
     * Index of the next page to request, starting at 0. It only advances after a non-empty page,
     * so a later load-more after an empty page asks for the same index again.
     */
    private int pageNum = 0;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void getExtraData() {
        // Reads the shown user and the source page from the extras and announces the user on the
        // event bus when present.
        Bundle bundle = getIntent().getExtras();
        userProfileItemBean = (UserProfileItemBean) bundle.getSerializable("user_profile");
        fromPage = bundle.getString("profile_from");
        if (userProfileItemBean != null) {
            EventUtils.post(new UserProfileItemBeanEvent(userProfileItemBean));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTopBar() {
        // The toolbar title is cleared so that only the centered username shows.
        mToolbar.setTitle("");
        setCenterTitle(userProfileItemBean.getUsername());
    }

    @SuppressWarnings("ResourceType")
    @Override
    protected void initUI() {
        // In gift-enabled builds the message button is hidden here.
        if (ViewUtils.getBoolean(R.bool.app_has_gift)) {
            messag_layout.setVisibility(View.GONE);
        }

        try {
            // The adapter class is looked up by the registered name "ActivityAdapter" and
            // instantiated. On any failure momentsAdapter stays null, and everything below is
            // skipped: no header, list setup, requests or EventBus registration.
            momentsAdapter = (BaseMomentsAdapter) CorePageManager.getInstance().getClazzByName("ActivityAdapter").newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (momentsAdapter != null) {
            // Must run before the code below, because the userId it sets feeds isMyProfile and
            // requestUserProfile.
            initArguments();
            mRecyclerView.setFocusable(false);
            mRecyclerView.setFocusableInTouchMode(false);

            mRecyclerView.addItemDecoration(new CustomItemDecoration(VERTICAL_ITEM_SPACE));

            // HeaderLayout builds the header from the adapter, toolbar, bean and ownership flag.
            // Its view becomes the adapter's header row, which is list position 0.
            headerLayout = new HeaderLayout(mContext, fl_user_profile, mToolbar, momentsAdapter, mActivity, userProfileItemBean, isMyProfile());
            headView = headerLayout.getHeaderView();
            momentsAdapter.mHeaderView = headView;
            momentsAdapter.isUserProfile = true;
            if (isMyProfile()) {
                momentsAdapter.isPreviewMyProfile = true;
            }
            momentsAdapter.setContext(mContext);
            momentsAdapter.setActivityList(activityList);
            momentsAdapter.setProfileID(userProfileItemBean.getUsr_id());
            momentsAdapter.setLimitCommentCnt(1);
            momentsAdapter.setIfNeedTitle(false);
            momentsAdapter.setProfileneedshowTime(true);
            momentsAdapter.setToolbar(getToolBar());
            momentsAdapter.setLayoutInflater(LayoutInflater.from(mContext));
            momentsAdapter.isAvatar = true;
            momentsAdapter.setPageTag(2);
            momentsAdapter.setShowRegion(false);

            // A block action inside a moment opens the header's unblock dialog instead of being
            // handled in the adapter.
            momentsAdapter.setOnclickBlockUserListener(new BaseMomentsAdapter.onClickBlockUserListener() {
                @Override
                public void onClickBlockUser() {
                    if (headerLayout != null)
                        headerLayout.showUnblockDialog();
                }
            });

            // Tapping the current user inside a moment scrolls the list back to the top.
            momentsAdapter.setmOnClickCurrentUserListener(new BaseMomentsAdapter.onClickCurrentUserListener() {
                @Override
                public void onClickCurrentUser() {
                    if (mRecyclerView != null)
                        mRecyclerView.smoothScrollToPosition(0);
                }
            });
            headerLayout.setUserProfileHeaderListener(headerListener);
            layoutManager = new ControlScrollLinearLayoutManager(mContext);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(momentsAdapter);

            // Tapping the center title only acts on the viewer's own profile: it switches the main
            // screen to its profile tab and closes this page.
            setCenterTitleOnclick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //如果点击自己的档案
                    if (userProfileItemBean.getUsr_id().equals(App.getCurrentUser().getUsr_id())) {
                        //跳转到主页的个人档案tab
                        EventBus.getDefault().post(new MainMenuItemClickEvent(MainMenuItemEnum.PROFILE));
                        finish();
                    }
                }
            });
            setToolBar();
            // Keeps exactly one action row on screen for other users' profiles: the header's
            // sticky row while it is visible below the toolbar, otherwise the pinned userActions
            // bar.
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (headerLayout != null && headerLayout.getStickyView() != null) {
                        if (!isMyProfile()) {
                            boolean stickIsVisiblePosition = checkIsVisible(headerLayout.getStickyView());
                            // Scrolling back up: the header row is visible again, so it is
                            // restored to alpha 1 and the pinned bar is hidden. An album switch
                            // deferred while the header was off screen is applied now. Checking
                            // the bar's visibility makes each swap happen once per crossing, not
                            // on every scroll tick.
                            if (stickIsVisiblePosition && userActions.getVisibility() == View.VISIBLE) {
                                showView(headerLayout.getStickyView());
                                userActions.setVisibility(View.GONE);

                                // 切换相册相关
                                if (needSwitchAlbum) {
                                    switchAlbum(viewPopItem, mSwitchAlbumOptionArray, mPositionSwitchAlbum);
                                    viewPopItem = null;
                                    mSwitchAlbumOptionArray = null;
                                    needSwitchAlbum = false;
                                }
                            } else if (!stickIsVisiblePosition && userActions.getVisibility() == View.GONE) {
                                userActions.setVisibility(View.VISIBLE);
                                hideView(headerLayout.getStickyView());
                            }
                        }
                    }
                }
            });
            // Only load-more is used; pull-to-refresh is switched off below, so onRefresh does
            // nothing.
            mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {

                }

                @Override
                public void onLoadMore() {
                    getMoreMoments();
                }
            });
            mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
            mRecyclerView.setPullRefreshEnabled(false);
            // The profile request and the first moments page are started together; neither waits
            // for the other.
            requestUserProfile();
            getMoreMoments();

            // 软键盘监听
            mKeyBoardListener = new KeyBoardListener() {
                @Override
                public void onHideKeyboard() {
                    // 菜单导航栏出现
                    if (ViewUtils.getBoolean(R.bool.app_has_gift) && isShouldShowBottom) {
                        if (!isMyProfile() && rlProfileBottomBar.getVisibility() != View.VISIBLE) {
                            rlProfileBottomBar.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onShowKeyboard(int keyboardHeight) {
                    // 菜单导航栏隐藏
                    if (ViewUtils.getBoolean(R.bool.app_has_gift) && isShouldShowBottom) {
                        if (!isMyProfile() && rlProfileBottomBar.getVisibility() == View.VISIBLE) {
                            rlProfileBottomBar.setVisibility(View.GONE);
                        }
                    }
                }
            };
            // The isRegistered check prevents a second registration of the same subscriber.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Scrolling is disabled whenever the page resumes; the next touch re-enables it in
        // dispatchTouchEvent.
        if (layoutManager != null)
            layoutManager.setEnableScroll(false);
    }

    @OnClickEvent(ids = {"messag_layout", "ivWink_t", "ivFavorite_t", "wink_layout", "fave_layout", "btnBrowse", "more_layout", "ivProfileSendMessage",
            "ivProfileSendRose", "viewSendRoseGap"})
    public void onClickEvent(View v) {
        int viewId = v.getId();
        // Several ids share an action: message opens chat, wink or favorite go through the header,
        // and the send-rose view or its gap opens the roses dialog.
        if (viewId == R.id.messag_layout) {
            IntentUtils.toChat(mContext, userProfileItemBean);
        } else if (viewId == R.id.ivWink_t || viewId == R.id.wink_layout) {
            if (headerLayout != null) {
                headerLayout.wink();
            }
        } else if (viewId == R.id.ivFavorite_t || viewId == R.id.fave_layout) {
            // The is_friend resource picks the friend model, which calls addFriend, over the
            // favorite toggle.
            boolean isFriend = getResources().getBoolean(R.bool.is_friend);
            if (isFriend) {
                headerLayout.addFriend();
            } else {
                headerLayout.addDelFavorite();
            }
        } else if (viewId == R.id.btnBrowse) {
            openMatch();
        } else if (viewId == R.id.more_layout) {
            if (headerLayout != null)
                headerLayout.openMore();
        } else if (viewId == R.id.ivProfileSendMessage) {
            IntentUtils.toChat(mContext, userProfileItemBean);
        } else if (viewId == R.id.ivProfileSendRose || viewId == R.id.viewSendRoseGap) {
            if (headerLayout != null) {
                headerLayout.showSendRoses();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch leaves scrolling enabled, undoing the disable from onResume or from the
        // header's onDisableScroll.
        if (layoutManager != null) {
            layoutManager.setEnableScroll(false);
            layoutManager.setEnableScroll(true);
        }
        boolean result;
        // Only ACTION_DOWN goes to the header first, along with the current focus, before the
        // normal Activity dispatch. Other actions repeat Activity's default steps: first the
        // window, then onTouchEvent if the window does not consume the event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (headerLayout != null)
                headerLayout.dispatchTouchEvent(ev, getCurrentFocus());
            result = super.dispatchTouchEvent(ev);
        } else {
            if (getWindow().superDispatchTouchEvent(ev)) {
                result = true;
            } else {
                result = onTouchEvent(ev);
            }
        }
        return result;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_user_profile_more, menu);

        // The message item is hidden on the viewer's own profile; refreshRedDot likewise only
        // works for other users.
        messageMenuItem = menu.findItem(R.id.action_message);
        if (isMyProfile()) {
            messageMenuItem.setVisible(false);
        } else {
            messageMenuItem.setVisible(true);
        }

        final MenuItem switchAlbumItem = menu.findItem(R.id.action_user_switch_album);
        View actionView = switchAlbumItem.getActionView();

        // The switch-album action view is a ViewGroup, and the click is bound to its first child.
        final View view = ((ViewGroup) actionView).getChildAt(0);
        // The popup is rebuilt on each menu creation so its options follow the current
        // hasLuxuryAlbum and hasPrivateAlbum. The invalidateOptionsMenu call after the profile
        // loads triggers this rebuild.
        initSwitchAlbumPopup();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View achor = switchAlbumItem.getActionView();
                if (achor != null) {
                    // The offset shifts the popup left so its right part lines up with the anchor.
                    // Example at density 2: popup width 360 px and anchor 48 px give -(360 - 24 -
                    // 50) = -286 px.
                    mSwitchAlbumPopWindow.showAsDropDown(achor,
                            -(mSwitchAlbumPopWindow.getWidth() - achor.getWidth() / 2 - (int) ViewUtil.dip2px(mContext, 25)),
                            0);
                    // publicLength defaults to 1 when there is no header.
                    int publicLength = 1;
                    int luxuryLength = 0;
                    if (headerLayout != null)
                        publicLength = headerLayout.getAlbumPublicLength();
                    // 设置初始相册选项
                    if (headerLayout != null && headerLayout.getAlbum() != null) {
                        // The pager position is mapped to an option index. With luxury, public 5
                        // and luxury 3: position 2 gives 0, position 6 gives 1, position 8 gives
                        // 2. Without luxury, any position at or past publicLength gives 1.
                        int currentIndex = headerLayout.getAlbum().vpAlbum.getCurrentItem();
                        if (hasLuxuryAlbum) {
                            if (headerLayout != null)
                                luxuryLength = headerLayout.getAlbumLuxuryLength();
                            if (currentIndex < publicLength) {
                                mSwitchAlbumadapter.selectedIndex = 0;
                            } else if (currentIndex < publicLength + luxuryLength) {
                                mSwitchAlbumadapter.selectedIndex = 1;
                            } else {
                                mSwitchAlbumadapter.selectedIndex = 2;
                            }
                        } else {
                            if (currentIndex < publicLength) {
                                mSwitchAlbumadapter.selectedIndex = 0;
                            } else {
                                mSwitchAlbumadapter.selectedIndex = 1;
                            }
                        }
                    }
                    mSwitchAlbumadapter.notifyDataSetChanged();
                }
            }
        });

        // For other users' profiles the header adjusts the album-status menu items.
        if (!isMyProfile()) {
            // for changing album status
            if (headerLayout != null)
                headerLayout.onCreateOptionsMenu(menu);
        }

        menu_2 = menu;
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * 准备option菜单时调用,这时可以动态设置菜单的显隐性
     *
     * @param menu
     * @return
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The switch-album item is hidden on every prepare; the header's onPrepareOptionsMenu that
        // follows may change it again.
        menu.findItem(R.id.action_user_switch_album).setVisible(false);
        if (headerLayout != null) {// for changing album status
            headerLayout.onPrepareOptionsMenu(menu);
        }
        // The message badge and click handler are refreshed on each menu prepare.
        refreshRedDot();
        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    protected void onPause() {
        super.onPause();
        //隐藏键盘
        ScreenUtils.hideSoftKeyboardIfShow(this);
    }


    @Override
    protected void onDestroy() {
        // Releases the header, cancels every pending request and drops the EventBus subscription.
        if (headerLayout != null)
            headerLayout.onDestroy();
        if (callQuestion != null)
            callQuestion.cancel();
        if (callProfile != null) {
            callProfile.cancel();
        }
        if (callMoments != null) {
            callMoments.cancel();
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUI(PaySuccessEvent event) {
        // The header's upgrade runs only when the map feature is on and the payment was not a coin
        // purchase.
        if (headerLayout != null && ViewUtils.getBoolean(R.bool.app_google_map__enable)
                && !event.isCoin())
            headerLayout.upgrade();

    }

    @Override
    public void finish() {
        // Runs the same cleanup as onDestroy, so requests and events stop as soon as the page
        // starts closing. The isRegistered check keeps a later onDestroy from unregistering twice.
        if (headerLayout != null)
            headerLayout.onDestroy();
        if (callQuestion != null)
            callQuestion.cancel();
        if (callProfile != null) {
            callProfile.cancel();
        }
        if (callMoments != null) {
            callMoments.cancel();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideRedPoint(NoticeEvent event) {
        // Any notice event refreshes the unread badge on the message item.
        refreshRedDot();
    }

    /**
     * 刷新wink状态
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UserWinkEvent(UserWinkEvent event) {
        // Only winkState 1 changes the header; other values leave it as it is.
        if (event.winkState == 1) {
            headerLayout.showWinked();
        }
    }

    /**
     * 刷新消息icon状态
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UserMessageIconEvent(UpdateMessageIconEvent event) {
        // Only events for the shown user that are not deletions turn the icons to their filled,
        // "chatted" look.
        if (userProfileItemBean.getUsr_id().equals(event.userId)) {
            if (!event.isDelete) {
                headerLayout.refreshChatIcon();
                if (!ViewUtils.getBoolean(R.bool.app_has_gift)) {
                    ivMessage.setImageResource(R.drawable.message_fill);
                    ivMessage.setColorFilter(ViewUtils.getColor(R.color.main_tab_text_color_selected), PorterDuff.Mode.SRC_IN);
                    messageLabelText.setTextColor(ViewUtils.getColor(R.color.main_tab_text_color_selected));
                }
            }
        }
    }

    /**
     * Callbacks from HeaderLayout that keep the pinned bar, the block result and list scrolling in
     * step with actions taken in the header.
     */
    private HeaderLayout.HeaderLayoutListener headerListener = new HeaderLayout.HeaderLayoutListener() {
        @Override
        public void onDisableScroll() {
            if (layoutManager != null)
                layoutManager.setEnableScroll(false);
        }

        @Override
        public void updateUserBlockStatus(boolean isBlock) {
            // The header reports a blocked state; it is inverted here into the unblock flag that
            // updateBlockStatus expects.
            updateBlockStatus(!isBlock);
        }

        @Override
        public void updateMessageStatus(boolean isChat) {
            // Gift builds hide the message button, so the icon is only restyled in other builds.
            if (!ViewUtils.getBoolean(R.bool.app_has_gift)) {
                if (isChat) {
                    ivMessage.setImageResource(R.drawable.message_fill);
                    ivMessage.setColorFilter(ViewUtils.getColor(R.color.main_tab_text_color_selected), PorterDuff.Mode.SRC_IN);
                    messageLabelText.setTextColor(ViewUtils.getColor(R.color.main_tab_text_color_selected));
                } else {
                    ivMessage.setImageResource(R.drawable.chat_user_at_profile);
                    ivMessage.setColorFilter(ViewUtils.getColor(R.color.text_gray4), PorterDuff.Mode.SRC_IN);
                    messageLabelText.setTextColor(ViewUtils.getColor(R.color.text_gray4));
                }
            }
        }

        @Override
        public void updateFavorite(boolean isFavorite) {
            showFavorite(isFavorite);
        }

        @Override
        public void updateWink(boolean isWinked) {
            showWink(isWinked);
        }

        @Override
        public void updateFriend(boolean isAdd, int text) {
            setFiendsText(isAdd, text);

        }
    };

    @Subscribe
    public void eventLike(ActivityLikeEvent likeBean) {
        // Toggles the current user's like on the matching moment. If the like is present, it is
        // removed, the count drops by one (e.g. "3" to "2"), liked becomes "0", and the handler
        // returns. Otherwise the new like goes to the front and the count rises by one, e.g. "3"
        // to "4". A moment with no like list gets a new one-element list.
        if (likeBean.likeBean != null && activityList != null) {
            final int length = activityList.size();
            for (int i = 0; i < length; i++) {
                if (likeBean.likeBean.getActivity_id().equals(activityList.get(i).getActivity_id())) {
                    if (activityList.get(i).getLike_list() != null) {
                        //已点赞过则取消点赞
                        if (activityList.get(i).getLike_list() != null) {
                            List<MomentLikeBean> momentLikeBeanList = activityList.get(i).getLike_list();
                            for (MomentLikeBean momentLikeBean : momentLikeBeanList) {
                                if (momentLikeBean.getUsr_id().equals(App.getCurrentUser().getUsr_id())) {
                                    // The handler returns right after the removal, so the for-each
                                    // loop never advances over the modified list.
                                    momentLikeBeanList.remove(momentLikeBean);
                                    activityList.get(i).setLike_cnt("" + (Integer.parseInt(activityList.get(i).getLike_cnt()) - 1));
                                    activityList.get(i).setLiked("0");
                                    if (mRecyclerView != null && momentsAdapter != null) {
                                        momentsAdapter.notifyDataSetChanged();
                                    }
                                    return;
                                }
                            }
                            activityList.get(i).getLike_list().add(0, likeBean.likeBean);
                            activityList.get(i).setLike_cnt("" + (Integer.parseInt(activityList.get(i).getLike_cnt()) + 1));
                        }
                    } else {
                        List<MomentLikeBean> likeList = new ArrayList<>();
                        likeList.add(likeBean.likeBean);
                        activityList.get(i).setLike_list(likeList);
                        activityList.get(i).setLike_cnt("" + (Integer.parseInt(activityList.get(i).getLike_cnt()) + 1));
                    }
                    activityList.get(i).setLiked("1");
                    if (mRecyclerView != null && momentsAdapter != null) {
                        momentsAdapter.notifyDataSetChanged();
                    }
                    return;
                }
            }
        }
    }

    @Subscribe
    public void eventComment(ActivityCommentEvent commentBean) {
        // Adds the comment at the front of every moment with the same id and raises its count. An
        // empty count is read as 0, so "" becomes "1" and "4" becomes "5". The loop does not stop
        // at the first match.
        if (commentBean.commentBean != null && activityList != null) {
            final int length = activityList.size();
            for (int i = 0; i < length; i++) {
                if (commentBean.commentBean.getActivity_id().equals(activityList.get(i).getActivity_id())) {
                    if (activityList.get(i).getComment_list() != null) {
                        activityList.get(i).getComment_list().add(0, commentBean.commentBean);
                    } else {
                        List<MomentCommentBean> commentList = new ArrayList<>();
                        commentList.add(0, commentBean.commentBean);
                        activityList.get(i).setComment_list(commentList);
                    }

                    int count = 0;
                    if (!TextUtils.isEmpty(activityList.get(i).getComment_cnt())) {
                        count = Integer.parseInt(activityList.get(i).getComment_cnt());
                    }
                    activityList.get(i).setCommented(true);
                    activityList.get(i).setComment_cnt("" + (count + 1));

                    if (mRecyclerView != null && momentsAdapter != null) {
                        momentsAdapter.notifyDataSetChanged();
                    }
                }
            }

        }
    }

    /**
     * 设置朋友状态
     *
     * @param isAdd 是否新增状态  true：新增好友  false:移除好友
     * @param text  发送信息 提示
     */
    private void setFiendsText(boolean isAdd, int text) {
        // text is a string resource id supplied by the header; only the icon, selection and color
        // depend on isAdd.
        if (isAdd) {
            ivFavoriteT.setImageResource(R.drawable.addfriend_clicked);
            ivFavoriteT.setSelected(true);
            ivFavoriteTextT.setTextColor(ViewUtils.getColor(R.color.main_tab_text_color_selected));
            ivFavoriteTextT.setText(text);
        } else {
            ivFavoriteT.setImageResource(R.drawable.addfriend);
            ivFavoriteT.setSelected(false);
            ivFavoriteTextT.setTextColor(ViewUtils.getColor(R.color.text_gray4));
            ivFavoriteTextT.setText(text);
        }
    }

    /**
     * block user
     *
     * @param unblock true-unblock  false-block
     */
    private void updateBlockStatus(boolean unblock) {
        // The activity's own intent is reused as result data carrying the user id and unblock
        // flag, and the bean's blocked state is updated to match.
        Intent intent = getIntent();
        intent.putExtra(EXTRA_USER_ID, userProfileItemBean.getUsr_id());
        intent.putExtra(EXTRA_USER_UNBLOCK, unblock);
        setResult(RESULT_OK, intent);
        userProfileItemBean.setBlocked(!unblock);
    }

    /**
     * Does nothing if a view or the context is null. Only the "not favorite" branch also clears
     * the favorite on the bean and posts a FavoriteEvent; the favorite branch posts nothing.
     */
    protected void showFavorite(boolean isFavorite) {
        try {
            if (ivFavoriteT != null && ivFavoriteTextT != null && mContext != null) {
                if (isFavorite) {
                    ivFavoriteT.setImageResource(R.drawable.user_profile_favorite_profile_selected);
                    ivFavoriteT.setSelected(true);
                    ivFavoriteTextT.setTextColor(ViewUtils.getColor(R.color.main_tab_text_color_selected));
                    ivFavoriteTextT.setText(R.string.Faved);
                } else {
                    ivFavoriteT.setImageResource(R.drawable.user_profile_favorite_normal);
                    ivFavoriteT.setSelected(false);
                    ivFavoriteTextT.setTextColor(ViewUtils.getColor(R.color.text_gray4));
                    userProfileItemBean.setFavorite(false);
                    EventUtils.post(new FavoriteEvent(userProfileItemBean));
                    ivFavoriteTextT.setText(R.string.Fave);
                }
            }
        } catch (Exception ex) {
            if (ex != null) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Only the wink row's look changes; no event is posted.
     */
    protected void showWink(boolean isWinked) {
        try {
            if (ivWinkT != null && ivWinkTextT != null && mContext != null) {
                if (isWinked) {
                    ivWinkT.setImageResource(R.drawable.user_profile_wink_profile_selected);
                    ivWinkT.setSelected(true);
                    ivWinkTextT.setTextColor(ViewUtils.getColor(R.color.main_tab_text_color_selected));
                    ivWinkTextT.setText(R.string.Winked);
                } else {
                    ivWinkT.setImageResource(R.drawable.user_profile_wink_normal);
                    ivWinkT.setSelected(false);
                    ivWinkTextT.setTextColor(ViewUtils.getColor(R.color.text_gray4));
                    ivWinkTextT.setText(R.string.say_hi_wink);
                }
            }
        } catch (Exception ex) {
            if (ex != null) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * 初始化intent中的参数
     */
    protected void initArguments() {
        // Reads the bean again from the extras and derives userId from it. The message icon is
        // only updated in builds without gifts.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userProfileItemBean = (UserProfileItemBean) bundle.getSerializable("user_profile");
            if (userProfileItemBean != null) {
                EventUtils.post(new UserProfileItemBeanEvent(userProfileItemBean));
                userId = userProfileItemBean.getUsr_id();
            }
            if (!ViewUtils.getBoolean(R.bool.app_has_gift)) {
                updateMessageIcon(userProfileItemBean);
            }
        }
    }

    /**
     * user是否已发消息给session用户
     */
    private void updateMessageIcon(UserProfileItemBean userProfileItemBean) {
        // The filled icon is set only when is_chatted is 1; for any other value the layout's
        // default icon stays.
        if (userProfileItemBean.getIs_chatted() == 1) {
            ivMessage.setImageResource(R.drawable.message_fill);
            ivMessage.setSelected(true);
            messageLabelText.setTextColor(ViewUtils.getColor(R.color.main_tab_text_color_selected));
        }
    }

    private void setToolBar() {
        if (mToolbar != null) {
            mToolbar.setTitle("");
        }
        setCenterTitle(userProfileItemBean.getUsername());  //用户昵称
    }

    /**
     * 请求用户档案
     */
    private void requestUserProfile() {
        // Nothing is requested when userId is empty.
        if (!TextUtils.isEmpty(userId)) {
            mProgressCombineView.showLoading();
            // 加载档案
            String[] albumType = {"9"};
            boolean isFromNearBy = false;
            // Only the exact source page name "NearByFragment" sets the near-by flag sent with the
            // request.
            if (!TextUtils.isEmpty(fromPage) && fromPage.equals("NearByFragment")) {
                isFromNearBy = true;
            }
            callProfile = RestClient.getUserProfile(userId, albumType, isFromNearBy, true);
            callProfile.enqueue(new CustomCallBack<UserProfileBean>() {
                @Override
                public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {

                    if (mContext != null && response != null) {
                        userProfileBean = response;
                        isProfileLoaded = true;
                        isProfileDelete = false;
                        //是否判断显示兑换的查看豪华相册

                        if (response.getExtra_pictures() != null) {
                            // Luxury needs both the resource flag and a non-empty "9" list.
                            // Nothing here sets the flag back to false.
                            if (ViewUtils.getBoolean(R.bool.app_support_luxury_show) && response.getExtra_pictures().get("9") != null && response.getExtra_pictures().get("9").size() > 0) {
                                hasLuxuryAlbum = true;
                            }
                        }
                        //判断是否有隐私相册
                        if (response.getPrivate_pictures() != null && response.getPrivate_pictures().size() > 0) {
                            // The private-album option is only offered on other users' profiles
                            // that actually have private pictures.
                            if (isMyProfile()) {
                                //看自己的档案时,就算有隐私相册也不让看了
                                hasPrivateAlbum = false;
                            } else {
                                hasPrivateAlbum = true;
                            }
                        } else {
                            hasPrivateAlbum = false;
                        }

                        // mutually_like is copied into the bean as an int only when the response
                        // carries a non-empty value.
                        if (!TextUtils.isEmpty(response.getStatus().getMutually_like())) {
                            userProfileItemBean.setMutually_like(Integer.parseInt(response.getStatus().getMutually_like()));
                        }

                        //刷新google地图
                        if (response.getGps_data() != null && ViewUtils.getBoolean(R.bool.app_google_map__enable)) {
                            headerLayout.RefreshGoogleMap(response.getGps_data().getLatitude(), response.getGps_data().getLongitude());
                        }

                        // Only an open-profile value of "1" shows the content and the gift bar.
                        // Any other value leaves the progress view in its loading state here.
                        boolean isOpenProfile = response.getPrivacy().getIsOpenProfile().equals("1");
                        // 1、判断查看档案页隐私设置
                        if (isOpenProfile) {
                            mProgressCombineView.showContent();
                            //显示礼物发送底部栏
                            if (ViewUtils.getBoolean(R.bool.app_has_gift) && !isMyProfile()) {
                                rlProfileBottomBar.setVisibility(View.VISIBLE);
                                isShouldShowBottom = true;
                                //第一次显示发送礼物引导框
                                if (!LockSharedpreferences.getShowedGiftTip()) {
                                    showGiftTip();
                                }
                            }
                        }

                        // Rebuilding the menu re-runs onCreateOptionsMenu, which applies the album
                        // flags just set, and onPrepareOptionsMenu, which lets the header update
                        // the items.
                        invalidateOptionsMenu();
                        if (headView != null) {
                            headerLayout.showUserInfo(response, userId);
                        }

                        // 判断是否需要请求检测接口
                        if (ViewUtils.getBoolean(R.bool.userprofile_get_question)) {
                            if (!isMyProfile()) {
                                httpGetQuestion();
                            }
                        }
                        // The viewer's own profile has no favorite, wink or message actions, so
                        // the pinned bar is hidden.
                        if (isMyProfile() && userActions != null) {
                            //自己的档案时，没有action 收藏、wink 消息这些
                            userActions.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onFailure(Call<UserProfileBean> call, Throwable t) {
                    super.onFailure(call, t);
                    isProfileLoaded = false;
                    if (mContext != null && !isFinished) {
                        // The retry button calls requestUserProfile again, which replaces
                        // callProfile with a new call.
                        mProgressCombineView.showNetworkError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestUserProfile();
                            }
                        });
                    }
                }

                @Override
                public void onError(BaseBean errorBean) {
                    isProfileLoaded = false;
                    if (mContext != null && !isFinished) {
                        String errorCode = errorBean.getErrcode();
                        // Error code 125 marks the profile as deleted before requestProfileError
                        // runs, since that method reads the flag.
                        if ("125".equals(errorCode)) {
                            isProfileDelete = true;
                        }
                        requestProfileError(errorCode, errorBean);
                    }
                }
            });
        }
    }

    private void httpGetQuestion() {
        final QuestionManager questionManager = new QuestionManager(mContext);
        // Nothing is requested when the manager says no question may be asked now.
        if (questionManager.canAskQuestion(mContext)) {
            callQuestion = RestClient.question();
            callQuestion.enqueue(new CustomCallBack<QuestionBean>() {
                @Override
                public void onSuccess(Call<QuestionBean> call, QuestionBean questionBean) {
                    if (mContext != null) {
                        String actions = ViewUtils.getString(com.norrovel.dating.lib.R.string.off_question_actions);
                        // The dialog needs a non-empty action that does not appear anywhere in the
                        // off_question_actions string (a substring check) and that the manager
                        // matches. The ask count is increased only after the dialog is shown.
                        if (questionBean != null && !isFinished && !TextUtils.isEmpty(questionBean.getAction())
                                && !actions.contains(questionBean.getAction())
                                && questionManager.isMatched(questionBean.getAction())) {
                            questionManager.showDialog(questionBean);
                            questionManager.increaseAskTimes();
                        }
                    }
                }

                @Override
                public void onError(BaseBean errorBean) {
                }
            });
        }
    }

    //档案出错返回错误码
    private void requestProfileError(String errorCode, BaseBean errorBean) {
        // All handling needs the menu; before it exists, the error changes nothing here.
        if (menu_2 != null) {
            mProgressCombineView.showCustom();
            if ("125".equals(errorCode)) {
                if (isProfileDelete) {
                    menu_2.findItem(R.id.action_user_switch_album).setVisible(false);
                    menu_2.findItem(R.id.action_message).setVisible(false);
                    menu_2.findItem(R.id.action_menu).setVisible(false);
                    mEmptyContent.setText(R.string.profile_delete_tips);
                    // mActivity is cast to ToolbarActivity so the centered title can be changed to
                    // Oops.
                    ToolbarActivity activity = (ToolbarActivity) mActivity;
                    activity.setCenterTitle(R.string.Oops);
                }
            } else if ("121".equals(errorCode)) {
                UserProfileBean profileBean = null;
                if (errorBean != null) {
                    // The error bean is cast to UserProfileBean and passed on to the header, which
                    // shows the hidden-profile state; it may be null.
                    profileBean = (UserProfileBean) errorBean;
                }
                dealProfileHidden(profileBean);

            } else if ("137".equals(errorCode)) {
                // 用户帐号处于待审核状态。
                // 当认证功能开启时，用户未审核时不能查看除本人以外的档案
                mEmptyContent.setText(R.string.profile_pending_tips);
                menu_2.findItem(R.id.action_user_switch_album).setVisible(false);
                menu_2.findItem(R.id.action_menu).setVisible(true);
            }
        }
    }

    public void getMoreMoments() {
        if (!isLoading && userProfileItemBean != null) {
            isLoading = true;

            // The arguments 10, pageNum and offset 15 are passed to getMoments as given; pageNum
            // is the page index tracked by this class.
            int offset = 15;
            callMoments = RestClient.getMoments(userProfileItemBean.getUsr_id(), activityType, "", 10, pageNum, offset, null);
            callMoments.enqueue(new CustomCallBack<ActivityBean>() {
                @Override
                public void onSuccess(Call<ActivityBean> call, ActivityBean response) {
                    if (mContext != null) {
                        if (mRecyclerView != null) {
                            mRecyclerView.loadMoreComplete();
                        }
                        if (response != null) {
                            List<?> allItem = response.getRes();
                            int size = allItem.size();
                            // A non-empty page is appended, advances pageNum and keeps load-more
                            // on. An empty page turns load-more off.
                            if (size > 0) {
                                activityList.addAll(response.getRes());
                                momentsAdapter.notifyDataSetChanged();
                                pageNum++;
                                mRecyclerView.setNoMore(false);
                            } else {
                                mRecyclerView.setNoMore(true);
                            }
                        }
                        isLoading = false;
                        // 获取不到活动时也要显示档案数据
                        if (activityList.size() == 0) {
                            if (ViewUtils.getBoolean(R.bool.app_has_gift) && headerLayout != null) {
                                headerLayout.showOrHideCommentBottomBlank(true);
                            }
                            if (headerLayout != null)
                                headerLayout.showOrHidePostTip(false);
                        } else {
                            headerLayout.showOrHidePostTip(true);
                        }
                    }
                }

                @Override
                public void onFinish(Call<ActivityBean> call) {
                    // Runs for every outcome, so a failed or errored page still clears isLoading
                    // and ends the load-more spinner, letting a later load-more retry.
                    super.onFinish(call);
                    if (mRecyclerView != null) {
                        mRecyclerView.loadMoreComplete();
                    }
                    isLoading = false;
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    super.onFailure(call, t);
                }

                @Override
                public void onError(BaseBean errorBean) {
                }
            });
        }
    }

    private void initSwitchAlbumPopup() {
        // Option order is options[0] always, then options[2] if there is a luxury album, then
        // options[1] if there is a private album. For example, with both albums the popup shows
        // [options[0], options[2], options[1]], and the clicked position indexes this array.
        String[] options = ViewUtils.getStringArray(R.array.switchAlbumOptions);
        ArrayList<String> deviceAlbumOptions = new ArrayList<>();
        deviceAlbumOptions.add(options[0]);
        if (hasLuxuryAlbum) {
            deviceAlbumOptions.add(options[2]);
        }
        if (hasPrivateAlbum) {
            deviceAlbumOptions.add(options[1]);
        }
        final String[] switchAlbumOptionArray = new String[deviceAlbumOptions.size()];
        deviceAlbumOptions.toArray(switchAlbumOptionArray);
        mSwitchAlbumadapter = new SwitchAlbumSpinnerAdapter(getApplicationContext(), deviceAlbumOptions);
        mSwitchAlbumPopWindow = new SwitchAlbumPopWindow(getApplicationContext(),
                mSwitchAlbumadapter,
                false,
                false
        );
        mSwitchAlbumPopWindow.setItemListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // On the viewer's own profile the switch happens at once. Otherwise it happens
                // only if the header's sticky row is visible, else it is stored for the scroll
                // listener. Without a header it happens at once.
                if (isMyProfile()) {
                    switchAlbum(view, switchAlbumOptionArray, position);
                } else {
                    if (headerLayout != null && headerLayout.getStickyView() != null) {
                        if (checkIsVisible(headerLayout.getStickyView())) {
                            switchAlbum(view, switchAlbumOptionArray, position);
                            needSwitchAlbum = false;
                        } else {
                            viewPopItem = view;
                            mSwitchAlbumOptionArray = switchAlbumOptionArray;
                            mPositionSwitchAlbum = position;
                            needSwitchAlbum = true;
                        }
                    } else {
                        switchAlbum(view, switchAlbumOptionArray, position);
                    }
                }

                // Every pick scrolls to the top. This brings the header back, and the scroll
                // listener then applies any switch that was deferred.
                mRecyclerView.smoothScrollToPosition(0);
            }
        });
        mSwitchAlbumPopWindow.setWidth((int) ViewUtil.dip2px(getApplicationContext(), SUBMENU_WIDTH));
        mSwitchAlbumPopWindow.setContentViewBackground(R.drawable.bg_switch_album_pop);
        mSwitchAlbumPopWindow.setListViewBackground(R.drawable.bg_null);
    }

    private void switchAlbum(View viewPopItem, String[] switchAlbumOptionArray, int position) {
        // Does nothing for a null row or a null or empty option array.
        if (viewPopItem != null && switchAlbumOptionArray != null && switchAlbumOptionArray.length != 0) {
            if (lastAlbumOptionView != null) {
                TextView tvLastOption = (TextView) lastAlbumOptionView.findViewById(R.id.tvContent);
                tvLastOption.setSelected(false);
                ImageView ivLastSelected = (ImageView) lastAlbumOptionView.findViewById(R.id.ivSelected);
                ivLastSelected.setVisibility(View.INVISIBLE);
            }

            TextView tvOption = (TextView) viewPopItem.findViewById(R.id.tvContent);
            tvOption.setSelected(true);
            ImageView selected = (ImageView) viewPopItem.findViewById(R.id.ivSelected);
            selected.setVisibility(View.VISIBLE);

            lastAlbumOptionView = viewPopItem;
            // Each option string must contain an underscore; the sort type is the second
            // "_"-separated part, e.g. "a_b" gives "b".
            String sortType = switchAlbumOptionArray[position].split("_")[1];
            if (headerLayout != null)
                headerLayout.switchAlbum(sortType);
        }
    }

    private void showView(View v) {
        // Below API 11 a zero-length AlphaAnimation with fillAfter holds the view at the final
        // alpha, matching setAlpha on newer versions.
        if (Build.VERSION.SDK_INT >= 11) {
            v.setAlpha(1);
        } else {
            AlphaAnimation anim = new AlphaAnimation(0, 1);
            anim.setDuration(0);
            anim.setFillAfter(true);
            v.startAnimation(anim);
        }
    }

    private void hideView(View v) {
        if (Build.VERSION.SDK_INT >= 11) {
            v.setAlpha(0);
        } else {
            AlphaAnimation anim = new AlphaAnimation(1, 0);
            anim.setDuration(0);
            anim.setFillAfter(true);
            v.startAnimation(anim);
        }
    }


    /**
     * 判断传入的View是否可见
     *
     * @return
     */
    private boolean checkIsVisible(@NonNull View view) {
        // Returns false when there is no toolbar or when the view's window y is 0. Otherwise the
        // view's top must be at or below the status bar plus the toolbar, and part of it must
        // still be on screen. Example: status 24 and toolbar 56 give 80, so a top at y 60 is false
        // and y 200 is true.
        if (mToolbar != null) {
            if (screenWidth == 0) {
                screenWidth = ScreenUtils.getScreenWidth(App.getInstance());
            }
            if (screenHeight == 0) {
                screenHeight = ScreenUtils.getScreenHeight(App.getInstance());
            }
            int statusHeight = ScreenUtils.getStatusBarHeight(mContext);
            Rect rect = new Rect(0, 0, screenWidth, screenHeight);
            int[] location = new int[2];
            view.getLocationInWindow(location);
            if (location[1] != 0) {
                int topHeight = statusHeight + mToolbar.getHeight();
                if (location[1] >= topHeight && view.getLocalVisibleRect(rect)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void dealProfileHidden(UserProfileBean profileBean) {
        // A hidden profile hides the album switcher, shows the overflow menu, and lets the header
        // render the hidden state.
        if (menu_2 != null) {
            menu_2.findItem(R.id.action_user_switch_album).setVisible(false);
            menu_2.findItem(R.id.action_menu).setVisible(true);
        }

        if (headerLayout != null)
            headerLayout.setHiddenUserProfile(profileBean);
    }

    private void refreshRedDot() {
        // Applies only to other users' profiles once the menu item exists; the click handler is
        // bound again on each call.
        if (!isMyProfile() && messageMenuItem != null) {
            View actionView = MenuItemCompat.getActionView(messageMenuItem);
            View view = ((ViewGroup) actionView).getChildAt(0);
            // Tapping messages opens the main page on its message tab, allowed even for a hidden
            // profile, after posting a reset event and an unread-switch event. This page then
            // closes.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MESSAGE);
                    bundle.putBoolean("is_ignore_profile_hidden", true);
                    EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MESSAGE_RESET));
                    EventUtils.post(new IMSwitchUnReadEvent());
                    openPage("Main", bundle);
                    mActivity.finish();
                }
            });

            // The badge uses the cached notice count; zero or less shows an empty badge (0).
            if (App.getInstance().cache_noticeBean.message_count > 0) {
                showNumRedPoint(view, App.getInstance().cache_noticeBean.message_count);
            } else {
                showNumRedPoint(view, 0);
            }
        }
    }

    private void openMatch() {
        // Opens the main page with the flag value passed as given, then posts a reset event for
        // the match tab.
        CorePageManager.getInstance().openPage(mContext, "Main", null, 4194304);
        EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH_RESET));
    }


    /**
     * Adds bottom spacing between list rows, leaving none under the first row.
     */
    public class CustomItemDecoration extends RecyclerView.ItemDecoration {
        private int mVerticalSpaceHeight = 0;

        public CustomItemDecoration(int mVerticalSpaceHeight) {
            this.mVerticalSpaceHeight = mVerticalSpaceHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {

            // Position 0 is the header row set in initUI, so it gets no gap; every moment row
            // below gets VERTICAL_ITEM_SPACE, i.e. 20 px.
            int pos = parent.getChildLayoutPosition(view);//pos为item在adapter中的位置（从0开始）

            if (pos == 0) {            //第一个item底部不留间距，其余item底部添加间距
                outRect.bottom = 0;
            } else {
                outRect.bottom = mVerticalSpaceHeight;
            }
        }
    }

    /**
     * 显示导航提示框
     */
    private void showGiftTip() {
        // Waits for a layout pass so viewSendRoseGap has a real on-screen position before the
        // guide is placed.
        viewSendRoseGap.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    View tipView = createGiftTipView();
                    int[] fabIconLocation = new int[2];
                    viewSendRoseGap.getLocationOnScreen(fabIconLocation);
                    // Places the tip 115 dp left of the gap view's center and 155 dp above its
                    // top. Example at density 2 with x 600 and width 100: 600 - 230 + 50 = 420.
                    int x = fabIconLocation[0] - ScreenUtils.dip2px(mContext, 115) + viewSendRoseGap.getWidth() / 2;
                    int y = fabIconLocation[1] - ScreenUtils.dip2px(mContext, 155);
                    easyGuide = new EasyGuide.Builder(mActivity)
                            .addHightArea(viewSendRoseGap, 0)
                            .setCircleExtra(ScreenUtils.dip2px(mContext, 0.3f))
                            .addView(tipView, x, y, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                            .dismissAnyWhere(false)
                            .performViewClick(true)
                            .build();
                    // The listener is removed after the guide is built so the guide is created
                    // only once. The older removal method is used on API 16 and below.
                    if (Build.VERSION.SDK_INT > 16) {
                        viewSendRoseGap.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        viewSendRoseGap.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    easyGuide.show();
                    // Records that the tip was shown so requestUserProfile will not show it again.
                    LockSharedpreferences.showedGiftTip();
                } catch (Exception ex) {

                }
            }
        });
    }

    /**
     * 创建引导提示框view
     *
     * @return
     */
    private View createGiftTipView() {
        // The Done button dismisses the guide; easyGuide is assigned in showGiftTip before the
        // view is shown, so it exists by the time the button is tapped.
        View view = LayoutInflater.from(mContext).inflate(R.layout.tips_gift_view, null);
        view.findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                easyGuide.dismiss();
            }
        });
        return view;
    }

    /**
     * Set once the gift bar has been shown for an open profile; until then the keyboard listener
     * leaves the bar alone.
     */
    private boolean isShouldShowBottom = false;         // 是否应该显示底部礼物栏，当输入法存在时不显示

    /**
     * True only when userId is non-empty and a current user with a non-empty id exists whose id
     * equals userId; every other case is false.
     */
    private boolean isMyProfile() {
        return !TextUtils.isEmpty(userId) && App.getCurrentUser() != null && !TextUtils.isEmpty(App.getCurrentUser().getUsr_id()) ? App.getCurrentUser().getUsr_id().equals(userId) : false;
    }
}
