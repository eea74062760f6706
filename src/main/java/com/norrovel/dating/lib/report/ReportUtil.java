/*
 * Opens the report flow either as a ReportDialog shown on the calling activity's support fragment
 * manager or as a separate ReportActivity fed through a Bundle. The dialog overloads differ only
 * in where the block flag comes from: the caller passes it in, the builder decides it, or it is
 * derived from a UserProfileBean whose status isBlocked is "1".
 */
package com.norrovel.dating.lib.report;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.norrovel.dating.lib.activity.ReportActivity;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.ReportDialog;
import com.norrovel.dating.lib.listener.OnReportListener;
import com.norrovel.dating.lib.utils.ActivityUtils;

public class ReportUtil {
    public static final int REPORT_REQUEST_IMAGE = 9011;
    public static final int REPORT_SUCCESS_CODE = 9022;
    /**
     * Type strings are not checked here: whatever string a caller gives is handed unchanged to
     * ReportDialog.Builder or stored as the reportType extra.
     */
    public static final String REPORT_TYPE_PROFILE = "profile";
    public static final String REPORT_TYPE_MESSAGE = "message";
    public static final String REPORT_TYPE_MOMENTS = "moments";
    public static final String REPORT_TYPE_PROFILE_IMAGE = "profileImage";
    public static final String REPORT_TYPE_BLOG = "blog";
    public static final String REPORT_TYPE_BLOG_MESSAGE = "blogMessage";
    public static final String REPORT_TYPE_BLOG_USER = "blogUser";
    public static final String REPORT_TYPE_BLOG_IMAGE = "blogImage";
    public static final String REPORT_TYPE_MESSAGE_PHOTO = "messagePhoto";

    /**
     * mContext must be a BaseActivity or null, since any other Context fails at the cast with
     * ClassCastException. With null, the show step is skipped, but the dialog is still returned.
     */
    public static ReportDialog openReport(String type, boolean isBlock, Context mContext, String[] reportList, String userId, String momentId, OnReportListener listener) {
        ReportDialog dialog = new ReportDialog.Builder()
                .create(mContext, isBlock, reportList, userId, momentId, listener, type);
        BaseActivity activity = (BaseActivity) mContext;
        if (activity != null) {
            dialog.show(activity.getSupportFragmentManager(), ReportUtil.class.getSimpleName());
        }
        return dialog;
    }

    /**
     * Same as the overload above, except that no block flag is passed, so the builder's overload
     * without one decides that state.
     */
    public static ReportDialog openReport(String type, Context mContext, String[] reportList, String userId, String momentId, OnReportListener listener) {
        ReportDialog dialog = new ReportDialog.Builder()
                .create(mContext, reportList, userId, momentId, listener, type);
        BaseActivity activity = (BaseActivity) mContext;
        if (activity != null) {
            dialog.show(activity.getSupportFragmentManager(), ReportUtil.class.getSimpleName());
        }
        return dialog;
    }

    /**
     * Each value goes into the Bundle only when present: null or empty strings and a null or
     * zero-length reportList are left out, so ReportActivity sees a missing key rather than an
     * empty value. For example, profileId "42" with momentId null sets user_profile_id but no
     * momentId.
     */
    public static void openReport(Context mContext, String messageType, String[] reportList, String
            profileId, String momentId) {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(profileId)) {
            bundle.putString("user_profile_id", profileId);
        }
        if (!TextUtils.isEmpty(messageType)) {
            bundle.putString("reportType", messageType);
        }
        if (!TextUtils.isEmpty(momentId)) {
            bundle.putString("momentId", momentId);
        }
        if (reportList != null && reportList.length > 0) {
            bundle.putStringArray("reportList", reportList);
        }
        ActivityUtils.getInstance().switchActivity(mContext, ReportActivity.class, bundle);
    }

    /**
     * Only a status whose isBlocked is exactly "1" gives isBlock true. A null profile, a null
     * status, or an isBlocked that is null, empty or "0" leaves it false.
     */
    public static ReportDialog openReport(String type, UserProfileBean userProfile, Context mContext, String[] reportList, String userId, String momentId, OnReportListener reportListener, boolean notStatusBar) {
        boolean isBlock = false;
        if (userProfile != null && userProfile.getStatus() != null) {
            String isBlocked = userProfile.getStatus().getIsBlocked();
            if (!TextUtils.isEmpty(isBlocked) && "1".equals(isBlocked)) {
                isBlock = true;
            }
        }
        ReportDialog dialog = new ReportDialog.Builder()
                .create(mContext, isBlock, reportList, userId, momentId, reportListener, type, notStatusBar);
        BaseActivity activity = (BaseActivity) mContext;
        if (activity != null) {
            dialog.show(activity.getSupportFragmentManager(), ReportUtil.class.getSimpleName());
        }
        return dialog;
    }
    /**
     * Same isBlock derivation as above, without the notStatusBar argument.
     */
    public static ReportDialog openReport(String type, UserProfileBean userProfile, Context mContext, String[] reportList, String userId, String momentId, OnReportListener reportListener) {
        boolean isBlock = false;
        if (userProfile != null && userProfile.getStatus() != null) {
            String isBlocked = userProfile.getStatus().getIsBlocked();
            if (!TextUtils.isEmpty(isBlocked) && "1".equals(isBlocked)) {
                isBlock = true;
            }
        }
        ReportDialog dialog = new ReportDialog.Builder()
                .create(mContext, isBlock, reportList, userId, momentId, reportListener, type);
        BaseActivity activity = (BaseActivity) mContext;
        if (activity != null) {
            dialog.show(activity.getSupportFragmentManager(), ReportUtil.class.getSimpleName());
        }
        return dialog;
    }
}
