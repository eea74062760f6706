/*
 * Reads the report parameters from the launching intent in getExtraData, and initUI uses those
 * fields, so it must run after getExtraData. initUI opens the report dialog through ReportUtil and
 * ties this page's lifetime to it. A successful report marks the result as OK, and destroying that
 * dialog finishes the activity.
 */
package com.norrovel.dating.lib.activity;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.dialog.ReportDialog;
import com.norrovel.dating.lib.listener.OnReportListener;
import com.norrovel.dating.lib.report.ReportUtil;

/**
 * Hosts the report dialog as a page (extras: user_profile_id, reportType, momentId, reportList,
 * USER_PRIFILE_BEAN = already blocked). The page closes with the dialog; RESULT_OK after a report.
 */
public class ReportActivity extends BaseActivity {
    private String userId, reportType, momentId;
    private String[] reportList;
    private boolean isBlock;

    @Override
    protected void getExtraData() {
        // A launch with no extras is read as an empty bundle, so the strings come back null and
        // isBlock false instead of failing.
        Bundle b = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        userId = b.getString("user_profile_id");
        reportType = b.getString("reportType");
        momentId = b.getString("momentId");
        reportList = b.getStringArray("reportList");
        isBlock = b.getBoolean("USER_PRIFILE_BEAN", false);
    }

    @Override
    protected void initUI() {
        final ReportDialog dialog = ReportUtil.openReport(reportType, isBlock, this, reportList, userId, momentId, new OnReportListener() {
            @Override
            public void onReportSuccess() {
                // Only the result is set here; the page is closed by the fragment callback below.
                setResult(RESULT_OK);
            }
        });
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
                // The callback is registered non-recursively (false), so it sees only this
                // manager's fragments. The reference check finishes on this dialog alone, not on
                // other fragments being destroyed.
                if (f == dialog) {
                    finish();
                }
            }
        }, false);
    }
}
