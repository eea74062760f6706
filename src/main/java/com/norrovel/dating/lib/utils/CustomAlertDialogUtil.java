/*
 * Builds ready-made CustomAlertDialog instances for upgrade prompts, unblocking a member, a hidden
 * profile and wink blocking, and sends the request that unhides the profile. Each factory sets up
 * the dialog through its builder chain and attaches click listeners. These either open the
 * "Upgrade" page through ActivityUtils with a bundle naming the triggering event, or hand off to
 * openProfile. No factory calls show, so the caller decides when the dialog appears. openProfile
 * may show a progress dialog and sends a privacy change through RestClient. On success it clears
 * two stored hiding flags, posts OpenProfileEvent and runs an optional callback.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.OpenProfileEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;

import retrofit2.Call;

public class CustomAlertDialogUtil {
    /**
     * Calls the core builder with isCancel false, so the dialog has only the upgrade button and an
     * empty title. The message is built by ViewUtils.getString from two string resources.
     */
    public static CustomAlertDialog getGoldenUpgradeDialog(final Context context, final String event) {
        String strMsg = ViewUtils.getString(R.string.payment_note, R.string.payment_business_years);
        return getGoldenUpgradeDialog(context, "", strMsg,event,false);
    }
    /**
     * Calls the same builder with isCancel true, so the dialog gets a Cancel button beside the
     * upgrade button.
     */
    public static CustomAlertDialog getGoldenMessageUpgradeDialog(final Context context, final String event) {
        String strMsg = ViewUtils.getString(R.string.payment_message_note);
        return getGoldenUpgradeDialog(context, "", strMsg,event,true);
    }
    /**
     * isCancel controls the button layout: setIsThemeSingleButton receives its negation, so true
     * gives a two-button dialog with Cancel. The analytics event is logged here while the dialog
     * is built, not on show or click, so building a dialog that is never shown still records it.
     */
    public static CustomAlertDialog getGoldenUpgradeDialog(final Context context, String title, String msg,final String event,boolean isCancel) {
        final CustomAlertDialog goldenUpgradeDialog = new CustomAlertDialog(context);
        goldenUpgradeDialog.builder()
                .setCanceledOnTouchOutside(true)
                .setIconSize(ScreenUtils.dip2px(context, 100), ScreenUtils.dip2px(context, 100))
                .setIsThemeSingleButton(!isCancel)
                .setTitle(title)
                .setMsg(msg)
                .setPositiveButton(R.string.label_upgrade, isCancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // A null or empty event falls back to the same default tag that is logged
                        // below, so the page source and the analytics name always match.
                        if(!TextUtils.isEmpty(event)){
                            bundle.putString("masonPayItFrom", event);
                        }else{
                            bundle.putString("masonPayItFrom", "EVENT_UPGRADE_GIALOG_UPGRADE");
                        }
                        // Only this overload puts a pager index into the bundle; the six-argument
                        // variant opens the same page without it.
                        bundle.putInt("PAYMENT_VIEWPAGER_INDEX",2);
                        ActivityUtils.getInstance().openPage(context, "Upgrade", bundle);
                    }
                });
        if (isCancel) {
            goldenUpgradeDialog.setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only dismisses the dialog; it does not open any page.
                    goldenUpgradeDialog.dismiss();
                }
            });
        }
        if(!TextUtils.isEmpty(event)){
            AnalyticsHelper.logEvent( event);
        }else{
            AnalyticsHelper.logEvent("EVENT_UPGRADE_GIALOG_UPGRADE");
        }
        return goldenUpgradeDialog;
    }
    /**
     * When isSpecifiedSize is true, this delegates to the five-argument builder with its fixed
     * 100dp icon size. When false, it builds the dialog here with the golden_icon drawable and no
     * size call.
     */
    public static CustomAlertDialog getGoldenUpgradeDialog(final Context context, String title, String msg,final String event,boolean isCancel
            ,boolean isSpecifiedSize) {
        final CustomAlertDialog goldenUpgradeDialog;
        if(isSpecifiedSize){
            // The early return means the final local is assigned on only one path, which is why
            // its declaration stays separate from its assignment.
            return getGoldenUpgradeDialog(context,  title,  msg, event, isCancel);
        }else {
            goldenUpgradeDialog = new CustomAlertDialog(context);
            goldenUpgradeDialog.builder()
                    .setCanceledOnTouchOutside(true)
                    .setIcon(ContextCompat.getDrawable(context, R.drawable.golden_icon))
                    .setIsThemeSingleButton(!isCancel)
                    .setTitle(title)
                    .setMsg(msg)
                    .setPositiveButton(R.string.label_upgrade, isCancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            if (!TextUtils.isEmpty(event)) {
                                bundle.putString("masonPayItFrom", event);
                            } else {
                                bundle.putString("masonPayItFrom", "EVENT_UPGRADE_GIALOG_UPGRADE");
                            }
                            ActivityUtils.getInstance().openPage(context, "Upgrade", bundle);
                        }
                    });
            if (isCancel) {
                goldenUpgradeDialog.setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goldenUpgradeDialog.dismiss();
                    }
                });
            }
            if (!TextUtils.isEmpty(event)) {
                AnalyticsHelper.logEvent(event);
            } else {
                AnalyticsHelper.logEvent("EVENT_UPGRADE_GIALOG_UPGRADE");
            }
        }
        return goldenUpgradeDialog;
    }

    /**
     * The caller supplies the unblock action; the dialog itself adds no handling or dismissal to
     * the positive button.
     */
    public static CustomAlertDialog getUnblockedDialog(Context context, View.OnClickListener clickListener) {
        CustomAlertDialog dialog = new CustomAlertDialog(context);
        dialog.builder()
                .setTitle(R.string.member_blocked_by_you)
                .setMsg(R.string.you_must_unblock_this_user)
                .setIsThemeSingleButton(true)
                .setCanceledOnTouchOutside(true)
                .setPositiveButton(R.string.unblock_member, clickListener);
        // Set after the builder chain has run, so the message text shows in a plain, non-bold
        // style.
        dialog.getMsgTextView().setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        return dialog;
    }

    /**
     * The runnable may be null. It is passed to openProfile, which runs it only after the server
     * accepts the privacy change.
     */
    public static CustomAlertDialog getOpenProfileDialog(final Context context, @Nullable final Runnable runnable) {
        CustomAlertDialog dialog = new CustomAlertDialog(context);
        dialog.builder()
                .setTitle(R.string.Your_profile_is_hidden)
                .setMsg(R.string.open_profile_to_use_feature)
                .setIsThemeSingleButton(true)
                .setCanceledOnTouchOutside(true)
                .setPositiveButton(R.string.unhide_profile, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openProfile(context, runnable);
                    }
                });
        return dialog;
    }

    /**
     * The guest check builds a string by concatenation, so a null guest value becomes "null" and
     * counts as a non-guest. The check runs once for the button label and again on click.
     */
    public static CustomAlertDialog getBlockWinkDialog(final Context context, final UserProfileItemBean userProfileItemBean) {
        CustomAlertDialog dialog = new CustomAlertDialog(context);
        dialog.builder()
                .setTitle(R.string.Your_block_wink_message)
                .setMsg(R.string.block_wink_message_use_feature)
                .setIsThemeSingleButton(true)
                .setCanceledOnTouchOutside(true)
                .setPositiveButton("1".equals(""+App.getCurrentUser().getIsGuest())? R.string.block_message: R.string.gold_block_message, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Guests are sent to the upgrade page with EVENT_UPGRADE_MESSAGE_WINK,
                        // which is both logged and used as the page source. Other users open a
                        // chat with the given profile.
                        if("1".equals(""+App.getCurrentUser().getIsGuest())){
                            Bundle bundle = new Bundle();
                            AnalyticsHelper.logEvent("EVENT_UPGRADE_MESSAGE_WINK");
                            bundle.putString("masonPayItFrom", "EVENT_UPGRADE_MESSAGE_WINK");
                            ActivityUtils.getInstance().openPage(context, "Upgrade", bundle);
                        }else{
                            IntentUtils.toChat(context, userProfileItemBean);
                        }
                    }
                });
        return dialog;
    }

    /**
     * A progress dialog is created only when the context is a BaseActivity, and it is shown only
     * if that activity has not finished. For any other context pDialog stays null.
     */
    public static void openProfile(final Context mContext, final  Runnable runnable) {
        final CustomProgressDialog pDialog;
        if (mContext instanceof BaseActivity) {
            pDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
            BaseActivity activity = (BaseActivity) mContext;
            if (!activity.isFinished()) {
                pDialog.show();
            }
        } else {
            pDialog = null;
        }
        // The request carries the OnlyFavoriteCanSee privacy type with the value "0". Local
        // preferences change only inside onSuccess, so a failed call leaves them as they were.
        RestClient.changeProfilePrivacy(FieldTypeUtils.ProfilePrivacyType.OnlyFavoriteCanSee.toString(), "0").enqueue(new CustomCallBack<BaseBean>() {

            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                // Each of the three callbacks closes the progress dialog first, so it does not
                // stay on screen whatever the outcome.
                Utils.cancelDialog(pDialog);
                LockSharedpreferences.saveHideToAll(mContext, false);
                LockSharedpreferences.saveShowtofavoriteonly(mContext, false);
                // The event is posted after both flags are saved, so listeners that read the
                // preferences see the unhidden state. The callback runs last.
                EventUtils.post(new OpenProfileEvent());
                if(runnable != null){
                    runnable.run();
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                Utils.cancelDialog(pDialog);
                // A server error shows its message only when it is non-empty; otherwise the
                // progress dialog just closes without feedback.
                if (!TextUtils.isEmpty(errorBean.getErrmsg())) {
                    ToastUtils.textToast(errorBean.getErrmsg());
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                Utils.cancelDialog(pDialog);
                // A transport failure shows a generic network-disconnected toast instead of a
                // server message.
                ToastUtils.textToast(R.string.network_disconnected);
            }
        });


    }
}
