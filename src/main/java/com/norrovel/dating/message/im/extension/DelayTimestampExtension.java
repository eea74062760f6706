/*
 * Wraps a single string value. The element name and namespace it reports come from the two public
 * static fields, so changing them changes what every instance reports.
 */
package com.norrovel.dating.message.im.extension;

/** Original server time of a message delivered late (offline storage). */
public class DelayTimestampExtension extends ValueExtension {
    public static String ElementName = "delaytimestamp";
    public static String NameSpace = "urn:norrovel:chat:delay";

    public DelayTimestampExtension() {
    }

    public DelayTimestampExtension(String value) {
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
