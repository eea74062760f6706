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
import com.norrovel.dating.message.manager.MessageManagerImp;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.service.IMConnectionService;
import com.norrovel.dating.message.singlechat.task.IMSendMessageTask;

import java.util.Date;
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
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Jobs 33/34 against the stand-in chat server: emma logs in to chat as the app does after the
 * HTTP sign-in; olivia is a plain Smack client at the other end.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private XMPPTCPConnection olivia;
    private final BlockingQueue<Message> oliviaInbox = new ArrayBlockingQueue<>(20);
    private String emmaId;
    private String oliviaId;

    @Before
    public void signIn() throws Exception {
        ChatServer.start();
        oliviaId = Backend.signIn("olivia", "olivia1234").getUsr_id();
        emmaId = Backend.signIn("emma", "emma1234").getUsr_id();
        new MessageManagerImp().deleteAllUser();
        assertTrue("emma's chat login", IMConnectionService.login("LOGIN"));
        CountDownLatch synced = new CountDownLatch(1); // the login's contact sync runs first
        new IMCommonTask() {
            @Override
            public void execute(MessageDao dao) {
                synced.countDown();
            }
        }.enqueue();
        assertTrue(synced.await(15, TimeUnit.SECONDS));
        olivia = ChatServer.client("olivia", "olivia1234");
        olivia.addAsyncStanzaListener((Stanza s) -> oliviaInbox.add((Message) s), MessageTypeFilter.CHAT);
    }

    @After
    public void close() {
        if (olivia != null) {
            olivia.disconnect();
        }
        IMManager.getInstance().closeConnection(true);
    }

    private void oliviaSays(String body) throws Exception {
        Message m = new Message("emma__localhost@localhost", Message.Type.chat);
        m.setBody(body);
        m.addExtension(new SenderIDExtension(oliviaId));
        m.addExtension(new ReceiverIDExtension(emmaId));
        olivia.sendStanza(m);
    }

    private static <T> T await(Callable<T> probe) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        T v;
        while ((v = probe.call()) == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return v;
    }

    private Msg lastFromOlivia(String body) throws Exception {
        return await(() -> {
            MessageDao dao = new MessageDao();
            try {
                Msg m = dao.getMsgList(emmaId + oliviaId).where().equalTo("body", body).findFirst();
                return m == null ? null : dao.mRealm.copyFromRealm(m);
            } finally {
                dao.closeRealm();
            }
        });
    }

    @Test
    public void textsGoBothWaysAndAreStampedAckedAndStored() throws Exception {
        oliviaSays("Hi Emma");
        Msg in = lastFromOlivia("Hi Emma");
        assertNotNull("olivia's message stored for emma", in);
        assertEquals(0, in.getFromMe());
        assertTrue("server message id", Long.parseLong(in.getMessageid()) > 0);
        MessageDao dao = new MessageDao();
        IMUser conversation = dao.getIMUser(Integer.parseInt(oliviaId));
        assertEquals("olivia", conversation.getUsername());
        assertEquals(1, conversation.getNewMsgCount());

        // Emma answers the way the chat screen sends: a stored message, then the send task.
        Msg reply = new Msg();
        String appId = UUID.randomUUID().toString();
        reply.setMyID(appId);
        reply.setAppmessageid(appId);
        reply.setMessageid("0");
        reply.setFromMe(1);
        reply.setUnread(1);
        reply.setSendState(-7);
        reply.setType("chat");
        reply.setBody("Hello Olivia");
        reply.setTime(new Date());
        reply.setImUser(conversation);
        dao.saveMsg(reply);
        dao.closeRealm();
        Chat chat = ChatManager.getInstanceFor(IMManager.getXMPPTCPConnection())
                .createChat("olivia__localhost@localhost", (c, m) -> { });
        new IMSendMessageTask(appId, conversation, chat).enqueue();

        Message got = oliviaInbox.poll(10, TimeUnit.SECONDS);
        assertNotNull("olivia receives emma's reply", got);
        assertEquals("Hello Olivia", got.getBody());
        assertNotNull("stamped by the server", got.getExtension(MessageIDExtension.NameSpace));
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
        oliviaSays("Are you there?");
        assertNotNull(lastFromOlivia("Are you there?"));
        new MessageManagerImp().deleteAllUser();

        new IMContactTask().enqueue();
        IMUser synced = await(() -> {
            MessageDao dao = new MessageDao();
            try {
                IMUser u = dao.getIMUser(Integer.parseInt(oliviaId));
                return u != null && "Are you there?".equals(u.getBody()) ? u : null;
            } finally {
                dao.closeRealm();
            }
        });
        assertNotNull("olivia's conversation restored from the contact IQ", synced);
        assertEquals("olivia", synced.getUsername());
        assertEquals(App.getUser_2().getUsr_id(), synced.getOwnerID());
    }

    @Test
    public void winkOverHttpArrivesAsChatItemAndIsKeptLocally() throws Exception {
        String xmppId = UUID.randomUUID().toString();
        WinkBean bean = RestClient.sendWink(xmppId, oliviaId, "").execute().body();
        assertEquals("1", bean.getMail_sent());
        Message wink = oliviaInbox.poll(10, TimeUnit.SECONDS);
        assertNotNull("olivia gets the wink as a chat item", wink);
        assertEquals("wink", ((ValueExtension) wink.getExtension(MessageTypeExtension.NameSpace)).getValue());
        assertEquals(emmaId, ((ValueExtension) wink.getExtension(SenderIDExtension.NameSpace)).getValue());

        UserProfileItemBean profile = new UserProfileItemBean();
        profile.setUsr_id(oliviaId);
        profile.setUsername("olivia");
        new MessageManagerImp().sendWinkMessage(profile, xmppId, bean.getMail_sent());
        MessageDao dao = new MessageDao();
        try {
            assertEquals("wink", dao.getMsgByAppMessageId(xmppId).getType());
            assertEquals(1, dao.getIMUser(Integer.parseInt(oliviaId)).getIswinked());
        } finally {
            dao.closeRealm();
        }
    }

    @Test
    public void blockedMembersMessagesDoNotShow() throws Exception {
        oliviaSays("first");
        assertNotNull(lastFromOlivia("first"));
        new MessageManagerImp().updateBlockStatus(Integer.parseInt(oliviaId), 1);

        oliviaSays("after the block");
        oliviaSays("still blocked");
        Thread.sleep(500);
        MessageDao dao = new MessageDao();
        try {
            assertEquals(1, dao.getMsgList(emmaId + oliviaId).where().equalTo("body", "first").count());
            assertEquals("nothing stored after the block", 0, dao.getMsgList(emmaId + oliviaId).where()
                    .equalTo("body", "after the block").or().equalTo("body", "still blocked").count());
        } finally {
            dao.closeRealm();
        }
    }
}
