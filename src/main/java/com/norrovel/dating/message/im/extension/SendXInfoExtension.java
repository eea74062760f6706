package com.norrovel.dating.message.im.extension;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.StringUtils;

/**
 * The client's own id of a text message (app message id), in the same jabber:x:event layout as
 * SendImageExtension (&lt;clientid&gt;&lt;androidxmppid/&gt;&lt;/clientid&gt;), so the server's
 * history and error bounces carry it back.
 */
public class SendXInfoExtension implements ExtensionElement {
    public static String ElementName = "x";
    public static String NameSpace = "jabber:x:event";

    private String appMessageId;

    public String getAppMessageId() {
        return appMessageId;
    }

    public void setAppMessageId(String appMessageId) {
        this.appMessageId = appMessageId;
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
        // A null app message id still writes the full nested clientid/androidxmppid shape with
        // empty text. The id is escaped because it sits in element text, where characters like <
        // or & would break the stanza.
        return "<" + ElementName + " xmlns=\"" + NameSpace + "\"><clientid><androidxmppid>"
                + StringUtils.escapeForXML(appMessageId == null ? "" : appMessageId)
                + "</androidxmppid></clientid></" + ElementName + ">";
    }
}
