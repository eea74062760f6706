/*
 * Builds a get request for a chat room's recent messages, with room and mindate as attributes of
 * an empty history element. HistorySendIQ also uses the element name history, but this request
 * uses a separate room-history namespace.
 */
package com.norrovel.dating.message.im.iq;

import org.jivesoftware.smack.packet.IQ;

/**
 * Asks for the recent messages of the site's chat room: &lt;history xmlns="urn:norrovel:chat:roomhistory"
 * room="webName" mindate=""/&gt;. Answered with ChatroomMsgListResultIQ (ChatroomHistoryProvider).
 */
public class ChatroomHistorySendIQ extends IQ {
    public static final String ElementName = "history";
    public static final String NameSpace = "urn:norrovel:chat:roomhistory";

    private final String room;
    private final String minDate;

    public ChatroomHistorySendIQ(String room, String minDate) {
        super(ElementName, NameSpace);
        // Null inputs become empty strings, so both attributes always carry a value.
        this.room = room == null ? "" : room;
        this.minDate = minDate == null ? "" : minDate;
        setType(Type.get);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute("room", room);
        xml.attribute("mindate", minDate);
        xml.setEmptyElement();
        return xml;
    }
}
