package com.norrovel.dating.basic.settings.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.model.SettingNotificationBean;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.widget.BeautifulSlipButton;

import retrofit2.Call;

/**
 * Settings page 258: the message, connection and private-album notification switches. Reads the
 * server's values (setNotification with update 0) and writes each change (update 1); a failed
 * write puts the switch back.
 */
public class NotificationFragment extends BaseFragment {

    BeautifulSlipButton bsbMessage, bsbConnection, bsbAlbum;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(mContext);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(root);
        bsbMessage = row(root, R.string.settings_notice_message, 0);
        bsbConnection = row(root, R.string.settings_notice_connection, 1);
        bsbAlbum = row(root, R.string.settings_notice_private_album, 2);
        return scroll;
    }

    private BeautifulSlipButton row(LinearLayout root, int title, final int which) {
        final BeautifulSlipButton b = new BeautifulSlipButton(mContext);
        b.setTitleText(title);
        b.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(final boolean isSwitchOn) {
                HttpApiClient.setNotification(which == 0 ? "1" : null, which == 1 ? "1" : null,
                        which == 2 ? "1" : null, null, isSwitchOn).enqueue(new CustomCallBack<SettingNotificationBean>() {
                    @Override
                    public void onSuccess(Call<SettingNotificationBean> call, SettingNotificationBean response) {
                        show(response);
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        b.updateSwichState(!isSwitchOn);
                        ToastUtils.textToast(errorBean.getErrmsg());
                    }
                });
            }
        });
        root.addView(b);
        return b;
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        HttpApiClient.setNotification(null, null, null, null, false).enqueue(new CustomCallBack<SettingNotificationBean>() {
            @Override
            public void onSuccess(Call<SettingNotificationBean> call, SettingNotificationBean response) {
                show(response);
            }

            @Override
            public void onError(BaseBean errorBean) {
            }
        });
    }

    private void show(SettingNotificationBean bean) {
        if (bean.getMessage_notice_on() != null) bsbMessage.updateSwichState("1".equals(bean.getMessage_notice_on()));
        if (bean.getConnection_notice_on() != null) bsbConnection.updateSwichState("1".equals(bean.getConnection_notice_on()));
        if (bean.getPrivate_album_req_notice_on() != null) bsbAlbum.updateSwichState("1".equals(bean.getPrivate_album_req_notice_on()));
    }
}
