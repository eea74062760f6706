package com.norrovel.dating.message;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.message.im.extension.ReceiverIDExtension;
import com.norrovel.dating.message.im.extension.SenderIDExtension;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Test helpers of the message area: a plain Smack member's message, views by text, dialog taps. */
final class Chats {
    private Chats() {
    }

    /** Sends a chat message from a plain Smack client, with the sender/receiver ids the app adds. */
    static void say(XMPPTCPConnection from, String fromId, String to, String toId, String body) throws Exception {
        Message m = new Message(to + "__localhost@localhost", Message.Type.chat);
        m.setBody(body);
        m.addExtension(new SenderIDExtension(fromId));
        m.addExtension(new ReceiverIDExtension(toId));
        from.sendStanza(m);
    }

    static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = withText(g.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Taps the view with that text in the latest dialog (after the app's fast-click window). */
    static void tapInDialog(String text) throws InterruptedException {
        Thread.sleep(450);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View v = withText(dialog.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in the dialog");
        }
        v.performClick();
        ShadowLooper.idleMainLooper();
    }
}
