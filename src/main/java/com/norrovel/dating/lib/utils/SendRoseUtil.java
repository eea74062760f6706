/*
 * Offers a list dialog of four rose gifts for a member and sends the chosen one through
 * RestClient.buyGift. showSendRose builds parallel lists of gift types and labels, so the index of
 * the tapped row selects the type. send can also be called directly and returns the call it
 * enqueued. A successful send posts a GiftSentEvent for the member with the reply's result as the
 * current coins, then tells the callback; a failure only tells the callback.
 */
package com.norrovel.dating.lib.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.callback.SendRoseCallback;
import com.norrovel.dating.lib.constant.GiftType;
import com.norrovel.dating.lib.event.GiftSentEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * The send-a-rose sheet: the member picks a gift (the free rose when canSendFree, else the paid
 * ones), the choice is sent with RestClient.buyGift and the callback gets the gift type. A sent
 * gift posts GiftSentEvent with the coins left (the reply's result).
 */
public final class SendRoseUtil {
    private SendRoseUtil() {
    }

    public static void showSendRose(final Context context, FragmentManager fragmentManager, boolean canSendFree,
                                    final String usrId, final SendRoseCallback callback) {
        // types and labels must stay in step, because row which in the dialog maps to
        // types.get(which).
        final List<Integer> types = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        // The single rose is the first row in both cases; canSendFree only changes its label from
        // a coin price to the free text.
        if (canSendFree) {
            types.add(GiftType.ONE_ROSE);
            labels.add(context.getString(R.string.send_rose_free));
        } else {
            types.add(GiftType.ONE_ROSE);
            labels.add(context.getString(R.string.send_rose_coins, GiftType.getRoseCoins(GiftType.ONE_ROSE)));
        }
        // Three paid rows follow, each labelled with its coin price from GiftType.
        for (int type : new int[]{GiftType.TEN_ROSES, GiftType.NINETY_NINE_ROSES, GiftType.NNN_ROSES}) {
            types.add(type);
            labels.add(context.getString(R.string.send_rose_coins, GiftType.getRoseCoins(type)));
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.send_rose_title)
                .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        send(usrId, types.get(which), callback);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** Sends a gift of the given type to the member usrId. */
    public static Call<BaseBean> send(final String usrId, final int type, final SendRoseCallback callback) {
        // The second argument is always sent empty from here.
        Call<BaseBean> call = RestClient.buyGift(usrId, "", type);
        call.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean bean) {
                GiftSentEvent event = new GiftSentEvent(usrId);
                // The reply's result is copied into the event as the current coin count before the
                // event is posted.
                event.currentCoins = bean.result;
                EventBus.getDefault().post(event);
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
        return call;
    }
}
