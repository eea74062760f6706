/*
 * Builds the retract element that names the recalled message in its id attribute. RetractProvider
 * creates it from incoming stanzas, and toXML writes it back as one empty element.
 */
package com.norrovel.dating.message.im.extension;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.StringUtils;

/** Recall of an earlier message: &lt;retract xmlns="urn:xmpp:message-retract:0" id="server message id"/&gt;. */
public class RetractExtension implements ExtensionElement {
    public static String ElementName = "retract";
    public static String NameSpace = "urn:xmpp:message-retract:0";

    private final String id;

    public RetractExtension(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public String getElementName() {
        return ElementName;
    }

    @Override
    public String getNamespace() {
        return NameSpace;
    }

    @Override
    public CharSequence toXML() {
        // A null id is written as an empty attribute. Escaping stops quotes or ampersands in the
        // id from breaking the markup.
        return "<" + ElementName + " xmlns=\"" + NameSpace + "\" id=\"" + StringUtils.escapeForXML(id == null ? "" : id) + "\"/>";
    }
}
