package com.norrovel.dating.message.im.iq;

import com.norrovel.dating.message.util.DateFormatUtils;

import java.util.Date;

import org.jivesoftware.smack.packet.IQ;

/**
 * Asks for one page of the history with member userid: &lt;history xmlns="urn:norrovel:chat:history"
 * userid="7" mindate="2024-01-02 03:04:05" size="20"/&gt;, the size messages before mindate (server time,
 * UTC; empty: the newest).
 * Answered with MsgListResultIQ (MsgHistoryProvider).
 */
public class HistorySendIQ extends IQ {
    public static final String ElementName = "history";
    public static final String NameSpace = "urn:norrovel:chat:history";

    private final String userid;
    private final String minDate;
    private final int pageSize;

    public HistorySendIQ(Integer userid, Date minDate, int pageSize) {
        super(ElementName, NameSpace);
        // String.valueOf turns a null Integer into the text "null" instead of throwing.
        this.userid = String.valueOf(userid);
        // Converted here to the server's UTC yyyy-MM-dd HH:mm:ss text, so the page boundary
        // compares against server time and not the phone's zone.
        this.minDate = DateFormatUtils.dateToServerString(minDate);
        this.pageSize = pageSize;
        setType(Type.get);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute("userid", userid);
        xml.attribute("mindate", minDate);
        xml.attribute("size", Integer.toString(pageSize));
        xml.setEmptyElement();
        return xml;
    }
}
