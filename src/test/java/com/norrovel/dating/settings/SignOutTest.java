/*
 * Signs olivia in, reaches Settings through Main as a user does, taps the Sign out row and
 * confirms in the dialog. The session id is read before signing out, since the saved user is
 * emptied afterwards. The test then checks that the server got log_out with that session and
 * dropped it, that the saved password and username are empty, and that the next activity started
 * is the core page named Login. clickButton and find locate a dialog button by its exact text.
 */
package com.norrovel.dating.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.norrovel.dating.Backend;
import com.norrovel.dating.Screens;
import com.norrovel.dating.basic.settings.fragment.OptionsFragment;
import com.norrovel.dating.lib.app.App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Settings from Main, then a tap on the row labelled Sign out: the server ends the session, the caches go, Login opens. */
@RunWith(RobolectricTestRunner.class)
public class SignOutTest {

    @After
    public void signOut() {
        App.saveUser(null);
    }

    @Test
    public void signOutFromSettingsEndsTheSessionAndOpensLogin() throws Exception {
        Backend.signIn("olivia", "olivia1234");
        String session = App.getCurrentUser().getSession_id();
        Activity settings = SettingsPages.fromMain();
        // Settings reached from Main first shows OptionsFragment, the page holding the Sign out
        // row.
        assertTrue(SettingsPages.page(settings) instanceof OptionsFragment);

        Screens.tapText(settings.getWindow().getDecorView(), "Sign out");
        // The row opens a confirmation dialog whose button is also labelled "Sign out", so it is
        // searched for in the latest dialog.
        clickButton(ShadowDialog.getLatestDialog(), "Sign out");
        Screens.waitFor("log_out", () -> Backend.server().store().lastRequest("log_out") != null
                && App.getCurrentUser().getUsername().isEmpty());

        assertEquals(session, Backend.server().store().lastRequest("log_out").session);
        assertTrue(!Backend.server().store().sessions.containsKey(session));
        assertEquals("", App.getCurrentUser().getPassword());
        // The Settings intent was already taken off Robolectric's queue by fromMain, so the one
        // read here is started by the sign-out.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("Login", next.getStringExtra(com.norrovel.dating.lib.corepage.CorePageActivity.EXTRA_PAGE_NAME));
    }

    /**
     * Throws an AssertionError naming the text when nothing matches; after the click it drains the
     * main looper so posted work runs before the test goes on.
     */
    static void clickButton(android.app.Dialog dialog, String text) {
        android.view.View v = find(dialog.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no button " + text);
        v.performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first, children in index order; any TextView counts, Buttons included, and unlike the
     * SparkListsTest search it does not require the view to be shown.
     */
    static android.view.View find(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.view.View f = find(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
