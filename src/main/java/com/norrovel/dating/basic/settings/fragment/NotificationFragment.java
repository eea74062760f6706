/*
 * Keeps three notification switches in step with the server. viewCreated first wires each switch
 * through row. It then sends setNotification with no flags to read the current values. show
 * applies any reply, whether from that read or from a later write, to the switches. Each switch
 * change sends its own write, and a failed write flips that switch back.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.model.SettingNotificationBean;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.BeautifulSlipButton;

import retrofit2.Call;

/**
 * Settings page 258: the message, connection and private-album notification switches. Reads the
 * server's values (setNotification with update 0) and writes each change (update 1); a failed
 * write puts the switch back.
 */
public class NotificationFragment extends BaseFragment {

    @BindViewById
    BeautifulSlipButton bsbMessage;
    @BindViewById
    BeautifulSlipButton bsbConnection;
    @BindViewById
    BeautifulSlipButton bsbAlbum;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_notification, container, false);
    }

    /**
     * which sets the position of the only "1" among the first three setNotification arguments: 0
     * for message, 1 for connection, 2 for album; the others stay null. Turning the album switch
     * on sends (null, null, "1", null, true).
     */
    private void row(final BeautifulSlipButton b, final int which) {
        b.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(final boolean isSwitchOn) {
                HttpApiClient.setNotification(which == 0 ? "1" : null, which == 1 ? "1" : null,
                        which == 2 ? "1" : null, null, isSwitchOn).enqueue(new CustomCallBack<SettingNotificationBean>() {
                    @Override
                    public void onSuccess(Call<SettingNotificationBean> call, SettingNotificationBean response) {
                        // The values the server returns are applied through show, so they override
                        // the state set by the tap.
                        show(response);
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        // Puts back the state from before the tap, because the server did not take
                        // the change.
                        b.updateSwichState(!isSwitchOn);
                        ToastUtils.textToast(errorBean.getErrmsg());
                    }
                });
            }
        });
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        row(bsbMessage, 0);
        row(bsbConnection, 1);
        row(bsbAlbum, 2);
        // All-null flags with false read the current settings. A failed read leaves the switches
        // as the layout sets them.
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
        // A null field leaves its switch untouched; any value other than "1" turns it off.
        if (bean.getMessage_notice_on() != null) bsbMessage.updateSwichState("1".equals(bean.getMessage_notice_on()));
        if (bean.getConnection_notice_on() != null) bsbConnection.updateSwichState("1".equals(bean.getConnection_notice_on()));
        if (bean.getPrivate_album_req_notice_on() != null) bsbAlbum.updateSwichState("1".equals(bean.getPrivate_album_req_notice_on()));
    }
}
