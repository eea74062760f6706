/*
 * Holds the receiver id as a string. The two getters return the static fields, so every instance
 * shares the same element name and namespace.
 */
package com.norrovel.dating.message.im.extension;

/** Numeric member id (usr_id) of the receiver. */
public class ReceiverIDExtension extends ValueExtension {
    public static String ElementName = "receiverid";
    public static String NameSpace = "urn:norrovel:chat:receiverid";

    public ReceiverIDExtension() {
    }

    public ReceiverIDExtension(String value) {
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
