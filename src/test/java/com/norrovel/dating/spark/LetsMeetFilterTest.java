/*
 * Checks that saving the LetsmeetFilter page changes the round dealt on a LetsMeet page that stays
 * open, and that a round with no cards offers buttons to change the filter or see matches. Both
 * pages are opened through Screens.open; the test watches the first Spark activity until a new
 * CardSlidePanel instance replaces the old one. The filter's age and distance are read back as
 * parameters of the lets_meet_games request recorded by the stub server.
 */
package com.norrovel.dating.spark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norrovel.dating.Backend;
import com.norrovel.dating.Screens;
import com.norrovel.dating.spark.activity.LetsMeetFilterActivity;
import com.norrovel.dating.spark.activity.LetsmeetMatchActivity;
import com.norrovel.dating.spark.view.card.CardSlidePanel;
import com.norrovel.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The LetsmeetFilter page: the filter chosen there deals the next Spark round; MEET_ACTIVITY opens the Spark lists. */
@RunWith(RobolectricTestRunner.class)
public class LetsMeetFilterTest {

    /** Sets the age range and the distance on the filter page and saves. */
    private static void choose(Activity filter, String min, String max, String distance) {
        ((EditText) filter.findViewById(R.id.etSparkFilterAgeMin)).setText(min);
        ((EditText) filter.findViewById(R.id.etSparkFilterAgeMax)).setText(max);
        // The distance is picked by the tag of a child of the radio group; an unknown tag gives
        // null and the click throws.
        filter.findViewById(R.id.rgSparkFilterDistance).findViewWithTag(distance).performClick();
        // Save comes last so the request carries the ages and distance just set.
        filter.findViewById(R.id.btnSparkFilterSave).performClick();
    }

    /**
     * Returns null until the cards have arrived and the panel is in the tree.
     */
    private static CardSlidePanel panel(Activity spark) {
        return Pages.find(Pages.decor(spark), CardSlidePanel.class);
    }

    @Test
    public void ageAndDistanceChosenOnTheFilterPageDealTheNextRound() throws Exception {
        Store store = Backend.server().store();
        Backend.signIn("emma", "emma1234");
        Activity spark = Screens.open("LetsMeet");
        Screens.waitFor(() -> panel(spark) != null);
        CardSlidePanel first = panel(spark);
        // More than one card at first, so the later count of 1 shows the filter narrowed the
        // round.
        assertTrue(first.getViewListSize() > 1);

        Activity filter = Screens.open("LetsmeetFilter");
        assertTrue(filter instanceof LetsMeetFilterActivity);
        choose(filter, "30", "40", "-4"); // 1000 miles around emma in Los Angeles
        // A new round is recognised by a different panel object (a reference comparison), not by
        // changed cards.
        Screens.waitFor("a new round", () -> panel(spark) != null && panel(spark) != first);

        // The latest lets_meet_games call is the one the saved filter caused.
        Store.Request request = store.lastRequest("lets_meet_games");
        assertEquals("30", request.param("match_age_min"));
        assertEquals("40", request.param("match_age_max"));
        assertEquals("-4", request.param("distance"));
        // Only james (33, Los Angeles) fits: liam and noah live farther, oliver is 41.
        assertEquals(1, panel(spark).getViewListSize());
        // The single card left must be james, compared by usr_id strings.
        assertEquals(store.user("james").usrId(), panel(spark).getCurrentCardUserProfileItemBean().getUsr_id());
    }

    @Test
    public void aFilterThatLeavesNoCardsShowsTheEmptyStateWithTheFilterAndMatches() throws Exception {
        Backend.signIn("emma", "emma1234");
        Activity spark = Screens.open("LetsMeet");
        Screens.waitFor(() -> panel(spark) != null);

        // Ages 90 to 99 are expected to match nobody, leaving the round empty.
        choose(Screens.open("LetsmeetFilter"), "90", "99", "-1");
        // The text comes from resources, so the check follows the string's value rather than a
        // copy of it.
        String none = spark.getString(R.string.spark_no_more_members);
        Screens.waitFor("the empty state", () -> Screens.texts(spark).contains(none));
        assertEquals("90", Backend.server().store().lastRequest("lets_meet_games").param("match_age_min"));

        // Each click starts an activity; nextStarted takes intents off the queue in order, so the
        // two checks see them as clicked.
        button(spark, R.string.spark_change_filter).performClick();
        assertEquals(LetsMeetFilterActivity.class.getName(), nextStarted());
        button(spark, R.string.spark_my_matches).performClick();
        assertEquals(LetsmeetMatchActivity.class.getName(), nextStarted());
    }

    /**
     * Fails with a NullPointerException when nothing was started.
     */
    private static String nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Looks only at touchable views and matches Buttons by exact label; the error lists the page's
     * texts to show what was there.
     */
    private static View button(Activity activity, int text) {
        String label = activity.getString(text);
        for (View v : Pages.decor(activity).getTouchables()) {
            if (v instanceof Button && label.contentEquals(((Button) v).getText())) {
                return v;
            }
        }
        throw new AssertionError("no button " + label + " in " + Screens.texts(activity));
    }
}
