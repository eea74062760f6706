package com.norrovel.dating.lib.callback;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * Outcome of sending a wink: sent, refused by the server (errcode), or not sent for lack of
 * network.
 */
public interface WinkCallback {
    void onSuccess();

    void onError(BaseBean errorBean);

    void onNetworkError();
}
