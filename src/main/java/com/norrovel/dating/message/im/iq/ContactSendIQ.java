package com.norrovel.dating.message.im.iq;

import org.jivesoftware.smack.packet.IQ;

/**
 * Asks the chat server for the user's conversation list: &lt;contact xmlns="urn:norrovel:chat:contact"
 * messageid="..." size="10"/&gt;, size conversations older than the one whose last message has
 * server id messageid (empty: the newest). Answered with ContactResultIQ.
 */
public class ContactSendIQ extends IQ {
    public static final String ElementName = "contact";
    public static final String NameSpace = "urn:norrovel:chat:contact";

    private final String messageID;
    private final int size;

    public ContactSendIQ(String messageID, int size) {
        super(ElementName, NameSpace);
        // Null becomes an empty messageid, which asks for the newest conversations.
        this.messageID = messageID == null ? "" : messageID;
        this.size = size;
        setType(Type.get);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute("messageid", messageID);
        // size is not checked here, so zero or a negative count is sent as given.
        xml.attribute("size", Integer.toString(size));
        xml.setEmptyElement();
        return xml;
    }
}
