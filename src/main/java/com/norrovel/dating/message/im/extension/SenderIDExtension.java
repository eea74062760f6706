/*
 * Carries a sender id in a senderid element in its own namespace. ValueExtension holds the value
 * and writes it as the element's text, with null written as empty text.
 */
package com.norrovel.dating.message.im.extension;

/** Numeric member id (usr_id) of the sender. */
public class SenderIDExtension extends ValueExtension {
    public static String ElementName = "senderid";
    public static String NameSpace = "urn:norrovel:chat:senderid";

    public SenderIDExtension() {
    }

    public SenderIDExtension(String value) {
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
