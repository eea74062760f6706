package com.norrovel.dating.lib.service;

/**
 * Why the IM login service is started; the name is passed to RestClient.login(String).
 */
public class StartServiceType {

    /**
     * Sent by name(), so renaming a constant changes what RestClient.login receives.
     */
    public enum TYPE {
        /** First login after the account login or registration. */
        LOGIN,
        /** Reconnect with the stored account. */
        RESTART
    }
}
