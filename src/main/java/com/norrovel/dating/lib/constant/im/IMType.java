package com.norrovel.dating.lib.constant.im;

/**
 * IM connection states. Their toString() names are what is cached (CacheUtils.setIMLoginState)
 * and carried by IMLoginStateEvent.
 */
public class IMType {

    public enum IMLOGINTYPE {
        /** Login to the IM server has been requested. */
        CONNECTION,
        /** Contacts and history are being loaded after login. */
        LOADING,
        /**
         * Renaming a constant changes the name that is cached and sent in events.
         */
        SUCCESS,
        FAIL
    }
}
