/*
 * Sends a block request for the member in a UserProfileItemBean. On success it marks the bean
 * blocked, updates an optional moments adapter and posts events so other screens can react.
 * getInstance builds the object with or without the adapter, and doBlock runs the request while a
 * progress dialog is shown. On a failed request only a UserBlockEvent with "0" is posted, and the
 * bean is left unchanged.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.view.ViewGroup;

import com.norrovel.dating.lib.adapter.BaseMomentsAdapter;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;

import retrofit2.Call;

/**
 * The block action used from lib pages (the report dialog): blocks a member on the server and tells
 * the app (UserBlockEvent "1", UserProfileBlockEvent "action_block_user"); a moments adapter given
 * here shows the blocked state.
 */
public class ProfileBlockTip {
    private final Context mContext;
    private final UserProfileItemBean userProfileItemBean;
    private final ViewGroup mRootView;
    private final BaseMomentsAdapter mMomentsAdapter;

    private ProfileBlockTip(Context context, UserProfileItemBean bean, ViewGroup rootView, BaseMomentsAdapter adapter) {
        this.mContext = context;
        this.userProfileItemBean = bean;
        this.mRootView = rootView;
        this.mMomentsAdapter = adapter;
    }

    public static ProfileBlockTip getInstance(Context context, UserProfileItemBean bean, ViewGroup rootView) {
        return new ProfileBlockTip(context, bean, rootView, null);
    }

    public static ProfileBlockTip getInstance(Context context, UserProfileItemBean bean, ViewGroup rootView, BaseMomentsAdapter adapter) {
        return new ProfileBlockTip(context, bean, rootView, adapter);
    }

    public void doBlock() {
        // Without a context no dialog is created, but the request is still sent.
        final CustomProgressDialog dialog = mContext == null ? null : new CustomProgressDialog(mContext);
        if (dialog != null) {
            dialog.show();
        }
        // The bean must not be null, because its member id is read here and in every callback.
        RestClient.block("block", userProfileItemBean.getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                // The UserBlockEvent is posted before the bean is marked blocked, and the
                // UserProfileBlockEvent goes out afterwards. Only the second event carries a bean
                // whose blocked flag is already true.
                EventUtils.post(new UserBlockEvent(userProfileItemBean.getUsr_id(), "1"));
                userProfileItemBean.setBlocked(true);
                if (mMomentsAdapter != null) {
                    mMomentsAdapter.setBlock(true);
                }
                EventUtils.post(new UserProfileBlockEvent("action_block_user", userProfileItemBean));
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                // The dialog is dismissed only while it is still showing, so a dialog already
                // closed elsewhere is left alone.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                EventUtils.post(new UserBlockEvent(userProfileItemBean.getUsr_id(), "0"));
            }
        });
    }
}
