package com.norrovel.dating.message.im.extension;

/** Message type (MsgType.TYPE name, e.g. image) of a non-text chat message. */
public class MessageTypeExtension extends ValueExtension {
    /**
     * When this value is absent, the listener stores the message as the chat type.
     */
    public static String ElementName = "type";
    public static String NameSpace = "urn:norrovel:chat:type";

    public MessageTypeExtension() {
    }

    public MessageTypeExtension(String value) {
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
