/*
 * Tests the app's chat layer against a local XMPP server. Noah logs in through
 * IMConnectionService, and oliver is a plain Smack client whose incoming chat messages collect in
 * oliverInbox. Before each test, signIn starts the server, signs both in over HTTP and clears
 * stored conversations. It then logs noah into chat, waits for a queued no-op task, and connects
 * oliver. The tests cover one-to-one messages both ways with storage and acknowledgement,
 * restoring conversations through IMContactTask, a wink sent over HTTP, blocking, and a group
 * room. Every wait goes through await, which polls a probe while idling the main looper.
 */
package com.norrovel.dating.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.norrovel.dating.Backend;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.im.IMContactTask;
import com.norrovel.dating.message.im.IMManager;
import com.norrovel.dating.message.im.Task.IMCommonTask;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.profile.WinkBean;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.message.im.extension.MessageIDExtension;
import com.norrovel.dating.message.im.extension.MessageTypeExtension;
import com.norrovel.dating.message.im.extension.ValueExtension;
import com.norrovel.dating.message.im.extension.ReceiverIDExtension;
import com.norrovel.dating.message.im.extension.SenderIDExtension;
import com.norrovel.dating.message.manager.ChatroomManager;
import com.norrovel.dating.message.manager.MessageManagerImp;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.model.RoomMsg;
import com.norrovel.dating.message.service.IMConnectionService;
import com.norrovel.dating.message.singlechat.task.IMSendMessageTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Against the stand-in chat server: noah logs in to chat as the app does after the
 * HTTP sign-in; oliver is a plain Smack client at the other end.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Null until signIn reaches ChatServer.client; close checks for that.
     */
    private XMPPTCPConnection oliver;
    /**
     * Holds at most 20; the listener's add throws IllegalStateException if more are waiting
     * unread.
     */
    private final BlockingQueue<Message> oliverInbox = new ArrayBlockingQueue<>(20);
    /**
     * Kept as the strings the sign-in returns; they fill the id extensions and build the
     * message-list key noahId + oliverId.
     */
    private String noahId;
    private String oliverId;

    @Before
    public void signIn() throws Exception {
        ChatServer.start();
        oliverId = Backend.signIn("oliver", "oliver1234").getUsr_id();
        // Noah signs in last, so the app's chat login and stored data below are noah's.
        noahId = Backend.signIn("noah", "noah1234").getUsr_id();
        new MessageManagerImp().deleteAllUser();
        assertTrue("noah's chat login", IMConnectionService.login("LOGIN"));
        CountDownLatch synced = new CountDownLatch(1); // the login's contact sync runs first
        // Its execute only counts down; it is queued after the login, and the test relies on the
        // queue running tasks in order.
        new IMCommonTask() {
            @Override
            public void execute(MessageDao dao) {
                synced.countDown();
            }
        }.enqueue();
        // Fails after 15 seconds if the queued task never runs.
        assertTrue(synced.await(15, TimeUnit.SECONDS));
        oliver = ChatServer.client("oliver", "oliver1234");
        // The filter passes only chat-type messages, so each stanza is cast to Message.
        oliver.addAsyncStanzaListener((Stanza s) -> oliverInbox.add((Message) s), MessageTypeFilter.CHAT);
    }

    @After
    public void close() {
        if (oliver != null) {
            oliver.disconnect();
        }
        IMManager.getInstance().closeConnection(true);
    }

    private void oliverSays(String body) throws Exception {
        // The address uses the same username + "__localhost" form that ChatServer.client logs in
        // with.
        Message m = new Message("noah__localhost@localhost", Message.Type.chat);
        m.setBody(body);
        // Sender and receiver ids go as extensions, as Chats.say also adds them.
        m.addExtension(new SenderIDExtension(oliverId));
        m.addExtension(new ReceiverIDExtension(noahId));
        oliver.sendStanza(m);
    }

    /**
     * Calls the probe until it returns non-null or 10 seconds pass, idling the main looper before
     * each 50 ms sleep. It returns the last value, which is null on timeout, so callers assert
     * non-null.
     */
    private static <T> T await(Callable<T> probe) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        T v;
        while ((v = probe.call()) == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return v;
    }

    private Msg lastFromOliver(String body) throws Exception {
        return await(() -> {
            MessageDao dao = new MessageDao();
            try {
                // Finds the first message with this body in noah's list with oliver.
                Msg m = dao.getMsgList(noahId + oliverId).where().equalTo("body", body).findFirst();
                // copyFromRealm detaches the result, so it stays readable after closeRealm in
                // finally.
                return m == null ? null : dao.mRealm.copyFromRealm(m);
            } finally {
                dao.closeRealm();
            }
        });
    }

    @Test
    public void textsGoBothWaysAndAreStampedAckedAndStored() throws Exception {
        oliverSays("Hi Noah");
        Msg in = lastFromOliver("Hi Noah");
        assertNotNull("oliver's message stored for noah", in);
        // 0 marks a message received rather than sent by noah.
        assertEquals(0, in.getFromMe());
        // The id must parse as a positive long, set by the server rather than the "0" a local
        // message starts with.
        assertTrue("server message id", Long.parseLong(in.getMessageid()) > 0);
        MessageDao dao = new MessageDao();
        IMUser conversation = dao.getIMUser(Integer.parseInt(oliverId));
        assertEquals("oliver", conversation.getUsername());
        assertEquals(1, conversation.getNewMsgCount());

        // Noah answers the way the chat screen sends: a stored message, then the send task.
        Msg reply = new Msg();
        // The same UUID serves as both myID and appmessageid; getMsgByAppMessageId finds the reply
        // by it later.
        String appId = UUID.randomUUID().toString();
        reply.setMyID(appId);
        reply.setAppmessageid(appId);
        reply.setMessageid("0");
        reply.setFromMe(1);
        reply.setUnread(1);
        // Starts at -7; the check below waits for it to become -1.
        reply.setSendState(-7);
        reply.setType("chat");
        reply.setBody("Hello Oliver");
        reply.setTime(new Date());
        reply.setImUser(conversation);
        dao.saveMsg(reply);
        // Closed before the send task runs, so the task works from its own view of the store.
        dao.closeRealm();
        Chat chat = ChatManager.getInstanceFor(IMManager.getXMPPTCPConnection())
                .createChat("oliver__localhost@localhost", (c, m) -> { });
        new IMSendMessageTask(appId, conversation, chat).enqueue();

        // Waits up to 10 seconds; poll returns null if nothing came.
        Message got = oliverInbox.poll(10, TimeUnit.SECONDS);
        assertNotNull("oliver receives noah's reply", got);
        assertEquals("Hello Oliver", got.getBody());
        assertNotNull("stamped by the server", got.getExtension(MessageIDExtension.NameSpace));
        // The probe returns -1 only once the stored state is -1, otherwise null so await keeps
        // polling.
        Integer state = await(() -> {
            MessageDao d = new MessageDao();
            try {
                Msg m = d.getMsgByAppMessageId(appId);
                return m != null && m.getSendState() == -1 ? -1 : null;
            } finally {
                d.closeRealm();
            }
        });
        assertEquals("acknowledged through stream management", Integer.valueOf(-1), state);
    }

    @Test
    public void conversationListComesBackFromTheServer() throws Exception {
        oliverSays("Are you there?");
        assertNotNull(lastFromOliver("Are you there?"));
        // Deleting every local conversation leaves the server as the only source for the restore.
        new MessageManagerImp().deleteAllUser();

        new IMContactTask().enqueue();
        IMUser synced = await(() -> {
            MessageDao dao = new MessageDao();
            try {
                IMUser u = dao.getIMUser(Integer.parseInt(oliverId));
                // The restored row must also carry the last message body, not just exist.
                return u != null && "Are you there?".equals(u.getBody()) ? u : null;
            } finally {
                dao.closeRealm();
            }
        });
        assertNotNull("oliver's conversation restored from the contact IQ", synced);
        assertEquals("oliver", synced.getUsername());
        // The owner must be the signed-in user, which is noah here.
        assertEquals(App.getCurrentUser().getUsr_id(), synced.getOwnerID());
    }

    @Test
    public void winkOverHttpArrivesAsChatItemAndIsKeptLocally() throws Exception {
        // The same id goes to the HTTP wink and then to the locally stored message.
        String xmppId = UUID.randomUUID().toString();
        // execute runs the call on this thread; the body's mail_sent must be "1".
        WinkBean bean = RestClient.sendWink(xmppId, oliverId, "").execute().body();
        assertEquals("1", bean.getMail_sent());
        Message wink = oliverInbox.poll(10, TimeUnit.SECONDS);
        assertNotNull("oliver gets the wink as a chat item", wink);
        // Oliver's copy carries a type extension "wink" and noah's id as sender.
        assertEquals("wink", ((ValueExtension) wink.getExtension(MessageTypeExtension.NameSpace)).getValue());
        assertEquals(noahId, ((ValueExtension) wink.getExtension(SenderIDExtension.NameSpace)).getValue());

        UserProfileItemBean profile = new UserProfileItemBean();
        profile.setUsr_id(oliverId);
        profile.setUsername("oliver");
        // The profile holds only oliver's id and username.
        new MessageManagerImp().sendWinkMessage(profile, xmppId, bean.getMail_sent());
        MessageDao dao = new MessageDao();
        try {
            assertEquals("wink", dao.getMsgByAppMessageId(xmppId).getType());
            // Storing the wink also marks oliver's conversation as winked.
            assertEquals(1, dao.getIMUser(Integer.parseInt(oliverId)).getIswinked());
        } finally {
            dao.closeRealm();
        }
    }

    @Test
    public void blockedMembersMessagesDoNotShow() throws Exception {
        oliverSays("first");
        assertNotNull(lastFromOliver("first"));
        // Sets oliver's block status to 1 locally, without going through the Chat page.
        new MessageManagerImp().updateBlockStatus(Integer.parseInt(oliverId), 1);

        oliverSays("after the block");
        oliverSays("still blocked");
        // A fixed sleep, since the assertion is about absence.
        Thread.sleep(500);
        MessageDao dao = new MessageDao();
        try {
            // The message from before the block must still be there exactly once.
            assertEquals(1, dao.getMsgList(noahId + oliverId).where().equalTo("body", "first").count());
            assertEquals("nothing stored after the block", 0, dao.getMsgList(noahId + oliverId).where()
                    .equalTo("body", "after the block").or().equalTo("body", "still blocked").count());
        } finally {
            dao.closeRealm();
        }
    }

    @Test
    public void twoMembersInOneRoomExchangeMessagesAndReadThatRoomsHistoryOnly() throws Exception {
        // An 8-character tag marks this run's messages and the extra room's name, apart from other
        // runs.
        String tag = UUID.randomUUID().toString().substring(0, 8);
        ChatroomManager rooms = ChatroomManager.getInstance();
        BlockingQueue<RoomMsg> noahHears = new ArrayBlockingQueue<>(20);
        // Every room message goes into noahHears; recalls are ignored.
        rooms.setProcessRoomMessageListener(new ChatroomManager.ProcessRoomMessageListener() {
            @Override
            public void receiverRoomMessage(RoomMsg msg) {
                noahHears.add(msg);
            }

            @Override
            public void recallRoomMessage(String messageid) {
            }
        });
        // One-element arrays let the anonymous callbacks hand values to await; null means no
        // callback yet.
        Boolean[] joined = new Boolean[1];
        rooms.joinChatRoom(new ChatroomManager.JoinChatroomCallBack() {
            @Override
            public void success() {
                joined[0] = true;
            }

            @Override
            public void failue() {
                joined[0] = false;
            }
        });
        // await returns null until either callback runs; only success passes.
        assertEquals("noah joins the site's room", Boolean.TRUE, await(() -> joined[0]));

        // oliver joins the room noah opened, and another room where he says something else
        MultiUserChatManager muc = MultiUserChatManager.getInstanceFor(oliver);
        MultiUserChat room = muc.getMultiUserChat(IMManager.CHATROMM_JID);
        room.join("oliver");
        // A second room with a tag-unique name, used to check that history is per room.
        MultiUserChat elsewhere = muc.getMultiUserChat("elsewhere-" + tag + "@conference.localhost");
        elsewhere.join("oliver");
        elsewhere.sendMessage("not for that room " + tag);

        rooms.sendRoomMessage("Hello room " + tag);
        // Skips other room messages until noah's arrives; nextMessage returns null after 10
        // seconds with nothing.
        Message heard = room.nextMessage(10000);
        while (heard != null && !("Hello room " + tag).equals(heard.getBody())) {
            heard = room.nextMessage(10000);
        }
        assertNotNull("oliver hears noah in the room", heard);
        Message answer = room.createMessage();
        answer.setBody("Hi noah " + tag);
        // Oliver's id goes along as an extension; the test expects noah's side to show the
        // username "oliver".
        answer.addExtension(new SenderIDExtension(oliverId));
        room.sendMessage(answer);
        RoomMsg got = await(() -> {
            // Drains the queue, discarding other bodies, and returns null when it empties so await
            // polls again.
            RoomMsg m = noahHears.poll();
            while (m != null && !("Hi noah " + tag).equals(m.getBody())) m = noahHears.poll();
            return m;
        });
        assertNotNull("noah hears oliver in the room", got);
        assertEquals(0, got.getFromMe());
        assertEquals("oliver", got.getImUserBean().getUsername());

        // A one-element array of a generic type, filled by the success callback.
        List<RoomMsg>[] history = new List[1];
        rooms.getChatroomHistory(new ChatroomManager.SyncHistoryCallBack() {
            @Override
            public void success(List<RoomMsg> msgs) {
                history[0] = msgs;
            }

            @Override
            public void failue() {
            }
        });
        List<String> bodies = new ArrayList<>();
        for (RoomMsg m : await(() -> history[0])) bodies.add(m.getBody());
        assertTrue(bodies.toString(), bodies.contains("Hello room " + tag) && bodies.contains("Hi noah " + tag));
        // The line said in the other room must not appear in this room's history.
        assertTrue(bodies.toString(), !bodies.contains("not for that room " + tag));
        room.leave();
        elsewhere.leave();
    }
}
