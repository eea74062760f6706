/*
 * Shows and edits the account's privacy settings. A server read fills one switch row per setting,
 * mirrors each value in a boolean field and in LockSharedpreferences, and then attaches the switch
 * listeners. A change either goes straight to a change* method or first asks for confirmation in a
 * dialog. Turning on one of the hide-from-all, favorites, city, recommended, country or state
 * modes clears the others, so at most one of them stays on. Each change* request captures the
 * earlier flags and puts them back on the switches if the server call fails or is refused.
 * Pattern-lock rows are read from the locally saved pattern instead of the server.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.model.PrivacyBean;
import com.norrovel.dating.basic.model.PrivacyGenderBean;
import com.norrovel.dating.basic.settings.adapter.HideFromGenderAdapter;
import com.norrovel.dating.basic.settings.dialog.ClearPatternDialog;
import com.norrovel.dating.basic.settings.listener.OnPageChangeListener;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.config.PageConfig;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.BaseEvent;
import com.norrovel.dating.lib.event.CancelHideFromAllDialogEvent;
import com.norrovel.dating.lib.event.CancelLivingWithDialogEvent;
import com.norrovel.dating.lib.event.CancelPatternDialogEvent;
import com.norrovel.dating.lib.event.CancelShowFavOnlyEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.FieldTypeUtils;
import com.norrovel.dating.lib.utils.LockPatternUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautifulSlipButton;
import com.norrovel.dating.lib.widget.BeautyTextView;
import com.norrovel.dating.lib.widget.NoScrollListView;
import com.norrovel.dating.lib.widget.ProgressCombineView;

import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Settings page fragment that reads privacy options from the server, holds them in the fields
 * below, and writes each change back through one of the change* methods. The page navigation it
 * triggers goes through the OnPageChangeListener given by setListener.
 */
public class PrivacyFragment extends BaseFragment implements PageConfig, IntentExtraDataKeyConfig {
    @BindViewById
    private BeautifulSlipButton bsbPatternLock;
    @BindViewById
    private BeautyTextView tvChangePattern;
    @BindViewById
    private BeautifulSlipButton bsbHideLivingWith;
    @BindViewById
    private BeautifulSlipButton bsbHideFromAll;
    @BindViewById
    private BeautifulSlipButton bsbBrowsingAnonymously;
    @BindViewById
    private BeautifulSlipButton bsbMessageWinks;
    @BindViewById
    private BeautifulSlipButton bsbShowLocation;
    @BindViewById
    private BeautifulSlipButton bsbShowToFavoriteOnly;
    @BindViewById
    private BeautifulSlipButton bsbShowToCountryOnly;
    @BindViewById
    private BeautifulSlipButton bsbShowToRecommendedOnly;
    @BindViewById
    private BeautifulSlipButton bsbHideToOnlineStatus;
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    @BindViewById
    private LinearLayout lnlPatternLock;
    @BindViewById
    private BeautifulSlipButton bsbHideFromMyCity;
    @BindViewById
    private BeautifulSlipButton bsbShowToStateOnly;
    @BindViewById
    private NoScrollListView lvHideFromGender;
    @BindViewById
    private LinearLayout ll_wink_message;

    private final boolean OPEN_HIDE = true;
    private final boolean CLOSE_HIDE = false;
    /**
     * True while a lock pattern is saved on the device. updatePatternLockStatus sets it from
     * LockPatternUtils, the pattern dialogs change it, and the pattern switch listener reads it to
     * choose between opening the set-pattern page and showing the clear dialog.
     */
    private boolean isPatternLockSetted = false;
    private boolean isHideLivingWith = false;
    /**
     * These six flags mirror the mutually exclusive visibility switches. A confirmation dialog
     * passes their current values into a change* call before clearing them, and the request's
     * failure path uses those captured values to turn the earlier switches back on.
     */
    private boolean isHideFromAll = false;
    private boolean isShowToFavoriteOnly = false;
    private boolean isShowToCountryOnly = false;
    private boolean isShowToRecommendedOnly = false;
    private boolean isShowToStateOnly = false;
    private boolean isHideFromMyCity = false;
    /**
     * Built from the application context, not from the fragment, so it can be created as a field
     * before the fragment is attached. It answers savedPatternExists and performs clearLock.
     */
    private LockPatternUtils mLockPatternUtils = new LockPatternUtils(App.getInstance());
    /**
     * Raw values copied from the privacy response. The string-typed ones are compared with "1" and
     * the int-typed ones with 1, following the types of the PrivacyBean getters. A null string
     * counts as off.
     */
    private String tempOnlyFavoriteCanSee = "0";
    private String tempLocation = "0";
    private int tempOnlyCountryCanSee = 0;          //Profile only visible for users from the same country
    private int tempHideonlinestatus = 0;
    private String tempOnlyRecommendedStatus = "0";
    private String tempHideFromMyCity = "0";
    private int tempShowMyStateOnly = 0;
    private String tempHideLivingWith = "0";
    /**
     * Server values for anonymous browsing, for not accepting flirting (read into the wink switch)
     * and for hidden-from-all, kept in the same raw form as the fields above.
     */
    private int anonymous = 0;
    private String winkMessages = "0";
    private int hideFromAll = 0;
    /**
     * Read from build-time boolean resources in initUI. When false, the pattern-lock block or the
     * living-with row is removed from the layout.
     */
    private boolean isAppSupportPatternLock = true;
    private boolean isAppShowLivingWith = true;
    /**
     * Renders one switch per gender and keeps the combined total of selected gender keys. That
     * total is sent to the server, saved locally, and reset to 0 when an exclusive visibility mode
     * is confirmed.
     */
    private HideFromGenderAdapter hideFromGenderAdapter;
    /**
     * Holds only the dialog opened by turning the pattern switch off, so onDestroy and onDetach
     * can dismiss it. The dialog opened from the change-pattern text is a local variable and is
     * not kept here.
     */
    private ClearPatternDialog clearPatternDialog;
    /**
     * Receives requests to move to other settings pages. It must be set through setListener before
     * the block-list or disable-account row is clicked, because onClickEvent calls it without a
     * null check.
     */
    private OnPageChangeListener mListener;
    /**
     * Mirrors the anonymous-browse switch. Its main use is in the guest branch, which opens the
     * upgrade page only when the flag is still false.
     */
    private boolean isBrowsingAnonymously;

    public PrivacyFragment() {
        // Required empty public constructor
    }

    /**
     * Called by the host before the fragment is used. It stores the listener that onClickEvent
     * uses for page changes.
     */
    public void setListener(OnPageChangeListener mListener) {
        this.mListener = mListener;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_settings_privacy, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // All setup, including the first server request, runs once per created view from here.
        initUI();
    }

    private void initUI() {
        // Registers for the Cancel*Event posts that updateState handles. onDestroy and onDetach
        // unregister the fragment again.
        EventBus.getDefault().register(this);
        //close the animation
        setAnimation(false);
        // Each ViewUtils.getBoolean call below reads a build-specific boolean resource. Together
        // these decide which rows appear and how the neighbouring rows are styled before any data
        // arrives.
        isAppSupportPatternLock = ViewUtils.getBoolean(R.bool.app_support_pattern_lock);
        if (!isAppSupportPatternLock) {
            lnlPatternLock.setVisibility(View.GONE);
        }

        isAppShowLivingWith = ViewUtils.getBoolean(R.bool.profile_living_with);
        if (!isAppShowLivingWith) {
            bsbHideLivingWith.setVisibility(View.GONE);
        }

        if (ViewUtils.getBoolean(R.bool.app_has_block_wink_message)) {
            ll_wink_message.setVisibility(View.GONE);
        } else {
            ll_wink_message.setVisibility(View.GONE);
        }
        if (!ViewUtils.getBoolean(R.bool.app_is_gfet)) {
            bsbHideFromAll.setBackgroundType(5);
        }

        // The background type of the favorites row depends on whether the city row is shown below
        // it. With the city row visible, favorites takes type 5 and city takes type 3. Without it,
        // favorites takes type 3.
        if (ViewUtils.getBoolean(R.bool.has_hide_from_my_city)) {
            if (!ViewUtils.getBoolean(R.bool.app_is_gfet)) {
                bsbShowToFavoriteOnly.setBackgroundType(5);
                bsbHideFromMyCity.setBackgroundType(3);
            }
            bsbHideFromMyCity.setVisibility(View.VISIBLE);
        } else {
            if (!ViewUtils.getBoolean(R.bool.app_is_gfet)) {
                bsbShowToFavoriteOnly.setBackgroundType(3);
            }
            bsbHideFromMyCity.setVisibility(View.GONE);
        }
        if (ViewUtils.getBoolean(R.bool.has_hide_show_to_only)) {
            bsbShowToFavoriteOnly.setVisibility(View.VISIBLE);
        } else {
            bsbShowToFavoriteOnly.setVisibility(View.GONE);
        }

        if (!ViewUtils.getBoolean(R.bool.has_hide_from_my_country)) {
            bsbShowToCountryOnly.setVisibility(View.GONE);
        }

        if (!ViewUtils.getBoolean(R.bool.has_hide_from_my_state)) {
            bsbShowToStateOnly.setVisibility(View.GONE);
        }

        if (!ViewUtils.getBoolean(R.bool.app_is_gfet)) {
            bsbShowToRecommendedOnly.setBackgroundType(5);
        }
        // The same switch carries either the premium-members label or the recommended-members
        // label, depending on the build. Its behaviour is the same in both cases and is driven by
        // the server field hidden_account_from_guest.
        if (ViewUtils.getBoolean(R.bool.app_is_premium)) {
            bsbShowToRecommendedOnly.setTitleText(R.string.label_premium_members_only);
        } else {
            bsbShowToRecommendedOnly.setTitleText(R.string.label_recommended_members_only);
        }

        if (ViewUtils.getBoolean(R.bool.has_hide_recommended_only)) {
            bsbShowToRecommendedOnly.setVisibility(View.VISIBLE);
        } else {
            bsbShowToRecommendedOnly.setVisibility(View.GONE);
        }
        if (!ViewUtils.getBoolean(R.bool.app_is_gfet)) {
            bsbHideToOnlineStatus.setBackgroundType(3);
        }
        if (!ViewUtils.getBoolean(R.bool.has_hide_online_status)) {
            bsbHideToOnlineStatus.setVisibility(View.GONE);
        }
        // The adapter is created before the privacy request starts so that initGenderPrivacy has
        // an adapter to fill when the response arrives.
        hideFromGenderAdapter = new HideFromGenderAdapter(mContext);
        lvHideFromGender.setAdapter(hideFromGenderAdapter);
        // The adapter calls this with the option's new state, the selection total from before the
        // tap, and the tapped switch. oldSelected is the value that changeGenderPrivacy puts back
        // if the request fails.
        hideFromGenderAdapter.setListener(new HideFromGenderAdapter.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(boolean isSwitchOn, final int oldSelected, final BeautifulSlipButton bsiOption) {
                // Turning a gender option off needs no confirmation. The new total is sent at
                // once, and the five visibility flags are passed as the state to restore on
                // failure.
                if (!isSwitchOn) {
                    changeGenderPrivacy(oldSelected, isHideFromAll, isShowToFavoriteOnly, isHideFromMyCity, isShowToStateOnly, isShowToCountryOnly);
                    // The total is saved locally before the server answers. On failure only the
                    // adapter is reset to the old total; this saved value is not written again.
                    LockSharedpreferences.saveGenderPrivacy(hideFromGenderAdapter.getSelectedKeysTotal());
                } else {
                    // Turning a gender option on asks for confirmation first. Cancel, or a tap
                    // outside the dialog, turns the tapped switch back off. Confirm sends the new
                    // total and clears the other exclusive modes.
                    new CustomAlertDialog(mContext).builder().setTitle(R.string.hide_profile_dialog_title).
                            setMsg(R.string.hide_profile_dialog_message).setMsgAppearance(R.style.Theme_TitleText).setMsgAppearance(R.style.Theme_TitleText).setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bsiOption.updateSwichState(false);
                            // Cancelling from here sets isCloseSelf back to true, so a later off
                            // event on one of the five exclusive switches sends its change request
                            // again.
                            isCloseSelf = true;
                        }
                    }).setPositiveButton(R.string.label_hide, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The flags are passed before the lines below clear them, so a failure
                            // can restore the modes that were on when the dialog was confirmed.
                            changeGenderPrivacy(oldSelected, isHideFromAll, isShowToFavoriteOnly, isHideFromMyCity, isShowToStateOnly, isShowToCountryOnly);
                            LockSharedpreferences.saveGenderPrivacy(hideFromGenderAdapter.getSelectedKeysTotal());
                            // These five modes are turned off locally before the result is known.
                            // On failure, changeGenderPrivacy restores the switches and flags but
                            // not these preferences. Recommended-only is left unchanged here.
                            LockSharedpreferences.saveHideToAll(App.getInstance(), false);
                            LockSharedpreferences.saveShowtofavoriteonly(App.getInstance(), false);
                            LockSharedpreferences.saveHideMyCity(App.getInstance(), false);
                            LockSharedpreferences.saveMyCountryOnly(App.getInstance(), false);
                            LockSharedpreferences.saveMyStateOnly(App.getInstance(), false);

                            isHideFromAll = false;
                            isShowToFavoriteOnly = false;
                            isHideFromMyCity = false;
                            isShowToStateOnly = false;
                            isShowToCountryOnly = false;

                            // The switches are updated in code to match the cleared flags. The
                            // recommended switch is not among them.
                            bsbHideFromAll.updateSwichState(false);
                            bsbShowToFavoriteOnly.updateSwichState(false);
                            bsbHideFromMyCity.updateSwichState(false);
                            bsbShowToStateOnly.updateSwichState(false);
                            bsbShowToCountryOnly.updateSwichState(false);
                        }
                    }).setCanceledOnTouchOutside(true).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // A tap outside the dialog is treated like Cancel: the tapped option
                            // goes back off and nothing is sent.
                            bsiOption.updateSwichState(false);
                            isCloseSelf = true;
                        }
                    }).show();
                }
            }
        });
        // Visibility of the gender list depends only on the build flag. The adapter and listener
        // are set up whether or not the list is shown.
        if (ViewUtils.getBoolean(R.bool.has_hide_from_gender)) {
            lvHideFromGender.setVisibility(View.VISIBLE);
        } else {
            lvHideFromGender.setVisibility(View.GONE);
        }
        // The location row appears only in builds where the map feature is enabled. Its switch
        // state still comes from the server response.
        if (ViewUtils.getBoolean(R.bool.app_google_map__enable)) {
            bsbShowLocation.setVisibility(View.VISIBLE);
        } else {
            bsbShowLocation.setVisibility(View.GONE);
        }
        // Starts the load. Until its callback runs the switch listeners are not attached, so the
        // rows cannot send changes yet.
        httpRequestPrivacy();
    }

    /**
     * Sends the adapter's current gender total as the GenderPrivacy value. The parameters hold the
     * state from before the user's action and are used only to roll back. oldSelectedTotal resets
     * the adapter, and each boolean is written back to its field and switch.
     */
    private void changeGenderPrivacy(final int oldSelectedTotal, final boolean isHideFromAll, final boolean isShowToFavoriteOnly, final boolean isHideFromMyCity, final boolean isShowToStateOnly, final boolean isShowToCountryOnly) {
        // The total is sent as a decimal string. For example, a selection total of 5 is sent as
        // "5".
        RestClient.changeProfilePrivacy(FieldTypeUtils.ProfilePrivacyType.GenderPrivacy.toString(), hideFromGenderAdapter.getSelectedKeysTotal() + "").enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
            }

            @Override
            public void onError(BaseBean errorBean) {
                // A refused change is undone as a failed one; the server's message replaces the
                // network tip.
                onFailure(null, null);
                ToastUtils.textToast(mContext, errorBean.getErrmsg());
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                // Runs for both transport failures and refused changes, since onError calls this
                // method with null arguments before showing the server message.
                super.onFailure(call, t);
                showNetWorkTip();
                // Rollback covers the adapter total and all five captured modes, restoring each
                // one to its captured value whether it was on or off. This is unlike the other
                // change* methods, which only turn captured modes back on.
                hideFromGenderAdapter.setSelectedKeysTotal(oldSelectedTotal);
                PrivacyFragment.this.isHideFromAll = isHideFromAll;
                bsbHideFromAll.updateSwichState(isHideFromAll);
                PrivacyFragment.this.isShowToFavoriteOnly = isShowToFavoriteOnly;
                bsbShowToFavoriteOnly.updateSwichState(isShowToFavoriteOnly);
                PrivacyFragment.this.isHideFromMyCity = isHideFromMyCity;
                bsbHideFromMyCity.updateSwichState(isHideFromMyCity);
                PrivacyFragment.this.isShowToStateOnly = isShowToStateOnly;
                bsbShowToStateOnly.updateSwichState(isShowToStateOnly);
                PrivacyFragment.this.isShowToCountryOnly = isShowToCountryOnly;
                bsbShowToCountryOnly.updateSwichState(isShowToCountryOnly);
            }
        });
    }

    //Enables or disables the switch animation on all privacy toggles
    private void setAnimation(boolean isAnimation) {
        // The pattern-lock switch is included so that none of the updateSwichState calls during
        // loading animate.
        bsbHideLivingWith.setSwichStateEnableAnimation(isAnimation);
        bsbHideFromAll.setSwichStateEnableAnimation(isAnimation);
        bsbBrowsingAnonymously.setSwichStateEnableAnimation(isAnimation);
        bsbMessageWinks.setSwichStateEnableAnimation(isAnimation);
        bsbShowLocation.setSwichStateEnableAnimation(isAnimation);
        bsbShowToFavoriteOnly.setSwichStateEnableAnimation(isAnimation);
        bsbShowToCountryOnly.setSwichStateEnableAnimation(isAnimation);
        bsbShowToRecommendedOnly.setSwichStateEnableAnimation(isAnimation);
        bsbHideToOnlineStatus.setSwichStateEnableAnimation(isAnimation);
        bsbPatternLock.setSwichStateEnableAnimation(isAnimation);
        bsbHideFromMyCity.setSwichStateEnableAnimation(isAnimation);
        bsbShowToStateOnly.setSwichStateEnableAnimation(isAnimation);
    }

    private void httpRequestPrivacy() {
        // The loading view covers the rows until the callback replaces it with the content or with
        // the network-error view.
        mProgressCombineView.showLoading();
        HttpApiClient.getProfilePrivacy().enqueue(new CustomCallBack<PrivacyBean>() {
            @Override
            public void onSuccess(Call<PrivacyBean> call, PrivacyBean beanResponse) {
                // The response values are copied into the temp fields first. Each block below then
                // turns one of them into a flag, a switch state and a saved preference, in that
                // order.
                tempOnlyFavoriteCanSee = beanResponse.getOnly_favorite_cansee();
                tempLocation = beanResponse.getHide_gps_info();
                tempOnlyCountryCanSee = beanResponse.getOnly_same_country_can_see();
                tempHideonlinestatus = beanResponse.getHidden_online();
                hideFromAll = beanResponse.getHidden_from_all();
                tempHideLivingWith = beanResponse.getIs_hide_living_with();
                tempHideFromMyCity = beanResponse.getHide_from_same_city();
                anonymous = beanResponse.getAnonymous();
                winkMessages = beanResponse.getNot_accepting_flirting();
                tempShowMyStateOnly = beanResponse.getOnly_same_state_can_see();
                // The null check comes first because the string may be missing from the response.
                // Any value other than "1", including null, is treated as not hidden.
                if (tempHideLivingWith != null && tempHideLivingWith.equals("1")) {
                    isHideLivingWith = true;
                    bsbHideLivingWith.updateSwichState(true);
                    LockSharedpreferences.saveHideLiving(App.getInstance(), true);
                } else {
                    isHideLivingWith = false;
                    // When the option is off and the build does not allow hiding living-with, the
                    // row is removed altogether. The saved preference is still written as false.
                    if (!ViewUtils.getBoolean(R.bool.can_hide_living)) {
                        bsbHideLivingWith.setVisibility(View.GONE);
                    }
                    bsbHideLivingWith.updateSwichState(false);
                    LockSharedpreferences.saveHideLiving(App.getInstance(), false);
                }

                if (tempOnlyFavoriteCanSee != null && tempOnlyFavoriteCanSee.equals("1")) {
                    isShowToFavoriteOnly = true;
                    bsbShowToFavoriteOnly.updateSwichState(true);
                    LockSharedpreferences.saveShowtofavoriteonly(App.getInstance(), true);
                } else {
                    isShowToFavoriteOnly = false;
                    bsbShowToFavoriteOnly.updateSwichState(false);
                    LockSharedpreferences.saveShowtofavoriteonly(App.getInstance(), false);
                }

                // The recommended or premium switch comes from hidden_account_from_guest, and its
                // state is saved as savePremiumAndFavorites.
                if (beanResponse.getHidden_account_from_guest()==1) {
                    isShowToRecommendedOnly = true;
                    bsbShowToRecommendedOnly.updateSwichState(true);
                    LockSharedpreferences.savePremiumAndFavorites(App.getInstance(), true);
                } else {
                    isShowToRecommendedOnly = false;
                    bsbShowToRecommendedOnly.updateSwichState(false);
                    LockSharedpreferences.savePremiumAndFavorites(App.getInstance(), false);
                }

                if (tempOnlyCountryCanSee == 1) {
                    isShowToCountryOnly = true;
                    bsbShowToCountryOnly.updateSwichState(true);
                    LockSharedpreferences.saveMyCountryOnly(App.getInstance(), true);
                } else {
                    isShowToCountryOnly = false;
                    bsbShowToCountryOnly.updateSwichState(false);
                    LockSharedpreferences.saveMyCountryOnly(App.getInstance(), false);
                }

                // Calling equals on the constant is null-safe, so a missing value falls into the
                // else branch. This matches the explicit null check used for the other string
                // fields.
                if ("1".equals(tempHideFromMyCity)) {
                    isHideFromMyCity = true;
                    bsbHideFromMyCity.updateSwichState(true);
                    LockSharedpreferences.saveHideMyCity(App.getInstance(), true);
                } else {
                    isHideFromMyCity = false;
                    bsbHideFromMyCity.updateSwichState(false);
                    LockSharedpreferences.saveHideMyCity(App.getInstance(), false);
                }

                if (1 == tempShowMyStateOnly) {
                    isShowToStateOnly = true;
                    bsbShowToStateOnly.updateSwichState(true);
                    LockSharedpreferences.saveMyStateOnly(App.getInstance(), true);
                } else {
                    isShowToStateOnly = false;
                    bsbShowToStateOnly.updateSwichState(false);
                    LockSharedpreferences.saveMyStateOnly(App.getInstance(), false);
                }

                // Online status keeps no in-memory flag. Its switch and its saved preference are
                // the only places its state is held.
                if (tempHideonlinestatus == 1) {
                    bsbHideToOnlineStatus.updateSwichState(true);
                    LockSharedpreferences.saveHideonlinestatus(App.getInstance(), true);
                } else {
                    bsbHideToOnlineStatus.updateSwichState(false);
                    LockSharedpreferences.saveHideonlinestatus(App.getInstance(), false);
                }

                if (hideFromAll == 1) {
                    isHideFromAll = true;
                    bsbHideFromAll.updateSwichState(true);
                    LockSharedpreferences.saveHideToAll(App.getInstance(), true);
                } else {
                    isHideFromAll = false;
                    bsbHideFromAll.updateSwichState(false);
                    LockSharedpreferences.saveHideToAll(App.getInstance(), false);
                }


                if (anonymous == 1) {
                    isBrowsingAnonymously = true;
                    bsbBrowsingAnonymously.updateSwichState(true);
                    LockSharedpreferences.saveBrowsinganonymously(App.getInstance(), true);
                } else {
                    isBrowsingAnonymously = false;
                    bsbBrowsingAnonymously.updateSwichState(false);
                    LockSharedpreferences.saveBrowsinganonymously(App.getInstance(), false);
                }

                // Wink state comes from the not-accepting-flirting field. Only the field and the
                // switch are set here, with no preference saved.
                if ("1".equals(winkMessages)) {
                    PrivacyFragment.this.isMessageWink = true;
                    bsbMessageWinks.updateSwichState(true);
                } else {
                    PrivacyFragment.this.isMessageWink = false;
                    bsbMessageWinks.updateSwichState(false);
                }
                // The server flag means the GPS info is hidden, so the switch shows the opposite.
                // For example, "1" turns the switch off and saves true, and "0" or null turns it
                // on and saves false.
                if (tempLocation != null && tempLocation.equals("1")) {
                    bsbShowLocation.updateSwichState(false);
                    LockSharedpreferences.saveLocation(App.getInstance(), true);
                } else {
                    bsbShowLocation.updateSwichState(true);
                    LockSharedpreferences.saveLocation(App.getInstance(), false);
                }

                // The gender selection is filled before the listeners are attached. Attaching the
                // listeners only after all switches hold server values means none of the updates
                // above can reach a listener.
                initGenderPrivacy(beanResponse.getPrivacy());
                // Listeners are attached on success and on both failure paths, so the rows can
                // still be toggled after a failed load. The retry button can call this method
                // again and attach them again.
                setClickListener();
                mProgressCombineView.showContent();
            }


            @Override
            public void onFailure(Call<PrivacyBean> call, Throwable t) {
                // On a transport failure the error view offers a retry and a toast reports the
                // network state. On a server error, below, only the error view is shown.
                super.onFailure(call, t);
                setClickListener();
                mProgressCombineView.showNetworkError(mNetworkErrorClickListener);
                showNetWorkTip();
            }

            @Override
            public void onError(BaseBean errorBean) {
                setClickListener();
                mProgressCombineView.showNetworkError(mNetworkErrorClickListener);
            }
        });
    }

    /**
     * Adds up the numeric keys whose entries have profile_hidden equal to 1. For example,
     * {"1":{profile_hidden:1},"2":{profile_hidden:0},"4":{profile_hidden:1}} gives 1 + 4 = 5. A
     * null or empty string changes nothing, and the adapter keeps its current total.
     */
    private void initGenderPrivacy(String privacy) {
        if (!TextUtils.isEmpty(privacy)) {
            int genderSelected = 0;
            // The privacy field arrives as a JSON string. It is parsed here with fastjson, and
            // each value is read as a PrivacyGenderBean.
            JSONObject privacyObject = JSONObject.parseObject(privacy);
            Set<String> keySet = privacyObject.keySet();
            for (String key : keySet) {
                PrivacyGenderBean genderBean = privacyObject.getObject(key, PrivacyGenderBean.class);
                if (genderBean.getProfile_hidden() == 1) {
                    // Keys must be decimal integers. Integer.parseInt throws on any other text,
                    // and that exception would stop the rest of the success callback.
                    int gender = Integer.parseInt(key);
                    genderSelected += gender;
                }
            }
            // An object with no hidden entries gives a total of 0. That clears every selection in
            // the adapter and is also saved.
            hideFromGenderAdapter.setSelectedKeysTotal(genderSelected);
            LockSharedpreferences.saveGenderPrivacy(genderSelected);
        }
    }

    /**
     * Attaches one handler per row. The handlers share the flag fields and isCloseSelf, so several
     * switches interact through that shared state.
     */
    private void setClickListener() {
        tvChangePattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap and is not stored in the clearPatternDialog
                // field. The new pattern page opens only after onSuccess.
                ClearPatternDialog clearPatternDialog = new ClearPatternDialog(mContext);
                clearPatternDialog.setTitle(R.string.label_change_pattern);
                clearPatternDialog.setCanceledOnTouchOutside(true);
                clearPatternDialog.setOnRequestResultCallback(new ClearPatternDialog.OnRequestResultCallback() {
                    @Override
                    public void onSuccess() {
                        Bundle bundle = new Bundle();
                        // The same bundle key and page name are used by the switch branch below,
                        // so both routes open the set-pattern page in the same way.
                        bundle.putBoolean("SetLockPattern_EXTRA_SET_LOCK_PATTERN_HELP", false);
                        openPage("SetLockPattern", bundle);
                    }

                    @Override
                    public void onFailed() {

                    }
                });
                clearPatternDialog.show();
            }
        });
        // Turning the switch on with no saved pattern opens the set-pattern page. Turning it off
        // with a saved pattern asks for the current pattern before clearing it. In all other cases
        // the tap does nothing here.
        bsbPatternLock.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean isSwitchOn) {
                if (isSwitchOn) {
                    if (!isPatternLockSetted) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("SetLockPattern_EXTRA_SET_LOCK_PATTERN_HELP", false);
                        openPage("SetLockPattern", bundle);
                    }
                } else {
                    if (isPatternLockSetted) {
                        // Stored in the field so that onDestroy and onDetach can dismiss it if the
                        // fragment goes away while the dialog is open.
                        clearPatternDialog = new ClearPatternDialog(mContext);
                        clearPatternDialog.setOnRequestResultCallback(new ClearPatternDialog.OnRequestResultCallback() {
                            @Override
                            public void onSuccess() {
                                bsbPatternLock.setBackgroundResource(R.drawable.textbox_background);
                                tvChangePattern.setVisibility(View.GONE);
                                bsbPatternLock.setBackgroundDefault();
                                isPatternLockSetted = false;
                                bsbPatternLock.updateSwichState(false);
                                // The saved pattern is removed only after the dialog reports
                                // success, and only after the UI has been switched to its
                                // no-pattern state.
                                mLockPatternUtils.clearLock();
                            }

                            @Override
                            public void onFailed() {
                                // A failed check turns the switch back on and shows the
                                // change-pattern row again, because the pattern is still saved.
                                isPatternLockSetted = true;
                                bsbPatternLock.updateSwichState(true);
                                bsbPatternLock.setBackgroundTop();
                                tvChangePattern.setVisibility(View.VISIBLE);
                                showErrorPrompt(ViewUtils.getString(R.string.network_offline));
                            }
                        });
                        // Without a live activity the dialog is not shown. The switch then stays
                        // off even though the pattern is still saved, until
                        // updatePatternLockStatus runs again.
                        if (mActivity == null || mActivity.isFinishing())
                            return;
                        clearPatternDialog.show();
                    }
                }
            }
        });


        // Turning living-with on asks for confirmation, and only Hide sends the change. Turning it
        // off sends the change at once. The isHideLivingWith guard keeps a second on event from
        // opening another dialog while the flag is already true.
        bsbHideLivingWith.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean isSwitchOn) {
                if (isSwitchOn) {
                    if (!isHideLivingWith)
                        new CustomAlertDialog(mContext).builder().setTitle(R.string.hide_disability_dialog_title)
                                .setMsg(R.string.tips_hid_living_with).setMsgAppearance(R.style.Theme_TitleText)
                                .setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        isHideLivingWith = false;
                                        bsbHideLivingWith.updateSwichState(false);
                                    }
                                })
                                .setPositiveButton(R.string.label_hide, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The request goes out before the flag is set.
                                        // changeHideLivingWith saves the preference only on
                                        // success, and on failure it flips the switch back.
                                        changeHideLivingWith(true);
                                        isHideLivingWith = true;
                                    }
                                }).setCanceledOnTouchOutside(true)
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        isHideLivingWith = false;
                                        bsbHideLivingWith.updateSwichState(false);
                                    }
                                }).show();
                } else {
                    changeHideLivingWith(false);
                    isHideLivingWith = false;
                    // As in the load path, builds that cannot hide living-with remove the row once
                    // the option is off.
                    if (!ViewUtils.getBoolean(R.bool.can_hide_living)) {
                        bsbHideLivingWith.setVisibility(View.GONE);
                    }
                }
            }
        });


        // Hide-from-all is the broadest exclusive mode. Confirming it sends status "1" and clears
        // favorites, city, recommended, country, state and the gender selection. Turning it off
        // sends "0" with the current flags.
        bsbHideFromAll.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean isSwitchOn) {
                if (isSwitchOn) {
                    if (!isHideFromAll)
                        new CustomAlertDialog(mContext).builder().setTitle(R.string.hide_profile_dialog_title)
                                .setMsg(R.string.hide_profile_dialog_message).setMsgAppearance(R.style.Theme_TitleText)
                                .setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Cancel saves false to the preference so that the stored
                                        // state matches the switch being turned back off.
                                        LockSharedpreferences.saveHideToAll(mContext, false);
                                        isHideFromAll = false;
                                        bsbHideFromAll.updateSwichState(false);
                                    }
                                }).setPositiveButton(R.string.label_hide, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The current flags are captured before they are cleared below, so
                                // changeProfileStatus can restore them if the server fails or
                                // refuses.
                                changeProfileStatus("1", isShowToFavoriteOnly, isHideFromMyCity, isShowToRecommendedOnly, isShowToCountryOnly, isShowToStateOnly);
                                // These preferences are written before the result arrives.
                                // changeProfileStatus.onError writes the captured values back if
                                // the server refuses.
                                LockSharedpreferences.saveHideToAll(App.getInstance(), true);
                                LockSharedpreferences.saveShowtofavoriteonly(App.getInstance(), false);
                                LockSharedpreferences.saveHideMyCity(App.getInstance(), false);
                                LockSharedpreferences.savePremiumAndFavorites(App.getInstance(), false);
                                LockSharedpreferences.saveMyCountryOnly(App.getInstance(), false);
                                LockSharedpreferences.saveMyStateOnly(App.getInstance(), false);

                                isShowToFavoriteOnly = false;
                                isHideFromMyCity = false;
                                isShowToRecommendedOnly = false;
                                isShowToCountryOnly = false;
                                isShowToStateOnly = false;
                                isHideFromAll = true;
                                // Confirming hide-from-all also clears every gender selection in
                                // the adapter. No gender request is sent for this.
                                hideFromGenderAdapter.setSelectedKeysTotal(0);

                                bsbShowToStateOnly.updateSwichState(false);
                                bsbShowToFavoriteOnly.updateSwichState(false);
                                bsbShowToCountryOnly.updateSwichState(false);
                                bsbHideFromMyCity.updateSwichState(false);
                                bsbShowToRecommendedOnly.updateSwichState(false);
                                // isCloseSelf is set back to true here, after the other switches were
                                // turned off programmatically.
                                isCloseSelf = true;
                            }
                        }).setCanceledOnTouchOutside(true).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                LockSharedpreferences.saveHideToAll(App.getInstance(), false);
                                isHideFromAll = false;
                                bsbHideFromAll.updateSwichState(false);
                            }
                        }).show();
                } else {
                    // The captured flags travel with status "0" too, but its failure path only
                    // turns hide-from-all back on.
                    changeProfileStatus("0", isShowToFavoriteOnly, isHideFromMyCity, isShowToRecommendedOnly, isShowToCountryOnly, isShowToStateOnly);
                    isHideFromAll = false;
                }
            }
        });

        // Favorites-only sends a change only on confirmation. Guests are sent to the upgrade page
        // instead. Its off branch depends on isCloseSelf, which this listener shares with the
        // country, recommended, city and state listeners.
        bsbShowToFavoriteOnly.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean isSwitchOn) {
                // A guest turning the switch on gets it turned back off, an analytics event and
                // the upgrade page, and no request is sent.
                if (isSwitchOn && App.getCurrentUser().getIsGuest()==1) {
                    if (!isShowToFavoriteOnly) {
                        isShowToFavoriteOnly = false;
                        bsbShowToFavoriteOnly.updateSwichState(false);
                        // With isCloseSelf false, the next off event on any of the five shared
                        // switches skips its server call and then sets the flag back to true.
                        isCloseSelf = false;
                        AnalyticsHelper.logEvent("EVENT_UPGRADE_SETTING_PRIVACY_FAVORITES_ONLY");
                        showUpgradeDialog();
                    }

                } else if (isSwitchOn) {
                    if (!isShowToFavoriteOnly) {
                        new CustomAlertDialog(mContext).builder().setTitle(R.string.hide_profile_dialog_title)
                                .setMsg(R.string.hide_profile_dialog_message).setMsgAppearance(R.style.Theme_TitleText)
                                .setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        isShowToFavoriteOnly = false;
                                        bsbShowToFavoriteOnly.updateSwichState(false);
                                        isCloseSelf = true;
                                    }
                                }).setPositiveButton(R.string.label_hide, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Current flags go into the request before they are cleared, so a
                                // failure can switch the earlier modes back on.
                                changeShowToFavOnlyStatus("1", isHideFromAll, isHideFromMyCity, isShowToRecommendedOnly, isShowToCountryOnly, isShowToStateOnly);
                                LockSharedpreferences.saveHideToAll(App.getInstance(), false);
                                LockSharedpreferences.saveShowtofavoriteonly(App.getInstance(), true);
                                LockSharedpreferences.saveHideMyCity(App.getInstance(), false);
                                LockSharedpreferences.savePremiumAndFavorites(App.getInstance(), false);
                                LockSharedpreferences.saveMyCountryOnly(App.getInstance(), false);
                                LockSharedpreferences.saveMyStateOnly(App.getInstance(), false);

                                isHideFromAll = false;
                                isHideFromMyCity = false;
                                isShowToRecommendedOnly = false;
                                isShowToCountryOnly = false;
                                isShowToStateOnly = false;
                                isShowToFavoriteOnly = true;
                                // Like hide-from-all, confirming favorites-only also resets the
                                // gender selection in the adapter.
                                hideFromGenderAdapter.setSelectedKeysTotal(0);

                                bsbHideFromAll.updateSwichState(false);
                                bsbHideFromMyCity.updateSwichState(false);
                                bsbShowToRecommendedOnly.updateSwichState(false);
                                bsbShowToCountryOnly.updateSwichState(false);
                                bsbShowToStateOnly.updateSwichState(false);
                            }
                        }).setCanceledOnTouchOutside(true).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                isShowToFavoriteOnly = false;
                                bsbShowToFavoriteOnly.updateSwichState(false);
                                isCloseSelf = true;
                            }
                        }).show();
                    }
                } else {
                    // The request is sent only when isCloseSelf is true. Whether or not it was
                    // sent, the flag is set back to true and the local state is saved as off.
                    if (isCloseSelf) {
                        changeShowToFavOnlyStatus("0", isHideFromAll, isHideFromMyCity, isShowToRecommendedOnly, isShowToCountryOnly, isShowToStateOnly);
                    }
                    isCloseSelf = true;
                    isShowToFavoriteOnly = false;
                    LockSharedpreferences.saveShowtofavoriteonly(App.getInstance(), false);
                }
            }
        });

        // Country-only uses the same structure as favorites-only: an upgrade path for guests, a
        // confirmation dialog that clears the other modes, and an off branch gated by isCloseSelf.
        bsbShowToCountryOnly.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean isSwitchOn) {
                if (isSwitchOn && App.getCurrentUser().getIsGuest()==1) {
                    if (!isShowToCountryOnly) {
                        isShowToCountryOnly = false;
                        bsbShowToCountryOnly.updateSwichState(false);
                        isCloseSelf = false;
                        AnalyticsHelper.logEvent("EVENT_UPGRADE_SETTING_PRIVACY_COUNTRY_ONLY");
                        showUpgradeDialog();
                    }
                } else if (isSwitchOn) {
                    if (!isShowToCountryOnly) {
                        new CustomAlertDialog(mContext).builder().setTitle(R.string.hide_profile_dialog_title)
                                .setMsg(R.string.hide_profile_dialog_message).setMsgAppearance(R.style.Theme_TitleText)
                                .setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        isShowToCountryOnly = false;
                                        bsbShowToCountryOnly.updateSwichState(false);
                                        isCloseSelf = true;
                                    }
                                }).setPositiveButton(R.string.label_hide, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The captured values follow the parameter order of
                                // changeShowToCountryOnlyStatus: hide-from-all, city, recommended,
                                // favorites, state.
                                changeShowToCountryOnlyStatus("1", isHideFromAll, isHideFromMyCity, isShowToRecommendedOnly, isShowToFavoriteOnly, isShowToStateOnly);
                                LockSharedpreferences.saveHideToAll(App.getInstance(), false);
                                LockSharedpreferences.saveShowtofavoriteonly(App.getInstance(), false);
                                LockSharedpreferences.saveHideMyCity(App.getInstance(), false);
                                LockSharedpreferences.savePremiumAndFavorites(App.getInstance(), false);
                                LockSharedpreferences.saveMyCountryOnly(App.getInstance(), true);
                                LockSharedpreferences.saveMyStateOnly(App.getInstance(), false);

                                isHideFromAll = false;
                                isShowToFavoriteOnly = false;
                                isShowToRecommendedOnly = false;
                                isHideFromMyCity = false;
                                isShowToStateOnly = false;
                                isShowToCountryOnly = true;

                                hideFromGenderAdapter.setSelectedKeysTotal(0);
                                bsbHideFromAll.updateSwichState(false);
                                bsbShowToFavoriteOnly.updateSwichState(false);
                                bsbShowToRecommendedOnly.updateSwichState(false);
                                bsbHideFromMyCity.updateSwichState(false);
                                bsbShowToStateOnly.updateSwichState(false);
                            }
                        }).setCanceledOnTouchOutside(true).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                isShowToCountryOnly = false;
                                bsbShowToCountryOnly.updateSwichState(false);
                                isCloseSelf = true;
                            }
                        }).show();
                    }
                } else {
                    if (isCloseSelf) {
                        changeShowToCountryOnlyStatus("0", isHideFromAll, isHideFromMyCity, isShowToRecommendedOnly, isShowToFavoriteOnly, isShowToStateOnly);
                    }
                    isCloseSelf = true;
                    isShowToCountryOnly = false;
                    isHideFromAll = false;
                    LockSharedpreferences.saveMyCountryOnly(App.getInstance(), false);
                }
            }
        });

        // Recommended-only uses the same structure as the other exclusive switches and sends
        // RecommendOnly values through changeShowToRecommendedOnlyStatus.
        bsbShowToRecommendedOnly.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean isSwitchOn) {
                if (isSwitchOn&& App.getCurrentUser().getIsGuest()==1) {
                    if (!isShowToRecommendedOnly) {
                        isShowToRecommendedOnly = false;
                        bsbShowToRecommendedOnly.updateSwichState(false);
                        isCloseSelf = false;
                        AnalyticsHelper.logEvent("EVENT_UPGRADE_SETTING_PRIVACY_RECOMMEND_ONLY");
                        showUpgradeDialog();
                    }
                } else if (isSwitchOn) {
                    if (!isShowToRecommendedOnly) {
                        new CustomAlertDialog(mContext).builder().setTitle(R.string.hide_profile_dialog_title)
                                .setMsg(R.string.hide_profile_dialog_message).setMsgAppearance(R.style.Theme_TitleText)
                                .setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        isShowToRecommendedOnly = false;
                                        bsbShowToRecommendedOnly.updateSwichState(false);
                                        isCloseSelf = true;
                                    }
                                }).setPositiveButton(R.string.label_hide, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Unlike the other exclusive confirmations, this one clears the
                                // other modes but leaves the gender selection in the adapter
                                // untouched.
                                changeShowToRecommendedOnlyStatus("1", isHideFromAll, isShowToFavoriteOnly, isHideFromMyCity, isShowToCountryOnly, isShowToStateOnly);
                                LockSharedpreferences.saveHideToAll(App.getInstance(), false);
                                LockSharedpreferences.saveShowtofavoriteonly(App.getInstance(), false);
                                LockSharedpreferences.saveHideMyCity(App.getInstance(), false);
                                LockSharedpreferences.savePremiumAndFavorites(App.getInstance(), true);
                                LockSharedpreferences.saveMyCountryOnly(App.getInstance(), false);
                                LockSharedpreferences.saveMyStateOnly(App.getInstance(), false);

                                isHideFromAll = false;
                                isShowToFavoriteOnly = false;
                                isHideFromMyCity = false;
                                isShowToCountryOnly = false;
                                isShowToStateOnly = false;
                                isShowToRecommendedOnly = true;

                                bsbShowToStateOnly.updateSwichState(false);
                                bsbHideFromAll.updateSwichState(false);
                                bsbShowToFavoriteOnly.updateSwichState(false);
                                bsbHideFromMyCity.updateSwichState(false);
                                bsbShowToCountryOnly.updateSwichState(false);
                            }
                        }).setCanceledOnTouchOutside(true).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                isShowToRecommendedOnly = false;
                                bsbShowToRecommendedOnly.updateSwichState(false);
                                isCloseSelf = true;
                            }
                        }).show();
                    }
                } else {
                    if (isCloseSelf) {
                        changeShowToRecommendedOnlyStatus("0", isHideFromAll, isShowToFavoriteOnly, isHideFromMyCity, isShowToCountryOnly, isShowToStateOnly);
                    }
                    isCloseSelf = true;
                    isShowToRecommendedOnly = false;
                    LockSharedpreferences.savePremiumAndFavorites(App.getInstance(), false);
                }
            }
        });

        // Hide-from-my-city uses the same structure, sending HideFromMyCity through
        // changeHideFromMyCity.
        bsbHideFromMyCity.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean isSwitchOn) {
                if (isSwitchOn&& App.getCurrentUser().getIsGuest()==1) {
                    if (!isHideFromMyCity) {
                        isHideFromMyCity = false;
                        bsbHideFromMyCity.updateSwichState(false);
                        isCloseSelf = false;
                        AnalyticsHelper.logEvent("EVENT_UPGRADE_SETTING_PRIVACY_HIDE_FROM_MY_CITY");
                        showUpgradeDialog();
                    }
                } else if (isSwitchOn) {
                    if (!isHideFromMyCity) {
                        new CustomAlertDialog(mContext).builder().setTitle(R.string.hide_profile_dialog_title)
                                .setMsg(R.string.hide_profile_dialog_message).setMsgAppearance(R.style.Theme_TitleText)
                                .setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        isHideFromMyCity = false;
                                        bsbHideFromMyCity.updateSwichState(false);
                                        isCloseSelf = true;
                                    }
                                }).setPositiveButton(R.string.label_hide, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The argument order matches changeHideFromMyCity: hide-from-all,
                                // favorites, recommended, country, state.
                                changeHideFromMyCity("1", isHideFromAll, isShowToFavoriteOnly, isShowToRecommendedOnly, isShowToCountryOnly, isShowToStateOnly);
                                LockSharedpreferences.saveHideToAll(App.getInstance(), false);
                                LockSharedpreferences.saveShowtofavoriteonly(App.getInstance(), false);
                                LockSharedpreferences.saveHideMyCity(App.getInstance(), true);
                                LockSharedpreferences.savePremiumAndFavorites(App.getInstance(), false);
                                LockSharedpreferences.saveMyCountryOnly(App.getInstance(), false);
                                LockSharedpreferences.saveMyStateOnly(App.getInstance(), false);

                                isShowToStateOnly = false;
                                isHideFromAll = false;
                                isShowToFavoriteOnly = false;
                                isShowToRecommendedOnly = false;
                                isShowToCountryOnly = false;
                                isHideFromMyCity = true;
                                hideFromGenderAdapter.setSelectedKeysTotal(0);

                                bsbShowToStateOnly.updateSwichState(false);
                                bsbHideFromAll.updateSwichState(false);
                                bsbShowToFavoriteOnly.updateSwichState(false);
                                bsbShowToRecommendedOnly.updateSwichState(false);
                                bsbShowToCountryOnly.updateSwichState(false);
                            }
                        }).setCanceledOnTouchOutside(true).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                isHideFromMyCity = false;
                                bsbHideFromMyCity.updateSwichState(false);
                                isCloseSelf = true;
                            }
                        }).show();
                    }

                } else {
                    if (isCloseSelf) {
                        changeHideFromMyCity("0", isHideFromAll, isShowToFavoriteOnly, isShowToRecommendedOnly, isShowToCountryOnly, isShowToStateOnly);
                    }
                    isCloseSelf = true;
                    isHideFromMyCity = false;
                    LockSharedpreferences.saveHideMyCity(App.getInstance(), false);
                }
            }
        });

        // State-only uses the same structure, sending OnlyMyStateCanSee through
        // changeShowStateOnly.
        bsbShowToStateOnly.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean isSwitchOn) {
                if (isSwitchOn && App.getCurrentUser().getIsGuest()==1) {
                    if (!isShowToStateOnly) {
                        isShowToStateOnly = false;
                        bsbShowToStateOnly.updateSwichState(false);
                        isCloseSelf = false;
                        AnalyticsHelper.logEvent("EVENT_UPGRADE_SETTING_PRIVACY_SHOW_TO_STATE_ONLY");
                        showUpgradeDialog();
                    }

                } else if (isSwitchOn) {
                    if (!isShowToStateOnly) {
                        new CustomAlertDialog(mContext).builder().setTitle(R.string.hide_profile_dialog_title)
                                .setMsg(R.string.hide_profile_dialog_message).setMsgAppearance(R.style.Theme_TitleText)
                                .setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        isShowToStateOnly = false;
                                        bsbShowToStateOnly.updateSwichState(false);
                                        isCloseSelf = true;
                                    }
                                }).setPositiveButton(R.string.label_hide, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // In this call the city flag comes last, matching the parameter
                                // list of changeShowStateOnly.
                                changeShowStateOnly("1", isHideFromAll, isShowToFavoriteOnly, isShowToRecommendedOnly, isShowToCountryOnly, isHideFromMyCity);
                                LockSharedpreferences.saveHideToAll(App.getInstance(), false);
                                LockSharedpreferences.saveShowtofavoriteonly(App.getInstance(), false);
                                LockSharedpreferences.saveHideMyCity(App.getInstance(), false);
                                LockSharedpreferences.savePremiumAndFavorites(App.getInstance(), false);
                                LockSharedpreferences.saveMyCountryOnly(App.getInstance(), false);
                                LockSharedpreferences.saveMyStateOnly(App.getInstance(), true);

                                isHideFromAll = false;
                                isShowToFavoriteOnly = false;
                                isShowToRecommendedOnly = false;
                                isShowToCountryOnly = false;
                                isHideFromMyCity = false;
                                isShowToStateOnly = true;

                                hideFromGenderAdapter.setSelectedKeysTotal(0);

                                bsbHideFromAll.updateSwichState(false);
                                bsbShowToFavoriteOnly.updateSwichState(false);
                                bsbShowToRecommendedOnly.updateSwichState(false);
                                bsbShowToCountryOnly.updateSwichState(false);
                                bsbHideFromMyCity.updateSwichState(false);
                            }
                        }).setCanceledOnTouchOutside(true).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                isShowToStateOnly = false;
                                bsbShowToStateOnly.updateSwichState(false);
                                isCloseSelf = true;
                            }
                        }).show();
                    }
                } else {
                    if (isCloseSelf) {
                        changeShowStateOnly("0", isHideFromAll, isShowToFavoriteOnly, isShowToRecommendedOnly, isShowToCountryOnly, isHideFromMyCity);
                    }
                    isCloseSelf = true;
                    isShowToStateOnly = false;
                    LockSharedpreferences.saveMyStateOnly(App.getInstance(), false);
                }
            }
        });

        // Online status is independent of the exclusive modes. It has no confirmation dialog and
        // no in-memory flag, and the preference is saved as soon as the request is sent.
        bsbHideToOnlineStatus.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean isSwitchOn) {
                // A guest turning it on has the switch reset and the upgrade page opened. There is
                // no flag guard here, unlike the anonymous and wink switches.
                if (isSwitchOn && App.getCurrentUser().getIsGuest()==1) {
                    bsbHideToOnlineStatus.updateSwichState(false);
                    AnalyticsHelper.logEvent("EVENT_UPGRADE_SETTING_PRIVACY_FAVORITES_ONLY");
                    showUpgradeDialog();
                } else if (isSwitchOn) {
                    changeHideOnlineStatus("1");
                    LockSharedpreferences.saveHideonlinestatus(App.getInstance(), true);
                } else {
                    changeHideOnlineStatus("0");
                    LockSharedpreferences.saveHideonlinestatus(App.getInstance(), false);
                }
            }
        });

        // Anonymous browsing uses its own endpoint through changeBrowsingStatus. Outside the guest
        // case, each change is sent with no confirmation.
        bsbBrowsingAnonymously.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean isSwitchOn) {
                // The guest path opens the upgrade page only while the flag is still false. Once
                // the flag is true, a guest's on event does nothing.
                if (App.getCurrentUser().getIsGuest()==1&&isSwitchOn) {
                    if (!isBrowsingAnonymously) {
                        isBrowsingAnonymously = false;
                        bsbBrowsingAnonymously.updateSwichState(false);
                        AnalyticsHelper.logEvent("EVENT_UPGRADE_SETTING_PRIVACY_BROWSE_ANONYMOUS");
                        showUpgradeDialog();
                    }
                } else if (isSwitchOn) {
                    changeBrowsingStatus("1");
                } else {
                    changeBrowsingStatus("0");
                }
            }
        });

        // Wink messages follow the anonymous-browsing pattern, but the guest path logs no
        // analytics event.
        bsbMessageWinks.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean isSwitchOn) {
                if (App.getCurrentUser().getIsGuest()==1&&isSwitchOn) {
                    if (!isMessageWink) {
                        isMessageWink = false;
                        bsbMessageWinks.updateSwichState(false);
                        showUpgradeDialog();
                    }
                } else if (isSwitchOn) {
                    changeMessageWinkStatus("1");
                } else {
                    changeMessageWinkStatus("0");
                }
            }
        });

        // The server value means hidden, so it is inverted: switching on sends "0" and switching
        // off sends "1". This matches the inversion in the load path.
        bsbShowLocation.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean isSwitchOn) {
                if (isSwitchOn) {
                    changeLocationStatus("0");
                } else {
                    changeLocationStatus("1");
                }
            }
        });
    }

    /**
     * Sends RecommendOnly. The boolean parameters are the other five modes as they were before
     * confirmation, and failure turns those that were on back on. For status "0", failure turns
     * the recommended switch back on.
     */
    private void changeShowToRecommendedOnlyStatus(final String status, final boolean hideFromAll, final boolean showToFavoriteOnly, final boolean hideFromMyCity, final boolean showToCountryOnly, final boolean showToStateOnly) {
        RestClient.changeProfilePrivacy(FieldTypeUtils.ProfilePrivacyType.RecommendOnly.toString(), status).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                // A successful "1" needs no further work here, because the confirmation handler
                // already saved the preferences.
                if ("1".equals(status)) {

                } else if ("0".equals(status)) {
                    // After turning a mode off, the cached user's profile_any_hidden is set to "0"
                    // unless hide-to-all is still saved as on. The updated user is saved through
                    // saveUser.
                    if (!LockSharedpreferences.getHideToAll(App.getInstance())) {
                        UserBean bean = getUser();
                        bean.getComplete_profile_info().getPrivacy().setProfile_any_hidden("0");
                        saveUser(bean);
                    }
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                // A refused change goes through the same rollback as a transport failure, and then
                // the server's message is shown.
                onFailure(null, null);
                ToastUtils.textToast(mContext, errorBean.getErrmsg());
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
                // Failure of "1" undoes the confirmation: recommended goes off and each captured
                // mode that was on comes back. Captured modes that were off are left unchanged.
                if ("1".equals(status)) {
                    bsbShowToRecommendedOnly.updateSwichState(false);
                    isShowToRecommendedOnly = false;
                    if (hideFromAll) {
                        bsbHideFromAll.updateSwichState(true);
                        isHideFromAll = true;
                    }
                    if (showToFavoriteOnly) {
                        bsbShowToFavoriteOnly.updateSwichState(true);
                        isShowToFavoriteOnly = true;
                    }
                    if (hideFromMyCity) {
                        bsbHideFromMyCity.updateSwichState(true);
                        isHideFromMyCity = true;
                    }
                    if (showToCountryOnly) {
                        bsbShowToCountryOnly.updateSwichState(true);
                        isShowToCountryOnly = true;
                    }
                    if (showToStateOnly) {
                        bsbShowToStateOnly.updateSwichState(true);
                        isShowToStateOnly = true;
                    }
                } else {
                    bsbShowToRecommendedOnly.updateSwichState(true);
                    isShowToRecommendedOnly = true;
                }
            }
        });
    }

    /**
     * Sends HideFromMyCity and uses the same success and rollback rules as
     * changeShowToRecommendedOnlyStatus, with city as the target switch.
     */
    private void changeHideFromMyCity(final String status, final boolean hideFromAll, final boolean showToFavoriteOnly, final boolean showToRecommend, final boolean showToCountryOnly, final boolean showToStateOnly) {
        RestClient.changeProfilePrivacy(FieldTypeUtils.ProfilePrivacyType.HideFromMyCity.toString(), status).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                if ("1".equals(status)) {

                } else if ("0".equals(status)) {
                    if (!LockSharedpreferences.getHideToAll(App.getInstance())) {
                        UserBean bean = getUser();
                        bean.getComplete_profile_info().getPrivacy().setProfile_any_hidden("0");
                        saveUser(bean);
                    }
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                onFailure(null, null);
                ToastUtils.textToast(mContext, errorBean.getErrmsg());
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
                // With status "1", rollback turns the city switch off and restores each captured
                // mode that was on. Any other status turns the city switch back on.
                if ("1".equals(status)) {
                    bsbHideFromMyCity.updateSwichState(false);
                    isHideFromMyCity = false;
                    if (hideFromAll) {
                        bsbHideFromAll.updateSwichState(true);
                        isHideFromAll = true;
                    }
                    if (showToFavoriteOnly) {
                        bsbShowToFavoriteOnly.updateSwichState(true);
                        isShowToFavoriteOnly = true;
                    }
                    if (showToRecommend) {
                        bsbShowToRecommendedOnly.updateSwichState(true);
                        isShowToRecommendedOnly = true;
                    }
                    if (showToCountryOnly) {
                        bsbShowToCountryOnly.updateSwichState(true);
                        isShowToCountryOnly = true;
                    }
                    if (showToStateOnly) {
                        bsbShowToStateOnly.updateSwichState(true);
                        isShowToStateOnly = true;
                    }
                } else {
                    bsbHideFromMyCity.updateSwichState(true);
                    isHideFromMyCity = true;
                }
            }
        });
    }

    /**
     * Sends OnlyMyStateCanSee. The last parameter is the captured city flag, and the rollback uses
     * the same rules as the other exclusive modes.
     */
    private void changeShowStateOnly(final String status, final boolean hideFromAll, final boolean showToFavoriteOnly, final boolean showToRecommend, final boolean showToCountryOnly, final boolean hideFromMyCity) {
        RestClient.changeProfilePrivacy(FieldTypeUtils.ProfilePrivacyType.OnlyMyStateCanSee.toString(), status).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                if ("1".equals(status)) {

                } else if ("0".equals(status)) {
                    if (!LockSharedpreferences.getHideToAll(App.getInstance())) {
                        UserBean bean = getUser();
                        bean.getComplete_profile_info().getPrivacy().setProfile_any_hidden("0");
                        saveUser(bean);
                    }
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                onFailure(null, null);
                ToastUtils.textToast(mContext, errorBean.getErrmsg());
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
                // With status "1", failure turns the state switch off and restores each captured
                // mode that was on. Any other status turns the state switch back on.
                if ("1".equals(status)) {
                    bsbShowToStateOnly.updateSwichState(false);
                    isShowToStateOnly = false;
                    if (hideFromAll) {
                        bsbHideFromAll.updateSwichState(true);
                        isHideFromAll = true;
                    }
                    if (showToFavoriteOnly) {
                        bsbShowToFavoriteOnly.updateSwichState(true);
                        isShowToFavoriteOnly = true;
                    }
                    if (showToRecommend) {
                        bsbShowToRecommendedOnly.updateSwichState(true);
                        isShowToRecommendedOnly = true;
                    }
                    if (showToCountryOnly) {
                        bsbShowToCountryOnly.updateSwichState(true);
                        isShowToCountryOnly = true;
                    }
                    if (hideFromMyCity) {
                        bsbHideFromMyCity.updateSwichState(true);
                        isHideFromMyCity = true;
                    }
                } else {
                    bsbShowToStateOnly.updateSwichState(true);
                    isShowToStateOnly = true;
                }
            }
        });
    }

    /**
     * The preference is saved only when the server accepts the change. Nothing is saved before the
     * request, unlike the exclusive modes.
     */
    private void changeHideLivingWith(final boolean isHide) {
        RestClient.changeProfilePrivacy(FieldTypeUtils.ProfilePrivacyType.LivingWith.toString(), isHide ? "1" : "0").enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                LockSharedpreferences.saveHideLiving(App.getInstance(), isHide);
            }

            @Override
            public void onError(BaseBean errorBean) {
                onFailure(null, null);
                ToastUtils.textToast(mContext, errorBean.getErrmsg());
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
                // Rollback only flips the switch. The isHideLivingWith flag set by the listener is
                // left as the listener set it.
                bsbHideLivingWith.updateSwichState(!isHide);
            }
        });
    }

    /**
     * Sends HideFromAll. On success it saves the preference. On refusal of "1" it also restores
     * the five captured preferences written before the call. On failure it restores the switches,
     * but only while the fragment is still attached.
     */
    private void changeProfileStatus(final String status, final boolean showToFavoriteOnly, final boolean hideFromMyCity, final boolean showToRecommend, final boolean showToCountryOnly, final boolean showToStateOnly) {
        RestClient.changeProfilePrivacy(FieldTypeUtils.ProfilePrivacyType.HideFromAll.toString(), status).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                if ("1".equals(status)) {
                    LockSharedpreferences.saveHideToAll(App.getInstance(), true);
                } else if ("0".equals(status)) {
                    LockSharedpreferences.saveHideToAll(App.getInstance(), false);
                    // Here the cached user's profile_any_hidden is cleared unless favorites-only
                    // is still saved. The other change* methods check hide-to-all instead.
                    if (!LockSharedpreferences.getShowtofavoriteonly(App.getInstance())) {
                        {
                            UserBean bean = getUser();
                            bean.getComplete_profile_info().getPrivacy().setProfile_any_hidden("0");
                            saveUser(bean);
                        }
                    }
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if ("1".equals(status)) {
                    // The hide was saved before it was sent; the refused state goes, the old one
                    // comes back.
                    LockSharedpreferences.saveHideToAll(App.getInstance(), false);
                    LockSharedpreferences.saveShowtofavoriteonly(App.getInstance(), showToFavoriteOnly);
                    LockSharedpreferences.saveHideMyCity(App.getInstance(), hideFromMyCity);
                    LockSharedpreferences.savePremiumAndFavorites(App.getInstance(), showToRecommend);
                    LockSharedpreferences.saveMyCountryOnly(App.getInstance(), showToCountryOnly);
                    LockSharedpreferences.saveMyStateOnly(App.getInstance(), showToStateOnly);
                }
                // The preferences are restored before this call, so the UI rollback that follows
                // matches what is stored.
                onFailure(null, null);
                ToastUtils.textToast(mContext, errorBean.getErrmsg());
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                // The switch rollback is skipped once the fragment has no activity or is not
                // added. The preferences restored in onError still apply in that case.
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                showNetWorkTip();
                if ("1".equals(status)) {
                    bsbHideFromAll.updateSwichState(false);
                    isHideFromAll = false;
                    if (showToFavoriteOnly) {
                        bsbShowToFavoriteOnly.updateSwichState(true);
                        isShowToFavoriteOnly = true;
                    }
                    if (hideFromMyCity) {
                        bsbHideFromMyCity.updateSwichState(true);
                        isHideFromMyCity = true;
                    }
                    if (showToRecommend) {
                        bsbShowToRecommendedOnly.updateSwichState(true);
                        isShowToRecommendedOnly = true;
                    }
                    if (showToCountryOnly) {
                        bsbShowToCountryOnly.updateSwichState(true);
                        isShowToCountryOnly = true;
                    }
                    if (showToStateOnly) {
                        bsbShowToStateOnly.updateSwichState(true);
                        isShowToStateOnly = true;
                    }
                } else {
                    bsbHideFromAll.updateSwichState(true);
                    isHideFromAll = true;
                }
            }
        });
    }

    /**
     * Opens the upgrade page only while the activity is alive. The bundle carries a fixed source
     * value, whichever switch led here.
     */
    private void showUpgradeDialog() {
        if (mActivity == null || mActivity.isFinishing())
            return;
        Bundle bundle = new Bundle();
        bundle.putString("masonPayItFrom", "EVENT_UPGRADE_SETTING_PRIVACY_FAVORITES_ONLY");
        openPage("Upgrade", bundle);
    }

    /**
     * Sends OnlyFavoriteCanSee. On success it saves the favorites-only preference for either
     * status and, for "0", clears profile_any_hidden unless hide-to-all is saved. Failure uses the
     * same captured-flag rollback.
     */
    private void changeShowToFavOnlyStatus(final String status, final boolean hideFromAll, final boolean hideFromMyCity, final boolean showToRecommended, final boolean showToCountryOnly, final boolean showToStateOnly) {
        RestClient.changeProfilePrivacy(FieldTypeUtils.ProfilePrivacyType.OnlyFavoriteCanSee.toString(), status).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                if ("1".equals(status)) {
                    LockSharedpreferences.saveShowtofavoriteonly(App.getInstance(), true);
                } else if ("0".equals(status)) {
                    LockSharedpreferences.saveShowtofavoriteonly(App.getInstance(), false);
                    if (!LockSharedpreferences.getHideToAll(App.getInstance())) {
                        UserBean bean = getUser();
                        bean.getComplete_profile_info().getPrivacy().setProfile_any_hidden("0");
                        saveUser(bean);
                    }
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                onFailure(null, null);
                ToastUtils.textToast(mContext, errorBean.getErrmsg());
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
                // With status "1", failure turns favorites-only off and restores each captured
                // mode that was on. Any other status turns favorites-only back on.
                if ("1".equals(status)) {
                    bsbShowToFavoriteOnly.updateSwichState(false);
                    isShowToFavoriteOnly = false;
                    if (hideFromAll) {
                        bsbHideFromAll.updateSwichState(true);
                        isHideFromAll = true;
                    }
                    if (hideFromMyCity) {
                        bsbHideFromMyCity.updateSwichState(true);
                        isHideFromMyCity = true;
                    }
                    if (showToRecommended) {
                        isShowToRecommendedOnly = true;
                        bsbShowToRecommendedOnly.updateSwichState(true);
                    }
                    if (showToCountryOnly) {
                        isShowToCountryOnly = true;
                        bsbShowToCountryOnly.updateSwichState(true);
                    }
                    if (showToStateOnly) {
                        isShowToStateOnly = true;
                        bsbShowToStateOnly.updateSwichState(true);
                    }
                } else {
                    bsbShowToFavoriteOnly.updateSwichState(true);
                    isShowToFavoriteOnly = true;
                }
            }
        });
    }

    /**
     * Sends OnlySameCountryCanSee. The parameter order here (hide-from-all, city, recommended,
     * favorites, state) differs from the sibling methods, and callers pass arguments in this
     * order.
     */
    private void changeShowToCountryOnlyStatus(final String status, final boolean hideFromAll, final boolean hideFromMyCity, final boolean showToRecommended, final boolean showToFavoriteOnly, final boolean showToStateOnly) {
        RestClient.changeProfilePrivacy(FieldTypeUtils.ProfilePrivacyType.OnlySameCountryCanSee.toString(), status).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                if ("1".equals(status)) {

                } else if ("0".equals(status)) {
                    if (!LockSharedpreferences.getHideToAll(App.getInstance())) {
                        UserBean bean = getUser();
                        bean.getComplete_profile_info().getPrivacy().setProfile_any_hidden("0");
                        saveUser(bean);
                    }
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                onFailure(null, null);
                ToastUtils.textToast(mContext, errorBean.getErrmsg());
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
                // With status "1", failure turns country-only off and restores each captured mode
                // that was on. Any other status turns country-only back on.
                if ("1".equals(status)) {
                    bsbShowToCountryOnly.updateSwichState(false);
                    isShowToCountryOnly = false;
                    if (hideFromAll) {
                        bsbHideFromAll.updateSwichState(true);
                        isHideFromAll = true;
                    }
                    if (hideFromMyCity) {
                        bsbHideFromMyCity.updateSwichState(true);
                        isHideFromMyCity = true;
                    }
                    if (showToRecommended) {
                        isShowToRecommendedOnly = true;
                        bsbShowToRecommendedOnly.updateSwichState(true);
                    }
                    if (showToFavoriteOnly) {
                        isShowToFavoriteOnly = true;
                        bsbShowToFavoriteOnly.updateSwichState(true);
                    }
                    if (showToStateOnly) {
                        isShowToStateOnly = true;
                        bsbShowToStateOnly.updateSwichState(true);
                    }
                } else {
                    bsbShowToCountryOnly.updateSwichState(true);
                    isShowToCountryOnly = true;
                }
            }
        });
    }

    /**
     * Sends HideOnline. The listener has already saved the preference, and success saves it again
     * for "1" or "0".
     */
    private void changeHideOnlineStatus(final String status) {
        RestClient.changeProfilePrivacy(FieldTypeUtils.ProfilePrivacyType.HideOnline.toString(), status).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                if ("1".equals(status)) {
                    LockSharedpreferences.saveHideonlinestatus(App.getInstance(), true);
                } else if ("0".equals(status)) {
                    LockSharedpreferences.saveHideonlinestatus(App.getInstance(), false);

                    // Unlike the exclusive modes, a successful "0" here clears profile_any_hidden
                    // without checking any other saved mode.
                    UserBean bean = getUser();
                    bean.getComplete_profile_info().getPrivacy().setProfile_any_hidden("0");
                    saveUser(bean);
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                onFailure(null, null);
                ToastUtils.textToast(mContext, errorBean.getErrmsg());
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
                // Rollback only flips the switch. The preference the listener saved before the
                // request is not restored.
                if ("1".equals(status)) {
                    bsbHideToOnlineStatus.updateSwichState(false);
                } else {
                    bsbHideToOnlineStatus.updateSwichState(true);
                }
            }
        });

    }

    /**
     * Uses changeAnonymousBrowse, not changeProfilePrivacy. Nothing is stored on success, and
     * failure flips both the switch and the flag.
     */
    private void changeBrowsingStatus(final String status) {
        RestClient.changeAnonymousBrowse(status).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {

            }

            @Override
            public void onError(BaseBean errorBean) {
                onFailure(null, null);
                ToastUtils.textToast(mContext, errorBean.getErrmsg());
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
                if ("1".equals(status)) {
                    bsbBrowsingAnonymously.updateSwichState(false);
                    isBrowsingAnonymously = false;
                } else {
                    bsbBrowsingAnonymously.updateSwichState(true);
                    isBrowsingAnonymously = true;
                }
            }
        });
    }

    /**
     * Sends BlockWinkMessage. On failure it reverses the switch and the isMessageWink flag, with
     * nothing saved locally in either case.
     */
    private void changeMessageWinkStatus(final String status) {
        RestClient.changeProfilePrivacy(FieldTypeUtils.ProfilePrivacyType.BlockWinkMessage.toString(), status).enqueue(new
                CustomCallBack<BaseBean>() {
                    @Override
                    public void onSuccess(Call<BaseBean> call, BaseBean response) {

                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        onFailure(null, null);
                        ToastUtils.textToast(mContext, errorBean.getErrmsg());
                    }

                    @Override
                    public void onFailure(Call<BaseBean> call, Throwable t) {
                        super.onFailure(call, t);
                        showNetWorkTip();
                        if ("1".equals(status)) {
                            bsbMessageWinks.updateSwichState(false);
                            isMessageWink = false;
                        } else {
                            bsbMessageWinks.updateSwichState(true);
                            isMessageWink = true;
                        }
                    }
                });
    }

    /**
     * The status here is the hidden value, already inverted by the listener. Rollback therefore
     * turns the switch on for a failed "1" and off for a failed "0".
     */
    private void changeLocationStatus(final String status) {
        RestClient.changeProfilePrivacy(FieldTypeUtils.ProfilePrivacyType.ShowLocation.toString(), status).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {

            }

            @Override
            public void onError(BaseBean errorBean) {
                onFailure(null, null);
                ToastUtils.textToast(mContext, errorBean.getErrmsg());
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
                if ("1".equals(status)) {
                    bsbShowLocation.updateSwichState(true);
                } else {
                    bsbShowLocation.updateSwichState(false);
                }
            }
        });
    }

    /**
     * The view-injection annotation binds these two ids to this method, so the block-list row and
     * the disable-account row both arrive here.
     */
    @OnClickEvent(ids = {"btvBlockList", "lnlDisableAccount"})
    public void onClickEvent(View view) {
        // Fast repeated taps are dropped, so quick double taps cannot request two page changes.
        if (ViewUtils.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.btvBlockList) {
            // Both rows pass the same first page code and differ only in the target code. The
            // meaning of each code is defined by the listener.
            mListener.onPageChange(260, 259);
        } else if (id == R.id.lnlDisableAccount) {
            mListener.onPageChange(260, 264);
        }
    }

    /**
     * Delivered on the main thread because it updates switches. Each cancel event re-reads the
     * matching saved preference and sets the flag and switch to match. A cancelled pattern dialog
     * turns the pattern switch back on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateState(BaseEvent event) {
        if (event instanceof CancelPatternDialogEvent) {
            isPatternLockSetted = true;
            bsbPatternLock.updateSwichState(true);
        } else if (event instanceof CancelHideFromAllDialogEvent) {
            if (LockSharedpreferences.getHideToAll(App.getInstance())) {
                isHideFromAll = true;
                bsbHideFromAll.updateSwichState(true);
            } else {
                isHideFromAll = false;
                bsbHideFromAll.updateSwichState(false);
            }
        } else if (event instanceof CancelLivingWithDialogEvent) {
            if (LockSharedpreferences.getHideLiving(App.getInstance())) {
                isHideLivingWith = true;
                bsbHideLivingWith.updateSwichState(true);
            } else {
                isHideLivingWith = false;
                bsbHideLivingWith.updateSwichState(false);
            }
        } else if (event instanceof CancelShowFavOnlyEvent) {
            if (LockSharedpreferences.getShowtofavoriteonly(App.getInstance())) {
                isShowToFavoriteOnly = true;
                bsbShowToFavoriteOnly.updateSwichState(true);
            } else {
                isShowToFavoriteOnly = false;
                bsbShowToFavoriteOnly.updateSwichState(false);
            }
        }
    }

    /**
     * When a hidden fragment is shown again, the pattern state is read again because a pattern may
     * have been set or cleared on another page.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            updatePatternLockStatus();
        }
    }

    /**
     * Covers hosts that show the fragment by changing the user-visible hint rather than by hiding
     * and showing it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            updatePatternLockStatus();
        }
    }

    /**
     * Coming back from the set-pattern page resumes the fragment, and this call then makes the
     * switch reflect whether a pattern was actually saved.
     */
    @Override
    public void onResume() {
        super.onResume();
        updatePatternLockStatus();
    }

    /**
     * The saved pattern is the only source for this switch. With a pattern, the switch is on and
     * the change-pattern row is shown. Without one, the switch is off and that row is hidden.
     */
    protected void updatePatternLockStatus() {
        if (mLockPatternUtils.savedPatternExists()) {
            isPatternLockSetted = true;
            bsbPatternLock.updateSwichState(true);
            bsbPatternLock.setBackgroundType(5);
            tvChangePattern.setVisibility(View.VISIBLE);
            tvChangePattern.setBackgroundType(4);
        } else {
            isPatternLockSetted = false;
            bsbPatternLock.updateSwichState(false);
            bsbPatternLock.setBackgroundType(4);
            bsbPatternLock.setBackgroundDefault();
            tvChangePattern.setVisibility(View.GONE);
        }
    }

    /**
     * The fragment is unregistered from EventBus and the kept pattern dialog is closed before the
     * fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (clearPatternDialog != null)
            clearPatternDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Does the same cleanup as onDestroy. The dialog is dismissed here as well so it does not
     * outlive the fragment's attachment.
     */
    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        if (clearPatternDialog != null)
            clearPatternDialog.dismiss();
        super.onDetach();
    }

    /**
     * Shared by the gender dialogs and the five exclusive-switch listeners. When false, the next
     * off event on those switches skips its server call. Each off branch sets it back to true.
     */
    private boolean isCloseSelf = true;
    /**
     * Mirrors the wink-message switch. The load sets it, the wink listener reads it, and
     * changeMessageWinkStatus restores it on failure.
     */
    private boolean isMessageWink;

    /**
     * Uses the application context and the lib module's strings. Which of the two strings is shown
     * depends on whether NetworkUtil reports a network.
     */
    protected void showNetWorkTip() {
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline_msg);
        }
    }

    /**
     * The retry action on the network-error view reruns the whole load, and that load attaches the
     * switch listeners again.
     */
    private View.OnClickListener mNetworkErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            httpRequestPrivacy();
        }
    };
}
