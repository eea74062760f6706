/*
 * One end-to-end test of blocking from the Chat page. Oliver, a plain Smack client, messages noah,
 * who is logged into chat through the app. Once the message shows on noah's Chat page, the test
 * blocks oliver through the page's menu. It then expects one block request on the server, a hidden
 * input row, and no display or storage of oliver's later messages. close disconnects both chat
 * connections afterwards.
 */
package com.norrovel.dating.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.norrovel.dating.Backend;
import com.norrovel.dating.Screens;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.im.IMManager;
import com.norrovel.dating.message.manager.MessageManagerImp;
import com.norrovel.dating.message.service.IMConnectionService;
import com.norrovel.dating.message.singlechat.activity.ChatActivity;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Once blocked from the Chat page's menu, a member's messages no longer show there. */
@RunWith(RobolectricTestRunner.class)
public class ChatBlockTest {
    /**
     * A field so close can disconnect it after the test, even if the test fails midway.
     */
    private XMPPTCPConnection oliver;

    @After
    public void close() {
        // Still null when the test fails before ChatServer.client returns.
        if (oliver != null) {
            oliver.disconnect();
        }
        IMManager.getInstance().closeConnection(true);
    }

    @Test
    public void aMemberBlockedFromTheChatMenuNoLongerShowsThere() throws Exception {
        ChatServer.start();
        String oliverId = Backend.signIn("oliver", "oliver1234").getUsr_id();
        // Noah signs in last; the chat login and Chat page below act as noah.
        String noahId = Backend.signIn("noah", "noah1234").getUsr_id();
        // Clears stored conversations so a leftover one cannot satisfy the wait below.
        new MessageManagerImp().deleteAllUser();
        assertTrue(IMConnectionService.login("LOGIN"));
        oliver = ChatServer.client("oliver", "oliver1234");
        String run = " " + System.nanoTime(); // the server's history keeps earlier runs' messages
        Chats.say(oliver, oliverId, "noah", noahId, "Hello noah" + run);
        // Each probe opens its own DAO and closes its Realm in finally, so no instance stays open
        // between polls.
        Screens.waitFor("oliver's conversation stored", () -> {
            MessageDao dao = new MessageDao();
            try {
                return dao.getIMUser(Integer.parseInt(oliverId)) != null;
            } finally {
                dao.closeRealm();
            }
        });
        Bundle b = new Bundle();
        // The page is given oliver's id as an int, while the sign-in returned it as a string.
        b.putInt("messageUserID", Integer.parseInt(oliverId));
        ChatActivity chat = (ChatActivity) Screens.open("Chat", b);
        Screens.waitFor("oliver's message shows", () -> ChatScreenTest.rows(chat).contains("Hello noah" + run));

        chat.openMoreMenu();
        // Idling lets the menu dialog appear before the taps look for "Block".
        ShadowLooper.idleMainLooper();
        Screens.tapInDialog("Block");   // the menu entry
        Screens.tapInDialog("Block");   // the confirmation
        // Exactly one block request must reach the server's store.
        Screens.waitFor("block stored", () -> Backend.server().store().requests("block").size() == 1);
        // Any visibility other than VISIBLE passes, whether gone or invisible.
        Screens.waitFor("input hidden", () -> chat.sendRoot.getVisibility() != android.view.View.VISIBLE);

        Chats.say(oliver, oliverId, "noah", noahId, "Why did you block me" + run);
        Chats.say(oliver, oliverId, "noah", noahId, "Hello noah again" + run);
        // A fixed wait rather than a poll, because the checks below expect absence and there is
        // nothing to wait for.
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        assertFalse(ChatScreenTest.rows(chat).contains("Why did you block me" + run));
        assertFalse(ChatScreenTest.rows(chat).contains("Hello noah again" + run));
        MessageDao dao = new MessageDao();
        try {
            // The message list key is noah's id followed by oliver's; none may hold the first
            // message sent after the block.
            assertEquals(0, dao.getMsgList(noahId + oliverId).where().equalTo("body", "Why did you block me" + run).count());
        } finally {
            dao.closeRealm();
        }
    }
}
