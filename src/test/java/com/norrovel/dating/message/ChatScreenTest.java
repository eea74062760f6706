/*
 * Robolectric tests of the Chat page: the app signs in as noah on the IM server, while a second
 * connection stands in for oliver, the other member. chatWithOliver brings both to the point where
 * oliver's message is stored and shown, and the tests then send from the page. One test checks
 * that oliver's connection receives the reply. The other holds the chat's task thread busy so that
 * leaving the page comes before the send runs, then checks that the stored message is marked
 * failed.
 */
package com.norrovel.dating.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import com.norrovel.dating.Backend;
import com.norrovel.dating.Screens;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.im.IMManager;
import com.norrovel.dating.message.im.Task.IMCommonTask;
import com.norrovel.dating.message.manager.MessageManagerImp;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.service.IMConnectionService;
import com.norrovel.dating.message.singlechat.activity.ChatActivity;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Chat page with a member: their messages show, mine reach them. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {
    /**
     * oliver's own XMPP connection, separate from the app's IMManager connection; it is null until
     * chatWithOliver runs.
     */
    private XMPPTCPConnection oliver;
    /**
     * Holds chat stanzas that reach oliver; with a capacity of 20, add throws once it is full.
     */
    private final BlockingQueue<Message> oliverInbox = new ArrayBlockingQueue<>(20);

    /**
     * Closes both sides after every test, oliver's connection only if one was opened, so the next
     * test starts with no live sessions.
     */
    @After
    public void close() {
        if (oliver != null) {
            oliver.disconnect();
        }
        IMManager.getInstance().closeConnection(true);
    }

    /** The messages the chat list shows (the server's history of earlier tests may come first). */
    public static java.util.List<String> rows(ChatActivity chat) {
        java.util.List<String> out = new java.util.ArrayList<>();
        // Reads the bodies straight from the page's adapter and returns an empty list while
        // mAdapter is still null.
        for (int i = 0; chat.mAdapter != null && i < chat.mAdapter.getCount(); i++) {
            out.add(chat.mAdapter.getItem(i).getBody());
        }
        return out;
    }

    /** Noah signed in and on the chat: oliver (connected, his inbox watched) said the line, which the chat page shows. */
    private ChatActivity chatWithOliver(String line) throws Exception {
        ChatServer.start();
        // oliver signs in first and noah last, so noah is the member the app stays signed in as.
        String oliverId = Backend.signIn("oliver", "oliver1234").getUsr_id();
        String noahId = Backend.signIn("noah", "noah1234").getUsr_id();
        // Dropping stored conversations first means the wait below can only pass for the
        // conversation made by this line.
        new MessageManagerImp().deleteAllUser();
        assertTrue(IMConnectionService.login("LOGIN"));
        oliver = ChatServer.client("oliver", "oliver1234");
        // Only CHAT-type messages reach the inbox; the cast holds because the filter passes only
        // Message stanzas.
        oliver.addAsyncStanzaListener((Stanza s) -> oliverInbox.add((Message) s), MessageTypeFilter.CHAT);
        Chats.say(oliver, oliverId, "noah", noahId, line);
        // Each poll opens its own MessageDao and closes it in finally, so repeated polling does
        // not leave Realm instances open.
        Screens.waitFor("oliver's conversation stored", () -> {
            MessageDao dao = new MessageDao();
            try {
                return dao.getIMUser(Integer.parseInt(oliverId)) != null;
            } finally {
                dao.closeRealm();
            }
        });

        Bundle b = new Bundle();
        // The Chat page is opened for oliver's numeric user id.
        b.putInt("messageUserID", Integer.parseInt(oliverId));
        Activity chat = Screens.open("Chat", b);
        assertEquals(ChatActivity.class, chat.getClass());
        Screens.waitFor("oliver's message on the chat page", () -> rows((ChatActivity) chat).contains(line));
        return (ChatActivity) chat;
    }

    @Test
    public void chatPageShowsTheirMessageAndSendsMine() throws Exception {
        ChatActivity chat = chatWithOliver("Hi from Oliver");

        chat.inputEditText.setText("Hello back");
        // Waiting 450 ms first keeps the click from being taken for a too-fast repeat tap.
        Thread.sleep(450);
        chat.sendBtn.performClick();
        // poll returns null if nothing arrives within 10 seconds, which the assertion then
        // reports.
        Message got = oliverInbox.poll(10, TimeUnit.SECONDS);
        assertNotNull("oliver receives it", got);
        assertEquals("Hello back", got.getBody());
        Screens.waitFor("my message on the chat page", () -> rows(chat).contains("Hello back"));
    }

    @Test
    public void aMessageSentJustBeforeLeavingTheChatShowsFailedAtOnce() throws Exception {
        ChatActivity chat = chatWithOliver("Are you still there?");

        // the chat's task thread is still busy with earlier work when I send and leave the page at once
        CountDownLatch busy = new CountDownLatch(1);
        // This task waits on the latch, so work enqueued after it, the send among it, cannot run
        // before the latch is released or 10 seconds pass.
        new IMCommonTask() {
            @Override
            public void execute(MessageDao dao) {
                try {
                    busy.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }.enqueue();
        chat.inputEditText.setText("Yes, talk later");
        Thread.sleep(450);
        chat.sendBtn.performClick();
        // Leaving before countDown is the order under test: the page is already closed when the
        // queued send gets its turn.
        chat.onBackPressed();
        busy.countDown();

        // the closed chat sends nothing: the message fails, and the chat offers to resend it
        Screens.waitFor("the message marked failed", () -> {
            MessageDao dao = new MessageDao();
            try {
                Msg msg = dao.mRealm.where(Msg.class).equalTo("body", "Yes, talk later").findFirst();
                // -2 is the failed state listed on Msg; the message is found by its body.
                return msg != null && msg.getSendState() == -2;
            } finally {
                dao.closeRealm();
            }
        });
    }
}
