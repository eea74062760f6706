package com.norrovel.dating.basic.settings.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.settings.listener.OnPageChangeListener;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.utils.PackageUtils;

/**
 * Settings page 261: the app's name and version, and the service agreement (272) and privacy
 * policy (273) web pages, opened as page 274.
 */
public class AboutFragment extends BaseFragment {

    private OnPageChangeListener mListener;

    public void setListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView version = new TextView(mContext);
        version.setText(getString(R.string.mason_app_name) + " " + PackageUtils.getVersionName(mContext));
        root.addView(version);
        root.addView(link(R.string.label_service_agreement, 272));
        root.addView(link(R.string.label_privacy_policy, 273));
        return root;
    }

    private Button link(int title, final int webPage) {
        Button b = new Button(mContext);
        b.setText(title);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle extra = new Bundle();
                extra.putInt("extra_target_page", webPage);
                mListener.onPageChange(261, 274, extra);
            }
        });
        return b;
    }
}
