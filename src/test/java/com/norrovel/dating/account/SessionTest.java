package com.norrovel.dating.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.norrovel.dating.Backend;
import com.norrovel.dating.Screens;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.stubserver.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 8: an expired session is renewed by logging in again; a suspended account sees its page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFirebaseInstanceId.class, instrumentedPackages = "com.google.firebase.iid")
public class SessionTest {
    private final Store store = Backend.server().store();

    @After
    public void signOut() {
        CacheUtils.getInstance().clearFilterBean();
        App.saveUser(null);
    }

    @Test
    public void expiredSessionLogsInAgainAndTheListLoads() throws Exception {
        String old = Backend.signIn("emma", "emma1234").getSession_id();
        store.sessions.remove(old);
        int logins = store.requests("login").size();

        Activity page = Screens.open("Browse");
        Screens.waitFor("the list after re-login", () -> Screens.texts(page).contains("james"));

        assertEquals(logins + 1, store.requests("login").size());
        assertEquals("emma", store.lastRequest("login").param("username"));
        String renewed = App.getUser_2().getSession_id();
        assertNotEquals(old, renewed);
        assertTrue(store.sessions.containsKey(renewed));
        assertEquals("emma1234", App.getUser_2().getPassword());
    }

    @Test
    public void suspendedMemberSeesTheSuspendedPage() throws Exception {
        store.user("olivia").suspended = true;
        Backend.signIn("olivia", "olivia1234");

        Activity main = Screens.launch();
        Screens.waitFor("the suspended page", () -> Screens.texts(main).contains("Your account is suspended"));
        assertTrue(Screens.texts(main).contains("Contact us"));
    }
}
