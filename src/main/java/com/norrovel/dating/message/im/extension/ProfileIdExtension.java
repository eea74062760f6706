package com.norrovel.dating.message.im.extension;

/** Member id of a chat-room sender, stamped by the server on room messages. */
public class ProfileIdExtension extends ValueExtension {
    /**
     * These must match the server's names. The fields are not final, so assigning them changes all
     * later lookups.
     */
    public static String ElementName = "profileid";
    public static String NameSpace = "urn:norrovel:chat:profileid";

    public ProfileIdExtension() {
    }

    public ProfileIdExtension(String value) {
        super(value);
    }

    @Override
    public String getElementName() {
        return ElementName;
    }

    @Override
    public String getNamespace() {
        return NameSpace;
    }
}
