/*
 * Shows and edits the signed-in user's own profile screen. It fetches the full profile from the
 * server, caches it on the current user, and fills the basic-info rows, a two-tab photo pager, the
 * bio choice rows and the looking-for rows from it. Each edit follows one pattern: open a dialog,
 * write the new value into the in-memory profile (and usually the current user) at once, send one
 * update request, and on failure or server error write the previous value back and redraw. Fields
 * hold the shared state: userProfileBean is the fetched profile that the row renderers and most
 * editors use, myProfileEditBean holds the birthday and location being edited, and
 * mNewUsername/mConfirmPwd carry a username change into the re-login. The fragment registers for
 * bus events in viewCreated and unregisters in onDestroy; its subscribers refresh the profile,
 * toggle the upgrade button and show photo-upload toasts.
 */
package com.norrovel.dating.basic.profile.fragment.libra;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.profile.activity.libra.AddPhotoActivityLibra;
import com.norrovel.dating.basic.profile.dialog.DatePickerDialog;
import com.norrovel.dating.basic.profile.dialog.EditDialogChangeUserNameLibra;
import com.norrovel.dating.basic.profile.dialog.EditDialogLibra;
import com.norrovel.dating.basic.profile.fragment.leo.MyProfileFragmentLeo;
import com.norrovel.dating.lib.adapter.ThemeIndicatorAdapter;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.BasePermissionListener;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.ErrorBean;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.SubTabBean;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.bean.profile.MyProfileEditBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAccountBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.db.UniversalDao;
import com.norrovel.dating.lib.dialog.AgePickerDialog;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.dialog.LocationChooseDialog;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.ProfileBasicEvent;
import com.norrovel.dating.lib.event.RequestMyProfileEvent;
import com.norrovel.dating.lib.event.RequestMyProfileSucessEvent;
import com.norrovel.dating.lib.event.UpdateLocationEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileDetailEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.LocationCustomManager;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.mustache.LocationDao;
import com.norrovel.dating.lib.mustache.MustacheBase;
import com.norrovel.dating.lib.mustache.MustacheBean;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.payment.PaymentService;
import com.norrovel.dating.lib.service.RequestMyProfileService;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.DateUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautyEditLayout;
import com.norrovel.dating.lib.widget.CustomAgePicker;
import com.norrovel.dating.lib.widget.MyProfileBasicInfoLayout;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.simonvt.datepicker.DatePicker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * MyProfile page.
 */
public class MyProfileFragmentLibra extends BaseFragment implements MyProfileBasicInfoLayout.EditClickEvent {

    /**
     * Matches strings made only of ASCII digits. It is used with matches(), so the whole string
     * must fit: "1990" passes, while "19a0", "-5" or " 7" fail.
     */
    private static Pattern NUMBER_PATTERN = Pattern.compile("[0-9]+");

    /**
     * Builds the fragment with the toolbar flag stored in its arguments, where viewCreated reads
     * it back. Arguments survive the framework re-creating the fragment through its no-argument
     * constructor, unlike a constructor parameter would.
     */
    public static MyProfileFragmentLibra newInstance(boolean isToolBarVisibility) {
        MyProfileFragmentLibra fragment = new MyProfileFragmentLibra();
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_TOOL_BAR_VISIBILITY, isToolBarVisibility);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Argument key that both newInstance and viewCreated use; the two must keep using this same
     * constant.
     */
    public static final String IS_TOOL_BAR_VISIBILITY = "isToolBarVisibility";
    private static final String TAG = "MyProfileFragmentLibra";
    /**
     * Whether the host toolbar shows while this fragment is visible; it stays false unless the
     * arguments say otherwise.
     */
    private boolean isToolBarVisibility;

    /**
     * Basic-info rows bound from the layout by id. Username, age, location and summary get this
     * fragment as their edit listener in initMyBasicInfoEdit, while gender has its edit control
     * turned off in viewCreated.
     */
    @BindViewById(id = "age")
    private MyProfileBasicInfoLayout mAge;
    @BindViewById(id = "userGender")
    private MyProfileBasicInfoLayout mGender;
    @BindViewById(id = "userName")
    private MyProfileBasicInfoLayout mUserName;
    @BindViewById(id = "location")
    private MyProfileBasicInfoLayout mLocation;
    @BindViewById(id = "mySelfSummary")
    private MyProfileBasicInfoLayout mSelfSummary;
    @BindViewById
    protected BeautyEditLayout betLivingWith, betPositiverFor, betHeight;
    @BindViewById
    private BeautyEditLayout betEthnicity, betDrinking, betSmoking;
    @BindViewById
    private BeautyEditLayout betLookingForGender, betLookingForAgeRange;
    @BindViewById
    private TextView tvAddPhoto;
    @BindViewById
    private TextView tvRequestPrivatePhoto;
    /**
     * Pager for the public and private photo tabs. initPhotoViewPager gives it a new adapter and
     * indicator each time the profile loads.
     */
    @BindViewById(id = "vp_photo")
    private ViewPager mPhotoViewPager;
    private ThemeIndicatorAdapter photoPageAdapter;
    /**
     * Last profile fetched from the server, null until the first fetch succeeds. Click and edit
     * handlers read it without a null check, so they assume the screen has finished loading.
     * Editors change it in place before their update request answers.
     */
    private UserProfileBean userProfileBean;
    /**
     * Holds exactly two pages after initPhotoViewPager: public photos at index 0 and private
     * photos at index 1, in the same order as tabNames.
     */
    private List<Fragment> mFragmentsList = new ArrayList<>(2);
    @BindViewById
    private FixedIndicatorView mIndicatorView;
    private IndicatorViewPager mIndicatorViewPager;

    /**
     * Tab titles in the same order as mFragmentsList: index 0 is public, index 1 is private.
     */
    private int[] tabNames = {R.string.public_photos, R.string.private_photos};
    private List<SubTabBean> subTabList;
    @BindViewById
    private TextView tvUpgrade;
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    /**
     * Used both for the profile fetch and for the age-range update in showAgePickDialog, so it
     * refers to whichever of those requests started last.
     */
    private Call<UserProfileBean> call1;
    /**
     * Latest update requests for a bio choice row and for looking-for gender; each new pick
     * replaces the reference.
     */
    private Call<UserProfileBean> mUserProfileBeanUpdateCall;
    private Call<UserProfileBean> mUserProfileLookingForGenderBeanCall;
    /**
     * False until the first successful fetch. The first success starts RequestMyProfileService;
     * later successes post RequestMyProfileSucessEvent instead.
     */
    private boolean isRequestMyProfileSuccess = false;
    /**
     * Placeholder text and colour for empty rows. viewCreated sets editStr from the same string
     * resource as dataDefaultStr.
     */
    private String editStr;
    private int colorPrimary;
    /**
     * Current loading dialog. openLoadingDialog replaces it on each call, and closeLoadingDialog
     * clears it after cancelling it.
     */
    private CustomProgressDialog mLoadingDialog = null;
    private LocationChooseDialog locationChooseDialog;
    /**
     * Singleton source of picker data. The rows here write its items' selected keys, so those keys
     * hold whatever was last rendered or picked.
     */
    private MustacheManager mMustacheManager = MustacheManager.getInstance();
    /**
     * Birthday and location being edited. getMyProfileEditBean creates it lazily, and
     * initMyProfileEditBean first fills it from the current user.
     */
    private MyProfileEditBean myProfileEditBean;
    private EditDialogChangeUserNameLibra mEditUserNameDialog;
    /**
     * New username and the stored password it was confirmed with. They are set in the username
     * dialog and read later by reLoginIn and jumpToLogin.
     */
    private String mNewUsername;
    private String mConfirmPwd;
    /**
     * Location to fall back to when a location update fails. It starts as the same object put into
     * myProfileEditBean and is replaced only after a successful update.
     */
    private LocationBean mLastLocationBean;
    /**
     * Age-range bounds shown in the looking-for row. They default to 0 and keep their last values
     * when the profile has no range, so a first load without a range shows "0-0".
     */
    private int mMinAge;
    private int mMaxAge;
    private String dataDefaultStr;

    /**
     * Inflates with attachToRoot set to false, as fragment views must be, so the framework adds
     * the view to the container itself.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_profile_libra, container, false);
    }

    /**
     * Registers for bus events, applies the toolbar flag, caches the placeholder text and colour
     * used by the row renderers, then starts the profile fetch. The fetch is asynchronous, so
     * initMyProfileEditBean runs before any row is filled.
     */
    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Pairs with the unregister call in onDestroy; the @Subscribe methods below receive
        // nothing without it.
        EventUtils.registerEventBus(this);
        Bundle arguments = getArguments();
        if (arguments != null) {
            isToolBarVisibility = arguments.getBoolean(IS_TOOL_BAR_VISIBILITY, false);
        }

        setToolBar(isToolBarVisibility);
        editStr = ViewUtils.getString(R.string.mustache_data_default_value);
        colorPrimary = ViewUtils.getColor(R.color.colorPrimary);
        dataDefaultStr = ViewUtils.getString(R.string.mustache_data_default_value);
        // Gender cannot be edited on this screen; it also never gets an edit listener in
        // initMyBasicInfoEdit.
        mGender.setTvEdit(false);
        // Looking-for gender can list several values, so its text may wrap to three lines.
        if (betLookingForGender != null) {
            betLookingForGender.setTvContentMaxLines(3);
        }
        // true shows the loading view during the fetch and, on success, posts
        // NetworkChangeEvent(true).
        requestUserProfileBean(true);
        initMyProfileEditBean();
    }

    /**
     * Seeds the edit bean from the cached current user, so the birthday picker and the location
     * dialog open on the saved values. Nothing happens when there is no user. The three birth
     * fields must be integer strings here, because Integer.parseInt throws NumberFormatException
     * otherwise.
     */
    private void initMyProfileEditBean() {
        if (getUser() != null) {
            // Called only for its side effect of creating myProfileEditBean when needed; the
            // return value is not used.
            getMyProfileEditBean();
            int ageYear = Integer.parseInt(getUser().getAge_year());
            int ageMonth = Integer.parseInt(getUser().getAge_month());
            int ageDay = Integer.parseInt(getUser().getAge_day());
            myProfileEditBean.setAge_year(ageYear);
            myProfileEditBean.setAge_month(ageMonth);
            myProfileEditBean.setAge_day(ageDay);

            LocationBean locationBean = myProfileEditBean.getLocationBean();
            if (locationBean == null) {
                locationBean = new LocationBean();
            }
            locationBean.setCountry(getUser().getCountry());
            // The country name comes from the local location table by country id. If no row
            // matches, country_name keeps whatever the bean already held.
            LocationDao locationDao = new LocationDao(mContext);
            MustacheBean mustacheBean = locationDao.queryCountryByID(getUser().getCountry());
            if (mustacheBean != null) {
                locationBean.setCountry_name(mustacheBean.getValue());
            }
            locationBean.setState(getUser().getState());
            locationBean.setState_name(getUser().getState_name());
            locationBean.setCity(getUser().getCity());
            // The city name is taken from the cached full profile's account, so
            // complete_profile_info must already be set on the user.
            locationBean.setCity_name(getUser().getComplete_profile_info().getAccount().getCity());
            locationBean.setZip_code(getUser().getZip());
            locationBean.setState_short_name(App.getCurrentUser().getState_short_name());
            myProfileEditBean.setLocationBean(locationBean);
            // Shares its reference with the edit bean; updateLocation restores from it when the
            // server rejects a change.
            mLastLocationBean = locationBean;
        }
    }

    /**
     * Shows or hides the host activity's toolbar. The host must be a ToolbarActivity, otherwise
     * the cast throws ClassCastException.
     */
    public void setToolBar(boolean isToolBarVisibility) {
        ToolbarActivity activity = (ToolbarActivity) mActivity;
        activity.getToolBar().setVisibility(isToolBarVisibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Applies this fragment's toolbar setting again each time the fragment becomes visible,
     * because the toolbar belongs to the activity, not to the fragment.
     */
    @Override
    protected void onHiddenChanged() {
        if (isVisible) {
            setToolBar(isToolBarVisibility);
        }
    }

    /**
     * Fetches the full profile for the current user id. On success it runs the whole refresh: gold
     * status, upgrade button, caching on the user, then every row and the photo pager. showLoading
     * picks the visible mode. With true it shows the loading view, shows the network-error view
     * with retry on failure, and posts NetworkChangeEvent(true) on success. With false it
     * refreshes silently, as requestMyProfile and onUserGoldServiceEvent use it.
     */
    private void requestUserProfileBean(final boolean showLoading) {
        if (showLoading) {
            mProgressCombineView.showLoading();
        }
        call1 = RestClient.getUserProfile(getUser().getUsr_id());
        call1.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean userBean) {
                // The field is stored before handleGoldEvent, which reads it, and before the
                // loaders, which render from it.
                userProfileBean = userBean;
                handleGoldEvent(userBean);
                refreshUpgradeState();
                // The profile is cached on the user before loadMyProfileData renders it; both
                // steps work on the same bean.
                saveUserData();
                loadMyProfileData();
                mProgressCombineView.showContent();
                // The first success in this fragment instance starts RequestMyProfileService.
                // Because the flag is never reset, later successes announce the new profile with
                // RequestMyProfileSucessEvent instead.
                if (!isRequestMyProfileSuccess) {
                    isRequestMyProfileSuccess = true;
                    if (mActivity != null) {
                        mActivity.startService(new Intent(mActivity, RequestMyProfileService.class));
                    }
                } else {
                    EventUtils.post(new RequestMyProfileSucessEvent(userProfileBean));
                }
                if (showLoading) {
                    EventBus.getDefault().post(new NetworkChangeEvent(true));
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                // The error message is toasted in both modes. The error view appears only for
                // loading-mode requests, so a silent refresh leaves the current content in place.
                if (mActivity != null) {
                    ToastUtils.textToast(mActivity, errorBean.getErrmsg());
                }
                if (showLoading) {
                    mProgressCombineView.showNetworkError(mNetErrorListener);
                }
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                // The base callback's failure handling runs first. NetworkChangeEvent(false) is
                // posted in both modes as long as the activity is still set.
                super.onFailure(call, t);
                if (showLoading) {
                    mProgressCombineView.showNetworkError(mNetErrorListener);
                }

                if (mActivity != null) {
                    EventBus.getDefault().post(new NetworkChangeEvent(false));
                }
            }
        });
    }

    /**
     * Retry action for the network-error view. It shows loading and repeats the fetch in loading
     * mode, so another failure brings this view back.
     */
    private View.OnClickListener mNetErrorListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mProgressCombineView.showLoading();
            requestUserProfileBean(true);
        }
    };

    /**
     * Renders the whole screen from userProfileBean in a fixed order: private-photo request count,
     * photo tabs, basic info, bio rows, looking-for rows. It relies on App's cached notice bean
     * being non-null.
     */
    private void loadMyProfileData() {
        int requestedPrivateAlbumCount = App.getInstance().cache_noticeBean.getRequested_private_album_count();
        // The count fills the request text's format slot; for example, a count of 3 is inserted as
        // "3". Locale.US keeps the number in ASCII digits.
        tvRequestPrivatePhoto.setText(String.format(Locale.US, ViewUtils.getString(R.string.request_to_view_private_photo), requestedPrivateAlbumCount));
        initPhotoViewPager();
        initMyBasicInfo();
        initMyBio();
        initLookingFor();
    }

    /**
     * Fills both looking-for rows from the profile's about section.
     */
    private void initLookingFor() {
        showLookForGenderContent();
        showLookForAgeRangeContent();
    }

    /**
     * Fills the six bio choice rows. Each renderer also sets the selected key of the matching
     * MustacheManager item, and the pickers opened from onCkickEvent start from that key.
     */
    private void initMyBio() {
        showLivingWithContent();
        showPositiverForContent();
        showHeightContent();
        showEthnicityContent();
        showSmokingContent();
        showDrinkingContent();
    }

    /**
     * Fills the username, gender, age, location and summary rows. Username stays unset and gender
     * is empty when the profile has no account. The golden flag is shown beside the name for
     * golden users.
     */
    private void initMyBasicInfo() {
        UserProfileAccountBean account = userProfileBean.getAccount();
        if (account != null) {
            String username = account.getUsername();
            mUserName.setTvContent(username);
            if (getUser().isGolden()) {
                mUserName.setGOldFlag();
            }
        }
        String gender = account != null ? mMustacheManager.getGender().getSourceData(account.getGender(), "") : "";
        mGender.setTvContent(gender);
        String age = "";
        // Age is computed only when all three birth parts are digit strings. For example, year
        // "1990", month "4" and day "x" leave the age row empty instead of making parseInt throw.
        if (isNumeric(App.getCurrentUser().getAge_year()) && isNumeric(App.getCurrentUser().getAge_month()) && isNumeric(App.getCurrentUser().getAge_day())) {
            age = "" + Utils.calculateAge(Integer.parseInt(App.getCurrentUser().getAge_year()), Integer.parseInt(App.getCurrentUser().getAge_month()), Integer.parseInt(App.getCurrentUser().getAge_day()));
        }
        mAge.setTvContent(age);
        // The location text comes from StringUtils, not from the profile fetched here.
        mLocation.setTvContent(StringUtils.getMyBaseRegion());

        // An empty summary shows the about-me hint as its text. The profile's about section must
        // be non-null here.
        String aboutMe = userProfileBean.getAbout().getAbout_me();
        if (TextUtils.isEmpty(aboutMe)) {
            aboutMe = ViewUtils.getString(R.string.hint_complete_profile_about_me);
        }
        mSelfSummary.setTvContent(aboutMe);
        mSelfSummary.setDividerVisibility(false);
        initMyBasicInfoEdit();
    }

    /**
     * Routes the four editable rows to onEditClick, which tells them apart by title.
     */
    private void initMyBasicInfoEdit() {
        mUserName.setEditClickEvent(this);
        mAge.setEditClickEvent(this);
        mLocation.setEditClickEvent(this);
        mSelfSummary.setEditClickEvent(this);
    }

    /**
     * Returns true only for a non-empty string of ASCII digits. null and "" give false before the
     * regex runs, so callers can parseInt the value without a format error from non-digit input. A
     * very long digit string still passes here but makes parseInt throw on int overflow.
     */
    public static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        Matcher isNum = NUMBER_PATTERN.matcher(str);
        return isNum.matches();
    }

    /**
     * Rebuilds the two photo tabs from the current profile on each successful fetch: new page
     * fragments, a fresh indicator bar and adapter, then the first tab is selected. It does
     * nothing unless the fragment is attached, because getChildFragmentManager needs an attached
     * fragment.
     */
    private void initPhotoViewPager() {
        if (isAdded()) {
            PublicPhotoFragmentLibra publicPhotoFragmentLibra = PublicPhotoFragmentLibra.newInstance(userProfileBean);
            PrivatePhotoFragmentLibra privatePhotoFragmentLibra = PrivatePhotoFragmentLibra.newInstance(userProfileBean);
            // Cleared first so that repeated loads keep exactly two pages.
            mFragmentsList.clear();
            mFragmentsList.add(publicPhotoFragmentLibra);
            mFragmentsList.add(privatePhotoFragmentLibra);
            // Indicator bar in the theme text colour, 1.5 dp thick and 100 dp wide, converted to
            // pixels for this screen.
            ColorBar colorBar = new ColorBar(mContext, ViewUtils.getColor(R.color.text_theme), ScreenUtils.dip2px(mContext, 1.5f));
            colorBar.setWidth(ScreenUtils.dip2px(mContext, 100));
            mIndicatorView.setScrollBar(colorBar);
            subTabList = new ArrayList<>();
            subTabList.add(new SubTabBean(tabNames[0], mFragmentsList.get(0)));
            subTabList.add(new SubTabBean(tabNames[1], mFragmentsList.get(1)));
            photoPageAdapter = new ThemeIndicatorAdapter(mContext, getChildFragmentManager(), subTabList);
            mIndicatorViewPager = new IndicatorViewPager(mIndicatorView, mPhotoViewPager);
            // Keeps up to two pages on each side of the current one alive, so with only two tabs
            // neither page is destroyed when switching.
            mIndicatorViewPager.setPageOffscreenLimit(2);
            mIndicatorViewPager.setAdapter(photoPageAdapter);
            // On a tab change, the previous tab's label returns to the normal text colour and the
            // new tab's label takes the theme colour. Each recolouring is skipped when the
            // indicator or its item view is missing. The soft keyboard is hidden as well.
            mIndicatorViewPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
                @Override
                public void onIndicatorPageChange(int preItem, int currentItem) {
                    Indicator indicator = mIndicatorViewPager.getIndicatorView();
                    if (indicator != null && indicator.getItemView(preItem) != null) {
                        TextView subTab = (TextView) ViewUtils.findViewById(indicator.getItemView(preItem), R.id.tvSubTab);
                        subTab.setTextColor(ViewUtils.getColor(R.color.theme_primary_text_color));
                    }
                    if (indicator != null && indicator.getItemView(currentItem) != null) {
                        TextView subTab = (TextView) ViewUtils.findViewById(indicator.getItemView(currentItem), R.id.tvSubTab);
                        subTab.setTextColor(ViewUtils.getColor(R.color.text_theme));

                    }
                    ScreenUtils.hideSoftKeyboardIfShow(mActivity);
                }
            });
            // Starts on the public tab (index 0) and refreshes the indicator so the new adapter's
            // tabs are drawn.
            ViewUtils.setSelectTab(mIndicatorViewPager, 0);
            mIndicatorViewPager.setCurrentItem(0, true);
            ViewUtils.setTabText(mIndicatorViewPager, 0, "1");
            mIndicatorViewPager.notifyDataSetChanged();
        }
    }

    /**
     * Marks each picture in the deleted list as deleted, then stores the whole profile on the
     * current user and persists it with App.saveUser. It does nothing when no profile has been
     * fetched.
     */
    private void saveUserData() {
        if (userProfileBean != null) {
            if (userProfileBean.getDeleted_pictures() != null && userProfileBean.getDeleted_pictures().size() > 0) {
                for (PictureBean bean : userProfileBean.getDeleted_pictures()) {
                    bean.setDeleted(true);
                }
            }

            getUser().setComplete_profile_info(userProfileBean);
            App.saveUser();
        }
    }

    /**
     * Copies guest status and trial eligibility from the fetched profile onto the user, then posts
     * a UserGoldServiceEvent. isGold is true only when the status string is exactly "0"; for
     * example, "1" or null give false. isGuest is parsed with Integer.parseInt, so a missing or
     * non-numeric status throws. isNeedRefreshGoldDay is false, so onUserGoldServiceEvent only
     * toggles the upgrade button for this event and does not fetch again.
     */
    private void handleGoldEvent(UserProfileBean userBean) {
        getUser().setIsGuest(Integer.parseInt(userProfileBean.getStatus().getIsGuest()));
        UserGoldServiceEvent event = new UserGoldServiceEvent();
        getUser().can_trial_subscription = userBean.can_trial_subscription;
        event.isGold = "0".equals(userProfileBean.getStatus().getIsGuest());
        event.isNeedRefreshGoldDay = false;
        EventUtils.post(event);
    }

    /**
     * Single click handler for the ids listed in the annotation; ViewUtils.isFastClick drops rapid
     * repeat clicks. For each bio row it passes the picker, the current stored value (restored on
     * failure), whether several choices are allowed, and whether the selection total is sent
     * instead of the key string.
     */
    @OnClickEvent(ids = {"tvAddPhoto", "tvRequestPrivatePhoto", "imgSettings", "imgContacts", "tvUpgrade", "betLivingWith", "betPositiverFor", "betHeight", "betEthnicity", "betDrinking", "betSmoking", "betLookingForGender", "betLookingForAgeRange"})
    public void onCkickEvent(View view) {
        if (ViewUtils.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.tvAddPhoto) {
            Bundle bundle = new Bundle();
            // photo_type is the current tab index: 0 for the public tab and 1 for the private one,
            // following the page order built in initPhotoViewPager. mIndicatorViewPager is set
            // only after the first load, so this branch needs the photo tabs to exist.
            bundle.putInt("photo_type", mIndicatorViewPager.getCurrentItem());
            ActivityUtils.getInstance().switchActivity(mContext, AddPhotoActivityLibra.class, bundle);
        } else if (id == R.id.tvRequestPrivatePhoto) {
            ActivityUtils.getInstance().openPage(mContext, "ManageAccess");
        } else if (id == R.id.imgSettings) {
            openPage("Settings");
        } else if (id == R.id.imgContacts) {
            openContact();
        } else if (id == R.id.tvUpgrade) {
            doSubscribe();
        } else if (id == R.id.betLivingWith) {
            // Living-with is the only multi-select row and the only one that sends the selection
            // total. The label_ask_me text is shown when nothing is picked.
            String disabilityVal = userProfileBean.getAbout().getDisability();
            setProfileDetails(betLivingWith, R.string.label_living_with, true, mMustacheManager.getDisability(), disabilityVal, true, ViewUtils.getString(R.string.label_ask_me));
        } else if (id == R.id.betPositiverFor) {
            String positiveForVal = userProfileBean.getAbout().getPositive_for();
            setProfileDetails(betPositiverFor, R.string.label_been_positive_for, false, mMustacheManager.getBeenPositiveFor(), positiveForVal, false, "");
        } else if (id == R.id.betHeight) {
            String heightVal = userProfileBean.getDetail().getBasics().getHeight();
            setProfileDetails(betHeight, R.string.label_height, false, mMustacheManager.getHeight(), heightVal, false, "");
        } else if (id == R.id.betEthnicity) {
            String ethnicityVal = userProfileBean.getDetail().getBasics().getEthnicity();
            setProfileDetails(betEthnicity, R.string.label_ethnicity, false, mMustacheManager.getEthnicity(), ethnicityVal, false, "");
        } else if (id == R.id.betDrinking) {
            String drinkVal = userProfileBean.getDetail().getLifestyle().getDrinking();
            setProfileDetails(betDrinking, R.string.label_drinking, false, mMustacheManager.getDrinking(), drinkVal, false, "");
        } else if (id == R.id.betSmoking) {
            String smokingVal = userProfileBean.getDetail().getLifestyle().getSmoking();
            setProfileDetails(betSmoking, R.string.label_smoking, false, mMustacheManager.getSmoking(), smokingVal, false, "");
        } else if (id == R.id.betLookingForGender) {
            showGenderPickDialog(userProfileBean.getAbout());
        } else if (id == R.id.betLookingForAgeRange) {
            showAgePickDialog();
        }
    }

    /**
     * Brings the Main page to the front with CONNECTION as the target menu item, then also posts
     * the same menu item as a MainMenuItemClickEvent.
     */
    private void openContact() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.CONNECTION);
        CorePageManager.getInstance().openPage(mContext, "Main", bundle, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.CONNECTION));
    }

    /**
     * Opens the age-range picker bounded by the min and max age resources and seeded with the
     * stored range clamped into those bounds. For example, with bounds of 18 and 99 and a stored
     * range of 16-120, the picker starts at 18-99. If either stored bound is empty, the last
     * mMinAge/mMaxAge values are used.
     */
    private void showAgePickDialog() {
        AgePickerDialog dialog = new AgePickerDialog(mContext, R.style.AppTheme_MustacheDialog);
        dialog.mAgePicker.setStartAge(ViewUtils.getInteger(R.integer.age_picker_min_age));
        dialog.mAgePicker.setEndAge(ViewUtils.getInteger(R.integer.age_picker_max_age));
        if (!TextUtils.isEmpty(userProfileBean.getAbout().getMatch_age_min()) && !TextUtils.isEmpty(userProfileBean.getAbout().getMatch_age_max())) {
            mMinAge = Integer.parseInt(userProfileBean.getAbout().getMatch_age_min());
            mMaxAge = Integer.parseInt(userProfileBean.getAbout().getMatch_age_max());
            int defaultMinAge = ViewUtils.getInteger(R.integer.age_picker_min_age);
            int defaultMaxAge = ViewUtils.getInteger(R.integer.age_picker_max_age);
            if (mMinAge < defaultMinAge) {
                mMinAge = defaultMinAge;
            }
            if (mMaxAge > defaultMaxAge) {
                mMaxAge = defaultMaxAge;
            }
        }
        dialog.mAgePicker.setCurrentHighAgeValue(mMaxAge);
        dialog.mAgePicker.setCurrentLowAgeValue(mMinAge);
        // On a pick, the new range is applied at once to userProfileBean, to the current user's
        // cached profile and to the row, then sent to the server. The previous strings are kept
        // for rollback.
        dialog.setOnAgeSetListener(new AgePickerDialog.onAgeSetListner() {
            @Override
            public void onAgeSet(CustomAgePicker view, final int minYear, final int maxYear) {
                final String lastMinYear = userProfileBean.getAbout().getMatch_age_min();
                final String lastMaxYear = userProfileBean.getAbout().getMatch_age_max();
                userProfileBean.getAbout().setMatch_age_min("" + minYear);
                userProfileBean.getAbout().setMatch_age_max("" + maxYear);
                App.getCurrentUser().getComplete_profile_info().getAbout().setMatch_age_max("" + maxYear);
                App.getCurrentUser().getComplete_profile_info().getAbout().setMatch_age_min("" + minYear);
                String age = minYear + "-" + maxYear;
                betLookingForAgeRange.showContent(age, false);
                Map<String, Object> params = new HashMap<>();
                params.put("match_age_min", minYear + "");
                params.put("match_age_max", maxYear + "");
                // Reuses call1, the same field that holds the profile fetch request.
                call1 = RestClient.updateProfile(params);
                call1.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean userProfileBean) {
                    }

                    // Transport failure: shows the network tip, restores the previous strings in
                    // both copies and in the row, and posts UpdateMyProfileEvent for looking-for.
                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        showNetWorkTip();
                        userProfileBean.getAbout().setMatch_age_min("" + lastMinYear);
                        userProfileBean.getAbout().setMatch_age_max("" + lastMaxYear);
                        App.getCurrentUser().getComplete_profile_info().getAbout().setMatch_age_max("" + lastMaxYear);
                        App.getCurrentUser().getComplete_profile_info().getAbout().setMatch_age_min("" + lastMinYear);
                        String age = lastMinYear + "-" + lastMaxYear;
                        betLookingForAgeRange.showContent(age, false);
                        EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                    }

                    @Override
                    public void onFinish(Call<UserProfileBean> call) {
                        super.onFinish(call);
                    }

                    // Server rejection: both copies are set to mMinAge and mMaxAge, the clamped
                    // values the picker opened with, and UpdateMyProfileEvent is posted.
                    @Override
                    public void onError(BaseBean errorBean) {
                        userProfileBean.getAbout().setMatch_age_min("" + mMinAge);
                        userProfileBean.getAbout().setMatch_age_max("" + mMaxAge);
                        App.getCurrentUser().getComplete_profile_info().getAbout().setMatch_age_max("" + mMaxAge);
                        App.getCurrentUser().getComplete_profile_info().getAbout().setMatch_age_min("" + mMinAge);
                        EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Opens the multi-select looking-for gender picker at full screen height, keeping the stored
     * match_gender for rollback. A pick stores selectKeysTotal as the new match_gender in
     * userProfileBean and in the cached user, redraws the row, and sends match_gender. Transport
     * failure and server error both restore the old value, redraw, and post UpdateMyProfileEvent;
     * only a transport failure also shows the network tip.
     */
    private void showGenderPickDialog(final UserProfileAboutBean aboutBean) {
        final String matchGender = aboutBean.getMatch_gender();
        MustacheManager.MustacheMatchGender matchGender1 = mMustacheManager.getMatchGender();
        matchGender1.layoutRes = R.layout.item_mustache_pick_dialog_leo;
        matchGender1.dialogHeight = ScreenUtils.getScreenHeight(getContext());
        matchGender1.showDataPickDialog(getChildFragmentManager(), R.string.looking_for, true, new OnMustacheDataPickedListener() {
            @Override
            public void back() {

            }

            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
                String[] selectValuesStr = selectValues.split(",");
                if (selectValuesStr != null && selectValuesStr.length > 1) {
                    String s = "";
                    for (int i = 0; i < selectValuesStr.length; i++) {
                        s += selectValuesStr[i];
                        if (i != selectValuesStr.length - 1) {
                            s += ", ";
                        }
                    }
                }
                // The row text is rendered from the selected keys, while the value stored and sent
                // is the total. showLookForGenderContent later renders the row from that stored
                // value.
                mMustacheManager.getMatchGender().selected = selectKeys;
                betLookingForGender.showContent(mMustacheManager.getMatchGender().getData(1), false);
                userProfileBean.getAbout().setMatch_gender("" + selectKeysTotal);
                App.getCurrentUser().getComplete_profile_info().getAbout().setMatch_gender("" + selectKeysTotal);
                mUserProfileLookingForGenderBeanCall = RestClient.updateProfile("match_gender", "" + selectKeysTotal);
                mUserProfileLookingForGenderBeanCall.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean userProfileBean) {

                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        showNetWorkTip();
                        mMustacheManager.getMatchGender().selected = matchGender;
                        betLookingForGender.showContent(mMustacheManager.getMatchGender().getData(1), false);
                        userProfileBean.getAbout().setMatch_gender(matchGender);
                        App.getCurrentUser().getComplete_profile_info().getAbout().setMatch_gender(matchGender);
                        EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                    }

                    @Override
                    public void onFinish(Call<UserProfileBean> call) {
                        super.onFinish(call);
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        mMustacheManager.getMatchGender().selected = matchGender;
                        betLookingForGender.showContent(mMustacheManager.getMatchGender().getData(1), false);
                        userProfileBean.getAbout().setMatch_gender(matchGender);
                        App.getCurrentUser().getComplete_profile_info().getAbout().setMatch_gender(matchGender);
                        EventUtils.post(new UpdateMyProfileEvent("looking_for", ""));
                    }
                });
            }
        });
    }

    /**
     * Toasts at most one network message: network_offline when a connection is reported available,
     * network_offline_msg when it is not.
     */
    private void showNetWorkTip() {
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline_msg);
        }
    }

    /**
     * Opens a choice picker for one bio row with no selection maximum; 0 is passed on to the full
     * overload.
     */
    protected void setProfileDetails(BeautyEditLayout tvProfile,
                                     @StringRes int title,
                                     boolean isMultiSelect,
                                     MustacheBase mustacheBase,
                                     String originalValue,
                                     boolean isTotal,
                                     String defaultContent) {
        setProfileDetails(tvProfile, title, isMultiSelect, mustacheBase, originalValue, isTotal, defaultContent, 0);
    }

    /**
     * Shows the picker for one bio row. On a pick it updates the row text, writes the new value
     * into userProfileBean, posts UpdateMyProfileDetailEvent and sends one update. On transport
     * failure or server error, setOriginalProfileValue restores originalValue and the event is
     * posted again with the restored profile; a server error also carries its message.
     */
    private void setProfileDetails(final BeautyEditLayout tvProfile,
                                   @StringRes final int title,
                                   final boolean isMultiSelect,
                                   final MustacheBase mustacheBase,
                                   final String originalValue,
                                   final boolean isTotal,
                                   final String defaultContent,
                                   final int selectMaximum) {
        mustacheBase.layoutRes = R.layout.item_mustache_pick_dialog_leo;
        mustacheBase.dialogHeight = ScreenUtils.getScreenHeight(getContext());

        // Passed to the picker as a fixed false, together with whether this is the living-with
        // row.
        final boolean afterNeedGold = false;
        final boolean isLivingWith = tvProfile.getId() == R.id.betLivingWith;
        mustacheBase.showDataPickDialog(getChildFragmentManager(), title, isMultiSelect, new OnMustacheDataPickedListener() {
            @Override
            public void back() {
            }

            @Override
            public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet,
                                             String selectKeys,
                                             String selectValues, int selectKeysTotal) {
                // One fixed disability key shows an extra success toast. The check compares the
                // raw key string, so it fires only when selectKeys equals that exact string.
                if (mustacheBase instanceof MustacheManager.MustacheDisability && "1003".equals(selectKeys)) {
                    ToastUtils.textToast(FacebookSdk.getApplicationContext(), R.string.tips_hid_living_with, ToastUtils.TOAST_LEVEL_SUCCESS);
                }
                mustacheBase.selected = selectKeys;
                // Row text rules, in order. No values shows defaultContent. Text containing "$" is
                // shown as it is. For the disability, children and pets pickers, line breaks are
                // removed first. Lower-cased text containing the leave_this_blank string shows the
                // placeholder in colorPrimary. Anything else is shown.
                if (TextUtils.isEmpty(selectValues)) {
                    tvProfile.showContent(defaultContent, false);
                } else {
                    if (selectValues.contains("$")) {
                        tvProfile.showContent(selectValues, false);
                    } else if (mustacheBase instanceof MustacheManager.MustacheDisability
                            || mustacheBase instanceof MustacheManager.MustacheHaveChildren
                            || mustacheBase instanceof MustacheManager.MustacheHavePets) {
                        String selectedReplaceStr = selectValues.replaceAll("\r|\n", "");
                        if (selectedReplaceStr.toLowerCase().contains(ViewUtils.getString(R.string.leave_this_blank))) {
                            tvProfile.showContent(editStr, colorPrimary);
                        } else {
                            tvProfile.showContent(selectedReplaceStr, false);
                        }
                    } else if (selectValues.toLowerCase().contains(ViewUtils.getString(R.string.leave_this_blank))) {
                        tvProfile.showContent(editStr, colorPrimary);
                    } else {
                        tvProfile.showContent(selectValues, false);
                    }

                    // The disability and language rows are then redrawn from the selection total
                    // as one line joined with ";", which replaces the text set above. The
                    // disability text also passes through StringUtils.liveWithNoParenthese.
                    if (mustacheBase instanceof MustacheManager.MustacheDisability) {
                        String tempLivingWith = mMustacheManager.getDisability()
                                .getAllMustacheDataSingleLine(selectKeysTotal, ";", ViewUtils.getString(R.string.browse_default_living_with_value));
                        tempLivingWith = StringUtils.liveWithNoParenthese(tempLivingWith);
                        if (tempLivingWith.toLowerCase().contains(ViewUtils.getString(R.string.leave_this_blank))) {
                            tvProfile.showContent(editStr, colorPrimary);
                        } else {
                            tvProfile.showContent(tempLivingWith, false);
                        }
                    } else if (mustacheBase instanceof MustacheManager.MustacheLanguage) {
                        String tempLanguage = mMustacheManager.getLanguage().getAllMustacheDataSingleLine(selectKeysTotal, ";", ViewUtils.getString(R.string.browse_default_living_with_value));
                        if (tempLanguage.toLowerCase().contains(ViewUtils.getString(R.string.leave_this_blank))) {
                            tvProfile.showContent(editStr, colorPrimary);
                        } else {
                            tvProfile.showContent(tempLanguage, false);
                        }
                    }
                }
                // getHttpRequestParam both returns the field name and writes the key into
                // userProfileBean. For total-based rows it runs a second time, so the profile ends
                // up holding the total. Example: the living-with row yields param "disability" and
                // sends the total as a string.
                String param = getHttpRequestParam(mustacheBase, selectKeys);

                if (isTotal) {
                    param = getHttpRequestParam(mustacheBase, "" + selectKeysTotal);
                }
                String paramValue = selectKeys;
                if (isTotal) {
                    paramValue = "" + selectKeysTotal;
                }
                // The optimistic write and the detail event happen before the request. Listeners
                // therefore see the new value even when the request later fails and is rolled
                // back.
                updateProfileNewValue(mustacheBase, paramValue);
                mUserProfileBeanUpdateCall = RestClient.updateProfile(param, paramValue);
                mUserProfileBeanUpdateCall.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                        Log.i("ErrorMsg", response.toString());
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        // Same message choice as showNetWorkTip, but using this module's string
                        // resources.
                        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
                        } else {
                            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
                        }
                        setOriginalProfileValue(tvProfile, mustacheBase, originalValue);
                        UpdateMyProfileDetailEvent detailEvent = new UpdateMyProfileDetailEvent(userProfileBean.getDetail(), userProfileBean.getAbout());
                        EventUtils.post(detailEvent);
                    }

                    @Override
                    public void onFinish(Call<UserProfileBean> call) {
                        super.onFinish(call);
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        setOriginalProfileValue(tvProfile, mustacheBase, originalValue);
                        UpdateMyProfileDetailEvent detailEvent = new UpdateMyProfileDetailEvent(userProfileBean.getDetail(), userProfileBean.getAbout(), errorBean.getErrmsg());
                        EventUtils.post(detailEvent);
                    }
                });
            }
        }, selectMaximum, afterNeedGold, isLivingWith);

    }

    /**
     * Rolls a bio row back after a failed update. It restores the picker's selection, redraws the
     * row, and writes originalValue back into the profile field for the positive-for, ethnicity,
     * height, drinking and smoking pickers. The placeholder is shown when the picker's text is
     * empty or the default string, or when originalValue contains the leave_this_blank string.
     */
    private void setOriginalProfileValue(BeautyEditLayout tvProfile, MustacheBase mustacheBase, String originalValue) {
        mustacheBase.selected = originalValue;
        String showContent = mustacheBase.getData();
        if (TextUtils.isEmpty(showContent) || showContent.equals(dataDefaultStr) || !TextUtils.isEmpty(originalValue) && originalValue.toLowerCase().contains(ViewUtils.getString(R.string.leave_this_blank))) {
            tvProfile.showContent(editStr, colorPrimary);
        } else {
            tvProfile.showContent(showContent, false);
        }

        if (mustacheBase instanceof MustacheManager.MustacheBeenPositiveFor) {
            userProfileBean.getAbout().setPositive_for(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheEthnicity) {
            userProfileBean.getDetail().getBasics().setEthnicity(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheHeight) {
            userProfileBean.getDetail().getBasics().setHeight(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheDrinking) {
            userProfileBean.getDetail().getLifestyle().setDrinking(originalValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheSmoking) {
            userProfileBean.getDetail().getLifestyle().setSmoking(originalValue);
        }
    }

    /**
     * Maps a picker type to its update field name and, as a side effect, stores selectKeys in the
     * matching profile field. Types not listed, such as the language picker, return "" and change
     * nothing.
     */
    private String getHttpRequestParam(MustacheBase mustacheBase, String selectKeys) {
        String param = "";
        if (mustacheBase instanceof MustacheManager.MustacheBeenPositiveFor) {
            userProfileBean.getAbout().setPositive_for(selectKeys);
            param = "positive_for";
        } else if (mustacheBase instanceof MustacheManager.MustacheDisability) {
            userProfileBean.getAbout().setDisability(selectKeys);
            param = "disability";
        } else if (mustacheBase instanceof MustacheManager.MustacheHeight) {
            userProfileBean.getDetail().getBasics().setHeight(selectKeys);
            param = "height";
        } else if (mustacheBase instanceof MustacheManager.MustacheEthnicity) {
            userProfileBean.getDetail().getBasics().setEthnicity(selectKeys);
            param = "ethnicity";
        } else if (mustacheBase instanceof MustacheManager.MustacheSmoking) {
            userProfileBean.getDetail().getLifestyle().setSmoking(selectKeys);
            // Smoking and drinking are sent under the field names "smoker" and "drinker", which
            // differ from the names of their profile setters.
            param = "smoker";
        } else if (mustacheBase instanceof MustacheManager.MustacheDrinking) {
            userProfileBean.getDetail().getLifestyle().setDrinking(selectKeys);
            param = "drinker";
        }
        return param;
    }

    /**
     * Writes the value to be sent into the profile for five picker types, then posts
     * UpdateMyProfileDetailEvent with the current detail and about sections. For other types it
     * only posts the event; their value was already stored by getHttpRequestParam.
     */
    private void updateProfileNewValue(MustacheBase mustacheBase, String newValue) {

        if (mustacheBase instanceof MustacheManager.MustacheBeenPositiveFor) {
            userProfileBean.getAbout().setPositive_for(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheEthnicity) {
            userProfileBean.getDetail().getBasics().setEthnicity(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheHeight) {
            userProfileBean.getDetail().getBasics().setHeight(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheDrinking) {
            userProfileBean.getDetail().getLifestyle().setDrinking(newValue);
        } else if (mustacheBase instanceof MustacheManager.MustacheSmoking) {
            userProfileBean.getDetail().getLifestyle().setSmoking(newValue);
        }

        UpdateMyProfileDetailEvent detailEvent = new UpdateMyProfileDetailEvent(userProfileBean.getDetail(), userProfileBean.getAbout());
        EventUtils.post(detailEvent);
    }

    /**
     * Opens the Upgrade page only for non-golden users when the app_has_gold flag is on, the same
     * condition that makes the upgrade button visible. The analytics event and the page's
     * masonPayItFrom key use the same name.
     */
    private void doSubscribe() {
        if (!App.getCurrentUser().isGolden() && ViewUtils.getBoolean(R.bool.app_has_gold)) {
            AnalyticsHelper.logEvent("EVENT_UPGRADE_MYPROFILE_VERIFY_INCOME");
            Bundle bundle = new Bundle();
            bundle.putString("masonPayItFrom", "EVENT_UPGRADE_MYPROFILE_VERIFY_INCOME");
            ActivityUtils.getInstance().openPage(mContext, "Upgrade", bundle);
        }
    }

    /**
     * Hides the upgrade button for gold events and shows it otherwise, including for a null event.
     * Only a gold event that asks for a gold-day refresh triggers a silent profile fetch. No
     * threadMode is set, so EventBus delivers this on the posting thread.
     */
    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent event) {
        if (event != null && event.isGold) {
            showUpgradeStatus(true);
            if (event.isNeedRefreshGoldDay) {
                requestUserProfileBean(false);
            }
        } else {
            showUpgradeStatus(false);
        }
    }

    /**
     * Sets the button from the current user and app_has_gold, not from an event: the button is
     * visible only for a non-golden user in a build where app_has_gold is true.
     */
    private void refreshUpgradeState() {
        if (!App.getCurrentUser().isGolden() && ViewUtils.getBoolean(R.bool.app_has_gold)) {
            showUpgradeStatus(false);
        } else {
            showUpgradeStatus(true);
        }
    }

    /**
     * true hides the upgrade button, false shows it.
     */
    private void showUpgradeStatus(boolean isGold) {
        if (isGold) {
            tvUpgrade.setVisibility(View.GONE);
        } else {
            tvUpgrade.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Silent refresh on request, done only while the fragment is really visible. A hidden fragment
     * ignores the event and keeps its last data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void requestMyProfile(RequestMyProfileEvent event) {
        if (realVisible()) {
            requestUserProfileBean(false);
        }
    }

    /**
     * Unregisters from the bus joined in viewCreated, so events stop reaching a destroyed
     * fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtils.unregisterEventBus(this);
    }

    /**
     * Called by the basic-info rows. It identifies the row by comparing its title with the label
     * resources, so a row whose title matches none of the four does nothing. Fast repeat clicks
     * are dropped.
     */
    @Override
    public void onEditClick(View v, String title) {
        if (ViewUtils.isFastClick()) {
            return;
        }
        if (TextUtils.equals(title, ViewUtils.getString(R.string.label_username))) {
            doEitUsername();
        } else if (TextUtils.equals(title, ViewUtils.getString(R.string.label_age))) {
            doEditAge();
        } else if (TextUtils.equals(title, ViewUtils.getString(R.string.label_location))) {
            doEditLocation();
        } else if (TextUtils.equals(title, ViewUtils.getString(R.string.my_self_summary))) {
            doEditAboutMe();
        }
    }

    /**
     * Opens the summary editor, prefilled when a summary exists and limited to edit_content_limit
     * letters. OK trims the text, passes it through StringUtils.deleteUselessEnter and sends it as
     * "about". Only a success closes the dialog and updates the profile, the row and
     * ProfileBasicEvent, so after a failure the typed text stays in the open dialog. The loading
     * dialog is closed in onFinish.
     */
    private void doEditAboutMe() {
        final EditDialogLibra editAboutMeDialogLeo = new EditDialogLibra(mContext);
        editAboutMeDialogLeo.setTitle(R.string.my_self_summary);
        editAboutMeDialogLeo.setScrollViewMinHeight(200);
        editAboutMeDialogLeo.setLetterMaxCount(ViewUtils.getInteger(R.integer.edit_content_limit));
        editAboutMeDialogLeo.setContentGravity();
        if (userProfileBean.getAbout().getAbout_me() != null && !"".equals(userProfileBean.getAbout().getAbout_me())) {
            editAboutMeDialogLeo.setContent(userProfileBean.getAbout().getAbout_me());
        }
        editAboutMeDialogLeo.setHint(R.string.tips_complete_profile_about_me);
        editAboutMeDialogLeo.setOKOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.hideSoftKeyboardIfShow(editAboutMeDialogLeo);
                openLoadingDialog();
                final String content = StringUtils.deleteUselessEnter(editAboutMeDialogLeo.getContent().trim());

                RestClient.updateProfile("about", content).enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                        Utils.cancelDialog(editAboutMeDialogLeo);
                        userProfileBean.getAbout().setAbout_me(content);
                        mSelfSummary.setTvContent(content);
                        EventUtils.post(new ProfileBasicEvent(ProfileBasicEvent.ProfileBasicEnum.AboutMe, content));
                    }

                    @Override
                    public void onFailure(Call<UserProfileBean> call, Throwable t) {
                        super.onFailure(call, t);
                        ToastUtils.textToast(ViewUtils.getString(R.string.network_offline));
                    }

                    @Override
                    public void onFinish(Call<UserProfileBean> call) {
                        super.onFinish(call);
                        closeLoadingDialog();
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        ToastUtils.textToast(App.getInstance(), "\"About me\" is incorrect.");
                    }
                });
            }
        });
        editAboutMeDialogLeo.show();
    }

    /**
     * Shows a one-button alert whose message is the given string resource.
     */
    private void showPayingTipsDialog(int content) {
        final CustomAlertDialog dialog = new CustomAlertDialog(mContext).builder();
        dialog.setMsg(content).setPositiveButton(R.string.label_ok, this).show();
    }

    /**
     * Username change, with two gates before the dialog. An unhandled payment shows the paying tip
     * and restarts payment setup. A non-golden user in a build where standard_can_change_username
     * is false is sent to Upgrade. Otherwise the dialog opens prefilled with the current username.
     */
    private void doEitUsername() {
        PaymentService service = Utils.getPaymentService();
        if (service != null && service.isUnhandPayment()) {
            showPayingTipsDialog(R.string.tips_paying);
            service.startSetup();
            return;
        }
        if (!App.getCurrentUser().isGolden() && !ViewUtils.getBoolean(R.bool.standard_can_change_username)) {
            AnalyticsHelper.logEvent("EVENT_UPGRADE_SETTING_CHANGE_USERNAME");
            Bundle bundle = new Bundle();
            bundle.putString("masonPayItFrom", "EVENT_UPGRADE_SETTING_CHANGE_USERNAME");
            ActivityUtils.getInstance().openPage(mContext, "Upgrade", bundle);
            return;
        }
        mEditUserNameDialog = new EditDialogChangeUserNameLibra(mContext);
        mEditUserNameDialog.setTitle(getString(R.string.edit_user_name));
        if (getUser() != null) {
            mEditUserNameDialog.setContent(getUser().getUsername());
        }
        mEditUserNameDialog.setOKOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.hideSoftKeyboardIfShow(mEditUserNameDialog);
                mNewUsername = mEditUserNameDialog.getContent().trim();
                final String password = mEditUserNameDialog.getPassword();
                // After trimming, new names shorter than 6 characters are rejected locally. For
                // example, "abcde" (5 characters) shows the length tip and keeps the dialog open.
                if (mNewUsername.length() < 6) {
                    ToastUtils.textToast(ViewUtils.getString(R.string.tips_username_length_requested));
                    return;
                }
                // The typed password must equal the password stored on the user; TextUtils.equals
                // also treats two nulls as equal.
                mConfirmPwd = getUser().getPassword();
                if (!TextUtils.equals(mConfirmPwd, password)) {
                    ToastUtils.textToast(ViewUtils.getString(R.string.tips_password_not_match));
                    return;
                }
                openLoadingDialog();
                // On success the current user's name changes at once, and a non-cancelable alert
                // offers OK, which logs in again under the new name through reLoginIn.
                HttpApiClient.changeUsername(mNewUsername, mConfirmPwd).enqueue(new CustomCallBack<BaseBean>() {
                    @Override
                    public void onSuccess(Call<BaseBean> call, BaseBean response) {
                        closeLoadingDialog();
                        App.getCurrentUser().setUsername(mNewUsername);
                        String title = ViewUtils.getString(R.string.change_username_title_when_logged);

                        String msg = ViewUtils.getString(R.string.change_username_tip_when_logged, mNewUsername);
                        final CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext);
                        customAlertDialog
                                .builder()
                                .setTitle(title)
                                .setCanceledOnTouchOutside(true)
                                .setMsg(msg)
                                .setCancelable(false)
                                .setIsThemeSingleButton(true)
                                .setPositiveButton(R.string.OK, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        reLoginIn();
                                    }
                                }).show();
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        ToastUtils.textToast(errorBean.getErrmsg());
                        closeLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call<BaseBean> call, Throwable t) {
                        super.onFailure(call, t);
                        ToastUtils.textToast(ViewUtils.getString(R.string.clear_pattern_request_failed));
                        closeLoadingDialog();
                    }
                });
            }
        });
        // Forgot-password link: opens ForgotPsw on tab 1 with Login as the source. When a username
        // was typed, the bundle also sets EXTRA_IS_NEED_SHOW_USERNAME to false. Both branches open
        // the same page.
        mEditUserNameDialog.setForgetOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = mEditUserNameDialog.getContent().trim();
                ScreenUtils.hideSoftKeyboardIfShow(mActivity);
                Bundle bundle = new Bundle();
                bundle.putInt("target_tab", 1);
                bundle.putString("extra_open_from", "Login");
                bundle.putInt("feedback_topic", 1);
                if (!TextUtils.isEmpty(username)) {
                    bundle.putBoolean("EXTRA_IS_NEED_SHOW_USERNAME", false);
                    openPage("ForgotPsw", bundle);
                } else {
                    openPage("ForgotPsw", bundle);
                }
            }
        });
        mEditUserNameDialog.show();
    }

    /**
     * Creates and shows a new progress dialog on each call and replaces the reference, so
     * closeLoadingDialog reaches only the latest one.
     */
    private void openLoadingDialog() {
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        mLoadingDialog.show();
    }

    /**
     * Cancels the dialog only while it is showing, then drops it. A second call, or a call with no
     * dialog open, does nothing.
     */
    private void closeLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }

    /**
     * Logs in again under the new username and the stored password, after a GPS lookup whose
     * coordinates go with the request; with no location the coordinates are sent as empty strings.
     * On success the returned user keeps the new name and the password, gets city_name copied from
     * city, and is saved. The name is then cached, and the instant-message connection is closed
     * and restarted before the dialog closes and the row updates.
     */
    private void reLoginIn() {
        openLoadingDialog();
        new LocationCustomManager().getGPS(new LocationCustomManager.onLocationCustomManagerInterface() {
            @Override
            public void onLocationCustomManagerCallBack(int state, LocationBean data) {
                String gps_lat = "";
                String gps_lon = "";
                if (data != null) {
                    gps_lat = data.getGps_latitude();
                    gps_lon = data.getGps_longitude();
                }
                RestClient.login(mNewUsername, mConfirmPwd, gps_lat, gps_lon)
                        .enqueue(new CustomCallBack<UserBean>() {
                            @Override
                            public void onSuccess(Call<UserBean> call, UserBean userBean) {
                                userBean.setPassword(mConfirmPwd);
                                userBean.setUsername(mNewUsername);
                                userBean.setCity_name(userBean.getCity());
                                saveUser(userBean);
                                final ACache mACache = ACache.get(FacebookSdk.getApplicationContext());
                                mACache.put("acache_user_name", mNewUsername);
                                RestClient.closeIMConnection();
                                RestClient.login(StartServiceType.TYPE.RESTART.toString());
                                if (mEditUserNameDialog != null) {
                                    mEditUserNameDialog.cancel();
                                }
                                mUserName.setTvContent(mNewUsername);
                            }

                            @Override
                            public void onError(BaseBean errorBean) {
                                // A rejected login signs the user out fully and opens the login
                                // page, while a transport failure only shows the message.
                                showErrorPrompt(errorBean.getErrmsg());
                                jumpToLogin();
                            }

                            @Override
                            public void onFinish(Call<UserBean> call) {
                                // The loading dialog opened by reLoginIn is closed here in
                                // onFinish, not in the individual branches.
                                super.onFinish(call);
                                closeLoadingDialog();
                            }

                            @Override
                            public void onFailure(Call<UserBean> call, Throwable t) {
                                super.onFailure(call, t);
                                showErrorPrompt(ViewUtils.getString(R.string.request_failed));
                            }
                        });
            }
        });
    }

    /**
     * Full sign-out to the login page that keeps only the new username. It clears notifications
     * and open activities, caches the name, deletes stored users, blanks the saved password, and
     * clears the Facebook login state. It then zeroes the cached notice counters, posts
     * MATCH_RESET, and opens Login in a new task prefilled with the name. Finally it drops the
     * registration count cache and disconnects and clears the message manager.
     */
    private void jumpToLogin() {
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
        App.removeActivitys();
        final ACache mACache = ACache.get(FacebookSdk.getApplicationContext());
        mACache.put("acache_user_name", mNewUsername);
        UniversalDao dao = new UniversalDao(mContext);
        dao.deleteAllUser();
        App.getCurrentUser().setUsername(mNewUsername);
        App.getCurrentUser().setPassword("");
        App.saveUser();
        FacebookBean.getInstance().clear();
        LoginManager.getInstance().logOut();

        // The two nested counters may be null, so only the present ones are reset; the three plain
        // counters are set to 0 directly.
        if (null != App.getInstance().cache_noticeBean.interested_count) {
            App.getInstance().cache_noticeBean.interested_count.setNew_count(0);
        }
        if (null != App.getInstance().cache_noticeBean.viewed_count) {
            App.getInstance().cache_noticeBean.viewed_count.setNew_count(0);
        }
        App.getInstance().cache_noticeBean.message_count = 0;
        App.getInstance().cache_noticeBean.new_meet_count = 0;
        App.getInstance().cache_noticeBean.moment_new_notification_count = 0;
        EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH_RESET));
        Bundle bundle = new Bundle();
        bundle.putCharSequence("loginUsername", mNewUsername);
        bundle.putString("extra_open_from", "Splash");
        bundle.putInt("target_tab", 1);
        ActivityUtils.getInstance().openPage(mContext, "Login", bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
        ACache.get(App.getInstance()).remove("REGISTER_COUNT_CACHE");
        MessageManager messageManager = Utils.getMessageManager();
        if (messageManager != null) {
            messageManager.disconnectServer();
            messageManager.clearCacheGroupChat();
            messageManager.deleteAllUser();
        }
    }

    /**
     * Creates the edit bean lazily so every reader gets the same instance; callers never get null.
     */
    private MyProfileEditBean getMyProfileEditBean() {
        if (myProfileEditBean == null) {
            myProfileEditBean = new MyProfileEditBean();
        }
        return myProfileEditBean;
    }

    /**
     * Opens the birthday picker on the edit bean's date. The bean stores months 1-12 while the
     * picker uses 0-11, hence -1 here and +1 on the way back: a stored month of 4 opens at index
     * 3, and picking index 11 stores 12.
     */
    private void doEditAge() {
        int mYear = getMyProfileEditBean().getAge_year();
        int mMonth = getMyProfileEditBean().getAge_month() - 1;
        int mDay = getMyProfileEditBean().getAge_day();
        DatePickerDialog dateDialog = new DatePickerDialog(mContext, R.style.AppTheme_MustacheDialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                getMyProfileEditBean().setAge_year(year);
                getMyProfileEditBean().setAge_month(monthOfYear + 1);
                getMyProfileEditBean().setAge_day(dayOfMonth);
                Integer age = Utils.calculateAge(year, monthOfYear + 1, dayOfMonth);
                // An age of 0 or below leaves the row blank, but the date is still stored and
                // sent.
                if (age > 0) {
                    mAge.setTvContent(String.valueOf(age));
                } else {
                    mAge.setTvContent("");
                }
                getMyProfileEditBean().setAge(age);
                updateBirthday();
            }
        }, mYear, mMonth, mDay);
        dateDialog.setDialogTitle(ViewUtils.getString(R.string.birthday));
        // Selectable dates run from age_picker_max_age years ago (minus one second) to
        // age_picker_min_age years ago. The oldest date therefore gives the maximum age and the
        // newest date the minimum.
        dateDialog.mDatePicker.setMinDate(DateUtils.getTimeMillisBeforeYear(getResources().getInteger(R.integer.age_picker_max_age)) - 1000L);
        dateDialog.mDatePicker.setMaxDate(DateUtils.getTimeMillisBeforeYear(getResources().getInteger(R.integer.age_picker_min_age)));
        dateDialog.show();
    }

    /**
     * Writes the edit bean's date onto the user as strings, then sends age_year, age_month and
     * age_day together. No callback is passed, so the user keeps the new date whatever the server
     * answers.
     */
    private void updateBirthday() {
        getUser().setAge_year(String.valueOf(getMyProfileEditBean().getAge_year()));
        getUser().setAge_month(String.valueOf(getMyProfileEditBean().getAge_month()));
        getUser().setAge_day(String.valueOf(getMyProfileEditBean().getAge_day()));
        HashMap<String, Object> updateParams = new HashMap<>();
        updateParams.put("age_year", "" + getMyProfileEditBean().getAge_year());
        updateParams.put("age_month", "" + getMyProfileEditBean().getAge_month());
        updateParams.put("age_day", "" + getMyProfileEditBean().getAge_day());
        updateProfile(updateParams);
    }

    /**
     * Update without a callback; a success still persists the user.
     */
    private void updateProfile(Map<String, Object> param) {
        updateProfile(param, null);
    }

    /**
     * Sends the given fields; on success it persists the user with saveUser and then calls back. A
     * server error toasts the first entry of errs when the list is present. The callback hears
     * only of success or transport failure.
     */
    private void updateProfile(Map<String, Object> param, final MyProfileFragmentLeo.UpdateProfileSuccessCallback callback) {
        RestClient.updateProfile(param).enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                saveUser();
                if (callback != null) {
                    callback.updateProfileSuccess();
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                List<ErrorBean> errs = errorBean.getErrs();
                if (errs != null) {
                    ErrorBean bean = errs.get(0);
                    if (bean != null) {
                        String errmsg = bean.getErrmsg();
                        ToastUtils.textToast(errmsg);
                    }
                }
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                if (callback != null) {
                    callback.updateProfileFail();
                }
            }
        });
    }

    /**
     * Asks for fine and coarse location before opening the location dialog. The dialog opens on
     * any grant result or on older targets; nothing happens on denial. Any exception, such as one
     * from a host that is not a BaseActivity, is printed and ignored.
     */
    private void doEditLocation() {
        try {
            BaseActivity baseActivity = ((BaseActivity) mActivity);
            baseActivity.requestRunTimePermission(
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION},
                    new BasePermissionListener(mContext) {
                        @Override
                        public void onLessTarget() {
                            showLocationDialog();
                        }

                        @Override
                        public void onGranted() {
                            showLocationDialog();
                        }

                        @Override
                        public void onGranted(List<String> grantedPermission) {
                            showLocationDialog();
                        }

                        @Override
                        public void onDenied(List<String> deniedPermission) {
                        }
                    }, PermissionEnum.LOCATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the location chooser at full screen height, seeded with the edit bean's location. The
     * cancel listener acts only when the dialog marks itself finished: it then stores the chosen
     * location, starts updateLocation and redraws the row.
     */
    private void showLocationDialog() {
        locationChooseDialog = new LocationChooseDialog(mContext, getMyProfileEditBean().getLocationBean());
        locationChooseDialog.setDialogHeight(ScreenUtils.getScreenHeight(mContext));
        locationChooseDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (locationChooseDialog.isFinished) {
                    LocationBean locationBean = locationChooseDialog.getmLocationBean();
                    getMyProfileEditBean().setLocationBean(locationBean);
                    updateLocation();
                    // The country name is shown only when there is no state name, and the short
                    // state name is preferred. For example, an empty state name with country X and
                    // city Y passes X, "", Y to getFullAddressString.
                    String country = "";
                    if (TextUtils.isEmpty(locationBean.getState_name())) {
                        country = locationBean.getCountry_name();
                    }
                    mLocation.setTvContent(StringUtils.getFullAddressString(country,
                            TextUtils.isEmpty(locationBean.getState_short_name()) ? locationBean.getState_name() :
                                    locationBean.getState_short_name(), locationBean.getCity_name()));
                }

            }
        });
        locationChooseDialog.show();
    }

    /**
     * Applies the chosen location to the user first, then sends only the fields that are set: zip
     * when non-empty, and country, state id and city name when non-null. A success makes this
     * location the new fallback. A failure restores mLastLocationBean on the edit bean, the user
     * and the row. Both outcomes post UpdateLocationEvent.
     */
    private void updateLocation() {
        setUserLocation();
        HashMap<String, Object> updateParams = new HashMap<>();
        if (getMyProfileEditBean().getLocationBean() != null && !TextUtils.isEmpty(getMyProfileEditBean().getLocationBean().getZip_code())) {
            updateParams.put("r_zip", getMyProfileEditBean().getLocationBean().getZip_code());
        }
        if (getMyProfileEditBean().getLocationBean() != null && getMyProfileEditBean().getLocationBean().getCountry() != null) {
            updateParams.put("r_country", getMyProfileEditBean().getLocationBean().getCountry());
        }
        if (getMyProfileEditBean().getLocationBean() != null && getMyProfileEditBean().getLocationBean().getState() != null) {
            updateParams.put("r_state_id", getMyProfileEditBean().getLocationBean().getState());
        }
        if (getMyProfileEditBean().getLocationBean() != null && getMyProfileEditBean().getLocationBean().getCity_name() != null) {
            updateParams.put("r_city", getMyProfileEditBean().getLocationBean().getCity_name());
        }
        updateProfile(updateParams, new MyProfileFragmentLeo.UpdateProfileSuccessCallback() {
            @Override
            public void updateProfileSuccess() {
                mLastLocationBean = getMyProfileEditBean().getLocationBean();
                EventUtils.post(new UpdateLocationEvent());
            }

            @Override
            public void updateProfileFail() {
                getMyProfileEditBean().setLocationBean(mLastLocationBean);
                setUserLocation();
                String country = "";
                if (TextUtils.isEmpty(mLastLocationBean.getState_name())) {
                    country = mLastLocationBean.getCountry_name();
                }
                mLocation.setTvContent(StringUtils.getFullAddressString(country,
                        TextUtils.isEmpty(mLastLocationBean.getState_short_name()) ? mLastLocationBean.getState_name() :
                                mLastLocationBean.getState_short_name(), mLastLocationBean.getCity_name()));
                EventUtils.post(new UpdateLocationEvent());
            }
        });
    }

    /**
     * Copies the edit bean's location onto the user and onto the cached profile account's city. It
     * is skipped entirely when there is no location or its country is null.
     */
    private void setUserLocation() {
        if (getMyProfileEditBean().getLocationBean() != null && getMyProfileEditBean().getLocationBean().getCountry() != null) {
            getUser().setCountry(getMyProfileEditBean().getLocationBean().getCountry());
            getUser().setCountry_name(getMyProfileEditBean().getLocationBean().getCountry_name());
            getUser().setState_short_name(getMyProfileEditBean().getLocationBean().getState_short_name());
            getUser().setState(getMyProfileEditBean().getLocationBean().getState());
            getUser().setState_name(getMyProfileEditBean().getLocationBean().getState_name());
            getUser().setCity(getMyProfileEditBean().getLocationBean().getCity());
            getUser().setCity_name(getMyProfileEditBean().getLocationBean().getCity_name());
            getUser().getComplete_profile_info().getAccount().setCity(getMyProfileEditBean().getLocationBean().getCity_name());
            getUser().setZip(getMyProfileEditBean().getLocationBean().getZip_code());
        }
    }

    /**
     * Renders the living-with row from the stored disability value, which must be an integer
     * string because it is parsed as the selection total. An empty value, or a rendering that is
     * empty or equals the default string, shows the label_edit text in colorPrimary. The locals
     * here shadow the fields of the same names.
     */
    private void showLivingWithContent() {
        String dataDefaultStr = ViewUtils.getString(R.string.mustache_data_default_value);
        String editStr = ViewUtils.getString(R.string.label_edit);
        int colorPrimary = ViewUtils.getColor(R.color.colorPrimary);
        mMustacheManager.getDisability().selected = userProfileBean.getAbout().getDisability();
        if (!TextUtils.isEmpty(mMustacheManager.getDisability().selected)) {
            String tempLivingWith = mMustacheManager.getDisability()
                    .getAllMustacheDataSingleLine(Integer.parseInt(mMustacheManager.getDisability().selected), ";", ViewUtils.getString(R.string.browse_default_living_with_value));
            String livingWithContent = StringUtils.liveWithNoParenthese(tempLivingWith);
            if (TextUtils.isEmpty(livingWithContent) || livingWithContent.equals(dataDefaultStr)) {
                betLivingWith.showContent(editStr, colorPrimary);
            } else {
                betLivingWith.showContent(livingWithContent, false);
            }
        } else {
            betLivingWith.showContent(editStr, colorPrimary);
        }
    }

    /**
     * A stored value of "0" shows the placeholder directly. Other values are looked up, and an
     * empty or default result also shows the placeholder.
     */
    private void showPositiverForContent() {
        mMustacheManager.getBeenPositiveFor().selected = userProfileBean.getAbout().getPositive_for();
        if ("0".equals(userProfileBean.getAbout().getPositive_for())) {
            betPositiverFor.showContent(editStr, colorPrimary);
        } else {
            String positiveForContent = mMustacheManager.getBeenPositiveFor().getData(userProfileBean.getAbout().getPositive_for());
            if (TextUtils.isEmpty(positiveForContent) || positiveForContent.equals(dataDefaultStr)) {
                betPositiverFor.showContent(editStr, colorPrimary);
            } else {
                betPositiverFor.showContent(positiveForContent, false);
            }
        }
    }

    /**
     * Height row: shows the picker's text for the stored key, or the placeholder when that text is
     * empty or the default string.
     */
    private void showHeightContent() {
        mMustacheManager.getHeight().selected = userProfileBean.getDetail().getBasics().getHeight();
        String heightContent = mMustacheManager.getHeight().getData();
        if (TextUtils.isEmpty(heightContent) || heightContent.equals(dataDefaultStr)) {
            betHeight.showContent(editStr, colorPrimary);
        } else {
            betHeight.showContent(heightContent, false);
        }
    }

    /**
     * Beyond the empty and default checks, this row also shows the placeholder when the picker
     * reports the stored value as blank through isBlank.
     */
    private void showEthnicityContent() {
        mMustacheManager.getEthnicity().selected = userProfileBean.getDetail().getBasics().getEthnicity();
        String ethnicityContent = mMustacheManager.getEthnicity().getData();
        if (TextUtils.isEmpty(ethnicityContent) || ethnicityContent.equals(dataDefaultStr) || mMustacheManager.getEthnicity().isBlank(userProfileBean.getDetail().getBasics().getEthnicity())) {
            betEthnicity.showContent(editStr, colorPrimary);
        } else {
            betEthnicity.showContent(ethnicityContent, false);
        }
    }

    /**
     * Same rules as the ethnicity row, applied to drinking.
     */
    private void showDrinkingContent() {
        mMustacheManager.getDrinking().selected = userProfileBean.getDetail().getLifestyle().getDrinking();
        String drinkingContent = mMustacheManager.getDrinking().getData();
        if (TextUtils.isEmpty(drinkingContent) || drinkingContent.equals(dataDefaultStr) || mMustacheManager.getDrinking().isBlank(userProfileBean.getDetail().getLifestyle().getDrinking())) {
            betDrinking.showContent(editStr, colorPrimary);
        } else {
            betDrinking.showContent(drinkingContent, false);
        }
    }

    /**
     * Same rules as the ethnicity row, applied to smoking.
     */
    private void showSmokingContent() {
        mMustacheManager.getSmoking().selected = userProfileBean.getDetail().getLifestyle().getSmoking();
        String smokingContent = mMustacheManager.getSmoking().getData();
        if (TextUtils.isEmpty(smokingContent) || smokingContent.equals(dataDefaultStr) || mMustacheManager.getSmoking().isBlank(userProfileBean.getDetail().getLifestyle().getSmoking())) {
            betSmoking.showContent(editStr, colorPrimary);
        } else {
            betSmoking.showContent(smokingContent, false);
        }
    }

    /**
     * With no stored value it clears the picker's selection and shows No_preference. Otherwise the
     * stored value becomes the selection and its text is shown.
     */
    public void showLookForGenderContent() {
        String matchGender = userProfileBean.getAbout().getMatch_gender();
        if (TextUtils.isEmpty(matchGender)) {
            mMustacheManager.getMatchGender().selected = "";
            betLookingForGender.showContent(ViewUtils.getString(R.string.No_preference), false);
        } else {
            mMustacheManager.getMatchGender().selected = matchGender;
            String matchGenderContent = mMustacheManager.getMatchGender().getData(1);
            betLookingForGender.showContent(matchGenderContent, false);
        }
    }


    /**
     * Renders the age range as "min-max" after clamping it into the picker bounds; for example, a
     * stored 16 and 40 with a minimum resource of 18 shows "18-40". Nothing is drawn when about is
     * null, and empty bounds reuse the previous mMinAge/mMaxAge.
     */
    public void showLookForAgeRangeContent() {
        UserProfileAboutBean aboutBean = userProfileBean.getAbout();
        if (aboutBean != null) {
            if (!TextUtils.isEmpty(aboutBean.getMatch_age_min()) && !TextUtils.isEmpty(aboutBean.getMatch_age_max())) {
                mMinAge = Integer.parseInt(aboutBean.getMatch_age_min());
                mMaxAge = Integer.parseInt(aboutBean.getMatch_age_max());
                int defaultMinAge = ViewUtils.getInteger(R.integer.age_picker_min_age);
                int defaultMaxAge = ViewUtils.getInteger(R.integer.age_picker_max_age);
                if (mMinAge < defaultMinAge) {
                    mMinAge = defaultMinAge;
                }
                if (mMaxAge > defaultMaxAge) {
                    mMaxAge = defaultMaxAge;
                }

            }
            String age = mMinAge + "-" + mMaxAge;
            betLookingForAgeRange.showContent(age, false);
        }
    }

    /**
     * Both photo upload events end in the same delayed toast. This event may be null, and a null
     * event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploaded(PhotoUploadSuccessEvent event) {
        if (null != event) {
            showUploadSuccessful(event.needPending);
        }
    }

    /**
     * Avatar updates use the same toast as photo uploads; this event is read without a null check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploadSuccessEvent(AvatarUpdatedEvent event) {
        showUploadSuccessful(event.needPending);
    }

    /**
     * Picks the pending-approval message when needPending is true, and the success message
     * otherwise. The text is resolved now from mContext, then shown one second later through App's
     * handler with the application instance as the toast context.
     */
    private void showUploadSuccessful(boolean needPending) {
        String topMsg;
        if (needPending) {
            topMsg = mContext.getResources().getString(R.string.successful_please_wait_for_approval);
        } else {
            topMsg = mContext.getResources().getString(R.string.tips_upload_photo_successful_ins_fb);
        }
        final String finalTopMsg = topMsg;
        App.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ToastUtils.textToast(App.getInstance(), finalTopMsg, 2, ToastUtils.TOAST_LEVEL_SUCCESS);
            }
        }, 1000);

    }

}
