/*
 * One test of a chat push arriving while chloe has no chat connection. Liam, a plain Smack client,
 * sends chloe a message. With the launcher set as the top task, a type "1" push goes to the FCM
 * service. The test expects no notification of any id and an IMConnectionService start with the
 * "RESTART" type. It then runs that service from the captured intent and waits for liam's message
 * in chloe's store. Teardown disconnects liam, closes the app's chat connection and clears the
 * stored user.
 */
package com.norrovel.dating.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.norrovel.dating.Backend;
import com.norrovel.dating.Screens;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.google.fcm.FCMFirebaseMessagingService;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.im.IMManager;
import com.norrovel.dating.message.manager.MessageManagerImp;
import com.norrovel.dating.message.service.IMConnectionService;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A chat push: the app shows no notification of its own for it (type "1" is not in the
 * service's list) but restarts its chat login, which fetches the message that waited offline.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatPushTest {
    /**
     * Kept in a field so close can disconnect it even after a failure.
     */
    private XMPPTCPConnection liam;

    @After
    public void close() {
        if (liam != null) {
            liam.disconnect();
        }
        IMManager.getInstance().closeConnection(true);
        App.saveUser(null);
    }

    @Test
    public void aChatPushInTheBackgroundReconnectsChatAndTheWaitingMessageArrives() throws Exception {
        ChatServer.start();
        String liamId = Backend.signIn("liam", "liam1234").getUsr_id();
        liam = ChatServer.client("liam", "liam1234");
        // Chloe signs in last and over HTTP only; with no chat login yet, the message sent next
        // stays on the server.
        String chloeId = Backend.signIn("chloe", "chloe1234").getUsr_id();
        // Clears stored conversations so only the server can bring the message in.
        new MessageManagerImp().deleteAllUser();
        // The nanoTime suffix makes the body unique, so the exact count of one below cannot match
        // an earlier run's message.
        String body = "Are you there? " + System.nanoTime();
        Chats.say(liam, liamId, "chloe", chloeId, body);
        ActivityManager.RunningTaskInfo launcher = new ActivityManager.RunningTaskInfo();
        launcher.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
        Context app = RuntimeEnvironment.getApplication();
        // The launcher as top task makes the service treat the app as in the background.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(launcher));

        Map<String, String> data = new HashMap<>();
        data.put("icon", "");
        data.put("message", "liam: Are you there?");
        data.put("sender", "liam");
        data.put("type", "1");
        data.put("body", "");
        new FCMFirebaseMessagingService().onMessageReceived(new RemoteMessage.Builder("app@fcm.example").setData(data).build());

        // getAllNotifications covers every id, not just one.
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        Intent start = null;
        // Scans every started-service intent and keeps the last one naming IMConnectionService;
        // other services are ignored.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (i.getComponent() != null && IMConnectionService.class.getName().equals(i.getComponent().getClassName())) {
                start = i;
            }
        }
        assertEquals("RESTART", start.getStringExtra(IMConnectionService.EXTRA_START_LOGIN_SERVICE_TYPE));
        // Started services are not run by Robolectric, so the captured intent is fed to a built
        // service by hand.
        Robolectric.buildService(IMConnectionService.class, start).create().startCommand(0, 1);
        Screens.waitFor("liam's message stored", () -> {
            MessageDao dao = new MessageDao();
            try {
                // Key is chloe's id then liam's; exactly one stored copy is required.
                return dao.getMsgList(chloeId + liamId).where().equalTo("body", body).count() == 1;
            } finally {
                dao.closeRealm();
            }
        });
    }
}
