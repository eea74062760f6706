/*
 * Robolectric tests of rating from Settings and of the Feedback page, against the stub server. The
 * rate helper opens the star dialog, taps the chosen star and Yes, and returns the intent started
 * next, which tests either follow into FeedbackActivity or read as a store link. Lists inside
 * dialogs are measured and laid out by hand so their rows exist to be tapped. The email test
 * instead reaches Feedback signed out from the Log in page and types into the email field.
 */
package com.norrovel.dating.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovel.dating.Backend;
import com.norrovel.dating.Screens;
import com.norrovel.dating.basic.user.activity.FeedbackActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.dialog.RateUsStarDialog;
import com.norrovel.stubserver.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Rate us in Settings; 1-3 stars lead to Feedback, whose subject and message the server stores; 4-5 to the store. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @After
    public void signOut() {
        // Saving a null user signs out, so each test's sign-in starts fresh.
        App.saveUser(null);
    }

    /** Settings -> Rate us -> the given star -> the dialog's Yes button; returns the next started intent. */
    private static Intent rate(int stars) throws Exception {
        Activity settings = SettingsPages.fromMain();
        SettingsPages.tap(settings, "btvRateUs");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RateUsStarDialog);
        RecyclerView starsView = dialog.findViewById(com.norrovel.dating.lib.R.id.rv_stars);
        // The star list is measured and laid out at 1000 by 200 so its view holders exist; without
        // layout findViewHolderForAdapterPosition returns null.
        starsView.measure(android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(200, android.view.View.MeasureSpec.EXACTLY));
        starsView.layout(0, 0, 1000, 200);
        // Stars are numbered from 1 and positions from 0, so 3 stars taps position 2.
        starsView.findViewHolderForAdapterPosition(stars - 1).itemView
                .findViewById(com.norrovel.dating.lib.R.id.iv_star).performClick();
        // The pause keeps the Yes click from being taken as a too-fast second tap.
        Thread.sleep(450);
        dialog.findViewById(com.norrovel.dating.lib.R.id.btn_yes).performClick();
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity returns null if nothing was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Lays out the list of the latest dialog and taps the row's text as a finger does: the nearest view that takes clicks gets it. */
    private static void tapRow(int listId, String text) throws InterruptedException {
        Thread.sleep(450);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(listId);
        // A 1000 by 2000 layout gives the rows real bounds before the search by text.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(2000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        android.view.View v = Screens.viewWithText(list, text);
        // Climbs from the text to the nearest clickable ancestor; past the top of the view tree
        // the parent is no View, v becomes null and the assertion fails.
        while (v != null && !v.isClickable()) {
            v = v.getParent() instanceof android.view.View ? (android.view.View) v.getParent() : null;
        }
        assertTrue("nothing takes a tap on " + text, v != null && v.performClick());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void lowRatingLeadsToFeedbackWhichTheServerStoresWithTheChosenSubject() throws Exception {
        Backend.signIn("olivia", "olivia1234");
        Activity feedback = Screens.follow(rate(3));
        assertTrue(feedback instanceof FeedbackActivity);
        TextView subject = feedback.findViewById(com.norrovel.dating.basic.R.id.tvFeedbackSubject);
        // Feedback opens with Dating Advice & Safety Tips as its subject.
        assertEquals("Dating Advice & Safety Tips", subject.getText().toString());

        SettingsPages.tap(feedback, "tvFeedbackSubject");
        // Picking from the subject dialog's list must change the subject shown on the page.
        tapRow(com.norrovel.dating.lib.R.id.spinner_dialog_listview, "Feature Suggestions");
        assertEquals("Feature Suggestions", subject.getText().toString());
        ((EditText) feedback.findViewById(com.norrovel.dating.basic.R.id.etSuggestion)).setText("Please add a dark theme.");
        SettingsPages.tap(feedback, "btnSend");
        // The send has reached the store once a report is recorded.
        Screens.waitFor(() -> !Backend.server().store().reports.isEmpty());

        Store.Report report = Backend.server().store().reports.get(0);
        assertEquals("feedback", report.kind);
        assertEquals(Backend.server().store().user("olivia").id, report.from);
        assertEquals("Feature Suggestions", report.params.get("subject"));
        // The stored report holds the chosen subject and the typed text under subject and text.
        assertEquals("Please add a dark theme.", report.params.get("text"));
    }

    /** Signed out, Log in -> Feedback asks for an email: its name typed letter by letter already offers the mail domains. */
    @Test
    public void emailNameTypedLetterByLetterOffersTheMailDomains() throws Exception {
        // A device's window is visible and has focus while the member types; Robolectric's are not unless asked.
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
        // The property is cleared in finally, so other tests in the run keep Robolectric's default
        // windows.
        try {
            Activity splash = Screens.launch();
            Screens.tapText(splash.getWindow().getDecorView(), "Log in");
            Activity login = Screens.follow(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            SettingsPages.tap(login, "btnFeedback");
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The Feedback button on the Log in page must start FeedbackActivity.
            assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
            // windowFocusChanged(true) gives the page focus, which the suggestion popup needs
            // before it can show.
            Activity feedback = Robolectric.buildActivity(FeedbackActivity.class, next).setup().windowFocusChanged(true).get();

            AutoCompleteTextView email = feedback.findViewById(com.norrovel.dating.basic.R.id.etEmail);
            Screens.tap(email);
            // One letter at a time, idling after each, so every text change runs its watchers as
            // typing does.
            for (char letter : "ann".toCharArray()) {
                email.append(String.valueOf(letter));
                ShadowLooper.idleMainLooper();
            }
            Screens.waitFor("the suggestions", email::isPopupShowing);
            assertEquals("ann@gmail.com", email.getAdapter().getItem(0));
        } finally {
            System.clearProperty("robolectric.areWindowsMarkedVisible");
        }
    }

    @Test
    public void highRatingOpensTheStorePage() throws Exception {
        Backend.signIn("olivia", "olivia1234");
        Intent store = rate(4);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Four stars leads to a VIEW intent on the market link for this app's package name.
        assertEquals("market://details?id=" + RuntimeEnvironment.getApplication().getPackageName(), store.getDataString());
    }
}
