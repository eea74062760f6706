/*
 * Keeps one static XMPP connection for the signed-in user, plus the manager singleton around it.
 * init derives host, webName and JID from the user's stored jid, and getInstance runs it whenever
 * any of them is null. getInstance then creates the manager, whose constructor builds the
 * connection, and starts its task thread. initConnection configures a TLS-required connection on
 * port 5222 with stream management and registers the custom stanza parsers, while getMultiUserChat
 * caches a room handle. closeConnection with isCancel true disconnects and clears the statics, so
 * the next getInstance rebuilds everything.
 */
package com.norrovel.dating.message.im;

import android.annotation.SuppressLint;
import android.util.Log;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.message.im.Task.IMCommonTaskThread;
import com.norrovel.dating.message.im.Task.IMTaskThread;
import com.norrovel.dating.message.im.extension.DelayTimestampExtension;
import com.norrovel.dating.message.im.extension.IDExtension;
import com.norrovel.dating.message.im.extension.MessageIDExtension;
import com.norrovel.dating.message.im.extension.ProfileIdExtension;
import com.norrovel.dating.message.im.extension.ReceiverIDExtension;
import com.norrovel.dating.message.im.extension.ReceiverQualityExtension;
import com.norrovel.dating.message.im.extension.RetractExtension;
import com.norrovel.dating.message.im.extension.SendImageExtension;
import com.norrovel.dating.message.im.extension.SendXInfoExtension;
import com.norrovel.dating.message.im.extension.SenderIDExtension;
import com.norrovel.dating.message.im.extension.TimestampExtension;
import com.norrovel.dating.message.im.iq.ContactSendIQ;
import com.norrovel.dating.message.im.iq.TimeIQ;
import com.norrovel.dating.message.im.provider.ContactProvider;
import com.norrovel.dating.message.im.provider.DelayTimestampProvider;
import com.norrovel.dating.message.im.provider.IDExtensionProvider;
import com.norrovel.dating.message.im.provider.MessageIDProvider;
import com.norrovel.dating.message.im.provider.ProfileIdProvider;
import com.norrovel.dating.message.im.provider.QualityProvider;
import com.norrovel.dating.message.im.provider.ReceiverIDProvider;
import com.norrovel.dating.message.im.provider.RetractProvider;
import com.norrovel.dating.message.im.provider.SendImageProvider;
import com.norrovel.dating.message.im.provider.SenderIDProvider;
import com.norrovel.dating.message.im.provider.TimestampProvider;
import com.norrovel.dating.message.xmpp.XMPPReconnectionListener;

import java.io.IOException;
import java.util.UUID;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.carbons.provider.CarbonManagerProvider;
import org.jivesoftware.smackx.forward.provider.ForwardedProvider;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.time.provider.TimeProvider;

public class IMManager {
    /**
     * Volatile so that the double-checked creation in getConnection publishes a fully built
     * connection to other threads.
     */
    private static volatile XMPPTCPConnection connection;
    public static String host = null;
    public static String JID = null;
    public static String webName = null;
    /**
     * Room address, set in getMultiUserChat from webName, a string resource and host.
     */
    public static String CHATROMM_JID = null;
    /**
     * XMPP resource. It is "mobile" unless multiple login is enabled, in which case each new
     * connection build gets a random one.
     */
    private static String DEVICE = "mobile";
    /**
     * Server clock minus local clock in milliseconds. The contact task writes it, and
     * closeConnection resets it to 0.
     */
    public static long TimeDifference = 0;
    private MyMessageListener myMessageListener;
    private static IMManager sInstance;
    private static volatile MultiUserChat multiUserChat;
    private IMTaskThread mWriteThread;

    /**
     * Builds the connection only if no static connection exists, so one left from before is
     * reused.
     */
    private IMManager() {
        myMessageListener = new MyMessageListener();

        mWriteThread = new IMCommonTaskThread();

        initConnection();
    }

    public IMTaskThread getCommonThread() {

        return mWriteThread;
    }

    /**
     * Needs the connection to exist, be connected and authenticated, and have an open socket.
     * isConnected below skips the socket check.
     */
    public static Boolean isIMStatus() {

        if (connection != null && connection.isConnected() && connection.isAuthenticated() && !connection.isSocketClosed()) {
            return true;
        }
        return false;
    }

    public static XMPPTCPConnection getXMPPTCPConnection() {

        return connection;
    }

    public static IMManager getInstance() {

        // After closeConnection sets JID to null, this re-derives the identifiers from the current
        // user before any connection is built.
        if (JID == null || host == null || webName == null) {
            init();
        }

        if (sInstance == null) {
            synchronized (IMManager.class) {
                // Checked twice under the class lock so only one manager is made and its thread is
                // started once per instance.
                if (sInstance == null) {
                    sInstance = new IMManager();
                    sInstance.getCommonThread().start();
                }
            }
        }

        return sInstance;
    }

    /**
     * Class-locked. The first call with an authenticated connection builds the room handle. Later
     * calls return it while still authenticated, and null otherwise.
     */
    public synchronized static MultiUserChat getMultiUserChat() {
        if (connection != null && connection.isConnected() && connection.isAuthenticated() && multiUserChat == null) {
            CHATROMM_JID = webName + App.getInstance().getResources()
                    .getString(R.string.chatroom_server) + host;
            multiUserChat = MultiUserChatManager.getInstanceFor(connection).getMultiUserChat(CHATROMM_JID);
            return multiUserChat;
        }
        if (multiUserChat != null && connection.isConnected() && connection.isAuthenticated()) {
            return multiUserChat;
        }
        return null;
    }

    /**
     * Builds name + JID + "@" + service name. With JID "__w" and name "u1", the result is "u1__w@"
     * followed by the service name.
     */
    public static String getJIDName(String name) {
        if (JID == null) {
            init();
        }
        String returnValue = name + JID + "@" + IMManager.getInstance().getConnection().getServiceName();
        return returnValue;
    }

    /**
     * Example: stored jid "u1__w@h" splits into "u1__w" and "h", so host is "h". "__" sits at
     * index 2, so webName is the substring from 4, which is "w", and JID becomes "__w". With no
     * user or no jid nothing changes, and a jid without "@" throws on strs[1].
     */
    public static void init() {
        UserBean user = App.getCurrentUser();
        if (user != null) {
            String oldJid = user.getJid();
            if (oldJid != null) {
                String username = user.getUsername();
                if (username != null) {
                    oldJid = oldJid.replace("(?i)" + username, "");
                }
                String strs[] = oldJid.split("@");
                host = strs[1];
                webName = strs[0].substring(oldJid.lastIndexOf("__") + 2);
                JID = "__" + webName;
            }
        }
    }

    /**
     * Rebuilds the connection on demand, for example after closeConnection has cleared it, under
     * the same class lock as getInstance.
     */
    public XMPPTCPConnection getConnection() {
        if (connection == null) {
            synchronized (IMManager.class) {
                if (connection == null) {
                    initConnection();
                }
            }
        }
        Log.i("IMManager_Connection", "" + connection.hashCode());
        return connection;
    }

    /**
     * Uses the instance lock, which closeConnection shares, so connect and close on the same
     * manager do not overlap.
     */
    public synchronized void connect() throws IOException, XMPPException, SmackException {
        connection.connect();
    }

    @SuppressLint("LongLogTag")
    public synchronized void closeConnection(Boolean isCancel) {
        try {
            Log.i("IMManager_Connection_close", "" + connection.hashCode());
            if (connection != null && isCancel) {
                if (multiUserChat != null) {
                    try {
                        multiUserChat.leave();
                    } catch (Exception e) {
                    }
                    multiUserChat = null;
                }

                // Disabled before disconnecting so the reconnection manager does not reopen a
                // connection closed on purpose.
                ReconnectionManager.getInstanceFor(connection).disableAutomaticReconnection();

                connection.removeConnectionListener(XMPPReconnectionListener.getConnectionListener());
                
                if (connection.isConnected() && connection.isAuthenticated()) {
                    // An authenticated session sends an unavailable presence on disconnect so the
                    // server sees the user go offline.
                    connection.disconnect(new Presence(Presence.Type.unavailable));
                } else if (connection.isConnected()) {
                    connection.disconnect();
                }
                sInstance.getCommonThread().stopTaskThread();

                connection = null;
                JID = null;
                TimeDifference = 0;
                multiUserChat = null;
                // Clearing the singleton makes the next getInstance build a new manager,
                // connection and task thread.
                sInstance = null;
            }
            if (multiUserChat != null) {
                try {
                    multiUserChat.leave();
                } catch (Exception e) {
                }
                multiUserChat = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Attaches the shared message listener to every chat the chat manager creates.
     */
    public class ChatManagerListenerPublicImpl implements ChatManagerListener {

        @Override
        public void chatCreated(Chat chat, boolean arg1) {
            chat.addMessageListener(myMessageListener);
        }

    }

    /**
     * Acts on the current static connection, so that connection must already exist.
     */
    public static void enableAutoReconnect(boolean reConnect) {

        if (reConnect) {
            ReconnectionManager.getInstanceFor(connection).enableAutomaticReconnection();
        } else {
            ReconnectionManager.getInstanceFor(connection).disableAutomaticReconnection();
        }

    }

    /**
     * Needed because the configuration turns off sending presence at login. Priority 1 marks this
     * resource as available.
     */
    public static void sendPresense() throws SmackException.NotConnectedException {
        Presence p = new Presence(Presence.Type.available);
        p.setPriority(1);
        connection.sendStanza(p);
    }

    private synchronized void initConnection() {
        if (connection == null) {
            if (App.getInstance().getResources().getBoolean(R.bool.is_multiple_login)) {
                // A fresh random resource per build keeps concurrent logins of the same account on
                // distinct resources.
                DEVICE = "android" + UUID.randomUUID().toString().toLowerCase();
            }
            XMPPTCPConnectionConfiguration conf = XMPPTCPConnectionConfiguration.builder().
                    setResource(DEVICE)
                    .setServiceName(webName)
                    .setHost(host)
                    .setPort(5222)
                    .setDebuggerEnabled(false)
                    .setCompressionEnabled(false)
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                    .setSendPresence(false)
                    .build();
            connection = new XMPPTCPConnection(conf);
            connection.setUseStreamManagement(true);
            // Also changes the library default for any connection built later.
            XMPPTCPConnection.setUseStreamManagementDefault(true);
            connection.setUseStreamManagementResumption(true);
            connection.setPreferredResumptionTime(6000);
            // 20000 ms is the wait used by nextResult() calls without a timeout, such as the
            // contact task's time request.
            connection.setPacketReplyTimeout(20000);
            configure();
        }
    }

    /**
     * Registrations are global to the library, so each connection build registers the same keys
     * again. They map the custom message extensions and IQ elements to their parsers.
     */
    private void configure() {
        ProviderManager.addExtensionProvider(IDExtension.ElementName, IDExtension.NameSpace, new IDExtensionProvider());
        ProviderManager.addExtensionProvider(MessageIDExtension.ElementName, MessageIDExtension.NameSpace, new MessageIDProvider());
        ProviderManager.addExtensionProvider(TimestampExtension.ElementName, TimestampExtension.NameSpace, new TimestampProvider());
        ProviderManager.addExtensionProvider(SenderIDExtension.ElementName, SenderIDExtension.NameSpace, new SenderIDProvider());
        ProviderManager.addExtensionProvider(ReceiverIDExtension.ElementName, ReceiverIDExtension.NameSpace, new ReceiverIDProvider());
        ProviderManager.addExtensionProvider(SendImageExtension.ElementName, SendImageExtension.NameSpace, new SendImageProvider());
        ProviderManager.addExtensionProvider(SendXInfoExtension.ElementName, SendXInfoExtension.NameSpace, new SendImageProvider());
        ProviderManager.addExtensionProvider(DelayTimestampExtension.ElementName, DelayTimestampExtension.NameSpace, new DelayTimestampProvider());
        ProviderManager.addExtensionProvider(ProfileIdExtension.ElementName, ProfileIdExtension.NameSpace, new ProfileIdProvider());
        ProviderManager.addExtensionProvider(ReceiverQualityExtension.ElementName, ReceiverQualityExtension.NameSpace, new QualityProvider());
        ProviderManager.addExtensionProvider(RetractExtension.ElementName, RetractExtension.NameSpace, new RetractProvider());
        // Replies with TimeIQ's element are parsed by the library's time provider, which produces
        // the Time objects the contact task reads.
        ProviderManager.addIQProvider(TimeIQ.ElementName, TimeIQ.NameSpace, new TimeProvider());
        // Forwarded and carbon parsers allow copies of messages sent or received by other
        // resources to be parsed.
        ProviderManager.addExtensionProvider("forwarded", "urn:xmpp:forward:0", new ForwardedProvider());
        ProviderManager.addExtensionProvider("sent", "urn:xmpp:carbons:2", new CarbonManagerProvider());
        ProviderManager.addExtensionProvider("received", "urn:xmpp:carbons:2", new CarbonManagerProvider());
        // Contact replies are parsed by ContactProvider under ContactSendIQ's element and
        // namespace.
        ProviderManager.addIQProvider(ContactSendIQ.ElementName, ContactSendIQ.NameSpace, new ContactProvider());

    }

    /**
     * Checks only that the connection is connected and authenticated. Unlike isIMStatus, it does
     * not check for a closed socket.
     */
    public boolean isConnected() {
        boolean result = connection != null && connection.isConnected() && connection.isAuthenticated();
        return result;
    }
}
