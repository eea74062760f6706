/*
 * Fills the about page with the app name and version from PackageUtils. It routes both policy
 * buttons to page 274 through the OnPageChangeListener, passing the chosen document page in the
 * extras.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.settings.listener.OnPageChangeListener;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.utils.PackageUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

/**
 * Settings page 261: the app's name and version, and the service agreement (272) and privacy
 * policy (273) web pages, opened as page 274.
 */
public class AboutFragment extends BaseFragment {

    private OnPageChangeListener mListener;

    @BindViewById
    private TextView tvAboutVersion;

    public void setListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_about, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // The format string receives the app name, then the installed version name.
        tvAboutVersion.setText(getString(R.string.settings_about_version, getString(R.string.mason_app_name),
                PackageUtils.getVersionName(mContext)));
    }

    @OnClickEvent(ids = {"btnServiceAgreement", "btnPrivacyPolicy"})
    public void onClickLink(View v) {
        Bundle extra = new Bundle();
        // Any button id other than btnServiceAgreement gets 273, so the privacy button and any
        // further id in the annotation open the privacy policy.
        extra.putInt("extra_target_page", v.getId() == R.id.btnServiceAgreement ? 272 : 273);
        // There is no null check, so setListener must be called before a link can be tapped.
        mListener.onPageChange(261, 274, extra);
    }
}
