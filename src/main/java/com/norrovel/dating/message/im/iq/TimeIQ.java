package com.norrovel.dating.message.im.iq;

/** Element and namespace of XEP-0202 entity time, for which Smack's TimeProvider is registered. */
public class TimeIQ {
    /**
     * Holds only the names used to register Smack's TimeProvider.
     */
    public static final String ElementName = "time";
    public static final String NameSpace = "urn:xmpp:time";
}
