package com.norrovel.dating.message.im.extension;

/** Receiver-side quality mark of a message (e.g. a photo flagged as low quality). */
public class ReceiverQualityExtension extends ValueExtension {
    /**
     * The element name and namespace must match what the server sends. These fields are not final,
     * so reassigning them changes later lookups.
     */
    public static String ElementName = "quality";
    public static String NameSpace = "urn:norrovel:chat:quality";

    public ReceiverQualityExtension() {
    }

    public ReceiverQualityExtension(String value) {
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
