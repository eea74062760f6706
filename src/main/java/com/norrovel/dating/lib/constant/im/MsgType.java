package com.norrovel.dating.lib.constant.im;

/**
 * Chat message types. TYPE's toString() is the lower-case name that the server's stanzas and
 * IQs carry in their type element and that the local store keeps (e.g. "chat", "image", "wink").
 */
public class MsgType {

    public enum TYPE {
        CHAT, IMAGE, WINK, WINK_BEEN_DELETED, EMAIL, RETRACTED, MATCH, MATCH_SUCCESS,
        ALBUM_REQUEST, ALBUM_ACCEPT, SYSINFO, SYSLOCALINFO, ADD_FREE_MEMBERSHIP, UNDEFINED;

        @Override
        public String toString() {
            // Locale.US keeps the lower-casing independent of the device language.
            // WINK_BEEN_DELETED always gives "wink_been_deleted".
            return name().toLowerCase(java.util.Locale.US);
        }

        /** The type a stored/received type string names; UNDEFINED for an unknown one. */
        public static TYPE of(String value) {
            if (value != null) {
                for (TYPE t : values()) {
                    // Matches regardless of case, so "CHAT" and "chat" both give CHAT. Null or
                    // unknown text gives UNDEFINED.
                    if (t.toString().equalsIgnoreCase(value)) {
                        return t;
                    }
                }
            }
            return UNDEFINED;
        }
    }
}
