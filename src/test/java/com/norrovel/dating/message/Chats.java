package com.norrovel.dating.message;

import com.norrovel.dating.message.im.extension.ReceiverIDExtension;
import com.norrovel.dating.message.im.extension.SenderIDExtension;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

/** Test helpers of the message area: a plain Smack member's message. */
public final class Chats {
    private Chats() {
    }

    /** Sends a chat message from a plain Smack client, with the sender/receiver ids the app adds. */
    public static void say(XMPPTCPConnection from, String fromId, String to, String toId, String body) throws Exception {
        // Sent as a chat-type stanza, like the app's own chat messages; the recipient address is
        // the member's name plus a fixed suffix.
        Message m = new Message(to + "__localhost@localhost", Message.Type.chat);
        m.setBody(body);
        m.addExtension(new SenderIDExtension(fromId));
        m.addExtension(new ReceiverIDExtension(toId));
        // This returns once the stanza is queued, not when the server has handled it; callers ping
        // afterwards when order matters.
        from.sendStanza(m);
    }
}
