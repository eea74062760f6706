/*
 * Drives the profile's wink and message buttons against the stub backend and a running chat
 * server. The other members are played by plain Smack clients, whose incoming chat messages are
 * collected into blocking queues. The wink tests find the pop-up through Robolectric's latest
 * popup window, then check its rows, the message delivered and the stored wink relation. The chat
 * test opens chats from browse rows and checks which members a standard member may answer. Clients
 * made by other are kept in a field, so the after-method can disconnect them before signing the
 * app user out.
 */
package com.norrovel.dating.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norrovel.dating.Backend;
import com.norrovel.dating.Screens;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.HttpWinkResBean;
import com.norrovel.dating.message.ChatScreenTest;
import com.norrovel.dating.message.ChatServer;
import com.norrovel.dating.message.Chats;
import com.norrovel.dating.message.manager.MessageManagerImp;
import com.norrovel.dating.message.service.IMConnectionService;
import com.norrovel.dating.message.singlechat.activity.ChatActivity;
import com.norrovel.dating.payment.activity.aries.PaymentActivityAries;
import com.norrovel.stubserver.Member;

import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** From a browse row: a wink from the profile's pop-up, and the chat the profile opens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileChatTest {
    /**
     * Every client made by other; JUnit builds a fresh instance per test method, so each test
     * starts with an empty list.
     */
    private final List<XMPPTCPConnection> others = new ArrayList<>();

    @After
    public void close() {
        // Disconnects the helper clients first, then signs the app user out and closes the app's
        // own chat connection.
        for (XMPPTCPConnection c : others) {
            c.disconnect();
        }
        ProfilePages.signOut();
    }

    /** The other member on a plain chat client, whose incoming chat messages land in inbox. */
    private XMPPTCPConnection other(String name, BlockingQueue<Message> inbox) throws Exception {
        // Logs in with the name plus 1234, the same password pattern the sign-ins below use.
        XMPPTCPConnection c = ChatServer.client(name, name + "1234");
        // Only stanzas passing the chat-type filter reach the listener, so the cast to Message
        // holds. The listener runs asynchronously, so tests poll the queue with a timeout. add
        // throws once the caller's 20-slot queue is full.
        c.addAsyncStanzaListener((Stanza s) -> inbox.add((Message) s), MessageTypeFilter.CHAT);
        others.add(c);
        return c;
    }

    @Test
    public void aWinkChosenFromThePopUpReachesTheOtherMemberWithItsText() throws Exception {
        // The chat server has to be up before oliver's client connects below.
        ChatServer.start();
        Member oliver = Backend.server().store().user("oliver");
        Backend.signIn("oliver", "oliver1234");
        BlockingQueue<Message> oliverInbox = new ArrayBlockingQueue<>(20);
        other("oliver", oliverInbox);
        // From here the app acts as sophia; oliver is present only through his plain client.
        Backend.signIn("sophia", "sophia1234");

        Activity profile = ProfilePages.fromMain("oliver");
        // The pop-up is built from the app-wide template list, so the tap waits until that list
        // has loaded.
        ProfilePages.waitFor("the wink templates", () -> !com.norrovel.dating.lib.app.App.getInstance().winkMessageList.isEmpty());
        profile.findViewById(R.id.ivWink).performClick();
        // The pop-up is not among the activity's views, so it is taken from Robolectric's record
        // of the most recently shown popup window.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("the wink pop-up", pop);
        ListView list = pop.getContentView().findViewById(com.norrovel.dating.lib.R.id.mListView);
        int chosen = -1;
        // Scans every row without breaking, so if the text appeared twice the later index would
        // win.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("Coffee sometime?".equals(((HttpWinkResBean.WinkResBean) list.getAdapter().getItem(i)).getWink_text())) {
                chosen = i;
            }
        }
        assertTrue("the template listed", chosen >= 0);
        // Fires the list's item-click listener with a freshly built row view, the same path a tap
        // on that row takes.
        list.performItemClick(list.getAdapter().getView(chosen, null, list), chosen, chosen);

        // Waits up to ten seconds for oliver's listener to queue the wink; null means nothing
        // arrived.
        Message wink = oliverInbox.poll(10, TimeUnit.SECONDS);
        assertNotNull("oliver gets the wink", wink);
        assertEquals("Coffee sometime?", wink.getBody());
        // The store keeps the wink as a relation from sophia to oliver, with winktype 4 for this
        // template.
        assertEquals("4", Backend.server().store().rel("wink", Backend.server().store().user("sophia").id, oliver.id)
                .extra.get("winktype"));
    }

    @Test
    public void theWinkPopUpOpensWhenTheServerListsTwoTemplates() throws Exception {
        // Trims the store's template list to its first two entries before any page loads it. The
        // subList view is copied into a new ArrayList, so the replacement does not lean on the old
        // array.
        JSONObject winks = Backend.server().store().winks;
        JSONArray all = winks.getJSONArray("get_wink_message_list");
        winks.put("get_wink_message_list", new JSONArray(new ArrayList<Object>(all.subList(0, 2))));
        Backend.signIn("sophia", "sophia1234");
        Activity profile = ProfilePages.fromMain("james");
        // Both app-wide lists must be filled before the tap, not only the plain one.
        ProfilePages.waitFor("the wink templates", () -> !App.getInstance().winkMessageList.isEmpty()
                && !App.getInstance().specialWinkMessageList.isEmpty());
        // Waits for james's own profile text, since the extra row checked below depends on his
        // profile.
        ProfilePages.waitFor("james's profile", () -> Screens.texts(profile).contains("Surfer and software engineer"));
        profile.findViewById(R.id.ivWink).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("the wink pop-up", pop);
        ListView list = pop.getContentView().findViewById(com.norrovel.dating.lib.R.id.mListView);
        // the two templates, then the photo-verify wink for a member whose photo is not verified
        assertEquals(3, list.getAdapter().getCount());
        // The extra row comes after the two templates, at index 2, with wink type 105.
        assertEquals("105", ((HttpWinkResBean.WinkResBean) list.getAdapter().getItem(2)).getWink_type());
    }

    /** The chat page the profile's message button opens. */
    private static ChatActivity chatFromProfile(String username) throws Exception {
        // Waits for the header's message layout, taps it and follows the started intent. The cast
        // fails if the button starts anything other than ChatActivity.
        Activity profile = ProfilePages.fromBrowse(username);
        ProfilePages.waitFor("the header", () -> profile.findViewById(R.id.messag_layout) != null);
        profile.findViewById(R.id.messag_layout).performClick();
        return (ChatActivity) Screens.follow(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static void send(ChatActivity chat, String text) throws InterruptedException {
        // Sets the text straight on the input field, then clicks send, as typing and tapping
        // would.
        chat.inputEditText.setText(text);
        Thread.sleep(450); // a member's pace (ViewUtils.isFastClick)
        chat.sendBtn.performClick();
    }

    @Test
    public void aStandardMemberAnswersAGoldMemberWhoWroteButNotAStandardOne() throws Exception {
        ChatServer.start();
        // For example " 123456789" is added to each text, so row and inbox checks cannot match a
        // message left by an earlier run.
        String run = " " + System.nanoTime(); // the chat server's history keeps earlier runs' messages
        String liamId = Backend.signIn("liam", "liam1234").getUsr_id();
        String noahId = Backend.signIn("noah", "noah1234").getUsr_id();
        BlockingQueue<Message> liamInbox = new ArrayBlockingQueue<>(20), noahInbox = new ArrayBlockingQueue<>(20);
        XMPPTCPConnection liam = other("liam", liamInbox), noah = other("noah", noahInbox);
        String sophiaId = Backend.signIn("sophia", "sophia1234").getUsr_id();
        new MessageManagerImp().deleteAllUser();
        // The test stops here if the app's chat login reports failure.
        assertTrue(IMConnectionService.login("LOGIN"));
        // liam writes to sophia first, then noah, each through his own plain client.
        Chats.say(liam, liamId, "sophia", sophiaId, "Hi sophia" + run);
        Chats.say(noah, noahId, "sophia", sophiaId, "Hello from noah" + run);

        // liam, a standard member, wrote first: a standard member can't answer him
        ChatActivity toLiam = chatFromProfile("liam");
        Screens.waitFor("liam's message", () -> ChatScreenTest.rows(toLiam).contains("Hi sophia" + run));
        // The reply decision needs the chat user's can-reply flag, so the send waits for the
        // user-info request and that flag.
        Screens.waitFor("liam's chat state", () -> Backend.server().store().lastRequest("get_im_user_info") != null
                && toLiam.presenter.getChatUser().getCan_reply() != null);
        send(toLiam, "Hi liam" + run);
        // sophia's send to liam is met by an upgrade dialog, and tapping its upgrade label must
        // start the payment page.
        Screens.tapInDialog(toLiam.getString(com.norrovel.dating.lib.R.string.label_upgrade));
        assertEquals(PaymentActivityAries.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Absence cannot be polled for, so this is a fixed wait: after 1.5 s no message with this
        // text may be in liam's queue.
        Thread.sleep(1500);
        assertTrue("nothing reaches liam", liamInbox.stream().noneMatch(m -> ("Hi liam" + run).equals(m.getBody())));

        // noah is Gold and wrote: she can answer him, and his next messages add rows below hers
        ChatActivity toNoah = chatFromProfile("noah");
        Screens.waitFor("noah's message", () -> ChatScreenTest.rows(toNoah).contains("Hello from noah" + run));
        Screens.waitFor("noah's chat state", () -> toNoah.presenter.getChatUser().getCan_reply() != null);
        send(toNoah, "Hi noah" + run);
        // noah's client must receive her answer within ten seconds.
        Message got = noahInbox.poll(10, TimeUnit.SECONDS);
        assertNotNull("noah gets her answer", got);
        assertEquals("Hi noah" + run, got.getBody());
        Screens.waitFor("her answer shown", () -> ChatScreenTest.rows(toNoah).contains("Hi noah" + run));
        // Snapshot of the rows once her answer shows, so the check below can prove that new
        // messages only add rows.
        List<String> before = ChatScreenTest.rows(toNoah);
        Chats.say(noah, noahId, "sophia", sophiaId, "Dinner?" + run);
        Chats.say(noah, noahId, "sophia", sophiaId, "Friday?" + run);
        Screens.waitFor("noah's new messages", () -> ChatScreenTest.rows(toNoah).contains("Friday?" + run));
        List<String> after = ChatScreenTest.rows(toNoah);
        assertTrue(after.toString(), after.containsAll(before));
        // Exactly two rows more, one per new message; with 4 rows before there must be 6 after.
        // Together with containsAll, no earlier row may be lost.
        assertEquals(after.toString(), before.size() + 2, after.size());
    }
}
