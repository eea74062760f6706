package com.norrovel.dating.message.im.extension;

/** Server time (yyyy-MM-dd HH:mm:ss, UTC) at which the chat server routed the message. */
public class TimestampExtension extends ValueExtension {
    public static String ElementName = "timestamp";
    public static String NameSpace = "urn:norrovel:chat:timestamp";

    public TimestampExtension() {
    }

    /**
     * The value stays the server's text. Nothing here parses it, so its format is only what the
     * server sends.
     */
    public TimestampExtension(String value) {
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
