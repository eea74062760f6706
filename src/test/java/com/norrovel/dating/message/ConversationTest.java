package com.norrovel.dating.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.norrovel.dating.Backend;
import com.norrovel.dating.Screens;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.im.IMManager;
import com.norrovel.dating.message.manager.MessageManagerImp;
import com.norrovel.dating.message.service.IMConnectionService;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Conversation page lists the chats from the server with unread counts; a chat can be deleted. */
@RunWith(RobolectricTestRunner.class)
public class ConversationTest {
    private XMPPTCPConnection noah;

    @After
    public void close() {
        // noah is still null when the test fails before its client connects.
        if (noah != null) {
            noah.disconnect();
        }
        // Runs even when noah never connected, so the app's shared connection never carries over
        // into the next test.
        IMManager.getInstance().closeConnection(true);
    }

    @Test
    public void messagesSentWhileOfflineShowOnTheConversationPageAndCanBeDeleted() throws Exception {
        ChatServer.start();
        String noahId = Backend.signIn("noah", "noah1234").getUsr_id();
        noah = ChatServer.client("noah", "noah1234");
        String oliverId = Backend.signIn("oliver", "oliver1234").getUsr_id();
        // Clears the stored chat users first, so the unread count below covers only these two
        // messages.
        new MessageManagerImp().deleteAllUser();
        // oliver is not on chat yet: the server keeps these until she connects
        Chats.say(noah, noahId, "oliver", oliverId, "Coffee later?");
        Chats.say(noah, noahId, "oliver", oliverId, "Say yes");
        // the server has handled both once it answers a ping (one session's stanzas go in order)
        org.jivesoftware.smackx.ping.PingManager.getInstanceFor(noah).pingMyServer();
        assertTrue(IMConnectionService.login("LOGIN"));
        // both have arrived before the member opens the page (its contact sync writes back the counts it read)
        Screens.waitFor("both messages stored", () -> {
            MessageDao stored = new MessageDao();
            try {
                // The member id is a numeric string; parseInt throws if it is not.
                return stored.getUserUnreadMsgCount(Integer.parseInt(noahId)) == 2;
            } finally {
                // A new MessageDao is opened on every poll, so each one is closed even when the
                // read throws.
                stored.closeRealm();
            }
        });

        Activity page = Screens.open("Conversation");
        try {
            Screens.waitFor("noah's conversation, two unread",
                    () -> Screens.texts(page).containsAll(java.util.Arrays.asList("noah", "Say yes", "2")));
        } catch (AssertionError e) {
            // The page's texts go into the failure message, so a miss shows what was actually on
            // screen.
            throw new AssertionError(Screens.texts(page).toString(), e);
        }

        // hold the row and confirm: the conversation is gone here and on the server
        View row = Screens.viewWithText(page.getWindow().getDecorView(), "noah");
        // Climbs from the name's view up to the RecyclerView's direct child, the row that takes
        // the long click.
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        Screens.tapInDialog("Delete");
        Screens.waitFor("conversation deleted", () -> !Screens.texts(page).contains("Say yes"));
        MessageDao dao = new MessageDao();
        try {
            assertNull(dao.getIMUser(Integer.parseInt(noahId)));
        } finally {
            dao.closeRealm();
        }
        // Exactly one request: the delete reached the server once.
        assertEquals(1, Backend.server().store().requests("reminder_of_delete_wink").size());
    }
}
