/*
 * Builds and drives the header of a member's profile screen. It inflates a header layout, binds
 * its views through annotations and fills them from a UserProfileBean that the owner passes to
 * showUserInfo, while a UserProfileItemBean carries the summary fields for the name, region,
 * online and badge rows. Taps on buttons and on two action sheets start network calls for
 * favorite, wink, like, friend, private-photo sharing, block and report. Their callbacks rewrite
 * the "0"/"1" status strings on userProfileBean, redraw icons, post bus events and notify a
 * HeaderLayoutListener, and @Subscribe methods keep that status in step with other screens. Only
 * the seven-argument constructor inflates and binds the views; showUserInfo must run before tap
 * handlers that read userProfileBean, and onDestroy cancels pending calls and unregisters from the
 * bus.
 */
package com.norrovel.dating.basic.profile.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.profile.album.AllAlbum;
import com.norrovel.dating.lib.adapter.BaseMomentsAdapter;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.ResultBean;
import com.norrovel.dating.lib.bean.message.UserInfoXMPPBean;
import com.norrovel.dating.lib.bean.profile.FaveResultBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.question.AnswersBean;
import com.norrovel.dating.lib.bean.question.QuestionResBean;
import com.norrovel.dating.lib.cache.SearchHistoryStore;
import com.norrovel.dating.lib.callback.WinkCallback;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.dialog.LetsMeetMatchDialog;
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.event.FriendAddedNotice;
import com.norrovel.dating.lib.event.LetMeetRemoveEvent;
import com.norrovel.dating.lib.event.LetsMeetMatchEvent;
import com.norrovel.dating.lib.event.RateProfileEvent;
import com.norrovel.dating.lib.event.RefuseApproveEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.event.UserLikeEvent;
import com.norrovel.dating.lib.event.UserProfileDetailFaveEvent;
import com.norrovel.dating.lib.event.UserProfileUpdateEvent;
import com.norrovel.dating.lib.event.UserWinkEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.listener.OnReportListener;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.report.ReportUtil;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.CustomAlertDialogUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.WinkPopWindow;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class HeaderLayout extends LinearLayout {

    /**
     * Singleton used by showUserRegion to turn stored gender and relationship codes into display
     * text.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();

    /**
     * The inflated userprofile_header tree. initView does not add it as a child of this layout, so
     * the owner must take it from getHeaderView and place it itself.
     */
    private View headerView;
    /**
     * First view in the header tagged "sticky", found by findViewWithTag in initView; it is null
     * when no view carries that tag.
     */
    private View stickyView;
    /**
     * Every field marked BindViewById is assigned by MasonViewUtils.inject inside initView, so
     * none of them may be read before that call or on an instance built by the shorter
     * constructors.
     */
    @BindViewById(id = "ll_bottom")
    private LinearLayout llBottom;
    @BindViewById
    private FrameLayout fl_hidden_map;
    @BindViewById
    private ThemeImageView ivMessage;
    @BindViewById
    private TextView messageLabelText;
    /**
     * Bound to the same view id as messageLabelText; showMessageStatus and refreshChatIcon colour
     * the label through this field.
     */
    @BindViewById(id = "messageLabelText")
    protected TextView mMessageLabelText;
    @BindViewById(id = "iv_acitivity_show")
    private View activiyShow;
    @BindViewById(id = "ivFavorite")
    private ThemeImageView ivFavorite;
    @BindViewById(id = "text_favorite")
    protected TextView textFavorite;
    @BindViewById(id = "ivWink")
    private ThemeImageView ivWink;
    @BindViewById(id = "winkLabelText")
    protected TextView winkTextView;
    @BindViewById
    private LinearLayout messag_layout;
    @BindViewById(id = "ivVerifyPhoto")
    private ImageView ivVerifyPhoto;
    @BindViewById(id = "tvVerifyPhotoTitle")
    private TextView tvVerifyPhotoTitle;
    @BindViewById(id = "ivVerifyMoney")
    private ImageView ivVerifyMoney;
    @BindViewById(id = "tvVerifyMoneyTitle")
    private TextView tvVerifyMoneyTitle;
    @BindViewById(id = "tvVerifyPhotoActionWord")
    private TextView tvVerifyPhotoActionWord;
    @BindViewById(id = "layoutVerifyPhoto")
    private LinearLayout layoutVerifyPhoto;
    @BindViewById(id = "layoutVerifyMoney")
    private LinearLayout layoutVerifyMoney;
    @BindViewById(id = "tvVerifyMoneyActionWord")
    private TextView tvVerifyMoneyActionWord;
    @BindViewById
    private TextView tvUserAnswer;
    @BindViewById(id = "tvVerifyTM")
    private TextView tvVerifyTM;
    @BindViewById
    private TextView tvQuestion;
    @BindViewById
    private TextView textViewAnswerCount;
    @BindViewById(id = "ll_each_other")
    private View ll_each_other;
    @BindViewById
    private TextView tv_each_other;
    @BindViewById
    private ImageView iv_each_other;
    @BindViewById
    private ImageView iv_profile_verified;
    @BindViewById
    private ImageView iv_millionaire_verified;

    @BindViewById(id = "tvUserName")
    private TextView tvUserName;

    @BindViewById(id = "tvUserRegion")
    private TextView tvUserRegion;

    @BindViewById(id = "tvOnline")
    private TextView tvOnline;

    /**
     * Created in the main constructor after initView; sharePrivatePhoto and unSharePrivatePhoto
     * show it and dismiss it in both onSuccess and onFinish.
     */
    private CustomProgressDialog progressDialog;

    @BindViewById(id = "layoutUserGold")
    private LinearLayout layoutUserGold;

    @BindViewById
    private ThemeImageView share;
    @BindViewById
    private LinearLayout lnlQuestions;

    @BindViewById(id = "lnlAlbum")
    private LinearLayout lnlAlbum;

    @BindViewById(id = "rgAlbum")
    private RadioGroup rgAlbum;
    @BindViewById(id = "rbPrivateAlbum")
    private RadioButton priRadButton;
    @BindViewById(id = "rbLuxuryAlbum")
    private RadioButton luxRadButton;

    @BindViewById
    private SimpleDraweeView sdv_map;

    @BindViewById(id = "header_google_map")
    private LinearLayout header_google_map;

    @BindViewById(id = "layoutVerifyEmail")
    private LinearLayout layoutVerifyEmail;

    @BindViewById(id = "user_current_location")
    private TextView user_current_location;

    /**
     * The member's full profile, set by showUserInfo or setHiddenUserProfile and null before that.
     * Most handlers read its status strings, where "1" means set and "0" means clear, and rewrite
     * them after successful requests so later taps see the new state.
     */
    private UserProfileBean userProfileBean;
    @BindViewById
    private BasicLayout mBasicLayout;
    @BindViewById
    private DetailLayout mDetailLayout;
    @BindViewById
    private CommentsLayout mCommentsLayout;

    @BindViewById
    private RateProfileLayout mRateLayout;

    @BindViewById
    private GiftLayout mGiftLayout;
    /**
     * Set first in onDestroy; several callbacks check it so they skip dialogs and redraws once the
     * screen is torn down.
     */
    private boolean isFinished;
    /**
     * mLat and mLon keep the coordinates last passed to RefreshGoogleMap, so upgrade can redraw
     * the map with the real position later.
     */
    private double mLat;
    private double mLon;
    @BindViewById
    private LinearLayout lnRateLayout;
    private int mIsChatted;// 是否聊过天了
    @BindViewById
    private View viewCommentBottomBlank;
    /**
     * Helper from ProfileBlockTip.getInstance that performs block, unblock and unblock-prompt work
     * for this profile and reports block changes back through blockLegoListener. Every use checks
     * it for null.
     */
    ProfileBlockTip blockTipLego;
    /**
     * Holds the match dialog opened when a like turns mutual; the dismiss listener clears it
     * again.
     */
    private Dialog mMatchDialog;

    @BindViewById
    private LinearLayout lnViewPersonalBlog;
    @BindViewById(id = "layoutProfileVerify")
    private LinearLayout layoutProfileVerify;
    @BindViewById(id = "lineProfileVerifyBottom")
    private View lineProfileVerifyBottom;
    @BindViewById(id = "post_tip")
    private TextView mPostTip;

    public View getStickyView() {
        return stickyView;
    }

    /**
     * Only stores the context and builds no views; the other constructors funnel into this one, so
     * mContext is always set.
     */
    public HeaderLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    private Context mContext;

    /**
     * Album view for the member, rebuilt on every showUserInfo call; null until the first call,
     * which is why switchAlbum, initProfileInfo, refreshChatIcon and onDestroy check it.
     */
    private AllAlbum album = null;
    private WinkPopWindow mWinkPopWindow;

    /**
     * Callbacks the owner implements so it can mirror the header's favorite, wink, friend, chat
     * and block states and pause scrolling. onDisableScroll is called when the comment box starts
     * a comment and when an item in the openMore sheet is tapped.
     */
    public interface HeaderLayoutListener {
        /**
         * 收藏反应
         */
        void updateFavorite(boolean isFavirited);

        /**
         * wink回应
         */
        void updateWink(boolean isWinked);

        /**
         * 朋友回应
         */
        void updateFriend(boolean isFriend, int text);

        /**
         * chat回应
         */
        void updateMessageStatus(boolean isChatted);

        void onDisableScroll();

        /**
         * block 回应
         *
         * @param isBlock
         */
        void updateUserBlockStatus(boolean isBlock);
    }

    /**
     * May stay null; each call site checks it before notifying.
     */
    private HeaderLayoutListener userProfileHeaderListener;

    /**
     * Labels for the current action sheet, shared by openMore and the menu built in
     * onCreateOptionsMenu and cleared before each build. Item clicks read the tapped label back by
     * position and compare it with the same string resources, so the label text, not its position,
     * picks the action.
     */
    private List<String> reportTypeList = new ArrayList<>();

    /**
     * Target member id, copied from the item bean in the constructor and used as the id for most
     * requests and for matching bus events; it stays null when the bean is null.
     */
    private String userId;
    private UserProfileItemBean userProfileItemBean;
    private boolean isMyProfile = false;
    private Activity mActivity;
    /**
     * True when the menus should offer "share private photos"; it is set when the viewer's own
     * complete profile has at least one active private picture and cleared on block or by
     * getSelfProfile.
     */
    private boolean hasShareItem;
    /**
     * Set in showUserInfo when luxury pictures exist and the luxury feature is on; switchAlbum
     * only counts luxury pages when it is true.
     */
    private boolean hasLuxuryAlbum;
    /**
     * Album-switch toolbar item found in onPrepareOptionsMenu; the AllAlbum listener created in
     * showUserInfo also toggles it, so it is null-checked at both places.
     */
    private MenuItem albumSwitchMenu = null;
    public Toolbar mToolbar;

    public void setUserProfileHeaderListener(HeaderLayoutListener userProfileHeaderListener) {
        this.userProfileHeaderListener = userProfileHeaderListener;
    }

    public View getHeaderView() {
        return headerView;
    }

    /**
     * Fields are assigned in this order because initView reads isMyProfile to hide the bottom bar
     * and share icon on the viewer's own profile, and the block helper must exist before any
     * handler uses it. this(context) only stores the context.
     */
    public HeaderLayout(Context context, ViewGroup rootView,Toolbar mToolbar, BaseMomentsAdapter adapter, Activity activity, UserProfileItemBean bean,
                        boolean isMyProfile) {
        this(context);
        this.mToolbar = mToolbar;
        mActivity = activity;
        if (bean != null) {
            userId = bean.getUsr_id();
        }
        userProfileItemBean = bean;
        this.isMyProfile = isMyProfile;
        // The helper receives the possibly null bean together with the root view and adapter; its
        // block-state reports come back through blockLegoListener, registered on the next line.
        blockTipLego = ProfileBlockTip.getInstance(mContext, bean, rootView, adapter);
        blockTipLego.setBlockLegoListener(blockLegoListener);

        initView();

        progressDialog = new CustomProgressDialog(mContext);
    }

    private void initView() {
        // -1 is MATCH_PARENT for both width and height.
        setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        View view = LayoutInflater.from(getContext()).inflate(R.layout.userprofile_header, null, false);
        MasonViewUtils.getInstance(getContext()).inject(this, view);
        headerView = view;
        View lnlAlbumView = view.findViewById(R.id.lnlAlbum);
        // Makes the album area square: with a 1080-pixel-wide screen its height becomes 1080
        // pixels.
        ViewGroup.LayoutParams ll = lnlAlbumView.getLayoutParams();
        ll.height = ScreenUtils.getScreenWidth(mContext);
        stickyView = view.findViewWithTag("sticky");

        if (isMyProfile) {
            llBottom.setVisibility(GONE);
            share.setVisibility(GONE);
        }

        if (mCommentsLayout != null) {
            mCommentsLayout.setCommentLayoutListener(new CommentsLayout.CommentLayoutListener() {
                @Override
                public void onComment() {
                    if (userProfileHeaderListener != null) {
                        userProfileHeaderListener.onDisableScroll();
                    }
                }
            });
        }
        // With the gift feature on, the message button is swapped for the gift layout;
        // showMessageStatus and refreshChatIcon skip the chat icon under the same flag, so the
        // hidden views are not restyled.
        if (ViewUtils.getBoolean(R.bool.app_has_gift)) {
            messag_layout.setVisibility(GONE);
            mGiftLayout.setVisibility(VISIBLE);
        }
        // Registers the @Subscribe methods below; onDestroy unregisters, so a header that never
        // gets onDestroy stays on the bus.
        EventUtils.registerEventBus(this);
    }

    /**
     * The one- and two-argument constructors only store the context and never call initView, so
     * their instances have no bound views.
     */
    public HeaderLayout(Context context) {
        this(context, null, 0);
    }

    public HeaderLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Single click handler for the listed view ids, dispatched by id. The question and blog
     * branches read userProfileBean and userProfileItemBean, so taps must not arrive before
     * showUserInfo has run.
     */
    @OnClickEvent(ids = {"messag_layout", "more_layout", "lnlQuestions", "ivFavorite", "fave_layout", "ivWink", "wink_layout", "lnViewPersonalBlog", "layoutUserGold", "header_google_map", "fl_hidden_map", "share"})
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.more_layout) {
            openMore();

        } else if (i == R.id.lnlQuestions) {
            Bundle bundle = new Bundle();
            // The account id read here was overwritten with the userId argument in showUserInfo,
            // so it matches the id the header was opened for.
            bundle.putString("user_profile_id", userProfileBean.getAccount().getUsr_id());
            ActivityUtils.getInstance().openPage(mContext, "ProfileQuestion", bundle);
        } else if (i == R.id.ivFavorite || i == R.id.fave_layout) {
            // The is_friend resource decides whether the favorite button acts as a friend button
            // (addFriend) or as a favorite toggle (addDelFavorite); setFiendsText and showFavorite
            // restyle the same views for the two modes.
            boolean isFriend = ViewUtils.getBoolean(R.bool.is_friend);
            if (isFriend) {
                addFriend();
            } else {
                addDelFavorite();
            }
        } else if (i == R.id.ivWink || i == R.id.wink_layout) {
            wink();
        } else if (i == R.id.messag_layout) {
            IntentUtils.toChat(mContext, userProfileItemBean);
        } else if (i == R.id.lnViewPersonalBlog) {
            // A blocked member's blog is not opened; the unblock dialog is shown instead.
            // getIsBlocked must be non-null here.
            if (userProfileBean.getStatus().getIsBlocked().equals("1") && blockTipLego != null) {
                blockTipLego.showUnblockDialog(userProfileBean);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("extra_user_id", userId);
                bundle.putString("extra_user_gender", userProfileItemBean.getGender());
                bundle.putString("extra_user_name", userProfileItemBean.getUsername());
                bundle.putBoolean("extra_is_preview_my_profile", isMyProfile);
                ActivityUtils.getInstance().openPage(mContext, "OtherUserBlogActivity", bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        } else if (i == R.id.layoutUserGold) {
            // The gold row only reacts for viewers who are not golden, sending them to the Upgrade
            // page with a source tag that is also logged.
            if (!App.getCurrentUser().isGolden()) {
                AnalyticsHelper.logEvent("EVENT_UPGRADE_USER_PROFILE_UPGRADE");
                Bundle bundle = new Bundle();
                bundle.putString("masonPayItFrom", "EVENT_UPGRADE_USER_PROFILE_UPGRADE");
                ActivityUtils.getInstance().openPage(mContext, "Upgrade", bundle);
            }

        } else if (i == R.id.header_google_map || i == R.id.fl_hidden_map) {
            // Map taps lead to Upgrade when there is no current user or the user is not golden;
            // golden viewers get no action.
            if (App.getCurrentUser() == null || !App.getCurrentUser().isGolden()) {
                Bundle bundle = new Bundle();
                AnalyticsHelper.logEvent("EVENT_UPGRADE_USERPROFILE_GOOGLE_MAP");
                bundle.putString("masonPayItFrom", "EVENT_UPGRADE_USERPROFILE_GOOGLE_MAP");
                ActivityUtils.getInstance().openPage(getContext(), "Upgrade", bundle);
            }

        } else if (i == R.id.share) {

        }
    }

    /**
     * Sends a fixed text/plain extra through the system chooser; nothing starts when mActivity is
     * null.
     */
    public void shareText(String str) {
        final Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT,
                "http://share.example/u/7618/124/4/152352376785.png");
        shareIntent.setType("text/plain");
        if (mActivity != null) {
            mActivity.startActivity(Intent
                    .createChooser(shareIntent, "Select operation"));
        }
    }


    /**
     * Chooses sharing or unsharing from the current access flag: "0" means the member cannot see
     * the viewer's private album, so it is shared; any other value unshares.
     */
    private void shareOrUnsharePhoto() {
        if (userProfileBean.getStatus().getUser_can_access_my_private_ablum()
                .equals("0")) {
            // Two privacy gates come first. Hiding from everyone shows the open-profile dialog
            // with a runnable that does nothing, so nothing is shared from that path; showing only
            // to favorites, for a member who is not a favorite, shows the dialog with a runnable
            // that shares. When neither dialog is shown, sharing starts at once.
            boolean showedOpenProfile = false;
            if (LockSharedpreferences.getHideToAll(mContext)) {
                showedOpenProfile = true;
                showOpenProfile(ViewUtils.getString(R.string.open_profile_to_use_feature), new Runnable() {
                    @Override
                    public void run() {
                    }
                });

            }
            if (!showedOpenProfile && LockSharedpreferences.getShowtofavoriteonly(mContext)) {
                boolean isFavorite = false;
                if (!TextUtils.isEmpty(userProfileBean.getStatus().getIsFavorite())) {
                    isFavorite = userProfileBean.getStatus().getIsFavorite().equals("1");
                }
                if (!isFavorite) {
                    showedOpenProfile = true;
                    showOpenProfile(ViewUtils.getString(R.string.open_profile_to_use_feature), new Runnable() {
                        @Override
                        public void run() {
                            sharePrivatePhoto();
                        }
                    });
                }
            }
            if (!showedOpenProfile) {
                sharePrivatePhoto();
            }
        } else {
            // Passes false so the posted RefuseApproveEvent is not marked as caused by a block.
            unSharePrivatePhoto(false);
        }
    }

    /**
     * Redraws the map with the coordinates saved by the last RefreshGoogleMap call.
     */
    public void upgrade() {
        RefreshGoogleMap(mLat, mLon);
    }

    /**
     * Golden viewers get a background reverse-geocode of the real position and the map centred
     * there. Others get the location label hidden, the map centred on a fixed pair of coordinates
     * and the hidden-map overlay shown. Only the local latitude and longitude are replaced, so
     * mLat and mLon keep the real values for upgrade.
     */
    public void RefreshGoogleMap(double latitude, double longitude) {
        mLat = latitude;
        mLon = longitude;
        header_google_map.setVisibility(VISIBLE);
        if (App.getCurrentUser() != null && App.getCurrentUser().isGolden()) {
            final double final_lat = latitude;
            final double final_lon = longitude;
            // Geocoder.getFromLocation is a blocking call, so it runs on a background thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getLocation(final_lat, final_lon);
                }
            }).start();

            fl_hidden_map.setVisibility(GONE);
        } else {
            user_current_location.setVisibility(GONE);
            latitude = 51.477222;
            longitude = 0;
            fl_hidden_map.setVisibility(VISIBLE);
        }

        // The image is the screen width minus 20 dp on each side by 100 dp. On a 1080-pixel screen
        // where 20 dp converts to 60 pixels and 100 dp to 300, the size parameter is "960x300".
        int mapWidth = ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dip2px(mContext, 20) * 2;
        int mapHeight = ScreenUtils.dip2px(mContext, 100);
        String url = "https://maps.googleapis.com/maps/api/staticmap" + "?zoom=16&size=" + mapWidth + "x" + mapHeight + "&center=" + latitude + "," + longitude;
        sdv_map.setImageURI(url);
    }

    /**
     * Rebuilds the sheet for the more button. Example: not blocked, access "0", hasShareItem true,
     * like "1", mutual "0" gives share private photos, unlike, block, report. A blocked member
     * gets no share entry and the unblock label.
     */
    public void openMore() {

        reportTypeList.clear();
        if ("0".equals(userProfileBean.getStatus().getIsBlocked())) {
            if (userProfileBean.getStatus()
                    .getUser_can_access_my_private_ablum().equals("0")) {
                if (hasShareItem) {
                    reportTypeList.add(ViewUtils.getString(R.string.share_private_photos));
                }
            } else {
                reportTypeList.add(ViewUtils.getString(R.string.unshare_private_photos));
            }
        }

        // Exactly one like-related entry is added, with mutual like taking priority over a
        // one-sided like.
        if ("1".equals(userProfileBean.getStatus().getMutually_like())) {
            reportTypeList.add(ViewUtils.getString(R.string.profile_menu_unmatch));
        } else if ("1".equals(userProfileBean.getStatus().getLike())) {
            reportTypeList.add(ViewUtils.getString(R.string.profile_menu_unlike));
        } else {
            reportTypeList.add(ViewUtils.getString(R.string.profile_menu_like));
        }

        reportTypeList.add(userProfileBean.getStatus().getIsBlocked()
                .equals("0") ? ViewUtils.getString(R.string.BLOCK_USER)
                : ViewUtils.getString(R.string.Unblock_user));

        reportTypeList.add(ViewUtils.getString(R.string.profile_menu_report));

        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mContext)
                .setCancelableOnTouchMenuOutside(true)
                .setCancelButtonTitle(ViewUtils.getString(R.string.pub_cancel))
                .setNeedTitle(false)
                .addItems(reportTypeList.toArray(new String[0])).setItemClickListener(
                        new ActionSheetDialog.MenuItemClickListener() {

                            @Override
                            public void onItemClick(int itemPosition) {
                                // isFastClick drops quick repeated taps so one tap does not send a
                                // request twice.
                                if (!ViewUtils.isFastClick()) {
                                    if (userProfileHeaderListener != null) {
                                        userProfileHeaderListener.onDisableScroll();
                                    }

                                    String itemText = reportTypeList.get(itemPosition);

                                    if (itemText
                                            .equals(ViewUtils
                                                    .getString(R.string.share_private_photos))
                                            || itemText
                                            .equals(ViewUtils
                                                    .getString(R.string.unshare_private_photos))) {
                                        shareOrUnsharePhoto();
                                    }
                                    if (itemText.equals(ViewUtils.getString(R.string.profile_menu_report))) {
                                        // The report item does nothing while
                                        // Utils.isReportingConcern is set.
                                        if (Utils.isReportingConcern) {
                                            return;
                                        }
                                        openReport();
                                    }
                                    if (itemText.equals(ViewUtils.getString(R.string.BLOCK_USER))
                                            || itemText.equals(ViewUtils.getString(R.string.Unblock_user))) {
                                        // Block or unblock is chosen from the current status at
                                        // tap time, not from the label that was shown.
                                        if (userProfileBean.getStatus().getIsBlocked().equals("0")) {
                                            if (blockTipLego != null) {
                                                blockTipLego.blockUser(userProfileBean);
                                            }
                                        } else {
                                            if (blockTipLego != null) {
                                                blockTipLego.unBlock(userProfileBean);
                                            }
                                        }
                                    }
                                    if (itemText
                                            .equals(ViewUtils
                                                    .getString(R.string.profile_menu_like))) {
                                        // Liking is gated like winking: hidden from everyone
                                        // always shows the open-profile prompt;
                                        // show-to-favorites-only shows it for a member who is not
                                        // a favorite. Both return before any request.
                                        if (LockSharedpreferences.getHideToAll(mContext)) {
                                            showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
                                            return;
                                        } else if (LockSharedpreferences.getShowtofavoriteonly(mContext)) {
                                            if (!userProfileBean.getStatus().getIsFavorite().equals("1")) {
                                                showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
                                                return;
                                            }
                                        }
                                        if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
                                            if (blockTipLego != null) {
                                                blockTipLego.showUnblockDialog(userProfileBean);
                                            }
                                        } else {
                                            // The like request is sent only while like is "0", and
                                            // for a blocked member the unblock dialog comes first.
                                            if ("0".equals(userProfileBean.getStatus().getLike())) {
                                                userLike();
                                            }
                                        }
                                    }

                                    // Both unlike and unmatch go through the same confirm dialog
                                    // and userUnLike; only the message differs.
                                    if (itemText
                                            .equals(ViewUtils
                                                    .getString(R.string.profile_menu_unlike))) {
                                        showUnlikeConfirm(R.string.unlike_alert);

                                    } else if (itemText
                                            .equals(ViewUtils
                                                    .getString(R.string.profile_menu_unmatch))) {
                                        showUnlikeConfirm(R.string.unmatch_alert);
                                    }

                                    // The less-like item follows the same rule as like: unblock
                                    // prompt when blocked, request only while like is "0".
                                    if (itemText
                                            .equals(ViewUtils
                                                    .getString(R.string.profile_menu_less_like_this))) {
                                        if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
                                            if (blockTipLego != null) {
                                                blockTipLego.showUnblockDialog(userProfileBean);
                                            }
                                        } else {
                                            if ("0".equals(userProfileBean.getStatus().getLike())) {
                                                userLessLike();
                                            }
                                        }
                                    }

                                }
                            }
                        });

        actionSheetDialog.showMenu();
    }

    /**
     * Confirm dialog whose OK button runs userUnLike and whose Cancel does nothing; the message is
     * forced to the normal typeface after the builder has set it.
     */
    private void showUnlikeConfirm(int wordId) {
        CustomAlertDialog unlikeDialog = new CustomAlertDialog(mContext);
        unlikeDialog
                .builder()
                .setMsg(wordId)
                .setCanceledOnTouchOutside(true)
                .setPositiveButton(R.string.label_ok,
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                userUnLike();
                            }
                        }).setNegativeButton(R.string.Cancel,
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }

                });

        unlikeDialog.getMsgTextView().setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        unlikeDialog.show();

    }

    /**
     * Forwards to blockTipLego.blockUser with false and the current profile; blockTipLego must
     * exist, so only the main constructor's instances can use this.
     */
    public void setIsBold(boolean isBold) {
        blockTipLego.blockUser(false, userProfileBean);
    }


    /**
     * Opens the shared report flow with the reportOption labels. After a successful report it
     * shows an acknowledgement dialog unless onDestroy has already run.
     */
    private void openReport() {
        String[] reportArray = ViewUtils.getStringArray(R.array.reportOption);

        ReportUtil.openReport("profile", userProfileBean, mActivity, reportArray, userId, null, new OnReportListener() {
            @Override
            public void onReportSuccess() {
                if (!isFinished) {
                    CustomAlertDialog customAlertDialog = new CustomAlertDialog(mActivity)
                            .builder().setCanceledOnTouchOutside(true)
                            .setTitle(ViewUtils.getString(com.norrovel.dating.lib.R.string.Reported_common_words))
                            .setNegativeButton(com.norrovel.dating.lib.R.string.label_ok, new OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                    customAlertDialog.show();
                }
            }
        });
    }

    /**
     * Counts private and luxury pictures; luxury ones come from extra_pictures under "9" and count
     * only when the luxury feature is on. On the viewer's own profile the switch shows only with
     * luxury pictures. For other members it is shown when either count is above zero and left as
     * is otherwise, e.g. 0 private and 3 luxury shows it.
     */
    public void onPrepareOptionsMenu(Menu menu) {
        int privatePhotoNum = 0;
        int luxuryPhotoNum = 0;

        if (userProfileBean != null && userProfileBean.getPrivate_pictures() != null
                && userProfileBean.getPrivate_pictures().size() > 0) {
            privatePhotoNum = userProfileBean.getPrivate_pictures().size();
        }

        if (ViewUtils.getBoolean(R.bool.app_support_luxury_show)
                && userProfileBean != null && userProfileBean.getExtra_pictures() != null
                && userProfileBean.getExtra_pictures().get("9") != null) {
            luxuryPhotoNum = userProfileBean.getExtra_pictures().get("9").size();
        }

        albumSwitchMenu = menu.findItem(R.id.action_user_switch_album);

        if (albumSwitchMenu != null) {
            if (isMyProfile) {
                if (luxuryPhotoNum > 0) {
                    albumSwitchMenu.setVisible(true);
                } else {
                    albumSwitchMenu.setVisible(false);
                }
            } else {
                if (privatePhotoNum + luxuryPhotoNum > 0) {
                    albumSwitchMenu.setVisible(true);
                }
            }
        }
    }

    /**
     * Lighter setup used instead of the full fill: stores the bean, offers the share item if the
     * viewer has an active private picture, and attaches the block tip when status or the item
     * bean says blocked.
     */
    public void setHiddenUserProfile(UserProfileBean bean) {
        userProfileBean = bean;
        // Expects App.getCurrentUser() and its complete profile info to be present; a null there throws
        // here.
        if (isHasActivePrivatePhoto(App.getCurrentUser()
                .getComplete_profile_info().getPrivate_pictures())) {
            addShareItem();
        }

        if (userProfileBean != null && userProfileBean.getStatus() != null &&
                !TextUtils.isEmpty(userProfileBean.getStatus()
                        .getIsBlocked())) {
            if (!"0".equals(userProfileBean
                    .getStatus().getIsBlocked()) || userProfileItemBean.isBlocked()) {
                // Adds the tip only when it is not already attached (parent is null), so repeated
                // calls do not add it twice; initProfileInfo uses the same check.
                if (blockTipLego != null && blockTipLego.getBlockTip() != null
                        && blockTipLego.getBlockTip().getParent() == null) {
                    blockTipLego.addBlockTip();
                }
            }
        }
    }

    /**
     * Main fill. It copies verify and messaged flags into the item bean, builds a new album, syncs
     * the username, picks favorite or friend styling, copies location fields or asks for block
     * state, then draws the name rows and hands the bean to the sub-layouts. A null bean changes
     * nothing.
     */
    public void showUserInfo(UserProfileBean bean, String userId) {
        if (bean != null) {
            userProfileBean = bean;
            if (userProfileBean != null && userProfileBean.getVerify_status() != null) {
                userProfileItemBean.setPhoto_verify(userProfileBean.getVerify_status().getPhoto_verify());
            }

            if (userProfileBean != null && userProfileBean.getStatus() != null) {
                userProfileItemBean.setMessaged_me(userProfileBean.getStatus().getMessaged_me());
            }

            if (userProfileBean != null && userProfileBean.getReceived_gift() != null) {
                // Reverses the gift list in place on the bean, so passing the same bean twice
                // restores the first order.
                Collections.reverse(userProfileBean.getReceived_gift());
            }

            String username = "";
            // The listener lets the album show or hide the album-switch toolbar item once the menu
            // has been prepared.
            album = new AllAlbum(mActivity, isMyProfile, new AllAlbum.AlbumListener() {
                @Override
                public void showOrHideSwitch(boolean isShow) {
                    if (albumSwitchMenu != null) {
                        albumSwitchMenu.setVisible(isShow);
                    }
                }
            });
            album.userProfileBean = userProfileBean;

            if (blockTipLego != null) {
                blockTipLego.setUserProfileItemBean(userProfileItemBean);
            }
            album.userProfileItemBean = userProfileItemBean;
            album.createView(lnlAlbum);

            if (bean.getAccount() != null) {
                // The account id is forced to the argument, so later reads of
                // getAccount().getUsr_id() return the id the screen was opened for.
                bean.getAccount().setUsr_id(userId);
                if (userProfileBean.getAccount() != null) {
                    username = userProfileBean.getAccount().getUsername();
                }
                // A changed, non-empty name updates the label, the item bean and any saved
                // search-history entry for this id.
                if (!TextUtils.isEmpty(username)
                        && !username.equals(userProfileItemBean.getUsername())) {
                    if (tvUserName != null) {
                        tvUserName.setText(username);
                    }

                    userProfileItemBean.setUsername(username);

                    updateHistoryName(userId, username);
                }

            }


            boolean isOpenProfile = userProfileBean.getPrivacy()
                    .getIsOpenProfile().equals("1");

            // The helper's block state follows the freshly loaded status string.
            if (blockTipLego != null) {
                blockTipLego.setBlockState(userProfileBean.getStatus().getIsBlocked());
            }


            if (userProfileBean.getExtra_pictures() != null
                    && ViewUtils.getBoolean(R.bool.app_support_luxury_show)
                    && userProfileBean.getExtra_pictures().get("9") != null
                    && userProfileBean.getExtra_pictures().get("9").size() > 0) {
                hasLuxuryAlbum = true;
            }


            // When the viewer's own complete profile is not cached yet it is fetched first and
            // getSelfProfile decides the share item; otherwise the decision is made now, and only
            // for open profiles.
            if (App.getCurrentUser().getComplete_profile_info() == null) {
                getSelfProfile(userProfileBean);
            } else {
                if (isHasActivePrivatePhoto(App.getCurrentUser()
                        .getComplete_profile_info().getPrivate_pictures())
                        && isOpenProfile) {
                    addShareItem();
                }
            }

            // In friend mode friend_status maps to the button: 0 keeps "add friend" unselected, 3
            // gives "friends", 2 gives "add friend" unselected, any other positive value gives
            // "friend requested". Example: friend_status 1 gives base_friend_requested with the
            // selected styling.
            boolean isFriend = ViewUtils.getBoolean(R.bool.is_friend);
            if (isFriend) {
                int text = R.string.base_add_friend;
                boolean isAdd = false;
                if (userProfileBean.friend_status > 0) {
                    if (userProfileBean.friend_status == 3) {
                        text = R.string.base_friends;
                        isAdd = true;
                    } else if (userProfileBean.friend_status == 2) {
                        text = R.string.base_add_friend;
                        isAdd = false;
                    } else {
                        text = R.string.base_friend_requested;
                        isAdd = true;
                    }
                }
                setFiendsText(isAdd, text);
            } else {
                showFavorite();
            }
            showMessageStatus();
            showWink();

            // Open profiles copy city, state, age and gender from the account, and the country
            // only when the item bean has none. Hidden profiles get their block state from the IM
            // user lookup instead.
            if (isOpenProfile) {
                userProfileItemBean.setCity(bean.getAccount().getCity());
                userProfileItemBean.setState(bean.getAccount().getState_name());
                if (TextUtils.isEmpty(userProfileItemBean.getCountry())) {
                    userProfileItemBean.setCountry(bean.getAccount().getCountry_name());
                }
                userProfileItemBean.setAge(bean.getAccount().getAge());
                String gender = bean.getAccount().getGender();
                userProfileItemBean.setGender(gender);
            } else {
                dealProfileHidden();
            }
            // These status copies must come before initProfileInfo, which reads the online and
            // income fields from the item bean.
            userProfileItemBean.setIsGuest(userProfileBean.getStatus().getIsGuest());
            userProfileItemBean.setIncome_verify(userProfileBean.getStatus().getIncome_verify());
            userProfileItemBean.setOnline(userProfileBean.getStatus().getOnline());
            userProfileItemBean.setOnline_recently(userProfileBean.getStatus().getOnline_recently());
            initProfileInfo();

            if (mDetailLayout != null) {
                mDetailLayout.setUserProfileBean(bean);
            }
            if (mGiftLayout != null) {
                mGiftLayout.setUserProfileBean(bean);
                mGiftLayout.setGiftListener(new GiftLayout.GiftListener() {
                    @Override
                    public void showUnBlock() {
                        if (blockTipLego != null) {
                            blockTipLego.showUnblockDialog(userProfileBean);
                        }
                    }
                });
            }
            if (mBasicLayout != null) {
                mBasicLayout.setUserProfileBean(bean);
            }
            if (mCommentsLayout != null) {
                mCommentsLayout.setUserProfileBean(bean);
            }
            // The rating section shows only when the feature is on, the viewer has not rated this
            // member (rate_by_me is 0) and it is not the viewer's own profile;
            // onRateProfileSuccess hides it later.
            if (ViewUtils.getBoolean(R.bool.app_has_rate_profile) && bean.getRate_by_me() == 0 && !isMyProfile) {
                if (lnRateLayout != null) {
                    lnRateLayout.setVisibility(VISIBLE);
                }
                if (mRateLayout != null) {
                    mRateLayout.setUserProfileBean(bean);
                }
            } else {
                if (lnRateLayout != null) {
                    lnRateLayout.setVisibility(GONE);
                }
            }


            // 个人中心，用户的个人博客是否显示
            if (ViewUtils.getBoolean(R.bool.left_menu_has_blog_item) && 1 == userProfileBean.getHas_blog()) {
                lnViewPersonalBlog.setVisibility(VISIBLE);
            } else {
                lnViewPersonalBlog.setVisibility(GONE);
            }
        }
    }

    /**
     * Moves the album pager to the section named by sortType, which is compared with the part
     * after the first underscore of each option string. Pages run public, then luxury, then
     * private, and an empty public album still counts as one page, as in getAlbumPublicLength.
     */
    public void switchAlbum(String sortType) {
        if (album != null) {
            if (sortType.equals(ViewUtils.getString(R.string.switch_Album_Options_public).split("_")[1])) {
                album.vpAlbum.setCurrentItem(0, true);
            } else if (sortType.equals(ViewUtils.getString(R.string.switch_Album_Options_private).split("_")[1])) {
                List<?> publicPics = userProfileBean.getPictures();
                List<?> privatePics = userProfileBean.getPrivate_pictures();
                List<?> luxuryPics = userProfileBean.getExtra_pictures() != null
                        ? userProfileBean.getExtra_pictures().get("9") : null;
                // Luxury pages count only when hasLuxuryAlbum was set in showUserInfo.
                int luxuryPicSize = 0;
                if (hasLuxuryAlbum) {
                    if (luxuryPics != null) {
                        luxuryPicSize = luxuryPics.size();
                    } else {
                        luxuryPicSize = 0;
                    }
                }
                // 没有公开和luxury照片时，私密相册从第二页开始
                if ((publicPics == null || publicPics.size() == 0) && luxuryPicSize == 0
                        && privatePics != null && privatePics.size() > 0) {
                    album.vpAlbum.setCurrentItem(1, true);
                } else if (privatePics != null && privatePics.size() > 0) {
                    // Example: 4 public, 2 luxury and 3 private pictures give page 6. With no
                    // public pictures, 2 luxury and 3 private, the gap is 2 plus 1 for the empty
                    // public page, so page 3. Nothing moves when there are no private pictures.
                    int gapSize = luxuryPicSize;
                    if (publicPics != null && publicPics.size() != 0) {
                        gapSize += publicPics.size();
                    } else {
                        gapSize++;
                    }
                    album.vpAlbum.setCurrentItem(gapSize, true);
                }
            } else if (sortType.equals(ViewUtils.getString(R.string.switch_Album_Options_luxury).split("_")[1])) {
                // Luxury starts after the public pages, e.g. 5 public pictures give page 5 and
                // none give page 1.
                int pubPicSize = 1;
                if (userProfileBean.getPictures() != null && userProfileBean.getPictures().size() > 0) {
                    pubPicSize = userProfileBean.getPictures().size();
                }
                album.vpAlbum.setCurrentItem(pubPicSize, true);
            }
        }
    }

    /**
     * Wires the first child of the action_menu view to a shorter sheet without like items. Share
     * or unshare appears only when the member neither blocks the viewer nor is blocked; the block
     * label defaults to block when status is missing; report is always last.
     */
    public void onCreateOptionsMenu(Menu menu) {
        View actionMenuView = MenuItemCompat.getActionView(menu.findItem(R.id.action_menu));
        ((ViewGroup) actionMenuView).getChildAt(0).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reportTypeList.clear();
                if (userProfileBean != null && userProfileBean.getStatus() != null
                        && !"1".equals(userProfileBean.getStatus().getBlock_by_user())
                        && "0".equals(userProfileBean.getStatus().getIsBlocked())) {
                    if ("0".equals(userProfileBean.getStatus().getUser_can_access_my_private_ablum())) {
                        if (hasShareItem) {
                            reportTypeList.add(ViewUtils.getString(R.string.share_private_photos));
                        }
                    } else {
                        reportTypeList.add(ViewUtils.getString(R.string.unshare_private_photos));
                    }
                }

                reportTypeList.add(!(userProfileBean != null && userProfileBean.getStatus() != null
                        && "1".equals(userProfileBean.getStatus().getIsBlocked()))
                        ? ViewUtils.getString(R.string.BLOCK_USER)
                        : ViewUtils.getString(R.string.Unblock_user));

                reportTypeList.add(ViewUtils.getString(R.string.profile_menu_report));

                ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mContext)
                        .setCancelableOnTouchMenuOutside(true)
                        .setCancelButtonTitle(ViewUtils.getString(R.string.pub_cancel))
                        .setNeedTitle(false)
                        .addItems(reportTypeList.toArray(new String[0])).setItemClickListener(
                                new ActionSheetDialog.MenuItemClickListener() {

                                    @Override
                                    public void onItemClick(int itemPosition) {
                                        if (!ViewUtils.isFastClick()) {
                                            String itemText = reportTypeList.get(itemPosition);

                                            if (itemText.equals(ViewUtils.getString(R.string.share_private_photos))
                                                    || itemText.equals(ViewUtils.getString(R.string.unshare_private_photos))) {
                                                shareOrUnsharePhoto();
                                            }
                                            if (itemText.equals(ViewUtils.getString(R.string.profile_menu_report))) {
                                                if (Utils.isReportingConcern) {
                                                    return;
                                                }
                                                openReport();
                                            }
                                            if (itemText.equals(ViewUtils.getString(R.string.BLOCK_USER))
                                                    || itemText.equals(ViewUtils.getString(R.string.Unblock_user))) {
                                                // Here block or unblock follows the item bean's
                                                // blocked flag, which updateBlockStatus keeps in
                                                // step with the status string.
                                                if (!userProfileItemBean.isBlocked()) {
                                                    if (blockTipLego != null) {
                                                        blockTipLego.blockUser(userProfileBean);
                                                    }
                                                } else {
                                                    if (blockTipLego != null) {
                                                        blockTipLego.unBlock(userProfileBean);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                });

                actionSheetDialog.showMenu();
            }
        });
    }

    /**
     * isFinished is set before cancelling so callbacks still arriving skip their UI work. Each
     * stored call is the latest request of its kind, so an earlier call that was replaced in its
     * field is not cancelled here.
     */
    public void onDestroy() {
        isFinished = true;
        if (call2 != null) {
            call2.cancel();
        }
        if (call3 != null) {
            call3.cancel();
        }
        if (call6 != null) {
            call6.cancel();
        }
        if (call9 != null) {
            call9.cancel();
        }
        if (call11 != null) {
            call11.cancel();
        }
        if (call12 != null) {
            call12.cancel();
        }
        if (call14 != null) {
            call14.cancel();
        }
        if (call15 != null) {
            call15.cancel();
        }
        if (call16 != null) {
            call16.cancel();
        }
        if (blockTipLego != null) {
            blockTipLego.onDestroy();
        }
        if (album != null) {
            album.OnDestroy();
        }
        if (mCommentsLayout != null) {
            mCommentsLayout.cancelEdit();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Returns 1 for an empty or missing public album, the same single page switchAlbum assumes.
     */
    public int getAlbumPublicLength() {
        if (userProfileBean != null && userProfileBean.getPictures() != null
                && userProfileBean.getPictures().size() != 0) {
            return userProfileBean.getPictures().size();
        }
        return 1;
    }

    /**
     * luxury相册的照片保存在extra_pictures的"9"中
     */
    public int getAlbumLuxuryLength() {
        // Returns 0 when there is no list under "9"; unlike onPrepareOptionsMenu it does not check
        // the luxury feature flag.
        if (userProfileBean != null && userProfileBean.getExtra_pictures() != null
                && userProfileBean.getExtra_pictures().get("9") != null) {
            return userProfileBean.getExtra_pictures().get("9").size();
        }
        return 0;
    }

    public AllAlbum getAlbum() {
        return album;
    }

    /**
     * Forwards touches to the comment box; mCommentsLayout must have been bound.
     */
    public void dispatchTouchEvent(MotionEvent ev, View currentFocusView) {
        mCommentsLayout.dispatchTouchEvent(ev, currentFocusView);
    }

    public void showOrHideCommentBottomBlank(boolean isShow) {
        if (isShow) {
            viewCommentBottomBlank.setVisibility(VISIBLE);
        } else {
            viewCommentBottomBlank.setVisibility(GONE);
        }
    }

    public void showOrHidePostTip(boolean isShow) {
        mPostTip.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * A blocked member gets the unblock prompt instead of the rose sender.
     */
    public void showSendRoses() {
        if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
            if (blockTipLego != null) {
                blockTipLego.showUnblockDialog(userProfileBean);
            }
        } else {
            if (mGiftLayout != null) {
                mGiftLayout.showSendRoses();
            }
        }
    }

    /**
     * Finds the first saved search entry with this id, renames it, stores the list again and posts
     * a UserProfileUpdateEvent. Nothing is stored or posted when no entry matches; every stored
     * entry needs a non-null id for the comparison.
     */
    private void updateHistoryName(String uid, String name) {
        List<UserProfileItemBean> oldList = SearchHistoryStore.fetch(mContext);
        boolean update = false;
        for (int i = 0; i < oldList.size(); i++) {
            if (oldList.get(i).getUsr_id().equals(uid)) {
                oldList.get(i).setUsername(name);
                update = true;
                break;
            }
        }
        if (update) {
            SearchHistoryStore.store(mContext, oldList);
            UserProfileUpdateEvent updateEvent = new UserProfileUpdateEvent(uid, name);
            EventUtils.post(updateEvent);
        }
    }

    /**
     * Draws the header rows from the item bean and status: name, gold row, verified badges, region
     * line, online indicator, block tip, verification section and question block. The badges are
     * only ever made visible here, never hidden.
     */
    private void initProfileInfo() {
        if (userProfileItemBean != null) {
            tvUserName.setText(userProfileItemBean.getUsername());
            layoutUserGold.setVisibility(userProfileItemBean.isGolden() ? View.VISIBLE : View.GONE);
            if (userProfileItemBean.getPhoto_verify().equals("1")) {
                iv_profile_verified.setVisibility(View.VISIBLE);
            }
            if (userProfileItemBean.getIncome_verify().equals("1")) {
                iv_millionaire_verified.setVisibility(View.VISIBLE);
            }
            showUserRegion();

            // With show_online_recent the album shows the online state and the text label is
            // hidden; the viewer's own profile always passes online "1" and recent "0".
            if (ViewUtils.getBoolean(R.bool.show_online_recent)) {
                if (album != null) {
                    if (isMyProfile) {
                        album.showOnlineStatus("1", "0");
                    } else {
                        album.showOnlineStatus(userProfileItemBean.getOnline(), userProfileItemBean.getOnline_recently());
                    }
                }
                tvOnline.setVisibility(View.GONE);
            } else {
                tvOnline.setVisibility("1"
                        .equals(userProfileItemBean.getOnline()) ? View.VISIBLE
                        : View.GONE);
            }
            if ((!"0".equals(userProfileBean.getStatus().getIsBlocked())
                            || userProfileItemBean.isBlocked())
                    && blockTipLego != null && blockTipLego.getBlockTip() != null &&
                    blockTipLego.getBlockTip().getParent() == null) {
                blockTipLego.addBlockTip();
            }

            // The money badge also needs the app_is_mm flag; email verification is read from
            // verified_email equal to 1.
            showVerify(userProfileBean.getVerify_status() != null
                    && "1".equals(userProfileBean.getVerify_status().getPhoto_verify()),
                    "1".equals(userProfileItemBean.getIncome_verify()) && ViewUtils.getBoolean(R.bool.app_is_mm),
                    userProfileBean.verified_email == 1
            );

            showQuestion();
        }
    }

    /**
     * Joins age, gender text, relationship text and the address. With age "28", a gender code
     * mapped to G and a relationship mapped to R, the line is "28, G, R · " plus the address. With
     * no gender the relationship is not appended, and a mapped relationship of "-" is skipped.
     */
    private void showUserRegion() {
        StringBuffer regionStr = new StringBuffer();
        if (!TextUtils.isEmpty(userProfileItemBean.getAge())) {
            regionStr.append(userProfileItemBean.getAge() + ", ");
        }
        String gender = userProfileItemBean.getGender();
        if (!TextUtils.isEmpty(gender)) {
            String mGender = mMustacheManager.getGender().getSourceData(gender, "");
            regionStr.append(mGender);
        }

        //Relation
        UserProfileAboutBean about_bean = userProfileBean.getAbout();

        if (!mMustacheManager.getRelationshipStatus().isBlank(about_bean.getRelationship_status())) {
            String mRelationship = mMustacheManager.getRelationshipStatus().getData(about_bean.getRelationship_status(), "");
            if (!TextUtils.isEmpty(mRelationship) && !"-".equals(mRelationship)) {
                regionStr.append(TextUtils.isEmpty(gender) ? "" : ", " + mRelationship);
            }
        }
        regionStr.append(" · ");
        regionStr.append(StringUtils.getAddressString(userProfileItemBean.getCountry(),
                userProfileItemBean.getState(), userProfileItemBean.getCity()));

        tvUserRegion.setText(regionStr);
    }

    /**
     * 认证信息
     *
     * @param isVerifyPhoto
     */
    private void showVerify(boolean isVerifyPhoto, boolean isVerifyMoney, boolean isVerifyEmail) {
        if (isVerifyMoney) {
            showVerifiedMoney();
        } else {
            layoutVerifyMoney.setVisibility(View.GONE);
        }
        if (isVerifyPhoto) {
            showVerifiedPhoto();
        } else {
            layoutVerifyPhoto.setVisibility(View.GONE);
        }
        if (isVerifyEmail && ViewUtils.getBoolean(R.bool.my_profile_has_verify_email)) {
            layoutVerifyEmail.setVisibility(VISIBLE);
        } else {
            layoutVerifyEmail.setVisibility(GONE);
        }
        if (!isVerifyMoney && !isVerifyPhoto && !isVerifyEmail) {
            layoutProfileVerify.setVisibility(GONE);
        }
    }

    /**
     * Switches the photo row from its unverified look to the verified icon, colours and word.
     */
    private void showVerifiedPhoto() {
        ivVerifyPhoto.setImageResource(R.drawable.verified_photo);
        tvVerifyPhotoTitle.setTextColor(ViewUtils
                .getColor(R.color.theme_primary_text_color));
        tvVerifyPhotoActionWord.setText(R.string.verified);
        tvVerifyPhotoActionWord.setTextColor(ViewUtils.getColor(R.color.theme_third_text_color));
    }

    /**
     * Same switch for the income row, which also recolours the trademark label.
     */
    private void showVerifiedMoney() {
        ivVerifyMoney.setImageResource(R.drawable.verified_money);
        tvVerifyMoneyTitle.setText(R.string.certified);
        tvVerifyMoneyTitle.setTextColor(ViewUtils
                .getColor(R.color.theme_primary_text_color));

        tvVerifyTM.setTextColor(ViewUtils
                .getColor(R.color.text_tm));

        tvVerifyMoneyActionWord.setText(R.string.verified);
        tvVerifyMoneyActionWord.setTextColor(ViewUtils.getColor(R.color.theme_third_text_color));
    }

    /**
     * question模块
     */
    private void showQuestion() {
        // The block shows only when both the question id and the selected answer id are present.
        // The answer text is the first answer whose id equals the selected id, so the answers list
        // must be non-null; the count line is set only for a count that is non-empty and not "0".
        QuestionResBean questionResBean = userProfileBean.question;
        if (questionResBean != null && !TextUtils.isEmpty(questionResBean.question_id) && !TextUtils.isEmpty(questionResBean.selectedAnswerId)) {
            lnlQuestions.setVisibility(View.VISIBLE);
            tvQuestion.setText(questionResBean.question);

            for (AnswersBean answersBean : questionResBean.answers) {
                if (answersBean.answer_id.equals(questionResBean.selectedAnswerId)) {
                    tvUserAnswer.setText(answersBean.text);
                    break;
                }
            }

            if (!TextUtils.isEmpty(userProfileBean.getAnswer_question_cnt())
                    && !"0".equals(userProfileBean.getAnswer_question_cnt())) {
                if (mContext != null) {
                    textViewAnswerCount.setText(ViewUtils.getString(R.string.user_answers, userProfileBean.getAnswer_question_cnt()));
                }
            }
        } else {
            lnlQuestions.setVisibility(View.GONE);
        }
    }

    /**
     * Latest request of each kind, kept so onDestroy can cancel it: call2 share, call3 unshare,
     * call6 remove favorite, call9 IM info, call11 own profile, call12 add favorite, call14 less
     * like, call15 like, call16 unlike.
     */
    private Call call11;
    private Call call2;
    private Call call3;
    private Call call6;
    private Call call12;
    private Call call9;
    private Call call14;
    private Call call15;
    private Call call16;

    /**
     * Caches the viewer's own profile on the current user and posts a UserGoldServiceEvent whose
     * isGold is true when isGuest is "0". It then offers the share item only if the viewer has an
     * active private picture and the other member's profile is open, otherwise it withdraws it.
     */
    private void getSelfProfile(final UserProfileBean otherUserBean) {
        call11 = RestClient.getUserProfile(App.getCurrentUser().getUsr_id());
        call11.enqueue(new CustomCallBack<UserProfileBean>() {

            @Override
            public void onError(BaseBean errorBean) {
            }

            @Override
            public void onSuccess(Call<UserProfileBean> call,
                                  UserProfileBean bean) {
                App.getCurrentUser().setComplete_profile_info(bean);

                UserGoldServiceEvent event = new UserGoldServiceEvent();
                event.isGold = "0".equals(bean.getStatus().getIsGuest());
                EventUtils.post(event);

                if (isHasActivePrivatePhoto(App.getCurrentUser()
                        .getComplete_profile_info().getPrivate_pictures())
                        && otherUserBean.getPrivacy().getIsOpenProfile().equals("1")) {
                    addShareItem();
                } else {
                    removeShareItem();
                }
            }

        });
    }

    /**
     * True as soon as one picture has active equal to 1; an empty list gives false, and a null
     * list throws.
     */
    private boolean isHasActivePrivatePhoto(
            LinkedList<PictureBean> pictureBean) {
        boolean hasActivePrivatePhoto = false;
        int picSize = pictureBean.size();
        for (int i = 0; i < picSize; i++) {
            if (pictureBean.get(i).getActive() == 1) {
                hasActivePrivatePhoto = true;
                break;
            }
        }
        return hasActivePrivatePhoto;
    }

    /**
     * Raises the flag the two menus read; it is never lowered here.
     */
    private void addShareItem() {
        if (!hasShareItem) {
            hasShareItem = true;
        }
    }

    /**
     * Reads the chatted flag from the status when present, else from the item bean, and shows the
     * filled icon and selected colour only for 1. Skipped entirely under the gift feature because
     * the message button is hidden then.
     */
    private void showMessageStatus() {
        if (!ViewUtils.getBoolean(R.bool.app_has_gift)) {
            if (userProfileBean != null && userProfileBean.getStatus() != null) {
                mIsChatted = userProfileBean.getStatus().getIs_chatted();
            } else {
                mIsChatted = userProfileItemBean.getIs_chatted();
            }
            if (mIsChatted == 1) {
                ivMessage.setImageResource(R.drawable.message_fill);
                ivMessage.setColorFilter(ViewUtils.getColor(R.color.main_tab_text_color_selected), PorterDuff.Mode.SRC_IN);
                mMessageLabelText.setTextColor(ViewUtils
                        .getColor(R.color.main_tab_text_color_selected));
            } else {
                ivMessage.setImageResource(R.drawable.chat_user_at_profile);
                ivMessage.setColorFilter(ViewUtils.getColor(R.color.text_gray4), PorterDuff.Mode.SRC_IN);
                mMessageLabelText.setTextColor(ViewUtils.getColor(R.color.text_gray4));
            }
            if (userProfileHeaderListener != null) {
                userProfileHeaderListener.updateMessageStatus(mIsChatted == 1);
            }
        }
    }


    /**
     * Reads the favorite flag, where empty counts as not favorite, tells the listener and styles
     * the button. Becoming a favorite also removes the block tip if it is attached.
     */
    private void showFavorite() {
        if (userProfileBean != null && userProfileBean.getStatus() != null) {
            boolean isFavorite = false;
            if (!TextUtils.isEmpty(userProfileBean.getStatus().getIsFavorite())) {
                isFavorite = userProfileBean.getStatus().getIsFavorite().equals("1");
            }
            if (userProfileHeaderListener != null) {
                userProfileHeaderListener.updateFavorite(isFavorite);
            }

            if (isFavorite) {
                ivFavorite.setImageResource(R.drawable.user_profile_favorite_profile_selected);
                ivFavorite.setSelected(true);
                textFavorite.setTextColor(ViewUtils.getColor(R.color.main_tab_text_color_selected));
                textFavorite.setText(ViewUtils.getString(R.string.Faved));

                if (blockTipLego != null && blockTipLego.getBlockTip() != null) {
                    ViewGroup vg = (ViewGroup) blockTipLego.getBlockTip().getParent();
                    if (vg != null) {
                        blockTipLego.removeBlockTip();
                    }
                }
            } else {
                ivFavorite.setImageResource(R.drawable.user_profile_favorite_normal);
                ivFavorite.setSelected(false);
                textFavorite.setTextColor(ViewUtils.getColor(R.color.text_gray4));
                textFavorite.setText(R.string.Fave);
            }

        }
    }

    /**
     * Shows the badge when either flag is "1", with a mutual like taking priority over "they like
     * you".
     */
    private void showOrHideEachOther() {
        boolean mutuallyLike = "1".equals(userProfileBean.getStatus().getMutually_like());
        boolean likeMe = "1".equals(userProfileBean.getStatus().getLike_me());
        if (mutuallyLike || likeMe) {
            ll_each_other.setVisibility(View.VISIBLE);
            if (mutuallyLike) {
                iv_each_other.setImageDrawable(ViewUtils.getDrawable(R.drawable.you_like_each_other));
                tv_each_other.setText(R.string.Each_other);
            } else {
                iv_each_other.setImageDrawable(ViewUtils.getDrawable(R.drawable.they_like_you));
                tv_each_other.setText(R.string.they_like_you);
            }
        } else {
            ll_each_other.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the member as winked on the listener and button without reading or changing the status
     * string.
     */
    public void showWinked() {
        if (userProfileHeaderListener != null) {
            userProfileHeaderListener.updateWink(true);
        }

        showWinkedIcon();
    }

    /**
     * Styles the wink button from the status string, "1" meaning winked; anything else, including
     * null, shows the unwinked look.
     */
    private void showWink() {
        boolean isWinked = false;
        if (userProfileBean != null && userProfileBean.getStatus().getIsWinked() != null) {
            String winkedStr = userProfileBean.getStatus().getIsWinked();
            if (!TextUtils.isEmpty(winkedStr)) {
                isWinked = winkedStr.equals("1");
            }
        }

        if (userProfileHeaderListener != null) {
            userProfileHeaderListener.updateWink(isWinked);
        }

        if (isWinked) {
            showWinkedIcon();
        } else {
            ivWink.setImageResource(R.drawable.user_profile_wink_normal);
            ivWink.setSelected(false);
            winkTextView.setTextColor(ViewUtils.getColor(R.color.text_gray4));
            winkTextView.setText(ViewUtils.getString(R.string.say_hi_wink));
        }
    }

    private void showWinkedIcon() {
        ivWink.setImageResource(R.drawable.user_profile_wink_profile_selected);
        ivWink.setSelected(true);
        winkTextView.setTextColor(ViewUtils.getColor(R.color.main_tab_text_color_selected));
        winkTextView.setText(ViewUtils.getString(R.string.Winked));
    }

    /**
     * Marks the member as chatted, clears messaged_me, refreshes the album footer and, outside the
     * gift feature, switches to the filled chat icon.
     */
    public void refreshChatIcon() {
        userProfileItemBean.setIs_chatted(1);
        userProfileItemBean.setMessaged_me(0);
        if (album != null) {
            album.userProfileItemBean = userProfileItemBean;
            album.showAlbumBottom();
        }
        if (!ViewUtils.getBoolean(R.bool.app_has_gift)) {
            ivMessage.setImageResource(R.drawable.message_fill);
            ivMessage.setColorFilter(ViewUtils.getColor(R.color.main_tab_text_color_selected), PorterDuff.Mode.SRC_IN);
            mMessageLabelText.setTextColor(ViewUtils.getColor(R.color.main_tab_text_color_selected));
        }
    }

    /**
     * 处理用户隐藏Profile时的block状态
     */
    private void dealProfileHidden() {
        // Block state comes from block_by_me: "1" maps to "1" and any other value to "0". The
        // result is dropped after onDestroy.
        call9 = RestClient.getIMUserInfo(userId);
        call9.enqueue(new CustomCallBack<UserInfoXMPPBean>() {

            @Override
            public void onError(BaseBean errorBean) {
            }

            @Override
            public void onSuccess(Call<UserInfoXMPPBean> call,
                                  UserInfoXMPPBean bean) {
                if (mContext != null && !isFinished) {
                    if (blockTipLego != null) {
                        blockTipLego.setBlockState(bean.getBlock_by_me().equals("1") ? "1" : "0");
                    }
                }
            }

        });
    }

    private void removeShareItem() {
        hasShareItem = false;
    }

    /**
     * The runnable is handed to the open-profile dialog and may be null when no follow-up action
     * is needed.
     */
    private void showOpenProfile(String content, @Nullable Runnable runnable) {
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, runnable).setMsg(content).show();
    }

    /**
     * Opens the viewer's private album to the member. On success the status becomes "1", a
     * RefuseApproveEvent with 1 is posted for other screens, and a chat message announcing the
     * share is sent when a MessageManager exists.
     */
    private void sharePrivatePhoto() {
        progressDialog.show();
        call2 = RestClient.openPrivateAlbumToUser(userId);
        call2.enqueue(new CustomCallBack<BaseBean>() {

            @Override
            public void onError(BaseBean errorBean) {
            }

            @Override
            public void onSuccess(Call<BaseBean> call,
                                  BaseBean bean) {
                progressDialog.dismiss();
                ToastUtils.textToast(
                        R.string.toast_shared_private_photos_successfully,
                        ToastUtils.TOAST_LEVEL_SUCCESS);

                userProfileBean.getStatus().setUser_can_access_my_private_ablum("1");

                RefuseApproveEvent refuseApproveEvent = new RefuseApproveEvent(1);
                refuseApproveEvent.userId = userId;
                EventUtils.post(refuseApproveEvent);

                MessageManager manager = Utils.getMessageManager();
                if (manager != null) {
                    String message = ViewUtils.getString(R.string.private_photos_access_message_body,
                            userProfileItemBean.getUsername());
                    manager.sendShareMessage(userProfileItemBean, message);
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                progressDialog.dismiss();
            }

        });

    }

    /**
     * Takes back private-album access. On success the status becomes "0" and a RefuseApproveEvent
     * with 0 is posted, marked with isBlock so receivers can tell an unshare caused by blocking.
     */
    private void unSharePrivatePhoto(final boolean isBlock) {
        progressDialog.show();
        call3 = RestClient.approvePrivateAlbumRequest(userId);
        call3.enqueue(new CustomCallBack<ResultBean>() {

            @Override
            public void onError(BaseBean errorBean) {
            }

            @Override
            public void onSuccess(Call<ResultBean> call,
                                  ResultBean bean) {
                progressDialog.dismiss();
                ToastUtils.textToast(R.string.toast_stopped_sharing_private_photos, ToastUtils.TOAST_LEVEL_SUCCESS);

                userProfileBean.getStatus().setUser_can_access_my_private_ablum("0");

                RefuseApproveEvent refuseApproveEvent = new RefuseApproveEvent(0);
                refuseApproveEvent.userId = userId;
                refuseApproveEvent.setBlock(isBlock);
                EventUtils.post(refuseApproveEvent);
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
            }

            @Override
            public void onFinish(Call<ResultBean> call) {
                super.onFinish(call);
                progressDialog.dismiss();
            }

        });
    }

    /**
     * Gates are checked in this order: hidden from everyone, favorites-only for a non-favorite,
     * already winked (the once-a-week toast), blocked, and a member not accepting flirting when
     * that feature is on. Only when all pass is doWink called. Privacy gates come first, so a
     * hidden viewer never sees the weekly toast.
     */
    public void wink() {

        if (userProfileBean != null) {
            if (LockSharedpreferences.getHideToAll(mContext)) {
                showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
            } else if (LockSharedpreferences.getShowtofavoriteonly(mContext)
                    && !userProfileBean.getStatus().getIsFavorite().equals("1")) {
                showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
            } else if (userProfileBean.getStatus().getIsWinked().equals("1")) {
                ToastUtils.textToast(mContext, R.string.Wink_once_a_week);
            } else if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
                if (blockTipLego != null) {
                    blockTipLego.showUnblockDialog(userProfileBean);
                }
            } else {
                if (ViewUtils.getBoolean(R.bool.app_has_block_wink_message)
                        && "1".equals(userProfileBean.getPrivacy().getNot_accepting_flirting())) {
                    CustomAlertDialog blockWinkDialog = CustomAlertDialogUtil
                            .getBlockWinkDialog(mContext, userProfileItemBean);
                    blockWinkDialog.show();
                } else {
                    doWink();
                }
            }


        }
    }

    /**
     * Shows the wink-message popup only when the app holds at least one wink message. Success sets
     * isWinked to "1"; errors "97" and "99" and network failures reset it to "0", redraw and post
     * event 0, and "97" also offers the open-profile dialog that retries doWink.
     */
    public void doWink() {
        App app = App.getInstance();
        if (app.winkMessageList != null && app.winkMessageList.size() > 0) {
            mWinkPopWindow = new WinkPopWindow(
                    mContext,
                    app.winkMessageList,
                    userProfileBean, new WinkCallback() {
                @Override
                public void onError(BaseBean baseBean) {
                    if (mContext != null && !isFinished) {
                        if (baseBean.getErrcode().equals("97")) {
                            userProfileBean.getStatus().setIsWinked("0");
                            showOpenProfile(ViewUtils.getString(R.string.open_profile_to_use_feature), new Runnable() {
                                @Override
                                public void run() {
                                    doWink();
                                }
                            });
                            showWink();
                            postWinkEvent(0);
                        } else if (baseBean.getErrcode().equals("99")) {
                            userProfileBean.getStatus().setIsWinked("0");
                            showWink();
                            postWinkEvent(0);
                            ToastUtils.textToast(App.getInstance(), baseBean.getErrmsg(), 1);
                        }
                    }
                }

                @Override
                public void onSuccess() {
                    userProfileBean.getStatus().setIsWinked("1");

                    showWink();
                    postWinkEvent(1);
                }

                @Override
                public void onNetworkError() {
                    if (mContext != null && !isFinished) {
                        userProfileBean.getStatus().setIsWinked("0");
                        showWink();
                        postWinkEvent(0);
                        showNetWorkTip();
                    }
                }
            });

            mWinkPopWindow.showAtLocation(headerView,
                    Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Posts straight to the default EventBus with this member's id and 0 or 1.
     */
    private void postWinkEvent(int isWink) {
        UserWinkEvent mUserWinkEvent = new UserWinkEvent();
        mUserWinkEvent.userId = userProfileItemBean.getUsr_id();
        mUserWinkEvent.winkState = isWink;
        EventBus.getDefault().post(mUserWinkEvent);
    }

    /**
     * friend_status 2 accepts a pending request and, on result 1, shows "friends" and posts
     * FriendAddedNotice. Status 0 sends a new request unless the member is blocked or the viewer
     * hides from everyone. Other values do nothing, and these calls are not stored, so onDestroy
     * cannot cancel them.
     */
    public void addFriend() {
        if (userProfileBean.friend_status == 2) {
            Call<BaseBean> call = HttpApiClient.acceptFriendRequest(userProfileItemBean.getUsr_id());
            call.enqueue(new CustomCallBack() {
                @Override
                public void onError(BaseBean errorBean) {

                }

                @Override
                public void onSuccess(Call call, BaseBean callBackBean) {
                    if (callBackBean.result == 1) {
                        setFiendsText(true, R.string.base_friends);

                        FriendAddedNotice friendAddedNotice = new FriendAddedNotice();
                        EventUtils.post(friendAddedNotice);
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {

                }
            });

        } else if (userProfileBean.friend_status == 0) {
            if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
                if (blockTipLego != null) {
                    blockTipLego.showUnblockDialog(userProfileBean);
                }
            } else {
                if (LockSharedpreferences.getHideToAll(mContext)) {
                    showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
                } else if (LockSharedpreferences.getShowtofavoriteonly(mContext)) {
                    requestAddFriend();
                } else {
                    requestAddFriend();
                }
            }

        }
    }

    public void showUnblockDialog() {
        if (blockTipLego != null) {
            blockTipLego.showUnblockDialog(userProfileBean);
        }
    }

    /**
     * Only result 1 switches the button to "friend requested"; errors and failures leave it
     * unchanged.
     */
    private void requestAddFriend() {
        Call<BaseBean> call = HttpApiClient.addFriend(userProfileItemBean.getUsr_id());
        call.enqueue(new CustomCallBack() {
            @Override
            public void onError(BaseBean errorBean) {

            }

            @Override
            public void onSuccess(Call call, BaseBean callBackBean) {
                if (callBackBean.result == 1) {
                    setFiendsText(true, R.string.base_friend_requested);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {

            }
        });
    }

    /**
     * Notifies the listener first, then restyles the favorite button as a friend button, selected
     * or not, with the given string id as its label.
     */
    private void setFiendsText(boolean isFriend, int stringId) {
        if (userProfileHeaderListener != null) {
            userProfileHeaderListener.updateFriend(isFriend, stringId);
        }
        if (isFriend) {
            ivFavorite.setImageResource(R.drawable.addfriend_clicked);
            ivFavorite.setSelected(true);
            textFavorite.setTextColor(ViewUtils.getColor(R.color.main_tab_text_color_selected));
            textFavorite.setText(stringId);
        } else {
            ivFavorite.setImageResource(R.drawable.addfriend);
            ivFavorite.setSelected(false);
            textFavorite.setTextColor(ViewUtils.getColor(R.color.text_gray4));
            textFavorite.setText(stringId);
        }
    }

    /**
     * Sends a like. Errcode "401" opens the upload-photo dialog. On success like becomes "1"; if
     * the member already likes the viewer the pair becomes mutual, the album footer refreshes, the
     * match dialog opens and a LetsMeetMatchEvent is posted. A UserLikeEvent is posted in both
     * cases.
     */
    private void userLike() {
        call15 = HttpApiClient.meetAction(userId, "");
        call15.enqueue(new CustomCallBack() {

            @Override
            public void onError(BaseBean errorBean) {
                if ("401".equals(errorBean.getErrcode())) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("ImageSelectorCallFrom", 2);
                    bundle.putBoolean("UploadPhotoWithoutDesc", true);
                    bundle.putBoolean("needshowcenter", true);
                    UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
                }
            }

            @Override
            public void onSuccess(Call call, BaseBean callBackBean) {
                userProfileBean.getStatus().setLike("1");
                if ("1".equals(userProfileBean.getStatus().getLike_me())) {
                    userProfileBean.getStatus().setMutually_like("1");
                    userProfileItemBean.setMutually_like(1);
                    if (album != null) {
                        album.showAlbumBottom();
                    }

                    // 显示"Let's meet match"dialog
                    mMatchDialog = new LetsMeetMatchDialog(mContext, userProfileItemBean, true);
                    mMatchDialog.show();
                    mMatchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            mMatchDialog = null;
                        }
                    });

                    LetsMeetMatchEvent letsMeetMatchEvent = new LetsMeetMatchEvent(userId);
                    EventBus.getDefault().post(letsMeetMatchEvent);
                }

                EventUtils.post(new UserLikeEvent(userProfileBean.getAccount().getUsr_id(), true));
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
            }
        });
    }

    /**
     * On success only like is reset here; the posted LetMeetRemoveEvent is the same type
     * matchStatusChanged handles by clearing like and mutual flags for this member.
     */
    private void userUnLike() {
        call16 = HttpApiClient.unLike(userId);
        call16.enqueue(new CustomCallBack() {

            @Override
            public void onError(BaseBean errorBean) {
                if ("401".equals(errorBean.getErrcode())) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("ImageSelectorCallFrom", 2);
                    bundle.putBoolean("UploadPhotoWithoutDesc", true);
                    bundle.putBoolean("needshowcenter", true);
                    UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
                }
            }

            @Override
            public void onSuccess(Call call, BaseBean callBackBean) {
                userProfileBean.getStatus().setLike("0");

                EventUtils.post(new LetMeetRemoveEvent(userId));
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
            }
        });
    }

    /**
     * Marks less_like as "1" on success; errors leave it untouched.
     */
    private void userLessLike() {
        call14 = HttpApiClient.userLessLike(userId);
        call14.enqueue(new CustomCallBack() {

            @Override
            public void onError(BaseBean errorBean) {
            }

            @Override
            public void onSuccess(Call call, BaseBean callBackBean) {
                userProfileBean.getStatus().setLess_like("1");
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
            }
        });
    }

    /**
     * 收藏或取消收藏
     */
    public void addDelFavorite() {
        if (userProfileBean != null) {
            if (userProfileBean.getStatus().getIsFavorite().equals("1")) {
                final CustomAlertDialog confirmDialog = new CustomAlertDialog(mContext);
                confirmDialog
                        .builder()
                        .setMsg("Remove " + userProfileItemBean.getUsername()
                                + " from favorites?")
                        .setTitleColor(R.color.black)
                        .setPositiveButton("OK",
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        confirmDialog.dismiss();
                                        delFavorite();
                                    }
                                })
                        .setNegativeButton("Cancel", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                            }
                        }).show();
            } else if (userProfileBean.getStatus().getIsBlocked().equals("1")) {
                if (blockTipLego != null) {
                    blockTipLego.showUnblockDialog(userProfileBean);
                }
            } else {
                if (LockSharedpreferences.getHideToAll(mContext)) {
                    showOpenProfile(ViewUtils.getString(R.string.unhidden_profile_use_feature), null);
                } else if (LockSharedpreferences.getShowtofavoriteonly(mContext)) {
                    addFavorite();

                } else {
                    addFavorite();
                }
            }
        }
    }

    /**
     * Does nothing unless the status says favorite, so updateBlockStatus can call it for any
     * member. On error the button is redrawn from the unchanged status; on success status and item
     * bean are cleared and a FavoriteEvent is posted. Redraws happen only in favorite mode.
     */
    private void delFavorite() {
        if (userProfileBean != null && "1".equals(userProfileBean.getStatus().getIsFavorite())) {
            call6 = RestClient.removeFavor(userProfileItemBean.getUsr_id());
            call6.enqueue(new CustomCallBack<BaseBean>() {

                @Override
                public void onError(BaseBean errorBean) {
                    if (mContext != null && !isFinished) {
                        if (!ViewUtils.getBoolean(R.bool.is_friend)) {
                            showFavorite();
                        }
                    }
                }

                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean itemBean) {
                    if (mContext != null && !isFinished) {
                        if (userProfileBean != null) {
                            userProfileBean.getStatus().setIsFavorite("0");
                        }

                        userProfileItemBean.setIsUnFavorited();
                        FavoriteEvent event = new FavoriteEvent(userProfileItemBean);
                        event.itemBean = userProfileItemBean;
                        EventBus.getDefault().post(event);
                        if (!ViewUtils.getBoolean(R.bool.is_friend)) {
                            showFavorite();
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);
                    showNetWorkTip();
                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);
                }

            });
        }
    }

    /**
     * Sends the add with no precheck of the current status. Success sets the status and item bean,
     * posts a FavoriteEvent and redraws; errors and failures redraw from the unchanged status, so
     * the button returns to its last state.
     */
    private void addFavorite() {
        call12 = RestClient.addFavor(userProfileItemBean.getUsr_id());
        call12.enqueue(new CustomCallBack<FaveResultBean>() {
            @Override
            public void onError(BaseBean baseBean) {
                if (mContext != null && !isFinished) {
                    showFavorite();
                    ToastUtils.textToast(mContext, R.string.network_failed_title);
                }
            }

            @Override
            public void onSuccess(Call<FaveResultBean> call,
                                  FaveResultBean bean) {
                if (mContext != null && !isFinished) {
                    userProfileBean.getStatus().setIsFavorite("1");
                    userProfileItemBean.setIsFavorited();
                    FavoriteEvent event = new FavoriteEvent(userProfileItemBean);
                    event.itemBean = userProfileItemBean;
                    EventBus.getDefault().post(event);
                    showFavorite();
                }
            }

            @Override
            public void onFailure(Call<FaveResultBean> call, Throwable t) {
                super.onFailure(call, t);
                showFavorite();
                showNetWorkTip();
            }

            @Override
            public void onFinish(Call<FaveResultBean> call) {
                super.onFinish(call);
            }

        });
    }

    /**
     * Chooses between two messages by NetworkUtil.isNetworkAvaliable and shows each through
     * textToastOnce.
     */
    private void showNetWorkTip() {
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(mContext, R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(),
                    R.string.network_offline_msg);
        }
    }

    /**
     * Called by the block helper after a block or unblock. An unblock may restore the share item,
     * and then updateBlockStatus applies the rest.
     */
    private ProfileBlockTip.UserProfileBlockLegoListener blockLegoListener = new ProfileBlockTip.UserProfileBlockLegoListener() {
        @Override
        public void onBlockStatusChanged(boolean isBlock) {
            if (!isBlock) {
                // Uses our own complete profile info when it is loaded.
                if (App.getCurrentUser().getComplete_profile_info() != null
                        && isHasActivePrivatePhoto(App.getCurrentUser().getComplete_profile_info().getPrivate_pictures())) {
                    addShareItem();
                }
            }
            updateBlockStatus(isBlock);
        }
    };

    /**
     * Blocking withdraws the share item, removes a favorite, resets friend state, sets the status
     * to "1", takes back private access if granted and marks the item bean blocked. Unblocking
     * restores the share item when eligible and clears both flags. The listener and gift layout
     * are refreshed either way.
     */
    private void updateBlockStatus(boolean isBlock) {
        if (isBlock) {
            removeShareItem();
            delFavorite();
            changeFriendRequestStatus(isBlock);
            if (userProfileBean != null) {
                userProfileBean.getStatus().setIsBlocked("1");
            }

            // Unsharing is requested only when access is currently "1", with isBlock true so the
            // posted event is marked as block-driven.
            if (userProfileBean != null && userProfileBean.getStatus().getUser_can_access_my_private_ablum()
                    .equals("1")) {
                unSharePrivatePhoto(isBlock);
            }
            userProfileItemBean.setBlocked(true);
        } else {
            if (App.getCurrentUser().getComplete_profile_info() != null
                    && isHasActivePrivatePhoto(App.getCurrentUser()
                    .getComplete_profile_info().getPrivate_pictures())) {
                addShareItem();
            }
            if (userProfileBean != null) {
                userProfileBean.getStatus().setIsBlocked("0");
            }
            userProfileItemBean.setBlocked(false);
        }
        if (userProfileHeaderListener != null) {
            userProfileHeaderListener.updateUserBlockStatus(isBlock);
        }

        if (mGiftLayout != null) {
            mGiftLayout.setUserProfileBean(userProfileBean);
        }
    }

    /**
     * Only in friend mode: a block resets friend_status to 0 and shows "add friend" unselected.
     */
    private void changeFriendRequestStatus(boolean isBlock) {
        boolean isFriend = ViewUtils.getBoolean(R.bool.is_friend);
        if (isBlock && isFriend) {
            userProfileBean.friend_status = 0;
            setFiendsText(false, R.string.base_add_friend);
        }
    }

    /**
     * Another screen's favorite toggle is applied to this header's member through the same add or
     * remove requests.
     */
    @Subscribe
    public void userProfileDetailFave(UserProfileDetailFaveEvent event) {
        if (event.isFave) {
            addFavorite();
        } else {
            delFavorite();
        }
    }


    //only for match
    @Subscribe
    public void matchStatusChanged(LetMeetRemoveEvent event) {
        // Ignores events without an id or for another member; for this member like and mutual
        // flags drop to "0" and the album footer refreshes. userProfileBean must already be
        // loaded.
        if (event != null && !TextUtils.isEmpty(event.user_id)) {
            if (event.user_id.equals(userId)) {
                userProfileBean.getStatus().setLike("0");
                userProfileBean.getStatus().setMutually_like("0");
                if (album != null) {
                    album.userProfileItemBean.setMutually_like(0);
                    album.showAlbumBottom();
                }
            }
        }
    }

    @Subscribe
    public void refreshShareStatus(RefuseApproveEvent event) {
        // Only a share or unshare with this profile's member, once the profile has loaded.
        if (userProfileBean == null || !TextUtils.equals(event.userId, userId)) {
            return;
        }
        // 0 means access was taken back; any other value marks it granted.
        if (event.isSharePhotos == 0) {
            userProfileBean.getStatus().setUser_can_access_my_private_ablum("0");
        } else {
            userProfileBean.getStatus().setUser_can_access_my_private_ablum("1");
        }
    }

    /**
     * Hides the rating section once this member has been rated.
     */
    @Subscribe
    public void onRateProfileSuccess(RateProfileEvent event) {
        if (event != null && !TextUtils.isEmpty(event.userId)) {
            if (event.userId.equals(userId) && lnRateLayout != null) {
                lnRateLayout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Runs on the thread started by RefreshGoogleMap, asking an English Geocoder for at most one
     * address built from country, admin area and locality. Views are touched only through
     * View.post, which runs on the main thread. An IOException is printed and the label stays as
     * it was.
     */
    private void getLocation(double l, double l1) {

        final double latitude = l;
        final double longitude = l1;
        Geocoder geo = new Geocoder(App.getInstance(), Locale.ENGLISH);
        List<Address> addresses;
        try {
            addresses = geo.getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                String strAddress = StringUtils.getAddressString(addresses.get(0).getCountryName(), addresses.get(0).getAdminArea(), addresses.get(0).getLocality());
                // Golden status is read again when the lookup finishes: golden viewers see the
                // address, prefixed with the sub-locality when present (S gives "S, " plus the
                // address); otherwise the label is hidden.
                if (App.getCurrentUser() != null && App.getCurrentUser().isGolden()) {
                    if (addresses.get(0).getSubLocality() != null) {
                        strAddress = addresses.get(0).getSubLocality() + ", " + strAddress;
                    }
                    final String shownAddress = strAddress;
                    user_current_location.post(new Runnable() {
                        @Override
                        public void run() {
                            user_current_location.setText(shownAddress);
                            user_current_location.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    user_current_location.post(new Runnable() {
                        @Override
                        public void run() {
                            user_current_location.setVisibility(View.GONE);
                        }
                    });
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
