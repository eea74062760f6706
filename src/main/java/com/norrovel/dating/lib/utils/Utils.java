/*
 * Static helpers used across the app: network and location checks that can open system settings
 * dialogs, age calculation from a birth date, the logout flow, content reporting, and small view
 * and reflection tools. Logout calls the server first and, only on success, opens the target page
 * in a new task, closes the loading dialog, clears local user data through clearLocalCache,
 * finishes activities and posts a LogoutEvent. The three report paths share the volatile
 * isReportingConcern flag, raised before a request and lowered in its callbacks, and a per-pair
 * report state in CacheUtils keyed by current user id and reported user id. Message features are
 * reached through getMessageManager, which resolves an implementation class by name and may return
 * null, so each caller here checks for it.
 */
package com.norrovel.dating.lib.utils;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Point;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.am.utility.cache.ACache;
import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.db.UniversalDao;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.LogoutEvent;
import com.norrovel.dating.lib.event.ReportsMomentsEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.listener.OnReportListener;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.payment.PaymentService;
import com.norrovel.dating.lib.widget.SnackTopPopup;
import com.facebook.login.LoginManager;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Utils {

    /**
     * Forwards the block status to the message manager; when no manager implementation can be
     * resolved the call does nothing.
     */
    public static void upBlockStatus(int userID, int status) {
        MessageManager messageManager = getMessageManager();
        if (messageManager != null) {
            messageManager.updateBlockStatus(userID, status);
        }
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * check the network  Status
     * is inactive or 3G or wifi
     *
     * @param context
     * @return
     */
    public static boolean isConnect(Context context) {
        // Returns true only when an active network exists, reports isConnected, and is in the
        // CONNECTED state; a missing service, no active network or any exception all yield false.
        // The system service is taken from the application instance rather than the passed
        // context.
        try {

            ConnectivityManager connectivity = (ConnectivityManager) App.getInstance()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivity != null) {

                NetworkInfo info = connectivity
                        .getActiveNetworkInfo();

                if (info != null
                        && info.isConnected()) {

                    if (info.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns true when there is no connection, after showing a dialog offering to open settings,
     * and false when connected, so callers should stop their action on true. The context must be
     * able to host a dialog because it is used to build and show one.
     */
    public static boolean isConnectAndJumpToSetting(final Context context) {

        if (!isConnect(App.getInstance())) {

            Dialog alertDialog = new Dialog(context, R.style.popup_dialog);
            alertDialog.setContentView(R.layout.dialog_ok_cancel_view);
            TextView mMainBodyText = (TextView) alertDialog.findViewById(R.id.dialog_mainbody_text);
            mMainBodyText.setText(R.string.network_disconnected);
            TextView mOKBtn = (TextView) alertDialog.findViewById(R.id.dialog_ok_btn);
            mOKBtn.setText(R.string.go_to_setting);
            TextView mCancelBtn = (TextView) alertDialog.findViewById(R.id.dialog_cancel_btn);

            mOKBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Devices above API level 10 open the general settings screen; older ones open
                    // the wireless settings screen directly.
                    if (Build.VERSION.SDK_INT > 10) {
                        context.startActivity(new Intent(
                                Settings.ACTION_SETTINGS));
                    } else {
                        context.startActivity(new Intent(
                                Settings.ACTION_WIRELESS_SETTINGS));
                    }
                    // The dialog is closed after starting settings so it is not still showing when
                    // the user comes back.
                    alertDialog.cancel();
                }
            });
            mCancelBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    alertDialog.cancel();
                }
            });
            alertDialog.show();

            return true;
        }

        return false;
    }

    /**
     * whether any location provider (gps, network or fused) is enabled
     *
     * @return
     */
    public static boolean isGPSOpen(Context context) {
        // Any one of the three providers being enabled is enough; the fused provider is queried by
        // its string name.
        LocationManager locationManager = (LocationManager) App.getInstance().getSystemService(Context.LOCATION_SERVICE);
        boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean newworkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean fusedProvider = locationManager.isProviderEnabled("fused");
        return gpsProvider || newworkProvider || fusedProvider;
    }

    /**
     * Gives the same result as isGPSOpen.
     */
    public static boolean isMyGPSOpen(Context context) {
        if (isGPSOpen(context)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Month is expected to be 1 to 12, because it is compared against Calendar's zero-based month
     * plus one. Returns -1 when the birth date is in the future. Example: with today in month 6
     * day 10 and a birth date of month 6 day 15 thirty years earlier, age starts at 30 and drops
     * to 29 because the birthday has not yet come this year.
     */
    public static int calculateAge(int selectedYear, int selectedMonth, int selectedDay) {
        Calendar cal = Calendar.getInstance();
        int year_now = cal.get(Calendar.YEAR);
        int month_now = cal.get(Calendar.MONTH) + 1;//calendar month is zero-based
        int day_of_month_now = cal.get(Calendar.DAY_OF_MONTH);

        int year_birth = selectedYear;
        int month_birth = selectedMonth;
        int day_of_month_birth = selectedDay;
        int age = -1;
        // A future birth date in year, month or day order ends here with -1 instead of reaching
        // the subtraction.
        if (year_birth > year_now ||
                (year_birth == year_now && month_birth > month_now) ||
                (year_birth == year_now && month_birth == month_now && day_of_month_birth > day_of_month_now)) {
            return age;
        }

        age = year_now - year_birth;
        if (month_now > month_birth) {
            // birthday already passed this year
        } else if (month_now == month_birth) {
            if (day_of_month_now < day_of_month_birth) {
                age -= 1;
            }
        } else {
            // Current month is before the birth month, so this year's birthday is still ahead.
            age -= 1;
        }

        return age;
    }

    /**
     * Builds and immediately shows the location-failure dialog. The positive button (Locate_Again)
     * runs the select runnable; the negative button (Select_Manually) runs the gps runnable and
     * exists only when the app_can_select_location_in_reg boolean resource is true.
     */
    public static void createLocationSelectDialog(Context context, final Runnable gps, final Runnable select) {
        CustomAlertDialog customAlertDialog = new CustomAlertDialog(context);
        customAlertDialog.builder().setMsg(R.string.Failed_to_Get_Location_content)
                .setPositiveButton(R.string.Locate_Again, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select.run();
                    }
                });
        if (ViewUtils.getBoolean(R.bool.app_can_select_location_in_reg)){
            customAlertDialog.setNegativeButton(R.string.Select_Manually, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gps.run();
                }
            });
        }
        customAlertDialog.show();
    }

    /**
     * Builds the same dialog as createLocationSelectDialog, with the same button-to-runnable
     * mapping, but returns it unshown so the caller decides when to show or dismiss it.
     */
    public static CustomAlertDialog getLocationSelectDialog(Context context, final Runnable gps, final Runnable select) {
        CustomAlertDialog customAlertDialog = new CustomAlertDialog(context);
        customAlertDialog.builder().setMsg(R.string.Failed_to_Get_Location_content)
                .setPositiveButton(R.string.Locate_Again, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select.run();
                    }
                });
        if (ViewUtils.getBoolean(R.bool.app_can_select_location_in_reg)){
            customAlertDialog.setNegativeButton(R.string.Select_Manually, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gps.run();
                }
            });
        }
        return customAlertDialog;
    }

    /**
     * Shows a non-cancelable-on-outside-touch prompt whose OK button opens location settings. The
     * cancel button, which runs cancelRunnable, is added only when app_can_select_location_in_reg
     * is true.
     */
    public static void openGPS(final Context context, final Runnable cancelRunnable) {
        CustomAlertDialog dialog = new CustomAlertDialog(context).builder()
                .setMsg(R.string.location_open_gps_tips)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(R.string.label_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
                        // FLAG_ACTIVITY_NEW_TASK lets the settings screen start even when the
                        // context is not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // Devices without a location source settings screen fall back to the
                            // general settings screen; if that also fails the error is printed and
                            // nothing opens.
                            intent.setAction(Settings.ACTION_SETTINGS);
                            try {
                                context.startActivity(intent);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                });
        if (ViewUtils.getBoolean(R.bool.app_can_select_location_in_reg)){
            dialog.setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelRunnable.run();
                }
            });
        }
        dialog.show();
    }

    /**
     * logout
     *
     * @param context
     * @param bundle
     */
    public static void logout(final Context context, Bundle bundle, String activityNameAlias, final Boolean isShowloading) {
        // Same as the full overload with isClearLock false, so the lock pattern is kept.
        logout(context, bundle, false, activityNameAlias, isShowloading);
    }

    /**
     * logout
     *
     * @param context
     * @param bundle
     * @param isClearLock whether clear lock
     * @param isShowloading
     */
    public static void logout(final Context context, Bundle bundle, final boolean isClearLock, final String activityNameAlias, final Boolean isShowloading) {
        // Without a current user there is nothing to log out, so neither the request nor any
        // cleanup runs.
        if (App.getCurrentUser() == null) {
            return;
        }

        // The given bundle is reused and may be modified; a null bundle is replaced by a fresh
        // one.
        final Bundle b = bundle == null ? new Bundle() : bundle;
        // When returning to the Login page, the extra marks it as opened from Splash.
        if(!TextUtils.isEmpty(activityNameAlias) && activityNameAlias.equals("Login")){
            b.putString("extra_open_from", "Splash");
        }
        CustomProgressDialog myDialog = null;
        // isShowloading must be non-null because it is unboxed here. The loading dialog is only
        // built for a BaseActivity context, and only shown while that activity is not finishing or
        // finished.
        if (isShowloading && context instanceof BaseActivity) {
            myDialog = ProgressDialogUtil.getCustomProgressDialog(context);
            BaseActivity activity = (BaseActivity) context;
            if (!activity.isFinished() && !((BaseActivity) context).isFinishing()) {
                myDialog.show();
            }
        }
        // The username is read before the request because clearLocalCache blanks it on the current
        // user, and the lock cleanup needs the original name.
        final String username = App.getCurrentUser().getUsername();
        final Dialog dialog = myDialog;
        // All local cleanup happens only in onSuccess; on failure or server error the user stays
        // logged in and only the loading dialog is closed.
        RestClient.logOut().enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                //open the target page in a new task
                ActivityUtils.getInstance().openPage(context, activityNameAlias, b, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                //dismiss dialog
                cancelDialog(dialog);
                //clear local cache
                clearLocalCache(isClearLock, username);
                //finish all activities
                App.removeActivitys();
                //clear TranslationEntity in memory.
                MustacheManager.setNull();
                // Filter settings and the cached notice counts are reset so the next user starts
                // from empty state.
                CacheUtils.getInstance().clearFilterBean();
                App.getInstance().cache_noticeBean = new NoticeBean();
                EventUtils.post(new LogoutEvent());
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                //dismiss dialog
                cancelDialog(dialog);
                // The toast chosen depends on whether the device has a network: with a network it
                // shows network_offline, without one network_offline_msg.
                if(NetworkUtil.isNetworkAvaliable(App.getInstance())){
                    ToastUtils.textToastOnce(R.string.network_offline);
                }else{
                    ToastUtils.textToastOnce(R.string.network_offline_msg);
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                //dismiss dialog
                cancelDialog(dialog);
            }
        });

    }


    /**
     * clear local cache after logout
     *
     * @param isClearLock
     */
    public static void clearLocalCache(boolean isClearLock, String username) {
        //cancel all notifications
        NotificationManager notificationManager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        assert notificationManager != null;
        // Removes every notification this app has posted, so no message from the old account
        // remains in the shade.
        notificationManager.cancelAll();

        UniversalDao dao = new UniversalDao(App.getInstance());
        // delete user from database
        dao.deleteAllUser();

        //clear username and password
        App.getCurrentUser().setUsername("");
        // The blanked credentials and Facebook data are written out by App.saveUser below;
        // clearing them without saving would leave the old values in storage.
        App.getCurrentUser().setPassword("");
        //clear facebook login info
        App.getCurrentUser().setFacebookId("");
        App.getCurrentUser().setFacebookToken("");

        //save user
        App.saveUser();

        // Both the app's own Facebook data and the Facebook SDK session are cleared, so the next
        // Facebook login starts without the old account.
        FacebookBean.getInstance().clear();
        LoginManager.getInstance().logOut();

        //清理未读数量角标
        if(App.getInstance().cache_noticeBean.interested_count != null){
            // Nested count objects may be null and are reset only when present; the plain counters
            // below are always set to zero.
            App.getInstance().cache_noticeBean.interested_count.setNew_count(0);
        }
        if(App.getInstance().cache_noticeBean.viewed_count != null){
            App.getInstance().cache_noticeBean.viewed_count.setNew_count(0);
        }
        App.getInstance().cache_noticeBean.message_count = 0;
        App.getInstance().cache_noticeBean.new_meet_count = 0;
        App.getInstance().cache_noticeBean.moment_new_notification_count = 0;

        //clear register cache
        ACache.get(App.getInstance()).remove("REGISTER_COUNT_CACHE");

        //clear message cache
        MessageManager messageManager = getMessageManager();
        // getMessageManager creates a new instance on each call, so this clears group chat cache
        // and disconnects through that fresh instance.
        if (messageManager != null) {
            messageManager.clearCacheGroupChat();
            messageManager.disconnectServer();
        }

        // The lock pattern for the given username is cleared only on request; logout(context,
        // bundle, alias, loading) passes false.
        if (isClearLock) {
            LockPatternUtils lockPatternUtils = new LockPatternUtils(App.getInstance(), username);
            lockPatternUtils.clearLock();
        }


    }


    /**
     * cancel the Dialog
     *
     * @param d
     */
    public static void cancelDialog(Dialog d) {
        try {
            if (d != null && d.isShowing()) {

                d.cancel();

            }
        } catch (Exception e) {
        }
    }

    /**
     * dismiss dialog
     *
     * @param d
     */
    public static void dismissDialog(Dialog d) {

        try {
            if (d != null && d.isShowing()) {

                d.dismiss();

            }
        } catch (Exception e) {
        }
    }

    /**
     * when call api logout, need to do the logout operate
     *
     * @param context
     */
    public static void logout(Context context) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("disabilitySplash",true);
        logout(context, bundle, "Splash", true);
    }

    /**
     * Set to true when a report request starts and back to false in each of its callbacks;
     * volatile so other threads see the latest value.
     */
    public static volatile boolean isReportingConcern = false;

    /**
     * Same as the main overload; only the position of the more argument differs.
     */
    public static void reportConcernOnMoments(String show_usr_id, String reportId, String more,
                                              Context context, boolean isBlock, final String momentId, final View toolBar,
                                              OnReportListener onReportListener, List<File> path) {
        reportConcernOnMoments(show_usr_id, reportId, context, isBlock, momentId, toolBar, more, onReportListener, path);
    }

    /**
     * Same as the main blog overload; only the position of the more argument differs.
     */
    public static void reportConcernOnBlog(String show_usr_id, String reportId, String more,
                                           Context context, boolean isBlock, final String blogId, final View toolBar,
                                           OnReportListener onReportListener, List<File> path) {
        reportConcernOnBlog(show_usr_id, reportId, context, isBlock, blogId, toolBar, more, onReportListener, path);
    }

    /**
     * The context must be a BaseActivity because it is cast for the failure popup. The progress
     * dialog stays up until the request answers or fails.
     */
    public static void reportConcernOnMoments(String show_usr_id, final String reportId,
                                              Context context, boolean isBlock, final String momentId, final View toolBar,
                                              String more, final OnReportListener onReportListener, List<File> path) {
        final SnackTopPopup popup = new SnackTopPopup(
                (BaseActivity) context, context.getResources().getString(R.string.Reported_failed_tips));
        final CustomProgressDialog progressDialog = new CustomProgressDialog(context);
        progressDialog.show();
        isReportingConcern = true;
        RestClient.report_moment(show_usr_id, reportId, momentId, more, path).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> resultBody) {
                // onResponse runs for any HTTP response that arrives, and the report state is
                // recorded before the body is examined. The key joins both ids with an underscore,
                // for example current user 12 and reported user 34 give "12_34".
                isReportingConcern = false;
                progressDialog.dismiss();
                CacheUtils.getInstance().putReportState(App.getCurrentUser().getUsr_id() + "_" + show_usr_id);
                JSONObject jsonObj = JSONObject.parseObject(resultBody.body());
                if (jsonObj != null) {
                    String times = "";
                    // times starts as an empty string so the comparison below works when the
                    // response has no reported_removed field.
                    if (jsonObj.containsKey("reported_removed")) {
                        times = jsonObj.getString("reported_removed");
                    }
                    // A value of "1" means the moment was removed, and a ReportsMomentsEvent with
                    // its id is posted so other screens can drop it.
                    if (times.equals("1")) {
                        EventBus.getDefault().post(new ReportsMomentsEvent(momentId));
                    }
                    // The listener is only told of success when the body parsed to a non-null JSON
                    // object.
                    if (onReportListener != null) {
                        onReportListener.onReportSuccess();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
                // On failure the popup with Reported_failed_tips is shown below the toolbar view.
                popup.showAsDropDown(toolBar);
                isReportingConcern = false;
            }
        });
    }

    /**
     * Works like reportConcernOnMoments but sends to the blog report endpoint and posts no removal
     * event.
     */
    public static void reportConcernOnBlog(String show_usr_id, final String reportId,
                                           Context context, boolean isBlock, final String blogId, final View toolBar,
                                           String more, final OnReportListener onReportListener, List<File> path) {
        final SnackTopPopup popup = new SnackTopPopup(
                (BaseActivity) context, context.getResources().getString(R.string.Reported_failed_tips));
        final CustomProgressDialog progressDialog = new CustomProgressDialog(context);
        progressDialog.show();
        isReportingConcern = true;
        RestClient.report_blog(show_usr_id, reportId, blogId, more, path).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> resultBody) {
                isReportingConcern = false;
                progressDialog.dismiss();
                CacheUtils.getInstance().putReportState(App.getCurrentUser().getUsr_id() + "_" + show_usr_id);
                JSONObject jsonObj = JSONObject.parseObject(resultBody.body());
                if (jsonObj != null) {
                    if (onReportListener != null) {
                        onReportListener.onReportSuccess();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressDialog.dismiss();
                popup.showAsDropDown(toolBar);
                isReportingConcern = false;
            }
        });
    }

    /**
     * Sends a request only when CacheUtils reports a state for the "currentUserId_reportedUserId"
     * key; otherwise the progress dialog is closed and the listener is told of success without any
     * network call. The context must be a BaseActivity for the error popup.
     */
    public static void reportConcern(String show_usr_id, final String reportId, String more,
                                     final Context context, final View toolBar, String typeStr, final OnReportListener onReportListener, List<File> path) {
        final CustomProgressDialog progressDialog = new CustomProgressDialog(context);
        final SnackTopPopup popup = new SnackTopPopup(
                (BaseActivity) context, context.getResources().getString(R.string.network_offline));
        progressDialog.show();
        if (CacheUtils.getInstance().getReportState(App.getCurrentUser().getUsr_id() + "_" + show_usr_id)) {
            isReportingConcern = true;
            // Maps the caller's type to the endpoint's: blogMessage and blogUser become blog,
            // profileImage and message become profile, any other non-empty value passes through,
            // and null or empty sends an empty type.
            String typeUp = "";
            if (!TextUtils.isEmpty(typeStr)) {
                if ("blogMessage".equals(typeStr)) {
                    typeUp = "blog";
                } else if ("blogUser".equals(typeStr)) {
                    typeUp = "blog";
                } else if ("profileImage".equals(typeStr)) {
                    typeUp = "profile";
                } else if ("message".equals(typeStr)) {
                    typeUp = "profile";
                } else {
                    typeUp = typeStr;
                }
            }
            RestClient.report(show_usr_id, reportId, more, typeUp, path).enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    isReportingConcern = false;
                    progressDialog.dismiss();
                    if (onReportListener != null) {
                        onReportListener.onReportSuccess();
                    }
                    // The report state is stored after the listener runs, and only on success.
                    CacheUtils.getInstance().putReportState(App.getCurrentUser().getUsr_id() + "_" + show_usr_id);
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);
                    progressDialog.dismiss();
                    // Picks the toast by device network state, as in logout's failure branch.
                    if(NetworkUtil.isNetworkAvaliable(App.getInstance())){
                        ToastUtils.textToastOnce(R.string.network_offline);
                    }else{
                        ToastUtils.textToastOnce(R.string.network_offline_msg);
                    }
                    isReportingConcern = false;
                }

                @Override
                public void onError(BaseBean errorBean) {
                    isReportingConcern = false;
                    progressDialog.dismiss();
                    // The popup was built with the network_offline text but its message is
                    // replaced by the server's error message before showing.
                    popup.setReportMessage(errorBean.getErrmsg());
                    popup.showAsDropDown(toolBar);
                }
            });
        } else {
            progressDialog.dismiss();
            if (onReportListener != null) {
                onReportListener.onReportSuccess();
            }
        }
    }

    /**
     * Sets the private mDefaultTextColor field by reflection, using one color for every state. If
     * the field is not found or cannot be set, the error is printed and the label keeps its color;
     * a null layout is ignored.
     */
    public static void changeTextInputLayoutLabelColor(TextInputLayout txiForm, int color) {
        if (txiForm != null) {
            try {
                Field mDefaultTextColor = txiForm.getClass().getDeclaredField("mDefaultTextColor");
                mDefaultTextColor.setAccessible(true);
                mDefaultTextColor.set(txiForm, createColorStateList(color, 0, 0, 0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A zero argument falls back to normal, so createColorStateList(red, 0, 0, 0) gives red for
     * all four states. ColorStateList uses the first state set that matches, so the order matters:
     * pressed and enabled, then enabled and selected, then disabled, then plain enabled.
     */
    public static android.content.res.ColorStateList createColorStateList(int normal, int pressed, int select, int unable) {
        int[] colors = new int[]{pressed == 0 ? normal : pressed,
                select == 0 ? normal : select,
                unable == 0 ? normal : unable,
                normal};

        int[][] states = new int[4][];
        states[0] = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
        states[1] = new int[]{android.R.attr.state_enabled, android.R.attr.state_selected};
        states[2] = new int[]{-android.R.attr.state_enabled};
        states[3] = new int[]{android.R.attr.state_enabled};

        android.content.res.ColorStateList myColorStateList = new android.content.res.ColorStateList(states, colors);

        return myColorStateList;
    }

    /**
     * 将src中不为null的属性复制到des对应的属性上，为null的属性不赋值
     * des 参考对象
     * src 要复制的对象
     */
    public static void copyPropertysWithoutNull(Object des, Object src) throws Exception {
        Class<?> clazz = des.getClass();
        Field[] srcfields = src.getClass().getDeclaredFields();
        for (Field field : srcfields) {
            //过滤 serialVersionUID
            if (field.getName().equals("serialVersionUID")) {
                continue;
            }
            Field f = clazz.getDeclaredField(field.getName());
            //设置对象的访问权限，保证对private的属性的访问
            field.setAccessible(true);
            f.setAccessible(true);
            Object obj = field.get(src);
            // Null values are skipped, so des keeps its own value for them; fields with a non-null
            // value in src overwrite des.
            if (obj != null) {
                f.set(des, field.get(src));
            }
        }
    }

    /**
     * Shows the tooltip pointing up from above the center of the given view.
     */
    public static void centerUpTooltip(Context context, View toolbar, String msg) {
        tooltipCenterHelper(context, toolbar, msg, Tooltip.Gravity.TOP);
    }

    /**
     * The view must already be laid out, since its on-screen position and size are read here.
     */
    private static void tooltipCenterHelper(Context context, View toolBar, String msg, Tooltip.Gravity gravity) {
        // Get location of anchor view on screen
        int[] location = new int[2];
        toolBar.getLocationOnScreen(location);

        // Anchor the tooltip at the center of the view
        final int height = toolBar.getHeight();
        final int width = toolBar.getWidth();
        // The anchor is the view's center on screen; for a view at (0, 200) sized 1080 by 112 it
        // is (540, 256).
        int toolTipX = location[0] + width / 2;
        int toolTipY = location[1] + height / 2;
        new Tooltip.ClosePolicy();

        // The tooltip closes on any touch, which the touch also consumes, and may be up to twice
        // the view's width wide.
        Tooltip.TooltipView tooltip = Tooltip.make(context,
                new Tooltip.Builder(101)
                        .anchor(new Point(toolTipX, toolTipY), gravity)
                        .closePolicy(Tooltip.ClosePolicy.TOUCH_ANYWHERE_CONSUME, 100000)
                        .text(msg)
                        .maxWidth(width * 2)
                        .withArrow(true)
                        .withOverlay(false)
                        .withStyleId(R.style.ToolTipLayoutDefaultStyle_Default)
                        .build()
        );
        tooltip.show();

    }

    /**
     * Looks up the class registered under MessageManagerImp and creates a new instance on every
     * call with its no-argument constructor. Returns null when no class is registered or when
     * creating it throws, printing the error in that case.
     */
    public static MessageManager getMessageManager(){
        MessageManager mMessageManager = null;
        try {
            Class<?> clazz = CorePageManager.getInstance().getClazzByName("MessageManagerImp");
            if (clazz != null) {
                mMessageManager = (MessageManager) clazz.newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mMessageManager;
    }

    /**
     * Returns null on every call.
     */
    public static PaymentService getPaymentService(){
        return null;
    }

}
