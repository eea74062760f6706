/*
 * Every start command puts the service in the foreground and queues a login on a single worker
 * thread, so logins requested by repeated starts run one after another. login is also static and
 * synchronized, so direct callers on other threads wait their turn. Login state goes through
 * state(), which writes it to the cache and posts it on the EventBus.
 */
package com.norrovel.dating.message.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.constant.im.IMType;
import com.norrovel.dating.lib.event.IMLoginStateEvent;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.message.im.IMContactTask;
import com.norrovel.dating.message.im.IMManager;
import com.norrovel.dating.message.im.extension.MessageTypeExtension;
import com.norrovel.dating.message.im.provider.MessageTypeProvider;
import com.norrovel.dating.message.xmpp.XMPPReconnectionListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

/**
 * The IM login service that MessageManagerImp.connectServer starts (RestClient.login). It runs
 * as a foreground service, and on its own thread: connects to the chat server named in the
 * user's JID (IMManager), logs in as "&lt;username&gt;__&lt;webName&gt;" with the account
 * password, listens for chats, sends presence, turns on automatic reconnection and then syncs the
 * conversation list (IMContactTask, which reports LOADING then SUCCESS or FAIL). A failed login
 * reports FAIL. EXTRA_START_LOGIN_SERVICE_TYPE RESTART drops the old connection first.
 */
public class IMConnectionService extends Service {

    public static final String EXTRA_START_LOGIN_SERVICE_TYPE = "EXTRA_START_LOGIN_SERVICE_TYPE";
    private static final String CHANNEL = "im_connection";
    /**
     * A fixed id, so each start replaces the same foreground notification instead of adding
     * another one.
     */
    private static final int NOTIFICATION_ID = 4711;

    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Called before the work is queued because, from Android O on, a service started with
        // startForegroundService must call startForeground shortly after it starts; below O this
        // does nothing.
        goForeground();
        final String type = intent == null ? null : intent.getStringExtra(EXTRA_START_LOGIN_SERVICE_TYPE);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                login(type);
            }
        });
        // Not sticky: if the process is killed, the system does not restart the service, so a new
        // login needs a new start.
        return START_NOT_STICKY;
    }

    private void goForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "Chat", NotificationManager.IMPORTANCE_MIN));
            Notification n = new Notification.Builder(this, CHANNEL)
                    .setSmallIcon(getApplicationInfo().icon)
                    .setContentTitle("Chat")
                    .build();
            startForeground(NOTIFICATION_ID, n);
        }
    }

    /**
     * The cache is written before the event is posted, so a subscriber that reads the cache sees
     * the new state.
     */
    private static void state(IMType.IMLOGINTYPE type) {
        CacheUtils.getInstance().setIMLoginState(type.toString());
        EventBus.getDefault().post(new IMLoginStateEvent(type.toString()));
    }

    /** Logs the current user in to the chat server; true when the session is up. */
    public static synchronized boolean login(String type) {
        UserBean user = App.getCurrentUser();
        if (user == null || TextUtils.isEmpty(user.getJid()) || TextUtils.isEmpty(user.getUsername())) {
            state(IMType.IMLOGINTYPE.FAIL);
            return false;
        }
        try {
            // Three cases. RESTART, or a connection that exists while isIMStatus is false, closes
            // any connection and falls through to a fresh login. An active status only resyncs the
            // conversation list. No connection at all also falls through to a fresh login.
            if ("RESTART".equals(type) || (IMManager.getXMPPTCPConnection() != null && !IMManager.isIMStatus())) {
                if (IMManager.getXMPPTCPConnection() != null) {
                    IMManager.getInstance().closeConnection(true);
                }
            } else if (IMManager.isIMStatus()) {
                new IMContactTask().enqueue();
                return true;
            }
            IMManager.init();
            IMManager manager = IMManager.getInstance();
            // The type of wink and photo items (IMManager registers the other extensions).
            ProviderManager.addExtensionProvider(MessageTypeExtension.ElementName, MessageTypeExtension.NameSpace,
                    new MessageTypeProvider());
            XMPPTCPConnection connection = manager.getConnection();
            // Removing before adding keeps a single registration of the shared listener when login
            // runs again on the same connection.
            connection.removeConnectionListener(XMPPReconnectionListener.getConnectionListener());
            connection.addConnectionListener(XMPPReconnectionListener.getConnectionListener());
            if (!connection.isConnected()) {
                manager.connect();
            }
            if (!connection.isAuthenticated()) {
                // The user name is lowercased with Locale.ROOT so the result does not depend on
                // the device language, then IMManager.JID is appended; "Anna" becomes "anna"
                // followed by that suffix.
                connection.login(user.getUsername().toLowerCase(java.util.Locale.ROOT) + IMManager.JID, user.getPassword());
            }
            ChatManager.getInstanceFor(connection).addChatListener(manager.new ChatManagerListenerPublicImpl());
            IMManager.sendPresense();
            ReconnectionManager.getInstanceFor(connection).enableAutomaticReconnection();
            // Success returns true without posting a state here; the state comes from the contact
            // task.
            new IMContactTask().enqueue();
            return true;
        } catch (Exception e) {
            Log.w("IMConnectionService", "chat login failed", e);
            state(IMType.IMLOGINTYPE.FAIL);
            return false;
        }
    }

    @Override
    public void onDestroy() {
        // shutdownNow interrupts a login in progress and drops queued ones when the service stops.
        worker.shutdownNow();
        super.onDestroy();
    }
}
