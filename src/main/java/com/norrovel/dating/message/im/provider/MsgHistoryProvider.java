/*
 * Parses a message-history IQ result into a MsgListResultIQ whose list holds one MsgServerBean per
 * message element. A single flat loop handles every tag. A history tag creates the list, a message
 * tag starts a bean defaulting to the chat type with a fresh picture, child tags fill the current
 * bean, and </image> attaches the picture. Any exception inside the loop is logged and ends
 * parsing early.
 */
package com.norrovel.dating.message.im.provider;

import com.am.utility.utils.Loger;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.message.im.iq.MsgListResultIQ;
import com.norrovel.dating.message.model.MsgServerBean;
import com.norrovel.dating.message.model.Picture;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MsgHistoryProvider extends IQProvider {
    @Override
    public Element parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
        boolean isDone = false;

        List<MsgServerBean> list = null;
        MsgServerBean msgServerBean = null;
        // A new picture is made per message; image children write to it, but it only reaches the
        // bean when </image> closes.
        Picture mPicture = null;
        MsgListResultIQ msgListResultIQ = new MsgListResultIQ();

        int eventType = parser.getEventType();
        while (!isDone) {
            try {
                String nodeName = parser.getName();

                switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("history".equals(nodeName)) {
                        list = new ArrayList<MsgServerBean>();
                    } else if ("message".equals(nodeName)) {
                        msgServerBean = new MsgServerBean();
                        // Defaults to chat so that messages with no type or image tag still carry
                        // a type.
                        msgServerBean.setType(MsgType.TYPE.CHAT.toString());
                        mPicture = new Picture();
                        mPicture.setId(UUID.randomUUID().toString());
                        msgServerBean.setUnread(1);
                    } else if ("id".equals(nodeName)) {
                        msgServerBean.setMessageid(parser.nextText());
                    } else if ("senderid".equals(nodeName)) {
                        String senderid = parser.nextText();
                        msgServerBean.setSenderid(Integer.parseInt(senderid));
                    } else if ("sender".equals(nodeName)) {
                        String sender = parser.nextText();
                        msgServerBean.setSender(sender);
                    } else if ("androidxmppid".equals(nodeName)) {

                        msgServerBean.setAppmessageid(parser.nextText());

                    } else if ("mail_title".equals(nodeName)) {

                        msgServerBean.setEmailTitle(parser.nextText());

                    } else if ("receiverid".equals(nodeName)) {
                        String receiverid = parser.nextText();
                        msgServerBean.setReceiverId(Integer.parseInt(receiverid));
                    } else if ("time".equals(nodeName)) {
                        msgServerBean.setTime(parser.nextText());
                    } else if ("ix".equals(nodeName)) {
                        msgServerBean.setIx(Integer.parseInt(parser.nextText()));
                        mPicture.setIx(msgServerBean.getIx());

                    } else if ("iy".equals(nodeName)) {
                        msgServerBean.setIy(Integer.parseInt(parser.nextText()));
                        mPicture.setIy(msgServerBean.getIy());
                    } else if ("link".equals(nodeName)) {
                        mPicture.setUri(parser.nextText() + "?w=720");
                    } else if ("body".equals(nodeName)) {
                        msgServerBean.setBody(parser.nextText());
                    } else if ("type".equals(nodeName) || "image".equals(nodeName)) {

                        if ("image".equals(nodeName)) {
                            msgServerBean.setType("image");
                        } else {
                            msgServerBean.setType(parser.nextText());
                        }
                    } else if ("retracted".equals(nodeName)) {
                        // retracted is treated as a marker; its content is left for the loop to
                        // step over.
                        msgServerBean.setType(MsgType.TYPE.RETRACTED.toString());
                    } else if ("msgid".equals(nodeName)) {
                        msgServerBean.setEmailId(parser.nextText());

                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Messages are appended in document order.
                    if ("message".equals(nodeName)) {
                        list.add(msgServerBean);
                        msgServerBean = null;
                    } else if ("image".equals(nodeName)) {
                        msgServerBean.setPicture(mPicture);
                    } else if ("history".equals(nodeName)) {
                        isDone = true;
                    }
                    break;
                default:
                    break;
                }
                if (!isDone) {
                    eventType = parser.next();
                }

            } catch (Exception e) {
                Loger.i(e.getMessage());
                return msgListResultIQ;
            }
        }
        // Reached only through </history>, which also leaves the parser on that end tag.
        msgListResultIQ.setList(list);
        return msgListResultIQ;
    }
}
