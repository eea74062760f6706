/*
 * Holds one page of chat history sent in reply to HistorySendIQ. A parser fills it through
 * setList, and ChatroomHistoryProvider also reads its list. Serialising writes only an empty
 * history element.
 */
package com.norrovel.dating.message.im.iq;

import com.norrovel.dating.message.model.MsgServerBean;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

/** One page of chat history as the server returns it for HistorySendIQ. */
public class MsgListResultIQ extends IQ {

    private List<MsgServerBean> list = new ArrayList<MsgServerBean>();

    public MsgListResultIQ() {
        super(HistorySendIQ.ElementName, HistorySendIQ.NameSpace);
    }

    public List<MsgServerBean> getList() {
        return list;
    }

    public void setList(List<MsgServerBean> list) {
        // Null is swapped for an empty list, so callers can iterate without a check.
        this.list = list == null ? new ArrayList<MsgServerBean>() : list;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.setEmptyElement();
        return xml;
    }
}
