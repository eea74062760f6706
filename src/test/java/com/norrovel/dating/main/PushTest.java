/*
 * Checks what the app does with incoming FCM data pushes. With the launcher as the top task, a
 * type "14" push posts notification 14, and tapping it opens MainActivityCapricorn on its LetsMeet
 * page. Without that task setup, the same push posts nothing. A third test starts
 * UpdateNoticeService and checks that its poll sends get_new_messages and writes the new view
 * count into App's cache_noticeBean. Each test signs in through Backend first.
 */
package com.norrovel.dating.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.norrovel.dating.Backend;
import com.norrovel.dating.Screens;
import com.norrovel.dating.basic.main.activity.capricorn.MainActivityCapricorn;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.google.fcm.FCMFirebaseMessagingService;
import com.norrovel.dating.lib.service.UpdateNoticeService;
import com.norrovel.stubserver.Member;
import com.norrovel.stubserver.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Pushes become notifications that open Main on the right page; notice counts are polled. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** The stored user (App statics and its DAO) outlives one test's application: remove it. */
    @After
    public void signOut() {
        // Passing null is how these tests clear the user; ChatPushTest's teardown does the same.
        com.norrovel.dating.lib.app.App.saveUser(null);
    }

    @Test
    public void aLikePushInTheBackgroundNotifiesAndItsTapOpensLetsMeet() throws Exception {
        Backend.signIn("sophia", "sophia1234");
        // Without this the service sees the app in front and posts nothing, as the next test
        // checks.
        putAppInBackground();

        // The service is built directly and its callback called on this thread; the notification
        // is checked straight after, with no looper idling.
        new FCMFirebaseMessagingService().onMessageReceived(push("14", "james likes you"));

        // Looked up under 14, the same number the push carried as its "type" string.
        Notification n = notifications().getNotification(14);
        assertNotNull(n);
        // The shadow returns the Intent wrapped by the PendingIntent, so its target and extras are
        // read without firing it.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivityCapricorn.class.getName(), tap.getComponent().getClassName());
        // The type comes back as an int inside a nested bundle under "bundle_extra", not as the
        // push's string.
        assertEquals(14, tap.getBundleExtra("bundle_extra").getInt("type"));

        // Screens.follow starts the activity the intent names; the test then expects Main showing
        // LetsMeet.
        Activity main = Screens.follow(tap);
        assertEquals(MainActivityCapricorn.class, main.getClass());
        assertEquals("LetsMeet", MainTest.currentPage(main));
    }

    @Test
    public void aPushWhileTheAppIsInFrontShowsNoNotification() throws Exception {
        Backend.signIn("sophia", "sophia1234");

        // No putAppInBackground here, so the task list has no launcher on top.
        new FCMFirebaseMessagingService().onMessageReceived(push("14", "james likes you"));

        assertNull(notifications().getNotification(14));
    }

    @Test
    public void thePollFetchesNoticeCountsIntoTheSharedCache() throws Exception {
        Store store = Backend.server().store();
        Member chloe = store.user("chloe");
        // One VISIT from liam to chloe, so chloe's new view count should become 1.
        store.put(Store.Kinds.VISIT, store.user("liam").id, chloe.id);
        Backend.signIn("chloe", "chloe1234");
        // Earlier requests are counted first, so the later check only credits this poll.
        int before = store.requests("get_new_messages").size();

        // Robolectric does not run the service itself; create and startCommand (flags 0, start id
        // 1) drive its lifecycle here.
        Robolectric.buildService(UpdateNoticeService.class).create().startCommand(0, 1);

        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 seconds and stops as soon as the count is nonzero; idling the main looper
        // lets work posted there run.
        while (App.getInstance().cache_noticeBean.getViewed_count().getNew_count() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(store.requests("get_new_messages").size() > before);
        assertEquals(1, App.getInstance().cache_noticeBean.getViewed_count().getNew_count());
    }

    /**
     * A data-only message: icon and body are empty, sender is always "james".
     */
    private static RemoteMessage push(String type, String message) {
        Map<String, String> data = new HashMap<>();
        data.put("icon", "");
        data.put("message", message);
        data.put("sender", "james");
        data.put("type", type);
        data.put("body", "");
        return new RemoteMessage.Builder("app@fcm.example").setData(data).build();
    }

    private static void putAppInBackground() {
        ActivityManager.RunningTaskInfo launcher = new ActivityManager.RunningTaskInfo();
        // One running task whose top activity is the launcher.
        launcher.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(launcher));
    }

    /**
     * The shadow lets tests look up posted notifications by id.
     */
    private static org.robolectric.shadows.ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
