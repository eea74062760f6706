/*
 * Exercises the Moments feed against the stub server. Two moments are seeded, one by james and one
 * by emma, and emma opens the feed. The test likes his moment, deletes hers through two dialogs
 * and reports his with a reason and a note. It checks each step in the store's records and then
 * opens the filter page. row finds a list item by its text. Because it only looks at laid-out
 * children, rows are looked up again after the list changes.
 */
package com.norrovel.dating.moments;

import com.norrovel.dating.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.norrovel.dating.Backend;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.activity.FilterActivity;
import com.norrovel.stubserver.Member;
import com.norrovel.stubserver.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The Moments page shows the feed from the server; like; delete my own; report another's; its filter. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class MomentsFeedTest {


    /** The row of the list showing the moment's text. */
    private static View row(Activity page, String text) {
        // Only the RecyclerView's current children are scanned. A row that is not laid out is not
        // found, and null is returned.
        RecyclerView list = page.findViewById(R.id.mRecyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (Screens.viewWithText(child, text) != null) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void feedShowsOthersMomentsAndLikeAndDeleteReachTheServer() throws Exception {
        Store store = Backend.server().store();
        // Seeded with times in the past, so they are in the store before the feed is first
        // requested.
        Store.Moment james = MomentsPages.seedMoment("james", "Sunny day at the beach");
        Store.Moment mine = MomentsPages.seedMoment("emma", "My morning run");
        Backend.signIn("emma", "emma1234");
        Member emma = store.user("emma");

        Activity page = Screens.open("Moments", null);
        Screens.waitFor("the feed", () -> MomentsPages.shows(page, "Sunny day at the beach"));
        assertTrue(MomentsPages.shows(page, "james"));
        assertTrue(MomentsPages.shows(page, "My morning run"));

        // like james's moment
        View jamesRow = row(page, "Sunny day at the beach");
        assertNotNull(jamesRow);
        jamesRow.findViewById(R.id.lv_like).performClick();
        // The like is confirmed by emma's member id appearing in the moment's likes on the server.
        Screens.waitFor("the like", () -> james.likes.contains(emma.id));
        // The like request names the moment by its id as a string.
        assertEquals(String.valueOf(james.id), store.lastRequest("post_activity_like").param("activity_id"));
        // others' moments offer report, not delete
        assertEquals(View.GONE, jamesRow.findViewById(R.id.ibDeleteMoments).getVisibility());

        // delete my own: the sheet, then the confirmation
        View myRow = row(page, "My morning run");
        myRow.findViewById(R.id.ibDeleteMoments).performClick();
        Screens.tapInDialog("Delete");
        Screens.tapInDialog("Delete");
        // Waits for the page first. The store check below then confirms the moment was removed on
        // the server too.
        Screens.waitFor("the moment to leave the feed", () -> !MomentsPages.shows(page, "My morning run"));
        assertTrue(!store.moments.containsKey(mine.id));
        // The other member's moment survives the delete.
        assertTrue(MomentsPages.shows(page, "Sunny day at the beach"));

        // report james's moment: the row's menu, Report, a reason ticked and written, Send report
        row(page, "Sunny day at the beach").findViewById(R.id.ibReportMoments).performClick();
        // Report, then a reason, then the note field in the report dialog.
        Screens.tapInDialog("Report");
        Screens.tapInDialog("Scammer");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(com.norrovel.dating.lib.R.id.etReportReason)).setText("Asks for money");
        Screens.tapInDialog("Send report");
        Screens.waitFor("the stored report", () -> !store.reports.isEmpty());
        // Taken as the first report, so the store must hold no reports before this test runs.
        Store.Report report = store.reports.get(0);
        assertEquals(emma.id, report.from);
        assertEquals("moments", report.kind);
        assertEquals(String.valueOf(james.id), report.params.get("moment_id"));
        // The Scammer choice is expected to be sent as type "1", alongside the moment id and the
        // typed note.
        assertEquals("1", report.params.get("type"));
        assertEquals("Asks for money", report.params.get("more_detail"));
        // Success is shown as a dialog carrying the shared Reported_common_words string.
        Screens.waitFor("the thanks", () -> Screens.viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                page.getString(com.norrovel.dating.lib.R.string.Reported_common_words)) != null);

        // the filter is at hand with moments on screen
        View filter = page.findViewById(R.id.btnChangeFilter);
        assertTrue(filter.isShown());
        // Waits before the tap, as the other pages do, so the filter button's click is not
        // dropped.
        Thread.sleep(450);
        filter.performClick();
        // The filter page is only recorded as an intent, so follow turns it into the activity that
        // is checked.
        Activity filterPage = Screens.follow(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(filterPage instanceof FilterActivity);
    }
}
