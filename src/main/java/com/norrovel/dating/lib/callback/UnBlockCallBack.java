package com.norrovel.dating.lib.callback;

/**
 * Result of an unblock request. onSuccess is required; the error callbacks default to nothing.
 */
public abstract class UnBlockCallBack {
    public abstract void onSuccess();

    /**
     * Empty by default: without an override, a failure passes unnoticed.
     */
    public void onNetworkError() {
    }

    public void onError() {
    }
}
