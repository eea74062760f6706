package com.norrovel.dating.lib.callback;

/**
 * Outcome of sending a rose (a gift); code is the server's result code.
 */
public interface SendRoseCallback {
    void onSendSuccess(int code);

    /**
     * The server's code is passed on failure too, so callers can tell failures apart.
     */
    void onSendFail(int code);
}
