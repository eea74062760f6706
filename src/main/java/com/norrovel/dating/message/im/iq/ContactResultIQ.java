/*
 * Holds the conversation list sent in reply to ContactSendIQ, using that request's element and
 * namespace. The parser stores the entries with setList and callers read them with getList.
 * Serialising writes only an empty contact element.
 */
package com.norrovel.dating.message.im.iq;

import com.norrovel.dating.message.model.IMUserServerBean;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

/** The conversation list the server returns for ContactSendIQ (parsed by ContactProvider). */
public class ContactResultIQ extends IQ {

    private List<IMUserServerBean> list = new ArrayList<IMUserServerBean>();

    public ContactResultIQ() {
        super(ContactSendIQ.ElementName, ContactSendIQ.NameSpace);
    }

    public List<IMUserServerBean> getList() {
        return list;
    }

    public void setList(List<IMUserServerBean> list) {
        // A null list is replaced by an empty one, so getList stays non-null.
        this.list = list == null ? new ArrayList<IMUserServerBean>() : list;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.setEmptyElement();
        return xml;
    }
}
