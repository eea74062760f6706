package com.norrovel.dating.message.im.extension;

/** Server-assigned message id, stamped by the chat server on every routed message. */
public class MessageIDExtension extends ValueExtension {
    /**
     * The listener looks this value up by namespace only; when it is absent, it stores the message
     * id as "0".
     */
    public static String ElementName = "messageid";
    public static String NameSpace = "urn:norrovel:chat:messageid";

    public MessageIDExtension() {
    }

    public MessageIDExtension(String value) {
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
