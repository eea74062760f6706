package com.norrovel.dating.lib.callback;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * Outcome of a wink sent from a wink pop-up: success, no network, or a server refusal (errcode 97
 * "open your profile first", 99 "limit reached") that the caller rolls back.
 */
public interface WinkCallback {
    /**
     * Called only when the server accepted the wink.
     */
    void onSuccess();

    void onNetworkError();

    /**
     * Gets the refused reply so the caller can read its errcode and undo what it showed.
     */
    void onError(BaseBean baseBean);
}
