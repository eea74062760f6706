/*
 * Wraps a single string value. Both getters return the two public static fields, so all instances
 * share one element name and namespace.
 */
package com.norrovel.dating.message.im.extension;

/** Server-assigned id of a stored chat item. */
public class IDExtension extends ValueExtension {
    public static String ElementName = "id";
    public static String NameSpace = "urn:norrovel:chat:id";

    public IDExtension() {
    }

    public IDExtension(String value) {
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
