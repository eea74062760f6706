package com.norrovel.dating.message.im.extension;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.StringUtils;

/**
 * A stanza extension holding one text value: &lt;element xmlns="namespace"&gt;value&lt;/element&gt;.
 * The chat server stamps several of these on every message (ids, timestamps); the client adds the
 * sender and receiver ids.
 */
public abstract class ValueExtension implements ExtensionElement {

    private String value;

    protected ValueExtension() {
    }

    protected ValueExtension(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public CharSequence toXML() {
        // The element name and namespace come from the subclass, so a subclass supplies only those
        // two. A null value gives an empty element, and any text is escaped.
        return "<" + getElementName() + " xmlns=\"" + getNamespace() + "\">"
                + (value == null ? "" : StringUtils.escapeForXML(value)) + "</" + getElementName() + ">";
    }
}
