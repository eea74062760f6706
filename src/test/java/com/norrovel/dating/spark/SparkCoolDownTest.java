/*
 * Plays a LetsMeet round to its end for olivia, a standard member, starting from a saved status at
 * round 5 so the round played is the sixth. When the last card is passed the cover shows the
 * standard cooling text and the upgrade button, the saved status holds when the rest began, and
 * pressing start asks for no cards. Moving that time back 25 hours and reopening the page hides
 * the upgrade and lets start request cards again. The status saved through LetsMeetPreference is
 * what carries the state between the two page instances.
 */
package com.norrovel.dating.spark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.norrovel.dating.Backend;
import com.norrovel.dating.Screens;
import com.norrovel.dating.spark.cache.LetsMeetPreference;
import com.norrovel.dating.spark.model.LetsMeetStatus;
import com.norrovel.dating.spark.view.card.CardSlidePanel;
import com.norrovel.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A standard member rests for a day after every 6 rounds; the day over, the game deals again. */
@RunWith(RobolectricTestRunner.class)
public class SparkCoolDownTest {

    @Test
    public void standardMemberCoolsDownForADayAfterSixRounds() throws Exception {
        Store store = Backend.server().store();
        Backend.signIn("olivia", "olivia1234");
        // Saved before the page opens, so the page reads round 5 instead of starting a fresh
        // status.
        LetsMeetStatus status = new LetsMeetStatus();
        status.isFirst = false;
        status.round = 5;
        LetsMeetPreference.saveLetsMeetStatus(RuntimeEnvironment.getApplication(), status);

        // Round 6, played by taps: the cover's start, then a pass on every card dealt.
        Activity page = Screens.open("LetsMeet");
        Screens.waitFor(() -> page.findViewById(R.id.spark_cover_start) != null);
        page.findViewById(R.id.spark_cover_start).performClick();
        Screens.waitFor(() -> Pages.find(Pages.decor(page), CardSlidePanel.class) != null);
        CardSlidePanel panel = Pages.find(Pages.decor(page), CardSlidePanel.class);
        assertTrue(panel.getViewListSize() > 0);
        // Clearing the recorded requests lets the check for lets_meet_games later see only calls
        // made after the round.
        store.clearRequests();
        // Passes cards until none is current; each pass waits for its meet_action request so taps
        // never run ahead of the server.
        while (panel.getCurrentCardUserProfileItemBean() != null) {
            int before = store.requests("meet_action").size();
            page.findViewById(R.id.pass_left0).performClick();
            Screens.waitFor(() -> store.requests("meet_action").size() > before);
        }

        Screens.waitFor(() -> page.findViewById(R.id.spark_cover_title) != null);
        // Finishing the round moved the counter from 5 to 6.
        assertEquals(6, LetsMeetPreference.getLetsMeetStatus(page).round);
        assertTrue(Screens.texts(page).toString(), Screens.texts(page).contains(
                page.getString(R.string.spark_cooling_standard)));
        assertEquals(View.VISIBLE, page.findViewById(R.id.spark_cover_upgrade).getVisibility());
        // The rest began now and is kept on the device; no more cards are asked for, even from the cover's start.
        assertTrue(LetsMeetPreference.getLetsMeetStatus(page).time > 0);
        // Start may be missing or hidden during the rest; it is tapped only when shown, and in
        // either case no request may follow.
        View start = page.findViewById(R.id.spark_cover_start);
        if (start != null && start.isShown()) {
            start.performClick();
        }
        // The sleep and the idle give any request a tap posted time to reach the store before
        // asserting there was none.
        Thread.sleep(300);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertNull(store.lastRequest("lets_meet_games"));

        // A day later the cover offers a new round again.
        status = LetsMeetPreference.getLetsMeetStatus(page);
        // 25L * 3600 * 1000 is 90,000,000 ms, one hour past a day, computed as long from the 25L.
        status.time = System.currentTimeMillis() - 25L * 3600 * 1000;
        LetsMeetPreference.saveLetsMeetStatus(page, status);
        // Opening a new page instance makes the cover read the changed status.
        page.finish();
        Activity again = Screens.open("LetsMeet");
        Screens.waitFor(() -> again.findViewById(R.id.spark_cover_start) != null);
        assertEquals(View.GONE, again.findViewById(R.id.spark_cover_upgrade).getVisibility());
        again.findViewById(R.id.spark_cover_start).performClick();
        Screens.waitFor(() -> store.lastRequest("lets_meet_games") != null);
    }
}
