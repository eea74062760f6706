/*
 * Holds the parsed reply to ChatroomHistorySendIQ, using that request's element and namespace.
 * ChatroomHistoryProvider fills it through setList and callers read it through getList.
 * Serialising it writes only an empty history element.
 */
package com.norrovel.dating.message.im.iq;

import com.norrovel.dating.message.model.MsgServerBean;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

/** The chat room's recent messages as the server returns them for ChatroomHistorySendIQ. */
public class ChatroomMsgListResultIQ extends IQ {

    private List<MsgServerBean> list = new ArrayList<MsgServerBean>();

    public ChatroomMsgListResultIQ() {
        super(ChatroomHistorySendIQ.ElementName, ChatroomHistorySendIQ.NameSpace);
    }

    public List<MsgServerBean> getList() {
        return list;
    }

    public void setList(List<MsgServerBean> list) {
        // Null becomes an empty list, and the field starts as one, so getList never returns null.
        this.list = list == null ? new ArrayList<MsgServerBean>() : list;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.setEmptyElement();
        return xml;
    }
}
