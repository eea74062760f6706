package com.norrovel.dating.spark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.Backend;
import com.norrovel.dating.Screens;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.spark.activity.LetsmeetMatchActivity;
import com.norrovel.stubserver.Member;
import com.norrovel.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** From Main's Let's Meet tab to the lists: who likes me, my matches, un-match. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class SparkListsTest {

    /**
     * Compares whole texts from Screens.texts, so a name inside a longer text does not count.
     */
    private static boolean shows(Activity a, String text) {
        return Screens.texts(a).contains(text);
    }

    /** The row of the page's visible list that shows text. */
    private static View row(Activity a, String text) {
        // Uses match_recyclerView, the list searched for the matches tab in these tests.
        return row(a, R.id.match_recyclerView, text);
    }

    /**
     * Searches only the children the RecyclerView holds now; returns null when none shows the
     * name, which is what the removal waits for.
     */
    private static View row(Activity a, int listId, String text) {
        RecyclerView list = a.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Items without this TextView give null and are skipped.
            TextView name = list.getChildAt(i).findViewById(R.id.favorite_item_basicinfo_text_golden);
            if (name != null && text.equals(name.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void likesYouMatchesAndUnMatchFromMain() throws Exception {
        Store store = Backend.server().store();
        Member emma = store.user("emma"), liam = store.user("liam"), noah = store.user("noah");
        // liam likes emma one way; emma and noah like each other, a match; emma likes chloe one
        // way.
        store.put(Store.Kinds.LIKE, liam.id, emma.id);
        store.put(Store.Kinds.LIKE, noah.id, emma.id);
        store.put(Store.Kinds.LIKE, emma.id, noah.id);
        store.put(Store.Kinds.LIKE, emma.id, store.user("chloe").id);
        Backend.signIn("emma", "emma1234");

        // Main, the Let's Meet tab, then the lists button at the toolbar's left.
        Activity main = Screens.launch();
        // Sleeps past the app's 400 ms tap guard before the tab click.
        Thread.sleep(450);
        main.findViewById(main.getResources().getIdentifier("rlSpark", "id", main.getPackageName())).performClick();
        ShadowLooper.idleMainLooper();
        Thread.sleep(450);
        ((ToolbarActivity) main).getLeftImageView().performClick();
        // Follows the activity the toolbar click started.
        Activity page = Screens.follow(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(page instanceof LetsmeetMatchActivity);

        // Likes you: liam, who likes emma; not noah, who is a match.
        Screens.waitFor("who likes me", () -> shows(page, "liam"));
        // noah likes emma but is a match, so he is not among those who like her.
        assertFalse(shows(page, "noah"));
        assertNotNull(store.lastRequest("who_likes_you"));

        // Matches: noah.
        page.findViewById(R.id.tvTabMatches).performClick();
        Screens.waitFor("my matches", () -> row(page, "noah") != null);
        assertFalse(shows(page, "liam"));

        // Un-match noah: long press, Yes; the server drops the match and the row goes.
        row(page, "noah").performLongClick();
        // tapYes confirms the dialog the long press opened.
        tapYes();
        Screens.waitFor("the un-match", () -> !store.matched(emma.id, noah.id));
        // The un-match sends noah's id as match_id.
        assertEquals(noah.usrId(), store.lastRequest("un_match").param("match_id"));
        assertTrue(store.has(Store.Kinds.UNMATCH, emma.id, noah.id));
        // The row goes once the page has the server's reply.
        Screens.waitFor("the row to go", () -> row(page, "noah") == null);

        // You like: chloe, not noah any more.
        Thread.sleep(450);
        // Another tab click, again after a pause past the tap guard.
        page.findViewById(R.id.tvTabYouLike).performClick();
        Screens.waitFor("whom I like", () -> shows(page, "chloe"));
        // After the un-match noah no longer appears among those emma likes.
        assertFalse(shows(page, "noah"));
    }

    @Test
    public void removingSomeoneWhoLikesMePassesOnThem() throws Exception {
        Store store = Backend.server().store();
        Member emma = store.user("emma"), liam = store.user("liam");
        store.put(Store.Kinds.LIKE, liam.id, emma.id);
        Backend.signIn("emma", "emma1234");

        Activity page = Screens.open("LetsmeetMatch");
        // The likes list is R.id.listview, not the matches list.
        Screens.waitFor("who likes me", () -> row(page, R.id.listview, "liam") != null);
        row(page, R.id.listview, "liam").performLongClick();
        tapYes();
        Screens.waitFor("the removal", () -> store.has(Store.Kinds.PASS, emma.id, liam.id));
        // Removing a liker sends meet_delete_match with that member's usr_id.
        assertEquals(liam.usrId(), store.lastRequest("meet_delete_match").param("usr_id"));
        Screens.waitFor("the row to go", () -> !shows(page, "liam"));
    }

    @Test
    public void aStandardMemberSeesTheUpgradeOfferInsteadOfWhoLikesThem() throws Exception {
        Store store = Backend.server().store();
        store.put(Store.Kinds.LIKE, store.user("liam").id, store.user("olivia").id);
        Backend.signIn("olivia", "olivia1234");

        Activity page = Screens.open("LetsmeetMatch");
        // Waits for the reply first, so the upgrade layout is judged on the server's answer.
        Screens.waitFor("the reply", () -> store.lastRequest("who_likes_you") != null);
        Screens.waitFor("the upgrade offer", () -> page.findViewById(R.id.mNewUpgradeLayout).getVisibility() == View.VISIBLE);
        // isShown also needs every ancestor visible, not only the button.
        assertTrue(page.findViewById(R.id.btnUpgrade).isShown());
        assertFalse(shows(page, "liam"));
    }

    /**
     * Sleeps past the tap guard and idles so the dialog is up before its Yes is searched for and
     * clicked.
     */
    private static void tapYes() throws InterruptedException {
        Thread.sleep(450);
        ShadowLooper.idleMainLooper();
        View yes = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
        assertNotNull(yes);
        yes.performClick();
    }

    private static View find(View root, String text) {
        // Only shown views count, so a hidden view with the same text is passed over.
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = find(g.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
