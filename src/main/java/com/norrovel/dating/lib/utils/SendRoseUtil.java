package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.callback.SendRoseCallback;
import com.norrovel.dating.lib.event.GiftSentEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;

import retrofit2.Call;

/**
 * Sends a rose (a gift) to a member: asks for confirmation, then buys the gift on the server
 * (buy_gift). A member with a free gift left sends the free one (type 7); otherwise a paid rose
 * (type 1). Success posts a GiftSentEvent and reports the type to the callback.
 */
public class SendRoseUtil {
    public static final int TYPE_FREE_ROSE = 7;
    public static final int TYPE_ROSE = 1;

    private SendRoseUtil() {
    }

    public static void showSendRose(Context context, FragmentManager fragmentManager, final boolean canSendFree,
                                    final String usrId, final SendRoseCallback callback) {
        new AlertDialog.Builder(context)
                .setMessage(canSendFree ? R.string.lists_send_free_rose : R.string.lists_send_rose)
                .setNegativeButton(R.string.No, null)
                .setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendRose(canSendFree ? TYPE_FREE_ROSE : TYPE_ROSE, usrId, callback);
                    }
                })
                .show();
    }

    public static void sendRose(final int type, final String usrId, final SendRoseCallback callback) {
        // The receiver is both the profile and the match the gift is for.
        RestClient.buyGift(usrId, usrId, type).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                EventUtils.post(new GiftSentEvent(usrId));
                if (callback != null) {
                    callback.onSendSuccess(type);
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (callback != null) {
                    callback.onSendFail(type);
                }
            }
        });
    }
}
