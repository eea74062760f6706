/*
 * Settings options screen built on OptionsFragment, with a notifications switch, a
 * hide-from-everyone switch, the app version, and links to delete the account or read the
 * agreements. viewCreated first sets both switches from the cached user and the stored preference,
 * then asks the server for their current state. The hide switch gets its listener only after the
 * privacy request finishes, whatever the outcome. The flag isHideFromAll, the
 * LockSharedpreferences value and the switch position are kept in step by the dialog callbacks,
 * the change request callbacks and the CancelHideFromAllDialogEvent subscriber. The fragment
 * registers on the EventBus in viewCreated and unregisters in onDestroy or onDetach.
 */
package com.norrovel.dating.basic.settings.fragment.virgo;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.model.PrivacyBean;
import com.norrovel.dating.basic.model.SettingNotificationBean;
import com.norrovel.dating.basic.settings.fragment.OptionsFragment;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.config.PageConfig;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.BaseEvent;
import com.norrovel.dating.lib.event.CancelHideFromAllDialogEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.FieldTypeUtils;
import com.norrovel.dating.lib.utils.PackageUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautifulSlipButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class OptionsFragmentVirgo extends OptionsFragment implements PageConfig {
    private final boolean OPEN_HIDE = true;
    private final boolean CLOSE_HIDE = false;
    /**
     * Tracks whether the profile is, or has just been asked to be, hidden. The hide listener
     * checks it so that switching on an already hidden profile does not show the dialog again.
     */
    private boolean isHideFromAll = false;
    /**
     * Raw hidden_from_all value from the server. Only 1 counts as hidden.
     */
    private int hideFromAll = 0;

    /**
     * Left empty, so this screen adds no options-menu items.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    @Override
    public void setUserSuspended() {
        super.setUserSuspended();
        // A suspended user cannot reach the delete-account link. isUserSuspended comes from
        // OptionsFragment.
        tvDeleteAccount.setVisibility(isUserSuspended ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean isHasConnection() {
        return false;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_options_virgo, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);

        bsbHideFromAll.setSwichStateEnableAnimation(false);
        bsbNotification.setSwichStateEnableAnimation(false);

        bsbNotification.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean isOpen) {
                updateNoticeStatus(isOpen);
            }
        });
        // The switch shows on only when all three notice flags are "1". App.getCurrentUser() must not be
        // null here.
        UserBean usrInfo = App.getCurrentUser();
        boolean isOpenNotification = "1".equals(usrInfo.getMessage_notice_on())
                && "1".equals(usrInfo.getConnection_notice_on())
                && "1".equals(usrInfo.getPrivate_album_req_notice_on())
                ? true : false;
        bsbNotification.updateSwichState(isOpenNotification);
        // The hide switch shows the stored preference until httpRequestPrivacy replaces it with
        // the server value.
        bsbHideFromAll.updateSwichState(LockSharedpreferences.getHideToAll(App.getInstance()));
        tvVersion.setText("Version " + PackageUtils.getVersionName(mContext));

        requestNotification();
        httpRequestPrivacy();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @BindViewById
    private BeautifulSlipButton bsbNotification;

    @BindViewById
    private BeautifulSlipButton bsbHideFromAll;
    @BindViewById
    private TextView tvDeleteAccount;

    @BindViewById
    private TextView tvVersion;

    private void requestNotification() {
        // Called with empty field names and false. Only the response is used: the switch turns on
        // when all three notice flags are "1", the same rule used for the cached user. A failure
        // leaves the cached state showing.
        HttpApiClient.setNotification("", "", "", "", false).enqueue(new CustomCallBack<SettingNotificationBean>() {
            @Override
            public void onSuccess(Call<SettingNotificationBean> call, SettingNotificationBean beanResponse) {
                bsbNotification.updateSwichState("1".equals(beanResponse.getMessage_notice_on())
                        && "1".equals(beanResponse.getConnection_notice_on())
                        && "1".equals(beanResponse.getPrivate_album_req_notice_on()));
            }

            @Override
            public void onError(BaseBean baseBean) {
                ToastUtils.textToast(mContext, baseBean.getErrmsg());
            }

            @Override
            public void onFailure(Call<SettingNotificationBean> call, Throwable t) {
            }
        });
    }


    /**
     * Every user toggle sends all four notice field names with the new state.
     */
    private void updateNoticeStatus(final boolean isOpen) {
        HttpApiClient.setNotification("message_notice_on",
                "connection_notice_on",
                "private_album_req_notice_on",
                "no_mail_to_real_email",
                isOpen).enqueue(new CustomCallBack<SettingNotificationBean>() {
            @Override
            public void onSuccess(Call<SettingNotificationBean> call, SettingNotificationBean beanResponse) {
                cacheNoticeStatus(isOpen);
            }

            @Override
            public void onError(BaseBean baseBean) {
                ToastUtils.textToast(mContext, baseBean.getErrmsg());
                // Moves the switch back to its position before the toggle.
                bsbNotification.updateSwichState(!isOpen);
                cacheNoticeStatus(isOpen);
            }

            @Override
            public void onFailure(Call<SettingNotificationBean> call, Throwable t) {
                super.onFailure(call, t);
                showErrorPrompt(ViewUtils.getString(R.string.network_offline));
                // On a network failure only the switch reverts, and the cached user is not
                // changed.
                bsbNotification.updateSwichState(!isOpen);
            }
        });
    }

    /**
     * Writes the cached user's three notice flags as "1"/"0" and stores no_mail_to_real_email
     * inverted. isOpen=true gives "1","1","1" and "0", and false gives "0","0","0" and "1". The
     * user is then persisted through App.saveUser.
     */
    private void cacheNoticeStatus(boolean isOpen) {
        App.getCurrentUser().setMessage_notice_on(isOpen ? "1" : "0");
        App.getCurrentUser().setConnection_notice_on(isOpen ? "1" : "0");
        App.getCurrentUser().setPrivate_album_req_notice_on(isOpen ? "1" : "0");
        App.getCurrentUser().setNo_mail_to_real_email(isOpen ? "0" : "1");
        App.saveUser(App.getCurrentUser());
    }

    private void httpRequestPrivacy() {
        HttpApiClient.getProfilePrivacy().enqueue(new CustomCallBack<PrivacyBean>() {
            @Override
            public void onSuccess(Call<PrivacyBean> call, PrivacyBean beanResponse) {
                hideFromAll = beanResponse.getHidden_from_all();
                // The server value overwrites both the switch and the stored preference, so any
                // stale local value is corrected here.
                if (hideFromAll == 1) {
                    isHideFromAll = true;
                    bsbHideFromAll.updateSwichState(true);
                    LockSharedpreferences.saveHideToAll(App.getInstance(), true);
                } else {
                    isHideFromAll = false;
                    bsbHideFromAll.updateSwichState(false);
                    LockSharedpreferences.saveHideToAll(App.getInstance(), false);
                }
                // Each of the three callbacks attaches the listener. Until one runs, moving the
                // hide switch sends no request.
                setClickListener();
            }

            @Override
            public void onFailure(Call<PrivacyBean> call, Throwable t) {
                super.onFailure(call, t);
                setClickListener();
                showNetWorkTip();
            }

            @Override
            public void onError(BaseBean baseBean) {
                setClickListener();
            }
        });
    }

    private void setClickListener() {
        bsbHideFromAll.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean isSwitchOn) {
                // Switching on an unhidden profile asks for confirmation first. Switching off
                // sends "0" right away, with no dialog.
                if (isSwitchOn == OPEN_HIDE) {
                    if (!isHideFromAll) {
                        new CustomAlertDialog(mContext).builder().setTitle(R.string.hide_profile_dialog_title)
                                .setMsg(R.string.hide_profile_dialog_message)
                                .setMsgAppearance(R.style.Theme_TitleText)
                                .setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Cancel, Hide and outside-touch each set the flag and the
                                        // preference. Cancel and outside-touch also move the
                                        // switch back off, since the user turned it on before the
                                        // dialog showed.
                                        LockSharedpreferences.saveHideToAll(mContext, false);
                                        isHideFromAll = false;
                                        bsbHideFromAll.updateSwichState(false);
                                    }
                                })
                                .setPositiveButton(R.string.label_hide, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The preference and flag go to hidden before the server
                                        // replies. changeProfileStatus reverts them if the request
                                        // fails.
                                        changeProfileStatus("1");
                                        LockSharedpreferences.saveHideToAll(App.getInstance(),
                                                true);
                                        isHideFromAll = true;
                                    }
                                })
                                .setCanceledOnTouchOutside(true)
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialogInterface) {
                                        LockSharedpreferences.saveHideToAll(App.getInstance(), false);
                                        isHideFromAll = false;
                                        bsbHideFromAll.updateSwichState(false);
                                    }
                                })
                                .show();
                    }
                } else {
                    changeProfileStatus("0");
                    isHideFromAll = false;
                }
            }
        });
    }

    /**
     * Sends "1" to hide or "0" to unhide under the HideFromAll privacy type.
     */
    private void changeProfileStatus(final String status) {
        RestClient.changeProfilePrivacy(FieldTypeUtils.ProfilePrivacyType.HideFromAll.toString(),
                status).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean beanResponse) {
                if ("1".equals(status)) {
                    LockSharedpreferences.saveHideToAll(App.getInstance(), true);
                } else if ("0".equals(status)) {
                    LockSharedpreferences.saveHideToAll(App.getInstance(), false);

                    // When the profile is unhidden and the show-to-favorites-only preference is
                    // off, the cached profile's profile_any_hidden flag is cleared and saved.
                    if (!LockSharedpreferences.getShowtofavoriteonly(App.getInstance())) {
                        UserBean getUser = getUser();
                        getUser.getComplete_profile_info().getPrivacy().setProfile_any_hidden("0");
                        saveUser(getUser);
                    }
                }

            }

            @Override
            public void onError(BaseBean baseBean) {
                // The server kept the previous state, so the switch, flag and stored value return to it.
                boolean previous = !"1".equals(status);
                // These writes happen even if the fragment is no longer attached. The guard below
                // only skips the toast and switch update.
                LockSharedpreferences.saveHideToAll(App.getInstance(), previous);
                isHideFromAll = previous;
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                ToastUtils.textToast(mContext, baseBean.getErrmsg());
                bsbHideFromAll.updateSwichState(previous);
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                showNetWorkTip();

                // Restores the switch and flag to the opposite of the requested status. For
                // example, a failed "1" goes back to off. The stored preference is not touched on
                // this path.
                if ("1".equals(status)) {
                    bsbHideFromAll.updateSwichState(false);
                    isHideFromAll = false;
                } else {
                    bsbHideFromAll.updateSwichState(true);
                    isHideFromAll = true;
                }
            }
        });
    }

    private void showNetWorkTip() {
        // Picks one of two toast strings from the NetworkUtil.isNetworkAvaliable result.
        // textToastOnce is used for both.
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(App.getInstance(),
                    com.norrovel.dating.lib.R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(),
                    com.norrovel.dating.lib.R.string.network_offline_msg);
        }
    }

    /**
     * Runs on the main thread so the switch can be updated directly. Only
     * CancelHideFromAllDialogEvent is acted on: the flag and switch are reset from the stored
     * preference.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateState(BaseEvent baseEvent) {
        if (baseEvent instanceof CancelHideFromAllDialogEvent) {
            if (LockSharedpreferences.getHideToAll(App.getInstance())) {
                isHideFromAll = true;
                bsbHideFromAll.updateSwichState(true);
            } else {
                isHideFromAll = false;
                bsbHideFromAll.updateSwichState(false);
            }
        }
    }

    @OnClickEvent(ids = {"tvDeleteAccount"})
    public void onDeletedAccountClick(View view) {
        // isFastClick drops rapid repeat taps so the page does not open twice.
        if (ViewUtils.isFastClick()) {
            return;
        }
        openPage("SettingDeleteAccountOther");
    }

    @OnClickEvent(ids = {"btvServiceAgreement", "btvPrivacyPolicy"})
    public void onServiceAgreementClick(View view) {
        if (mActivity == null) {
            return;
        }
        if (ViewUtils.isFastClick()) {
            return;
        }
        Bundle extraBundle = new Bundle();
        int viewId = view.getId();
        if (viewId == R.id.btvServiceAgreement) {
            // 272 and 273 are the codes that WebViewFragment.setContent maps to the service
            // agreement and the privacy policy.
            extraBundle.putInt("extra_target_page", 272);
        } else if (viewId == R.id.btvPrivacyPolicy) {
            extraBundle.putInt("extra_target_page", 273);
        }
        mListener.onPageChange(261, 274, extraBundle);
    }

    @Override
    public void onDestroy() {
        // Both onDestroy and onDetach unregister. The isRegistered check makes whichever runs
        // second a no-op.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetach();
    }
}
