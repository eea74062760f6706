/*
 * Parses a contact-list IQ result into a ContactResultIQ with one IMUserServerBean per
 * contactitem, each carrying its latest message as a MsgServerBean. The outer loop walks
 * pull-parser events from the current one until the closing contact tag. A contact tag creates the
 * list and a contactitem tag starts a bean. The nested message element is consumed by an inner
 * loop that copies most fields onto both the contact bean and the message bean. When a contactitem
 * closes, it is added unless its receiver id is -1 or it is a deleted wink sent by the current
 * user.
 */
package com.norrovel.dating.message.im.provider;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.message.im.iq.ContactResultIQ;
import com.norrovel.dating.message.model.IMUserServerBean;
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

public class ContactProvider extends IQProvider {
    @Override
    public Element parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
        boolean isDone = false;

        // Created by the contact start tag, which must come before any contactitem so that the add
        // below has a list; if no contact tag appears, the result list stays null.
        List<IMUserServerBean> userIQs = null;
        // The contact being filled; id and name tags outside a message write to it, so they must
        // appear inside a contactitem.
        IMUserServerBean imUserServerBean = null;
        ContactResultIQ contactResultIQ = new ContactResultIQ();

        // Starts from the event the parser is already on rather than advancing, so the start tag
        // under the cursor is handled on the first pass.
        int eventType = parser.getEventType();
        while (!isDone) {
            // The name reflects the current event; for text events it is null and matches none of
            // the branches.
            String nodeName = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("contact".equals(nodeName)) {
                        userIQs = new ArrayList<IMUserServerBean>();
                    } else if ("contactitem".equals(nodeName)) {
                        imUserServerBean = new IMUserServerBean();
                    } else if ("id".equals(nodeName)) {
                        String tempUserid = parser.nextText();
                        imUserServerBean.setUserid(Integer.parseInt(tempUserid));
                    } else if ("name".equals(nodeName)) {
                        imUserServerBean.setUsername(parser.nextText());
                    } else if ("message".equals(nodeName)) {
                        // Each message gets a fresh bean and a picture with a random UUID id, and
                        // the message starts as unread.
                        MsgServerBean msgServerBean = new MsgServerBean();
                        Picture mPicture = new com.norrovel.dating.message.model.Picture();
                        mPicture.setId(UUID.randomUUID().toString());
                        msgServerBean.setUnread(1);
                        // This loop advances the parser itself until </message>, so the outer loop
                        // never sees the message's children; after the break, eventType is that
                        // END_TAG, the outer switch breaks, and the outer loop moves on.
                        while (true) {
                            eventType = parser.next();
                            nodeName = parser.getName();
                            if (eventType == XmlPullParser.END_TAG) {
                                if ("message".equals(nodeName)) {
                                    imUserServerBean.setMsgServerBean(msgServerBean);
                                    break;
                                } else if ("image".equals(nodeName)) {
                                    msgServerBean.setPicture(mPicture);
                                }
                            } else if (eventType == XmlPullParser.START_TAG) {

                                if ("time".equals(nodeName)) {
                                    String tempTime = parser.nextText();
                                    imUserServerBean.setTime(tempTime);
                                    msgServerBean.setTime(tempTime);
                                } else if ("body".equals(nodeName)) {
                                    String tempBody = parser.nextText();
                                    imUserServerBean.setBody(tempBody);
                                    msgServerBean.setBody(tempBody);
                                } else if ("id".equals(nodeName)) {
                                    String id = parser.nextText();
                                    imUserServerBean.setMessageId(id);
                                    msgServerBean.setMessageid(id);

                                } else if ("senderid".equals(nodeName)) {
                                    String senderid = parser.nextText();
                                    imUserServerBean.setSenderId(Integer.parseInt(senderid));
                                    msgServerBean.setSenderid(Integer.parseInt(senderid));

                                } else if ("receiverid".equals(nodeName)) {
                                    String receiverId = parser.nextText();
                                    imUserServerBean.setReceiverId(Integer
                                            .parseInt(receiverId));
                                    msgServerBean.setReceiverId(Integer.parseInt(receiverId));
                                } else if ("type".equals(nodeName)) {
                                    String type = parser.nextText();
                                    imUserServerBean.setMessage_type(type);
                                    msgServerBean.setType(type);
                                } else if (MsgType.TYPE.IMAGE.toString().equals(nodeName)) {
                                    imUserServerBean.setMessage_type(MsgType.TYPE.IMAGE.toString());
                                    msgServerBean.setType(MsgType.TYPE.IMAGE.toString());
                                } else if ("sender".equals(nodeName)) {
                                    String sender = parser.nextText();
                                    imUserServerBean.setSenderName(sender);
                                    msgServerBean.setSender(sender);
                                } else if ("androidxmppid".equals(nodeName)) {

                                    msgServerBean.setAppmessageid(parser.nextText());

                                } else if ("mail_title".equals(nodeName)) {

                                    msgServerBean.setEmailTitle(parser.nextText());

                                } else if ("ix".equals(nodeName)) {
                                    // The size is stored on the message and copied to the picture;
                                    // a non-numeric value throws NumberFormatException out of
                                    // parse.
                                    msgServerBean.setIx(Integer.parseInt(parser.nextText()));
                                    mPicture.setIx(msgServerBean.getIx());

                                } else if ("iy".equals(nodeName)) {
                                    msgServerBean.setIy(Integer.parseInt(parser.nextText()));
                                    mPicture.setIy(msgServerBean.getIy());
                                } else if ("link".equals(nodeName)) {
                                    // A width query is appended to every link, so a link value L
                                    // is stored as L?w=720.
                                    mPicture.setUri(parser.nextText() + "?w=720");
                                } else if (MsgType.TYPE.IMAGE.toString().equals(nodeName)) {
                                    msgServerBean.setType(MsgType.TYPE.IMAGE.toString());
                                } else if ("msgid".equals(nodeName)) {
                                    msgServerBean.setEmailId(parser.nextText());
                                }


                            }
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("contactitem".equals(nodeName)) {
                        // A receiver id of -1 drops the contact entirely.
                        if (imUserServerBean.getReceiverId() != -1) {
                            // skip a deleted wink that the current user sent
                            if (imUserServerBean.getMsgServerBean() != null && MsgType.TYPE.WINK_BEEN_DELETED.toString().equals(imUserServerBean.getMsgServerBean().getType()) && App.getCurrentUser().getUsr_id().equals(imUserServerBean.getMsgServerBean().getSenderid() + "")) {
                            } else {
                                userIQs.add(imUserServerBean);
                            }
                        }
                        // Cleared once the contact is stored or dropped; the next contactitem
                        // start creates a new bean.
                        imUserServerBean = null;
                    } else if ("contact".equals(nodeName)) {
                        isDone = true;
                    }
                    break;
                default:
                    break;
            }
            // The parser is not advanced after </contact>, so it is left on that end tag when
            // parse returns.
            if (!isDone) {
                eventType = parser.next();
            }
        }
        contactResultIQ.setList(userIQs);
        return contactResultIQ;
    }
}
