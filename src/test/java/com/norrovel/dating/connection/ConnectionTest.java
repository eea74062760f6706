/*
 * Robolectric tests of the connections page, whose tabs list visitors and members who faved the
 * user. Each test seeds visit or favorite relations in the stub Store, signs in, opens the page,
 * waits for names to appear, then checks both the UI and the Store. A removal must also delete the
 * server relation, and a standard account sees an upgrade lock while its visits stay unseen.
 * Helpers look views up by resource name and tap them by visible text after a pause longer than
 * the app's fast-click window.
 */
package com.norrovel.dating.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.Backend;
import com.norrovel.dating.Screens;
import com.norrovel.dating.connection.activity.ConnectionActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.settings.SettingsPages;
import com.norrovel.stubserver.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Connections (visitors, faves, matches) from what members did; removals; the Gold lock. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {

    @After
    public void signOut() {
        App.saveUser(null);
    }

    /**
     * Stores a visit from one stub user to another and returns the relation, so a test can shift
     * its time.
     */
    private static Store.Rel visit(String from, String to) {
        Store s = Backend.server().store();
        return s.put(Store.Kinds.VISIT, s.user(from).id, s.user(to).id);
    }

    /**
     * Resolves the view id from its resource name at run time through getIdentifier.
     */
    private static View byId(Activity a, String id) {
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    /** Taps the view whose text is text (a user's pace: the app drops taps within 400 ms). */
    private static void tap(View root, String text) throws Exception {
        Thread.sleep(450);
        // The text serves as the assert message, naming the label that had no click listener; a
        // label that is not found throws instead.
        assertTrue(text, find(root, text).performClick());
    }

    /**
     * Unlike SessionTest's helper, this compares getText().toString() with equals, so only the
     * exact plain text matches.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void fromMyProfilesSettingsTheConnectionsPageListsVisitorsAndFaves() throws Exception {
        Store s = Backend.server().store();
        visit("liam", "emma");
        s.put(Store.Kinds.FAVORITE, s.user("olivia").id, s.user("emma").id);
        Backend.signIn("emma", "emma1234");
        Activity settings = SettingsPages.fromMain();
        Thread.sleep(450);
        byId(settings, "btvFav").performClick();

        Intent next;
        // Drains the started-activity queue until the ConnectionActivity intent turns up, skipping
        // the others; next ends null when none was started.
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && !next.getComponent().getClassName().equals(ConnectionActivity.class.getName()));
        assertNotNull("Fav opened", next);
        // The started intent is not run on its own, so the test builds the activity from it.
        ConnectionActivity page = Robolectric.buildActivity(ConnectionActivity.class, next).setup().get();
        Screens.waitFor("visitors", () -> Screens.texts(page).contains("liam"));
        // The visitors tab, index 0, is shown first.
        assertEquals(0, page.getCurrentTab());

        // Tab 2 lists the members who faved this user.
        page.showTab(2);
        Screens.waitFor("faved me", () -> Screens.texts(page).contains("olivia"));
        // The faved-me request must have run under emma's session: its session resolves to emma's
        // user id.
        assertEquals(s.user("emma").usrId(), s.sessionUser(s.lastRequest("get_faved_at_me").session).usrId());
    }

    @Test
    public void aRemovedVisitorStaysRemoved() throws Exception {
        Store s = Backend.server().store();
        // chloe's visit is dated 60 seconds earlier, so liam's is the newer one; after liam is
        // removed, chloe still shows.
        visit("chloe", "noah").time -= 60000;
        visit("liam", "noah");
        Backend.signIn("noah", "noah1234");
        Activity page = Screens.open("Connection");
        Screens.waitFor("visitors", () -> Screens.texts(page).contains("liam"));
        RecyclerView list = (RecyclerView) byId(page, "visitor_recycler_view");
        // The long click goes to the row holding the name's TextView, which asks for confirmation.
        View row = (View) find(list, "liam").getParent();
        assertTrue(row.performLongClick());
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(confirm.getWindow().getDecorView(), "Yes");
        // chloe was already listed, so this wait passes at once; the next two checks are what
        // prove the removal.
        Screens.waitFor("removal", () -> Screens.texts(page).contains("chloe"));
        assertFalse(Screens.texts(page).contains("liam"));
        assertFalse(s.has(Store.Kinds.VISIT, s.user("liam").id, s.user("noah").id));

        // Reopening fetches the list again, so a removal kept only on screen would bring liam
        // back.
        Activity again = Screens.open("Connection");
        Screens.waitFor("visitors again", () -> Screens.texts(again).contains("chloe"));
        assertFalse(Screens.texts(again).contains("liam"));
    }

    @Test
    public void aWinkWithNoWinkMessagesLoadedLeavesTheRowUnwinked() throws Exception {
        Store s = Backend.server().store();
        s.put(Store.Kinds.FAVORITE, s.user("james").id, s.user("noah").id);
        Backend.signIn("noah", "noah1234");
        ConnectionActivity page = (ConnectionActivity) Screens.open("Connection");
        page.showTab(2);
        Screens.waitFor("faved me", () -> Screens.texts(page).contains("james"));
        // With no wink messages loaded, the tap must leave the row as it was, still reading Wink
        // and not Winked.
        tap(page.getWindow().getDecorView(), "Wink");

        assertFalse(Screens.texts(page).contains("Winked"));
        assertTrue(Screens.texts(page).contains("Wink"));
    }

    @Test
    public void aStandardMemberSeesTheLockInsteadOfTheVisitors() throws Exception {
        Store s = Backend.server().store();
        visit("liam", "olivia");
        Backend.signIn("olivia", "olivia1234");
        Activity page = Screens.open("Connection");
        // Waits for exactly one visitor-list request, then for the lock to become visible.
        Screens.waitFor("visitor list", () -> s.requests("get_visitor_list").size() == 1);
        Screens.waitFor("lock", () -> byId(page, "mNewUpgradeLayout").getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, byId(page, "visitor_recycler_view").getVisibility());
        assertFalse(Screens.texts(page).contains("liam"));
        // A standard member's look leaves the visit new.
        assertFalse(s.rel(Store.Kinds.VISIT, s.user("liam").id, s.user("olivia").id).seen);
    }
}
