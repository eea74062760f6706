/*
 * Robolectric tests of session handling against the in-process stub server, whose Store records
 * every request and holds the live sessions, so a test can delete a session or count the logins it
 * caused. Each test signs in through Backend, opens or launches screens through Screens, then
 * waits on the UI or the Store before asserting. The After hook resets shared static state so the
 * next test starts without a user or a saved filter.
 */
package com.norrovel.dating.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.norrovel.dating.Backend;
import com.norrovel.dating.Screens;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.LoginConflictWatcher;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.stubserver.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.StreamError;

/** An expired session is renewed by logging in again; a suspended account sees its page. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    /**
     * The stub server's Store, fetched when the test instance is built; removing an entry from its
     * sessions map is how the expired session is made.
     */
    private final Store store = Backend.server().store();

    @After
    public void signOut() {
        // Both the cached browse filter and the saved user are static and outlive one test, so a
        // later test that signs in must not inherit them.
        CacheUtils.getInstance().clearFilterBean();
        App.saveUser(null);
    }

    @Test
    public void expiredSessionLogsInAgainAndTheListLoads() throws Exception {
        String old = Backend.signIn("emma", "emma1234").getSession_id();
        // Dropping the id on the server side leaves the client holding a stale session id; the
        // test then expects exactly one extra login request.
        store.sessions.remove(old);
        // Counted after signIn, so only logins caused by opening Browse are compared below.
        int logins = store.requests("login").size();

        Activity page = Screens.open("Browse");
        Screens.waitFor("the list after re-login", () -> Screens.texts(page).contains("james"));

        // Exactly one re-login: if 1 login was recorded before opening Browse, 2 are expected
        // here, and a repeated retry would push the count higher.
        assertEquals(logins + 1, store.requests("login").size());
        assertEquals("emma", store.lastRequest("login").param("username"));
        // The renewed id must differ from the removed one and be known to the server, and the
        // saved user must still carry the password it signed in with.
        String renewed = App.getCurrentUser().getSession_id();
        assertNotEquals(old, renewed);
        assertTrue(store.sessions.containsKey(renewed));
        assertEquals("emma1234", App.getCurrentUser().getPassword());
    }

    /** The chat server closed the stream with "conflict": the dialog; "Log in again" logs in and opens Main. */
    @Test
    public void loginConflictOffersToLogInAgain() throws Exception {
        Backend.signIn("emma", "emma1234");
        Activity main = Screens.launch();
        // Counted after launch, so the wait below only passes on the login started by the dialog's
        // button.
        int logins = store.requests("login").size();

        // Hands the watcher a stream error whose condition is conflict, with no text and empty
        // extension and element lists, as the chat library reports a stream closed on error.
        LoginConflictWatcher.install().connectionClosedOnError(new XMPPException.StreamErrorException(
                new StreamError(StreamError.Condition.conflict, null, java.util.Collections.emptyMap(), java.util.Collections.emptyList())));
        // Runs the queued main-thread work so the flag on the user and the dialog exist before the
        // checks.
        ShadowLooper.idleMainLooper();
        assertTrue(App.getCurrentUser().isConflict());
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(main).toString(), dialog.isShowing());
        // The button is found by its label, read from the app's string resource, not by its view
        // id.
        android.view.View again = find(dialog.getWindow().getDecorView(), main.getString(R.string.Relogin));
        again.performClick();

        // Both conditions must hold: a new login was recorded and the user's conflict flag was
        // cleared.
        Screens.waitFor("the new log-in", () -> store.requests("login").size() > logins && !App.getCurrentUser().isConflict());
        assertEquals("emma", store.lastRequest("login").param("username"));
    }

    /**
     * Depth-first search for the first TextView whose text equals text; contentEquals compares the
     * CharSequence directly, so styled text matches too. Returns null when nothing matches, which
     * makes the caller's performClick throw a NullPointerException.
     */
    private static android.view.View find(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View found = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void suspendedMemberSeesTheSuspendedPage() throws Exception {
        // Marks the stub account suspended before sign-in and launch; the test then only checks
        // the texts the app shows.
        store.user("olivia").suspended = true;
        Backend.signIn("olivia", "olivia1234");

        Activity main = Screens.launch();
        Screens.waitFor("the suspended page", () -> Screens.texts(main).contains("Your account is suspended"));
        assertTrue(Screens.texts(main).contains("Contact us"));
    }
}
