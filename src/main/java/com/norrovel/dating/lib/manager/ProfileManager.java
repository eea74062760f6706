/*
 * Unblocks a member: a confirmation dialog leads to unBlock, which shows a progress spinner, sends
 * the "un_block" request and, depending on the result, broadcasts the change and reports success,
 * network failure or server error to an optional callback. Each instance holds only the context
 * its dialogs are built on.
 */
package com.norrovel.dating.lib.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.callback.UnBlockCallBack;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;

import retrofit2.Call;

/**
 * Profile actions shared by pages that show a member they do not own (here: unblocking).
 */
public class ProfileManager {
    private final Context mContext;

    private ProfileManager(Context context) {
        this.mContext = context;
    }

    /** One manager per caller context (dialogs need the page's own context). */
    public static ProfileManager getInstance(Context context) {
        // A new instance on every call, so nothing is shared between pages.
        return new ProfileManager(context);
    }

    /**
     * Asks whether to unblock the member; on "yes" sends the unblock, posts UserBlockEvent "0" and
     * calls the callback. Nothing happens for an empty user id.
     */
    public void showUnblockDialog(final String userId, final UnBlockCallBack callBack) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        new CustomAlertDialog(mContext).builder()
                .setTitle(R.string.member_blocked_by_you)
                .setPositiveButton(R.string.label_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unBlock(userId, callBack);
                    }
                })
                .setNegativeButton(R.string.Cancel, null)
                .show();
    }

    /**
     * Can be called without the confirmation dialog; the spinner it opens is closed only in
     * onFinish, not in the result branches.
     */
    public void unBlock(final String userId, final UnBlockCallBack callBack) {
        final CustomProgressDialog dialog = new CustomProgressDialog(mContext);
        dialog.show();
        RestClient.block("un_block", userId).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                // Other pages learn of the unblock through this event before the callback runs.
                EventUtils.post(new UserBlockEvent(userId, "0"));
                // callBack may be null, so every branch checks it before use.
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                // Keeps the base class's failure handling, then reports the failure to the
                // callback as a network error.
                super.onFailure(call, t);
                if (callBack != null) {
                    callBack.onNetworkError();
                }
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                // Dismisses only a dialog that is still showing.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                // The server rejected the unblock here, so no UserBlockEvent is posted.
                if (callBack != null) {
                    callBack.onError();
                }
            }
        });
    }
}
