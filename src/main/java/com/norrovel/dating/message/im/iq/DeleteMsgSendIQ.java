/*
 * Builds a request to delete the conversation with one member. It is sent as an empty delete
 * element whose userid attribute is written exactly as passed to the constructor.
 */
package com.norrovel.dating.message.im.iq;

import org.jivesoftware.smack.packet.IQ;

/** Deletes the whole conversation with member userid on the server: &lt;delete xmlns="urn:norrovel:chat:delete" userid="7"/&gt;. */
public class DeleteMsgSendIQ extends IQ {
    public static final String ElementName = "delete";
    public static final String NameSpace = "urn:norrovel:chat:delete";

    private final String userId;

    public DeleteMsgSendIQ(String userId) {
        super(ElementName, NameSpace);
        this.userId = userId;
        // The type is set rather than get, because the request changes data on the server.
        setType(Type.set);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute("userid", userId);
        xml.setEmptyElement();
        return xml;
    }
}
