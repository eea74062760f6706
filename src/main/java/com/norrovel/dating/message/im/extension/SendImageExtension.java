/*
 * Holds the fields of an image message extension and serializes them as an <x> element in the
 * jabber:x:event namespace. The link, lifetime, height and width go under <image>, and the app
 * message id goes under <clientid><androidxmppid>. Setters fill the object before sending, and
 * SendImageProvider reads the same layout back into a new instance. mail_title is stored and
 * exposed, but toXML does not write it, so it is only set on objects filled by the parser.
 */
package com.norrovel.dating.message.im.extension;

import org.jivesoftware.smack.packet.ExtensionElement;

public class SendImageExtension implements ExtensionElement {
    /**
     * These are public static and not final, so an assignment anywhere changes what both
     * getElementName and toXML report.
     */
    public static String ElementName = "x";
    public static String NameSpace = "jabber:x:event";
    private String link;
    private int lifetime;
    private int width;
    private int high;
    private String appMessageId;


    /**
     * email subject
     */
    private String mail_title;

    @Override
    public String getElementName() {
        return ElementName;
    }

    @Override
    public String getNamespace() {
        return NameSpace;
    }

    @Override
    public String toXML() {
        // The link is XML-escaped, other values are concatenated as is, and a null link or appMessageId is written
        // as the text "null". Height goes in <iy> and width in <ix>, matching how
        // SendImageProvider maps them back.
        return "<" + ElementName + " xmlns=\"" + NameSpace + "\"><image><link>" + escapeXml(link) + "</link><lifetime>" + lifetime + "</lifetime><iy>" + high + "</iy><ix>" + width + "</ix></image><clientid><androidxmppid>" + appMessageId + "</androidxmppid></clientid></" + ElementName + ">";
    }

    /**
     * Replaces & first so that the entities added for < and > are not escaped a second time; for
     * example, a<b&c becomes a&lt;b&amp;c.
     */
    private static String escapeXml(String s) {
        if (s == null) {
            return null;
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getLifetime() {
        return lifetime;
    }

    public void setLifetime(int lifetime) {
        this.lifetime = lifetime;
    }

    public int getHigh() {
        return high;
    }

    public void setHigh(int high) {
        this.high = high;
    }

    public String getAppMessageId() {
        return appMessageId;
    }

    public void setAppMessageId(String appMessageId) {
        this.appMessageId = appMessageId;
    }

    public String getMail_title() {
        return mail_title;
    }

    public void setMail_title(String mail_title) {
        this.mail_title = mail_title;
    }
}
