/*
 * Parses the room history reply by reusing the chat history parser. It runs a new
 * MsgHistoryProvider on the same parser and depth, casts the result to MsgListResultIQ, and moves
 * its message list into a ChatroomMsgListResultIQ.
 */
package com.norrovel.dating.message.im.provider;

import com.norrovel.dating.message.im.iq.ChatroomMsgListResultIQ;
import com.norrovel.dating.message.im.iq.MsgListResultIQ;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** Reads the room history reply, which has the same &lt;history&gt;&lt;message/&gt;… layout as a chat history. */
public class ChatroomHistoryProvider extends IQProvider<ChatroomMsgListResultIQ> {

    @Override
    public ChatroomMsgListResultIQ parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
        MsgListResultIQ page = (MsgListResultIQ) new MsgHistoryProvider().parse(parser, initialDepth);
        ChatroomMsgListResultIQ result = new ChatroomMsgListResultIQ();
        // setList turns a null list into an empty one, so the room result is never left without a
        // list.
        result.setList(page.getList());
        return result;
    }
}
