/*
 * Shows and keeps current the signed-in user's own profile screen. It fetches the profile over
 * REST, stores it on the cached current user, and hands it to the child layouts: photo albums,
 * basic, detail, gift, comments and rating. A header banner chooses between a pending-review
 * notice, a trial-subscription offer and a rate-us prompt, and it is redrawn whenever the profile,
 * gold status or trial price changes. EventBus events from other screens trigger background
 * refetches or partial updates; the fragment registers in viewCreated and unregisters in
 * releaseResource. An embedded "AllMoments" page is paged from this fragment's scroll-to-bottom
 * callback. The trial price is loaded by reflection through a payment class found by name and
 * arrives back through onObtainInfoFinished.
 */
package com.norrovel.dating.basic.profile.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.MyProfileEditActivity;
import com.norrovel.dating.basic.profile.manager.QuestionManager;
import com.norrovel.dating.basic.profile.widget.BasicLayout;
import com.norrovel.dating.basic.profile.widget.BottomLayout;
import com.norrovel.dating.basic.profile.widget.CommentsLayout;
import com.norrovel.dating.basic.profile.widget.DetailLayout;
import com.norrovel.dating.basic.profile.widget.GiftLayout;
import com.norrovel.dating.basic.profile.widget.PhotoEditLayout;
import com.norrovel.dating.basic.profile.widget.RateProfileLayout;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAccountBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.BuyCoinsSuccessEvent;
import com.norrovel.dating.lib.event.EditPhotoOrderEvent;
import com.norrovel.dating.lib.event.LetsMeetOpenProfileEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.MomentSuccessEvent;
import com.norrovel.dating.lib.event.MomentsDeleteEvent;
import com.norrovel.dating.lib.event.MomentsLoadeCompleteEvent;
import com.norrovel.dating.lib.event.MomentsLodeMoreEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.NoMomentsEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.NotificationHideMyMomentsLayoutEvent;
import com.norrovel.dating.lib.event.OnQuestionAnswerChangeEvent;
import com.norrovel.dating.lib.event.OnQuestionGotEvent;
import com.norrovel.dating.lib.event.OpenProfileEvent;
import com.norrovel.dating.lib.event.ProfileBasicEvent;
import com.norrovel.dating.lib.event.ReLoginEvent;
import com.norrovel.dating.lib.event.RedeemedPromoCodeSuccessEvent;
import com.norrovel.dating.lib.event.RequestMyProfileEvent;
import com.norrovel.dating.lib.event.RequestMyProfileSucessEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileDetailEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.event.UserSuspendedEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.payment.PaymentServiceListener;
import com.norrovel.dating.lib.service.RequestMyProfileService;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.FieldTypeUtils;
import com.norrovel.dating.lib.utils.RateUsUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.IconTextView;
import com.norrovel.dating.lib.widget.MomentsScrollView;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Implements PaymentServiceListener so the payment service built by reflection in
 * requestPaymentInfo can report price info back here. Implements ISmartScrollChangedListener so
 * the moments list can load more pages as the scroll view reaches the bottom.
 */
public class MyProfileFragment extends BaseFragment implements ActivityIntentConfig, PaymentServiceListener, MomentsScrollView.ISmartScrollChangedListener {

    /**
     * Controls whether the Settings toolbar item is visible; onPrepareOptionsMenu applies it. It
     * defaults to true and only the constructors change it.
     */
    private boolean showSettingMenu = true;
    /**
     * Stays false until the first successful fetch. The first success starts
     * RequestMyProfileService, and every later success posts RequestMyProfileSucessEvent instead.
     */
    private boolean isRequestMyProfileSuccess = false;

    @BindViewById
    private RelativeLayout rlProfilePending;
    /**
     * Filled in loadRatePop with the rate wording formatted with the app name.
     */
    @BindViewById
    private TextView tvRateUs;
    /**
     * Plain notice shown when the profile is pending review (in some branches) or the user is
     * suspended.
     */
    @BindViewById
    private TextView itvPending;
    /**
     * Visible while any of the seven local privacy-hide settings is on (see showHideStatus);
     * tapping it resets privacy on the server.
     */
    @BindViewById
    private TextView tvDisplayProfile;

    /**
     * Outer scroll container. This fragment is its scroll listener, which drives moments paging,
     * and it is also the target of the go-top and one-time auto-scrolls.
     */
    @BindViewById
    private MomentsScrollView mStickyScrollView;
    @BindViewById
    private SimpleDraweeView sdvPhoto;// 头像
    @BindViewById
    private IconTextView tvUsername;// 昵称
    @BindViewById
    private TextView itvAgeAndRegion;// 昵称下面的年龄、地区
    @BindViewById
    private ImageView ivPhotoVerify;
    @BindViewById
    private ImageView ivVerify;
    @BindViewById
    private ImageView ivProfilePendingIcon;
    @BindViewById
    private ImageView ivRateIcon;
    @BindViewById
    private LinearLayout lnlUpgrade;
    @BindViewById
    private LinearLayout lnPendingUpdate;
    @BindViewById
    private TextView tvUpgrade;
    @BindViewById
    private ImageView ivUpgrade;
    /**
     * Every access in this class, not only this one, is guarded by the same app_has_gift flag.
     */
    @BindViewById
    private GiftLayout mGiftLayout;// 不一定显示，取决于app_has_gift
    @BindViewById
    private PhotoEditLayout pelPublic;
    @BindViewById
    private PhotoEditLayout pelPrivate;
    /**
     * Made visible in viewCreated only when app_support_luxury_show is set.
     */
    @BindViewById
    private PhotoEditLayout pelLuxury;
    @BindViewById
    private RateProfileLayout mRateLayout;
    @BindViewById
    private BasicLayout mBasicLayout;
    @BindViewById
    private DetailLayout mDetailLayout;
    @BindViewById
    private BottomLayout mBottomLayout;
    @BindViewById
    private CommentsLayout mCommentsLayout;
    /**
     * Switches between loading, content and network-error states around the profile request; the
     * error state carries mNetErrorListener for retry.
     */
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    /**
     * Shown only while the user is suspended, in place of the hidden upgrade, bottom and comments
     * sections.
     */
    @BindViewById
    private View vDivideMargin;
    /**
     * Header spacer, hidden whenever the rate-us row or the trial payment banner occupies the
     * header.
     */
    @BindViewById
    private View vHeaderMargin;

    @BindViewById
    private LinearLayout lnlRateUs;

    /**
     * Trial-subscription banner. requestPaymentInfo also reads its visibility to skip reloading
     * the price, and a gold event hides it.
     */
    @BindViewById
    private View mmPay;
    @BindViewById
    private TextView mmPayText;
    /**
     * Container for the rating section, shown only when app_has_rate_profile is set and the
     * profile's rate is above 0.
     */
    @BindViewById
    private LinearLayout lnMyProfileRate;

    /**
     * Looked up again on every onPrepareOptionsMenu call, so it always refers to the current menu.
     */
    private MenuItem settingMenuItem;
    private View settingView;

    /**
     * Stays null until the first successful fetch; the click handlers, banner logic and red-point
     * check all test for null before use.
     */
    private UserProfileBean userProfileBean;// 访问接口返回的数据

    /**
     * This field and the two below give the view id explicitly; the same ids appear as
     * R.id.my_moments and in the click id list.
     */
    @BindViewById(id = "my_moments")
    private FrameLayout mMomentsFrameLayout;
    @BindViewById
    private TextView tvMyMoments;
    @BindViewById(id = "ll_add_avatar")
    private LinearLayout mLayoutEditAvatar;
    @BindViewById(id = "tv_avatar")
    private TextView mTvAvatarTip;


    /**
     * Holds only the latest request, because each call to requestUserProfileBean overwrites it.
     */
    private Call<UserProfileBean> userProfileCall;
    /**
     * Read from the fragment arguments in viewCreated. Nothing clears it, so every successful
     * request made with isRefresh true scrolls to the basic section again.
     */
    private boolean needScroll;// 是否需要scroll到basic profile
    /**
     * Cleared inside the delayed scroll itself, so the jump to the bottom happens at most once per
     * fragment.
     */
    private boolean isPhotoVerify;// 是否需要滚动到底部

    /**
     * Set when a profile request fails with errcode "100". getNewSession checks it so that only a
     * request which hit that error is retried after re-login.
     */
    private boolean isSessionExpired; // 会话超时
    /**
     * Recomputed by setUserSuspended; if the current user is null it keeps its previous value.
     */
    private boolean isUserSuspended = false;
    private boolean isBlock;
    /**
     * With flag 0, isPhotoVerify and the settings visibility come from the arguments; with any
     * other flag they keep their defaults (false and true). isNeedResame is always stored in
     * isMyProfileActivity, and when it is true onCreateOptionsMenu skips the PREVIEW button.
     */
    @SuppressLint("ValidFragment")
    public MyProfileFragment(boolean isPhotoVerify,int flag,boolean show,boolean isNeedResame) {
        super();
        if (flag == 0){
            this.isPhotoVerify = isPhotoVerify;
            this.showSettingMenu = show;
        }
        this.isMyProfileActivity=isNeedResame;

    }

    @SuppressLint("ValidFragment")
    public MyProfileFragment(boolean show,boolean isNeedResame) {
        this.showSettingMenu = show;
        this.isMyProfileActivity=isNeedResame;
    }

    /**
     * Public no-arg constructor used when the framework recreates the fragment; every flag keeps
     * its field default.
     */
    public MyProfileFragment() {
        super();
    }
    /**
     * When true, the PREVIEW toolbar button is not installed.
     */
    private boolean isMyProfileActivity=false;


    /**
     * Inflates the settings menu. Unless isMyProfileActivity is set, it also puts a "PREVIEW" text
     * on the host toolbar's left side and hides the left image.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_my_profile, menu);
        super.onCreateOptionsMenu(menu, inflater);
        if(!isMyProfileActivity){
          // Casts the host to ToolbarActivity, so any other host type throws ClassCastException
          // here.
          ToolbarActivity  activity = (ToolbarActivity) mActivity;
            if (activity != null) {
                activity.setLeftToolText("PREVIEW");
                activity.setLeftTextVisible(View.VISIBLE);
                activity.setOnClickLeftTextListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tap does nothing until a profile with an account has loaded.
                        if(userProfileBean!=null&&userProfileBean.getAccount()!=null){
                            UserProfileAccountBean account=    userProfileBean.getAccount();
                            // The preview page receives only username, user id, photo and gender,
                            // copied from the loaded profile, under the key "user_profile".
                            UserProfileItemBean   userProfileItemBean=new UserProfileItemBean();
                            userProfileItemBean.setUsername(account.getUsername());
                            userProfileItemBean.setUsr_id(account.getUsr_id());
                            userProfileItemBean.setPicture( userProfileBean.getPhoto());
                            userProfileItemBean.setGender(account.getGender());
                            Bundle args=new Bundle();
                         args.putSerializable("user_profile",userProfileItemBean);
                            openPage("UserProfile",args);

                        }
                    }
                });
                activity.setLeftImgVisible(View.GONE);
            }
        }
    }

    /**
     * Wires the settings item's custom action view; its first child opens the "Settings" page.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        settingMenuItem = menu.findItem(R.id.action_profile_setting);
        settingView = settingMenuItem.getActionView();
        ((ViewGroup) settingView).getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage("Settings");
            }
        });
        settingMenuItem.setVisible(showSettingMenu);
    }

    /**
     * mActivity is null before attach, so only a visibility change after attach restores this
     * page's toolbar.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mActivity != null) {
            setToolBar(false);
        }
    }

    /**
     * The host toolbar is shared, so it is restored here. The banner is also re-evaluated on show,
     * because gold, pending or trial state may have changed while the fragment was hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        setToolBar(false);

        if (!hidden){
            loadRatePop();
        }
    }

    /**
     * Restores the shared host toolbar: visible, tabs removed, this page's title. true gives a
     * white title on the primary color; every call in this class passes false, which uses the
     * theme toolbar colors.
     */
    public void setToolBar(boolean transparentToolBar) {
        ToolbarActivity activity = (ToolbarActivity) mActivity;
        if (activity != null) {
            activity.getToolBar().setVisibility(View.VISIBLE);
            activity.removeTab();
            activity.setCenterTitle(ViewUtils.getString(R.string.label_my_profile_title));
            if (transparentToolBar) {
                activity.setCenterTitleColor(R.color.white);
                activity.getToolBar().setBackgroundResource(R.color.colorPrimary);
            } else {
                activity.setCenterTitleColor(R.color.theme_tool_bar_center_text_color);
                activity.getToolBar().setBackgroundResource(R.color.theme_tool_bar_bg);
            }
        }
    }

    /**
     * Decides the header banner in order. First, pending==1 hides rate-us: without
     * app_has_pending_upgrade it shows itvPending and stops; a non-gold user gets the
     * upgrade-pending row and stops; a gold user gets itvPending and continues. Next, the trial
     * offer shows if the user is not gold, can_trial_subscription is 1 and mPrice is loaded.
     * Otherwise the rate-us logic runs. Example: not pending, not gold, trial 1, mPrice still null
     * gives the rate-us path. The current user must be non-null.
     */
    private void loadRatePop() {
       UserBean userData = App.getCurrentUser();
        if (userProfileBean != null && userProfileBean.getStatus() != null) { //upgrade pending
            if (userProfileBean.getStatus().getPending() == 1) {
                lnlRateUs.setVisibility(View.GONE);
                if (ViewUtils.getBoolean(R.bool.app_has_pending_upgrade)){
                    if (!userData.isGolden()){
                        itvPending.setVisibility(View.GONE);
                        lnPendingUpdate.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        itvPending.setVisibility(View.VISIBLE);
                        lnPendingUpdate.setVisibility(View.GONE);
                    }
                } else {
                    itvPending.setVisibility(View.VISIBLE);
                    return;
                }
            }
        }
        // mPrice is set only by onObtainInfoFinished, so the trial banner cannot appear before the
        // price callback arrives.
        if (!userData.isGolden() && userProfileBean!=null && userProfileBean.can_trial_subscription == 1 && !TextUtils.isEmpty(mPrice)) {
            // 展示试用订阅的付费提示
            lnlRateUs.setVisibility(View.GONE);
            mmPay.setVisibility(View.VISIBLE);
            String payInfo="";
                // The mm_payment_tip1 format receives the loaded price string.
                payInfo = String.format(getString(R.string.mm_payment_tip1), mPrice);
            mmPayText.setText(payInfo);
            vHeaderMargin.setVisibility(View.GONE);
        } else { // rate us
            //如果app用户被suspended，那么就显示itvPending
            if (userData.getUser_suspended() == 1||userData.getComplete_profile_info().getUser_suspended()==1){
                lnlRateUs.setVisibility(View.GONE);
                itvPending.setVisibility(View.VISIBLE);
            }
            boolean showRateUs = false;
            // Rate-us needs RateUsUtil.shouldShow and more than 3 registration days: 3 days gives
            // no row, 4 days shows it.
            if (RateUsUtil.shouldShow(mContext)){
                showRateUs = App.getCurrentUser().getComplete_profile_info().getAccount().getReg_days()>3;
            }

            if (showRateUs) {
                String reteWording=ViewUtils.getString(R.string.label_rate_wording);
                tvRateUs.setText(String.format(reteWording,getString(R.string.mason_app_name)));
                lnlRateUs.setVisibility(View.VISIBLE);
                vHeaderMargin.setVisibility(View.GONE);
            } else {
                lnlRateUs.setVisibility(View.GONE);
                vHeaderMargin.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_profile, container, false);
    }

    /**
     * Runs once the view exists. The order is: read arguments, set up the toolbar and menu, apply
     * feature flags, start the profile request, show the privacy state, register for events, apply
     * suspension, embed the moments page, then hook up scrolling and the avatar tip.
     */
    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Absent arguments or key leave needScroll false.
            needScroll = getArguments().getBoolean("EXTRA_MY_PROFILE_NEED_SCROLL", false);
        }
        setToolBar(false);
        setHasOptionsMenu(true); // the toolbar's Settings item (onCreateOptionsMenu)
        if (!ViewUtils.getBoolean(R.bool.profile_center)) {
            // An ARGB color int minus 0x4C000000 lowers the alpha byte by 0x4C, for example from
            // 0xFF to 0xB3, so the background becomes partly transparent.
            tvDisplayProfile.setBackgroundColor(ViewUtils.getColor(R.color.theme_tool_bar_bg) - 0x4C000000);
        }

        // The gift layout starts hidden and is shown only for apps with gifts.
        if (ViewUtils.getBoolean(R.bool.app_has_gift)) {
            mGiftLayout.setVisibility(View.VISIBLE);
        }
        PhotoLoader.setMyAvatar(sdvPhoto);
        if (!ViewUtils.getBoolean(R.bool.app_support_luxury_show)){
            pelLuxury.setVisibility(View.GONE);
        }else {
            pelLuxury.setVisibility(View.VISIBLE);
        }
        // BasicLayout receives a FragmentManager before any data arrives.
        mBasicLayout.mFragmentManager = getFragmentManager();
        requestUserProfileBean(true);// 这里加载 userProfileBean 的数据
        showHideStatus();
        // Registration happens here and is undone in releaseResource; the handlers below run only
        // while registered.
        EventBus.getDefault().register(this);
        setUserSuspended();

        Bundle bundle = new Bundle();
        String profileId = App.getCurrentUser().getUsr_id();
        // The moment type list goes to the embedded page as activity_type; it is nulled when
        // luxury show is off.
        String moment_scan_type="2,11,12,21,31,46,47,53";
        if (!ViewUtils.getBoolean(R.bool.app_support_luxury_show)){
            moment_scan_type = null;
        }
        bundle.putString("activity_type", moment_scan_type);
        bundle.putString("activity_profile_id", profileId);
        bundle.putBoolean("activity_need_menu",false);
        bundle.putBoolean("activity_need_title",true);
        bundle.putInt("EXTRA_FROM_ME", 1);
        bundle.putBoolean("need_footer", false);
        // getPage may return null, in which case nothing is embedded. commitAllowingStateLoss lets
        // the replace go ahead even after state has been saved.
        Fragment fragment = CorePageManager.getInstance().getPage("AllMoments", bundle, false);
        if (fragment != null) {
            getChildFragmentManager().beginTransaction().replace(R.id.my_moments, fragment).commitAllowingStateLoss();
        }
        mStickyScrollView.setScanScrollChangedListener(this);
        setAvatarTip();
    }

    /**
     * Picks the avatar hint from the cached picture list: "change" when it has at least one
     * picture, "no avatar" when it is empty. A null user, profile or list leaves the text
     * unchanged.
     */
    private void setAvatarTip(){
        UserBean userBean = App.getCurrentUser();
        if (userBean != null){
            UserProfileBean profile = userBean.getComplete_profile_info();
            if (profile != null){
                LinkedList<PictureBean> picture = profile.getPictures();
                if (picture != null){
                    if (picture.size() > 0){
                        mTvAvatarTip.setText(R.string.edit_chang_avatar);
                    }else {
                        mTvAvatarTip.setText(R.string.edit_no_avatar);
                    }
                }
            }
        }


    }


    /**
     * Suspended users lose the upgrade row, bottom layout and comments, and get the divider margin
     * and itvPending instead. getComplete_profile_info is dereferenced without a null check.
     */
    private void setUserSuspended(){
        UserBean user = App.getCurrentUser();
        if (user != null){
            isUserSuspended = user.getUser_suspended() == 1 || user.getComplete_profile_info().getUser_suspended() == 1;
        }
         lnlUpgrade.setVisibility(isUserSuspended ? View.GONE:View.VISIBLE);
        mBottomLayout.setVisibility(isUserSuspended ? View.GONE:View.VISIBLE);
        mCommentsLayout.setVisibility(isUserSuspended ? View.GONE:View.VISIBLE);
        vDivideMargin.setVisibility(isUserSuspended ? View.VISIBLE:View.GONE);
        if (isUserSuspended){
            lnlRateUs.setVisibility(View.GONE);
            itvPending.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One handler for every clickable header view, chosen by view id.
     */
    @OnClickEvent(ids = {"lnlUpgrade", "tvDisplayProfile", "tvUsername", "sdvPhoto", "lnlRateUs", "mmPay", "itvAgeAndRegion", "lnPendingUpdate", "ll_add_avatar"})
    public void onClickEvent(View view) {
        int id = view.getId();
        if (id == R.id.tvDisplayProfile) {
            // Hidden at once on tap; onFailure and onError show it again, so the view only stays
            // hidden when the server accepts the change.
            tvDisplayProfile.setVisibility(View.GONE);
            // On success, clears the same seven local privacy flags that showHideStatus checks, so
            // the text stays hidden on the next resume. The cached user's profile_any_hidden is
            // set to "0" and the user is saved.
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

                    EventUtils.post(new LetsMeetOpenProfileEvent(false));
                    UserBean user = getUser();
                    user.getComplete_profile_info().getPrivacy().setProfile_any_hidden("0");
                    saveUser(user);
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    showErrorPrompt(getString(R.string.tips_network_unreachable));
                    tvDisplayProfile.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(BaseBean errorBean) {
                    tvDisplayProfile.setVisibility(View.VISIBLE);
                }
            });
        } else if (id == R.id.tvUsername || id == R.id.itvAgeAndRegion ) {
            // The edit screen opens only after the profile has loaded.
            if (userProfileBean != null){
                Intent intent = new Intent(mActivity, MyProfileEditActivity.class);
                startActivity(intent);
            }
        }else if (id == R.id.sdvPhoto || id == R.id.ll_add_avatar) {
            // Blocks the picker when the profile already has public_album_num pictures or more.
            // For example, with a limit of 6 and 6 pictures a toast is shown; a profile that has
            // not loaded skips the check.
            if (userProfileBean != null && userProfileBean.getPictures() != null && userProfileBean.getPictures().size() >= ViewUtils.getInteger(R.integer.public_album_num)) {
                ToastUtils.textToast(mContext, R.string.image_selector_many);
                return;
            }
            openSelectImage();
        } else if (id == R.id.lnlRateUs) {
            // The row disappears at once and the header spacer returns.
            RateUsUtil.showRateUsDialog(mContext, getString(R.string.rate_us_in_the_google_play), getString(R.string.mason_app_name));
            lnlRateUs.setVisibility(View.GONE);
            vHeaderMargin.setVisibility(View.VISIBLE);
        } else if (id == R.id.mmPay) {
            openPage("TransparentPayment");
        } else if (id == R.id.lnlUpgrade) {
            // Only a missing user or a non-gold user opens the Upgrade page; gold users' taps do
            // nothing. The analytics event name is also passed as masonPayItFrom.
            if (App.getCurrentUser() == null || !App.getCurrentUser().isGolden()) {
                AnalyticsHelper.logEvent("EVENT_UPGRADE_MYPROFILE_UPGRADE");
                Bundle bundle = new Bundle();
                bundle.putString("masonPayItFrom", "EVENT_UPGRADE_MYPROFILE_UPGRADE");
                openPage("Upgrade", bundle);
            }
        } else if (id == R.id.lnPendingUpdate) {
            // Same flow as the upgrade row, tagged with the pending-upgrade event name.
            if (App.getCurrentUser() == null || !App.getCurrentUser().isGolden()) {
                AnalyticsHelper.logEvent("EVENT_UPGRADE_PENDING_UPGRADE");
                Bundle bundle = new Bundle();
                bundle.putString("masonPayItFrom", "EVENT_UPGRADE_PENDING_UPGRADE");
                openPage("Upgrade", bundle);
            }
        }
    }

    /**
     * Opens the upload dialog for a single photo with no description, starting from 0 already
     * chosen. The current time in milliseconds is used as the request code.
     */
    private void openSelectImage() {
        Bundle bundle = new Bundle();
        bundle.putInt("ImageSelectorCallFrom", 2);
        bundle.putBoolean("UploadPhotoWithoutDesc", true);
        bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", 0);
        bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 1);// 单张上传则设置为1
        bundle.putLong("ImageSelectorRequestCode", System.currentTimeMillis());
        UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
    }


    /**
     * Gold users stop here. With a trial offered and the banner not yet shown, a missing price
     * triggers a reflective service setup whose result comes back in onObtainInfoFinished; a known
     * price just redraws the banner. Any reflection exception is swallowed, leaving mPrice null
     * and the banner hidden. Needs userProfileBean to be non-null, so it runs only from the fetch
     * success path.
     */
    private void requestPaymentInfo(){
        if (App.getCurrentUser().isGolden()){
            return;
        }else if (userProfileBean.can_trial_subscription == 1  ){
            if (mmPay.getVisibility() == View.VISIBLE) {
                return;
            }
            if (TextUtils.isEmpty(mPrice)) {
                try{
                    // The payment implementation is looked up by name and used only through
                    // reflection.
                    Class clazz = CorePageManager.getInstance().getClazzByName("GooglePlayServiceImpl");
                    Method m = clazz.getDeclaredMethod("getInstanceBySKU",Context.class,String.class);
                    String sku = ViewUtils.getString(R.string.google_play_skus_5_days);
                    // getInstanceBySKU is invoked with a null receiver, so it is called as a
                    // static factory with the context and the 5-day SKU.
                    mPaymentService = m.invoke(null, getContext(),sku);
                    Method method = clazz.getDeclaredMethod("setServiceListener",PaymentServiceListener.class);
                    // Registers this fragment as listener before startSetup, so the setup result
                    // can reach onObtainInfoFinished.
                    method.invoke(mPaymentService,MyProfileFragment.this);
                    Method methods = clazz.getDeclaredMethod("startSetup");
                    methods.invoke(mPaymentService);
                }catch (Exception e){

                }

            }else {
                loadRatePop();
            }
        }
    }



    /**
     * Loads the user's own profile. isRefresh true shows the loading view and the error view on
     * failure, and applies the one-time scrolls; background refreshes pass false so the current
     * content stays on screen. Each call overwrites userProfileCall, so releaseResource cancels
     * only the most recent request; a reply that arrives after detach is ignored.
     */
    private void requestUserProfileBean(final boolean isRefresh) {
        if (isRefresh) {
            mProgressCombineView.showLoading();
        }
        // With luxury show on, the request also passes a comment photo type array.
        if (ViewUtils.getBoolean(R.bool.app_support_luxury_show)){
            String[] comment_photo_type = {"9"};
            userProfileCall = RestClient.getUserProfile(getUser().getUsr_id(),comment_photo_type);
        }else {
            userProfileCall = RestClient.getUserProfile(getUser().getUsr_id());
        }
        userProfileCall .enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean userBean) {
                // A reply that arrives after the fragment left its activity is dropped before any
                // view is touched.
                if (!isAdded()) {
                    return;
                }
                userProfileBean = userBean;
                // isGuest is parsed to an int, so a non-numeric value throws
                // NumberFormatException. The gold event below treats "0" as gold: "0" gives isGold
                // true, "1" gives false.
                getUser().setIsGuest(Integer.parseInt(userProfileBean.getStatus().getIsGuest()));
                UserGoldServiceEvent event = new UserGoldServiceEvent();
                getUser().can_trial_subscription = userBean.can_trial_subscription;
                event.isGold = ("0".equals(userProfileBean.getStatus().getIsGuest())) ? true : false;
                // isNeedRefreshGoldDay is false, so this fragment's own gold handler does not
                // start another fetch in a loop.
                event.isNeedRefreshGoldDay = false;
                EventUtils.post(event);
                // Reads gold status from App.getCurrentUser(), not from the event just posted.
                refreshUpgradeState();
                if (userProfileBean != null) {
                    // Pictures in the deleted list are flagged before the profile is cached, so
                    // consumers of the cached profile can tell them apart.
                    if (userProfileBean.getDeleted_pictures() != null && userProfileBean.getDeleted_pictures().size() > 0) {
                        for (PictureBean pictureBean : userProfileBean.getDeleted_pictures()) {
                            pictureBean.setDeleted(true);
                        }
                    }
                    // The fresh profile replaces the cached complete profile and is persisted
                    // before loadMyProfileData refreshes the child layouts.
                    getUser().setComplete_profile_info(userProfileBean);
                    App.saveUser();
                    itvAgeAndRegion.setText(StringUtils.getMyBaseInfoString());
                }
                loadMyProfileData();
                mProgressCombineView.showContent();
                // Only the first success starts RequestMyProfileService; later successes broadcast
                // the new profile instead.
                if (!isRequestMyProfileSuccess) {//启动service 请求myprofile
                    isRequestMyProfileSuccess = true;
                    if (mActivity != null) {
                        mActivity.startService(new Intent(mActivity, RequestMyProfileService.class));
                    }
                } else {
                    EventUtils.post(new RequestMyProfileSucessEvent(userProfileBean));
                }
                /* Basic Profile Edit Offset */
                if (isRefresh) {
                    if (needScroll) {
                        // After 500 ms, scrolls to the basic section's tag minus 50dp, clamped at
                        // 0. Example: tag at y=900px, 50dp=100px, so scroll to 800; tag at y=60px
                        // gives -40, which becomes 0.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                View view = mBasicLayout.getScrollTag(); // 定位到basic Profile
                                int[] location = new int[2];
                                view.getLocationInWindow(location);

                                int offset = location[1] - ScreenUtils.dip2px(mContext, 50);
                                if (offset < 0) {
                                    offset = 0;
                                }
                                mStickyScrollView.smoothScrollTo(0, offset);
                            }
                        }, 500);
                    }
                    if (isPhotoVerify) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Jumps to the bottom and clears the flag so the jump happens only
                                // once.
                                mStickyScrollView.fullScroll(View.FOCUS_DOWN);
                                isPhotoVerify = false;
                            }
                        }, 500);
                    }

                    // Only refreshing requests broadcast network success; failures broadcast false
                    // whenever the activity is present.
                    EventBus.getDefault().post(new NetworkChangeEvent(true));
                }
                if (mBottomLayout != null) {
                    mBottomLayout.refreshVerify();
                }
                // Runs last, after userProfileBean has been assigned, which requestPaymentInfo
                // needs.
                requestPaymentInfo();
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                // With no activity the callback changes nothing, so detached views are left alone.
                if (mActivity != null) {
                    if (isRefresh) {
                        mProgressCombineView.showNetworkError(mNetErrorListener);
                    }
                    EventBus.getDefault().post(new NetworkChangeEvent(false));
                }
            }

            @Override
            public void onFinish(Call<UserProfileBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean errorBean) {
                // errcode "100" shows no error or toast; the retry waits for ReLoginEvent through
                // isSessionExpired.
                if ("100".equals(errorBean.errcode)) {
                    isSessionExpired = true;
                } else {
                    if (mActivity != null) {
                        ToastUtils.textToast(mActivity, errorBean.getErrmsg());
                    }
                    if (isRefresh) {
                        mProgressCombineView.showNetworkError(mNetErrorListener);
                    }
                }
            }
        });
    }


    /**
     * Acts only if an earlier request set isSessionExpired. The flag is cleared first, so one
     * re-login gives at most one retry. A successful login refetches in the background; a failed
     * one shows the error view with retry.
     */
    @Subscribe
    public void getNewSession(ReLoginEvent loginEvent) {
        if (loginEvent != null) {
            if (isSessionExpired) {
                isSessionExpired = false;
                if (loginEvent.getLoginResult()) {
                    requestUserProfileBean(false);
                } else {
                    if (mProgressCombineView != null) {
                        mProgressCombineView.showNetworkError(mNetErrorListener);
                    }
                }
            }
        }
    }

    /**
     * Retry from the error view reloads with isRefresh true, which brings back the loading view
     * and the one-time scrolls.
     */
    private View.OnClickListener mNetErrorListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 重新请求 myprofile
            mProgressCombineView.showLoading();
            requestUserProfileBean(true);
        }
    };


    /**
     * Pushes the loaded profile into every child layout, then redraws the banner. userProfileBean
     * must be non-null because getRate is called on it.
     */
    private void loadMyProfileData() {

        pelPublic.updateView();
        pelPrivate.updateView();
        if (ViewUtils.getBoolean(R.bool.app_support_luxury_show)){
            pelLuxury.updateView();
        }
        mDetailLayout.setUserProfileBean(userProfileBean);
        if (ViewUtils.getBoolean(R.bool.app_has_gift)) {
            mGiftLayout.setUserProfileBean(userProfileBean);
        }
        mBasicLayout.setUserProfileBean(userProfileBean);
        mBottomLayout.setUserProfileBean(userProfileBean);
        mCommentsLayout.setUserProfileBean(userProfileBean);

        //rate大于0的可以显示指数
        if (ViewUtils.getBoolean(R.bool.app_has_rate_profile) && userProfileBean.getRate() > 0) {
            if (lnMyProfileRate != null) {
                lnMyProfileRate.setVisibility(View.VISIBLE);
            }
            if (mRateLayout != null) {
                mRateLayout.setUserProfileBean(userProfileBean);
            }
        } else {
            if (lnMyProfileRate != null) {
                lnMyProfileRate.setVisibility(View.GONE);
            }
        }

        loadRatePop();
    }

    /**
     * Uses gold styling when the user is golden or the app has no gold feature; only a non-gold
     * user in an app with gold sees the upgrade styling.
     */
    private void refreshUpgradeState() {
        if (!App.getCurrentUser().isGolden() && ViewUtils.getBoolean(R.bool.app_has_gold)) {
            showUpgradeStatus(false);
        } else {
            showUpgradeStatus(true);
        }
    }

    /**
     * Two looks selected by app_has_upgrade_now_icon. With the icon, gold shows a scaled gold icon
     * and premium or recommended text, and non-gold shows the upgrade-now button. Without the
     * icon, the upgrade row is aligned to tvDisplayProfile and toggles a small gold image.
     */
    private void showUpgradeStatus(boolean isGold) {
        boolean hasUpgradeNowIcon = ViewUtils.getBoolean(R.bool.app_has_upgrade_now_icon);
        if (hasUpgradeNowIcon) {
            if (isGold) {
                lnlUpgrade.setBackground(null);
                Drawable drawable = ViewUtils.getDrawable(R.drawable.gold_icon);
                // setCompoundDrawables draws using the drawable's bounds, so the bounds are set to
                // 75% of the minimum size, for example 40x40 becomes 30x30.
                drawable.setBounds(0, 0, (int) (drawable.getMinimumWidth() * 0.75), (int) (drawable.getMinimumHeight() * 0.75));
                tvUpgrade.setCompoundDrawables(drawable, null, null, null);
                int padding = (int) ScreenUtils.dip2px(getContext(), 10);
                tvUpgrade.setCompoundDrawablePadding(padding);
                // The label depends on app_is_premium: premium when set, recommended otherwise.
                tvUpgrade.setText(ViewUtils.getBoolean(R.bool.app_is_premium) ? R.string.label_premium : R.string.label_recommended);
                tvUpgrade.setTextColor(ViewUtils.getColor(R.color.my_profile_gold_text));
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvUpgrade.getLayoutParams();
                layoutParams.leftMargin = (int) ScreenUtils.dip2px(getContext(), 15);
                tvUpgrade.setLayoutParams(layoutParams);

                RelativeLayout.LayoutParams reLayoutParams = (RelativeLayout.LayoutParams) tvDisplayProfile.getLayoutParams();
                // A RelativeLayout rule with anchor 0 means no anchor, so these calls drop any
                // left/right/start/end alignment of tvDisplayProfile.
                reLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
                // START and END rules exist only from API 17, hence the version checks.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    reLayoutParams.addRule(RelativeLayout.ALIGN_START, 0);
                }

                reLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    reLayoutParams.addRule(RelativeLayout.ALIGN_END, 0);
                }
            } else {
                lnlUpgrade.setBackground(ContextCompat.getDrawable(mContext, R.drawable.upgrade__now_button_bg));
                Drawable drawable = ViewUtils.getDrawable(R.drawable.upgrade_now_stand_member);
                // The non-gold icon is scaled to 70%, for example 40x40 becomes 28x28.
                drawable.setBounds(0, 0, (int) (drawable.getMinimumWidth() * 0.7), (int) (drawable.getMinimumHeight() * 0.7));
                tvUpgrade.setCompoundDrawables(drawable, null, null, null);
                tvUpgrade.setText(R.string.label_upgrade_now);
                tvUpgrade.setTextColor(ViewUtils.getColor(R.color.black));
            }
        } else {
            RelativeLayout.LayoutParams reLayoutParams = (RelativeLayout.LayoutParams) tvDisplayProfile.getLayoutParams();
            reLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                reLayoutParams.addRule(RelativeLayout.ALIGN_START, 0);
            }

            reLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                reLayoutParams.addRule(RelativeLayout.ALIGN_END, 0);
            }

            // Aligning both edges to tvDisplayProfile gives the upgrade row the same width and
            // position.
            RelativeLayout.LayoutParams lnLayoutParams = (RelativeLayout.LayoutParams) lnlUpgrade.getLayoutParams();
            lnLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.tvDisplayProfile);
            lnLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.tvDisplayProfile);
            lnlUpgrade.setLayoutParams(lnLayoutParams);
            if (isGold) {
                ivUpgrade.setVisibility(View.VISIBLE);
                ivUpgrade.setImageDrawable(ViewUtils.getDrawable(R.drawable.gold_white));
                tvUpgrade.setText(ViewUtils.getBoolean(R.bool.app_is_premium) ? R.string.label_premium : R.string.label_recommended);
            } else {
                ivUpgrade.setVisibility(View.GONE);
                tvUpgrade.setText(R.string.label_upgrade);
            }
        }
    }

    /**
     * 判断头布局 *hide profile from all* 文字的显示状态
     */
    private void showHideStatus() {
        // Shows the text if any of seven privacy settings is on: hide to all, favorites only, my
        // country only, premium and favorites, hide my city, my state only, or a non-zero gender
        // privacy. The first match stops further checks; with none it is hidden.
        boolean isShowHideProfileTextView = false;
        boolean HideToAll = LockSharedpreferences.getHideToAll(mContext);
        if (HideToAll) {
            tvDisplayProfile.setVisibility(View.VISIBLE);
            isShowHideProfileTextView = true;
        }
        if (!isShowHideProfileTextView && LockSharedpreferences.getShowtofavoriteonly(mContext)) {
            tvDisplayProfile.setVisibility(View.VISIBLE);
            isShowHideProfileTextView = true;
        }
        if (!isShowHideProfileTextView && LockSharedpreferences.getMyCountryOnly(mContext)) {
            tvDisplayProfile.setVisibility(View.VISIBLE);
            isShowHideProfileTextView = true;
        }
        if (!isShowHideProfileTextView && LockSharedpreferences.getPremiumAndFavorite(mContext)) {
            tvDisplayProfile.setVisibility(View.VISIBLE);
            isShowHideProfileTextView = true;
        }
        if (!isShowHideProfileTextView && LockSharedpreferences.getHideMyCity(mContext)) {
            tvDisplayProfile.setVisibility(View.VISIBLE);
            isShowHideProfileTextView = true;
        }
        if (!isShowHideProfileTextView && LockSharedpreferences.getMyStateOnly(mContext)) {
            tvDisplayProfile.setVisibility(View.VISIBLE);
            isShowHideProfileTextView = true;
        }
        if (!isShowHideProfileTextView && LockSharedpreferences.getGenderPrivacy() != 0) {
            tvDisplayProfile.setVisibility(View.VISIBLE);
            isShowHideProfileTextView = true;
        }
        if (!isShowHideProfileTextView) {
            tvDisplayProfile.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes header and album state on every resume. showUpgradeStatus runs after
     * refreshUpgradeState, so when a user exists the later call wins and the styling follows
     * isGolden alone.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshUpgradeState();

        itvAgeAndRegion.setText(StringUtils.getMyBaseInfoString());
        // setTextSize without a unit takes scaled pixels, so the name is 22sp.
        tvUsername.setTextSize(22);

        if (getUser() != null) {
            tvUsername.setText(getUser().getUsername());
            showUpgradeStatus(getUser().isGolden());
        }
        showHideStatus();
        pelPublic.updateView();
        pelPublic.refreshRedPoint();

        pelPrivate.updateView();
        pelPrivate.refreshRedPoint();

        pelLuxury.updateView();
        pelLuxury.refreshRedPoint();

        mCommentsLayout.updateView();
        mCommentsLayout.refreshRedpoint();

        if (ViewUtils.getBoolean(R.bool.app_has_gift)) {
            mGiftLayout.refreshRedpoint();
        }
    }

    /**
     * Scrolls to the top only for GO_TOP while this page is really visible. The work is posted to
     * the app handler so it runs on the main thread.
     */
    @Subscribe
    public void goTop(MainMenuItemClickEvent mianMenuItemEvent) {
        if (mianMenuItemEvent != null) {
            if (mStickyScrollView != null) {
                if (realVisible()) {
                    if (mianMenuItemEvent.menuItem == MainMenuItemEnum.GO_TOP) {
                        App.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                boolean isScrolledToTop = mStickyScrollView.isScrolledToTop();
                                if (!isScrolledToTop) {
                                    mStickyScrollView.fullScroll(View.FOCUS_UP);
                                }
                            }
                        });
                    }
                }
            }

        }
    }

    /**
     * Also receives the event this fragment posts after each fetch, which carries
     * isNeedRefreshGoldDay false and so causes no refetch. Gold hides the trial banner, applies
     * gold styling and updates the pending rows.
     */
    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent event) {
        if (event != null && event.isGold) {
            mmPay.setVisibility(View.GONE);
            showUpgradeStatus(true);
            if (event.isNeedRefreshGoldDay) {
                requestUserProfileBean(false);
            }
            updatePendingUpdate();
        } else {
            showUpgradeStatus(false);
        }
    }

    /**
     * Same pending rule as loadRatePop, limited to apps with pending upgrade. Gold users see
     * itvPending and non-gold users see the upgrade-pending row. Any exception is swallowed.
     */
    private void updatePendingUpdate() {
        try {
            if (ViewUtils.getBoolean(R.bool.app_has_pending_upgrade)) {
                UserBean userData = App.getCurrentUser();
                if (userProfileBean != null && userProfileBean.getStatus() != null) {
                    int pending = userProfileBean.getStatus().getPending();
                    if (pending == 1) {
                        lnlRateUs.setVisibility(View.GONE);
                        if (userData.isGolden()) {
                            itvPending.setVisibility(View.VISIBLE);
                            lnPendingUpdate.setVisibility(View.GONE);

                        } else {
                            itvPending.setVisibility(View.GONE);
                            lnPendingUpdate.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Reloads the avatar image and, since the picture count may have changed, the avatar hint.
     */
    @Subscribe
    public void onUpdateAvatarEvent(AvatarUpdatedEvent event) {
        PhotoLoader.setMyAvatar(sdvPhoto);
        setAvatarTip();
    }

    /**
     * A Marital answer is written straight into the cached profile and the age/region line is
     * rebuilt from it. Every other action goes to the basic and detail layouts.
     */
    @Subscribe
    public void updateMyProfile(final UpdateMyProfileEvent updateMyProfileEvent) {
        if (updateMyProfileEvent.action.equals(QuestionManager.Question.Marital.toString())) {
            App.getCurrentUser().getComplete_profile_info().getAbout().setRelationship_status(updateMyProfileEvent.content);
            itvAgeAndRegion.setText(StringUtils.getMyBaseInfoString());
        } else {
            if (mBasicLayout != null) {
                mBasicLayout.updateMyProfile(updateMyProfileEvent);
            }
            if (mDetailLayout != null) {
                mDetailLayout.updateMyProfile(updateMyProfileEvent);
            }
        }
    }

    /**
     * Refetches only while the page is really visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void requestMyProfile(RequestMyProfileEvent requestMyProfileEvent) {
        if (realVisible()) {
            requestUserProfileBean(false);
        }
    }

    @Subscribe
    public void openMyProfile(OpenProfileEvent openProfileEvent) {
        tvDisplayProfile.setVisibility(View.GONE);
    }

    /**
     * Refetches when the cached notice's new-comment count differs from the profile's, for example
     * 2 in the profile and 3 in the notice. New gifts also refetch if the gift layout is not
     * visible yet and no refetch has already been started. The album and gift red points refresh
     * either way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideRedPoint(NoticeEvent noticeEvent) {
        int profile_comments_cnt_new = 0;
        if (userProfileBean != null) {
            profile_comments_cnt_new = userProfileBean.getProfile_comments_cnt_new();
        }

        boolean isRequestProfile = false;
        if (App.getInstance().cache_noticeBean.getProfile_comments_cnt_new() != profile_comments_cnt_new){
            requestUserProfileBean(false);
            isRequestProfile = true;
        }

        if (pelPublic != null) {
            pelPublic.refreshRedPoint();
        }
        if (pelPrivate != null) {
            pelPrivate.refreshRedPoint();
        }
        if (pelLuxury != null) {
            pelLuxury.refreshRedPoint();
        }

        if (ViewUtils.getBoolean(R.bool.app_has_gift)){
            if (mGiftLayout != null) {
                int newGiftCount = App.getInstance().cache_noticeBean.getNew_gift_count();
                if (newGiftCount>0 && mGiftLayout.getVisibility() != View.VISIBLE && !isRequestProfile){
                    requestUserProfileBean(false);
                }
                mGiftLayout.refreshRedpoint();
            }
        }
    }

    @Subscribe
    public void EditMyProfile(ProfileBasicEvent profileBasicEvent) {
        mBasicLayout.editMyProfile(profileBasicEvent);
    }

    @Subscribe
    public void onUserSuspendedEvent(UserSuspendedEvent userSuspendedEvent) {
        setUserSuspended();
    }

    /**
     * onDestroy and onDetach both run releaseResource.
     */
    @Override
    public void onDestroy() {
        releaseResource();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        releaseResource();
        super.onDetach();
    }

    /**
     * Cancels pending edits in the child layouts, cancels the latest profile call, unregisters
     * from EventBus and stops RequestMyProfileService.
     */
    private void releaseResource() {
        pelPublic.cancelEdit();
        pelPrivate.cancelEdit();
        pelLuxury.cancelEdit();
        mBasicLayout.cancelEdit();
        mBottomLayout.cancelEdit();
        mCommentsLayout.cancelEdit();
        if (ViewUtils.getBoolean(R.bool.app_has_gift)) {
            mGiftLayout.cancelEdit();
        }
        if (userProfileCall != null) {
            userProfileCall.cancel();
        }
        EventBus.getDefault().unregister(this);

        if (mActivity != null) {
            mActivity.stopService(new Intent(mActivity, RequestMyProfileService.class));
        }
    }

    /**
     * Applies detail changes from the edit flow and shows any error message as a toast.
     */
    @Subscribe
    public void updateMyProfileOfDetails(UpdateMyProfileDetailEvent detailEvent) {
        if (detailEvent != null) {
            mDetailLayout.changeProfileShow(detailEvent.detail, detailEvent.about);
            if (!TextUtils.isEmpty(detailEvent.errMsg)) {
                ToastUtils.textToast(mContext, detailEvent.errMsg);
            }
        }
    }






    /**
     * Asks the embedded moments page for more only when the call is not a fast repeat, more
     * moments remain and the previous page has finished.
     */
    @Override
    public void onScrolledToBottom() {
        if (!ViewUtils.isFastClick()
                && !isNoMoreMoments
                && isMoreMomentsComplete
                ) {
            EventUtils.post(new MomentsLodeMoreEvent());
        }
    }

    @Override
    public void onScrolledToTop() {

    }

    /**
     * Only ever set to true in this class, so once set, paging stops for the fragment's lifetime.
     */
    private boolean isNoMoreMoments;

    /**
     * The event field isMoreMoments being true marks that no more moments remain.
     */
    @Subscribe
    public void isMoreMoments(NoMomentsEvent event) {
        if (event != null) {
            if (event.isMoreMoments) {
                isNoMoreMoments = true;
            }
        }
    }

    /**
     * Starts true; a load-complete event with false blocks paging until a later event sets it true
     * again.
     */
    private boolean isMoreMomentsComplete = true;
    @Subscribe
    public void isMoreMomentsComplete(MomentsLoadeCompleteEvent event) {
        if (event != null) {
            if (event.isMoreMomentsComplete) {
                isMoreMomentsComplete = true;
            } else {
                isMoreMomentsComplete = false;
            }
        }
    }

    /**
     * A coin purchase changes profile data, so it is refetched in the background.
     */
    @Subscribe
    public void onBuyCoinsSuccessEvent(BuyCoinsSuccessEvent event) {
        if (event != null) {
            requestUserProfileBean(false);
        }
    }

    /**
     * The moments title and container are always shown or hidden together.
     */
    @Subscribe
    public void NotificationHideMyMomentsLayout(NotificationHideMyMomentsLayoutEvent event) {
        if (event != null) {
            boolean isShow = event.isShow;
            if (isShow) {
                if (tvMyMoments != null) {
                    tvMyMoments.setVisibility(View.VISIBLE);
                }

                if (mMomentsFrameLayout != null) {
                    mMomentsFrameLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if (tvMyMoments != null) {
                    tvMyMoments.setVisibility(View.GONE);
                }

                if (mMomentsFrameLayout != null) {
                    mMomentsFrameLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * After the photo order changes, refetches the profile and posts AvatarUpdatedEvent, which
     * this fragment also handles to redraw the avatar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editPhotoOrderEvent(EditPhotoOrderEvent event) {
        if (event != null) {
            requestUserProfileBean(false);
            EventBus.getDefault().post(new AvatarUpdatedEvent(true));
        }
    }

    /**
     * A redeemed promo code triggers a background refetch.
     */
    @Subscribe
    public void redeemedPromoCodeSuccess(RedeemedPromoCodeSuccessEvent event) {
        if (event != null) {
            requestUserProfileBean(false);
        }
    }



    /**
     * Holds the reflectively created payment service from requestPaymentInfo until
     * onObtainInfoFinished releases it and sets it to null.
     */
    private Object mPaymentService;
    /**
     * Trial price text; while it is null or empty loadRatePop never shows the trial banner.
     */
    private String mPrice = null;
    /**
     * Reads the result reflectively. When resultStatus is 11005 it gets the SKU details for the
     * same 5-day SKU, stores the price and redraws the banner. The service is then released and
     * cleared; an exception anywhere is swallowed and skips the rest, including the release.
     */
    @Override
    public void onObtainInfoFinished(Object resultCa) {
        try {
            Class resultObject = resultCa.getClass();
            Field rs = resultObject.getField("resultStatus");
            if(rs.getInt(resultCa) == 11005){
                Field f = resultObject.getDeclaredField("obj");
                Object inv = f.get(resultCa);
                Method m = inv.getClass().getDeclaredMethod("getSkuDetails",String.class);
                String sku = getContext().getString(R.string.google_play_skus_5_days);
                Object skuDetails = m.invoke(inv,sku);

                Method mmPrice = skuDetails.getClass().getDeclaredMethod("getPrice");
                mPrice = (String) mmPrice.invoke(skuDetails);
                loadRatePop();
            }
            Class clazzPayment = CorePageManager.getInstance().getClazzByName("GooglePlayServiceImpl");
            Method releaseM = clazzPayment.getDeclaredMethod("release");
            releaseM.invoke(mPaymentService);
            mPaymentService = null;
        }catch (Exception e){

        }
    }

    /**
     * Left empty; this fragment never starts a purchase through the service.
     */
    @Override
    public void onPlayFinished(Object result) {

    }

    /**
     * Question updates are handled by the basic layout.
     */
    @Subscribe
    public void onNewQuestionGot(OnQuestionGotEvent event) {
        if (mBasicLayout != null) {
            mBasicLayout.onNewQuestionGot(event);
        }
    }

    @Subscribe
    public void onAnswerQuestion(OnQuestionAnswerChangeEvent event) {
        if (event != null && mBasicLayout != null) {
            mBasicLayout.onAnswerQuestion(event);
        }
    }

    /**
     * Refetches only when the block event carries a profile item.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateWhenBlocked(UserProfileBlockEvent event) {//重新获取一下数据
        if ((event != null && event.userProfileItemBean != null)) {
            requestUserProfileBean(false);
        }
    }

    /**
     * Deleting a moment changes profile data, so a background refetch follows.
     */
    @Subscribe
    public void onMomentsDeleteEvent(MomentsDeleteEvent event) {
        if (event != null) {
            requestUserProfileBean(false);
        }
    }

    /**
     * Posting a moment likewise triggers a background refetch.
     */
    @Subscribe
    public void onMomentsPostEvent(MomentSuccessEvent event) {
        if (event != null) {
            requestUserProfileBean(false);
        }
    }

}
