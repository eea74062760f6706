/*
 * Drives editing of the signed-in member's own profile against the stub server's store, under
 * Robolectric. The first test changes the headline through the edit dialog and the height through
 * the details page's first spinner. It then checks the store's member record, the last
 * update_profile request, the text on Main and a reopened details page. The second test opens the
 * details page directly with a profile whose height was removed, changes the third spinner and
 * checks that only that field was sent. The helper details taps the details section and follows
 * the activity it starts, spinners collects spinners in layout order, and position finds a label's
 * index.
 */
package com.norrovel.dating.myprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.norrovel.dating.Backend;
import com.norrovel.dating.Screens;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.DetailsEditActivity;
import com.norrovel.stubserver.Member;
import com.norrovel.stubserver.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** My headline and my details (height as the app's option key) are saved and shown again on my profile. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileEditTest {

    /**
     * Runs after each test, whether it passed or failed, so no signed-in user carries over into
     * the next test.
     */
    @After
    public void signOut() {
        MyProfilePages.signOut();
    }

    @Test
    public void editedHeadlineAndHeightAreSavedAndShownAgain() throws Exception {
        // Sign-in has to come first, because fromMain waits until my profile shows this username.
        Backend.signIn("chloe", "chloe1234");
        // The waits below poll fields on this same Member object, so they pass only once the
        // server has updated the record in place.
        Member chloe = Backend.server().store().user("chloe");
        Activity main = MyProfilePages.fromMain("chloe");

        MyProfilePages.tap(main.findViewById(R.id.beiHeadLine));
        // The headline tap opens a dialog rather than an activity, and getLatestDialog returns the
        // one just shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_edit_dialog_content)).setText("Painter and night owl");
        dialog.findViewById(R.id.btn_edit_dialog_ok).performClick();
        // The wait needs both the stored headline and the text on Main, so the save has reached
        // the server and the page has refreshed.
        Screens.waitFor("the headline", () -> "Painter and night owl".equals(chloe.headline)
                && Screens.texts(main).contains("Painter and night owl"));

        Activity details = details(main);
        // spinners lists spinners depth first in layout order, so index 0 is the height row; the
        // test relies on that order.
        Spinner height = spinners(details.getWindow().getDecorView()).get(0);
        // Confirms the page starts from the seeded height before the test changes it.
        assertEquals("5'7\" (170 cm)", height.getSelectedItem());
        // position throws an AssertionError naming the label if the option list lacks it.
        height.setSelection(position(height, "6'0\" (182 cm)"));
        details.findViewById(R.id.btnDetailsSave).performClick();

        // The store holds the option key "37" for the chosen height, not its label; the wait also
        // needs the details page to finish after the save.
        Screens.waitFor("the height", () -> "37".equals(chloe.fields.get("height")) && details.isFinishing());
        Store.Request saved = Backend.server().store().lastRequest("update_profile");
        // Only changed details go out, so the untouched ethnicity and drinker must be absent; on
        // failure the message prints the sent params.
        assertFalse(saved.params.toString(), saved.params.containsKey("ethnicity") || saved.params.containsKey("drinker"));
        // startsWith is used because the profile row can carry more after the height, as
        // MyProfileTest's "…, Average build" row shows.
        Screens.waitFor("the new height on my profile", () -> Screens.texts(main).stream().anyMatch(t -> t.startsWith("6'0\" (182 cm)")));
        // A second details page reads the refreshed profile, so its selection shows the saved
        // height came back from the server.
        Activity again = details(main);
        assertEquals("6'0\" (182 cm)", spinners(again.getWindow().getDecorView()).get(0).getSelectedItem());
    }

    @Test
    public void noHeightShowsNoChoiceAndOnlyTheChangedDetailIsSent() throws Exception {
        Backend.signIn("sophia", "sophia1234");
        Member sophia = Backend.server().store().user("sophia");
        // remove returns the old value so that finally can restore it, since later tests share the
        // store.
        String height = sophia.fields.remove("height");
        try {
            // The profile is fetched synchronously through the app's RestClient after the height
            // was removed, so the page gets a profile with no height.
            android.os.Bundle bundle = new android.os.Bundle(); // as DetailLayout opens it on my profile
            bundle.putSerializable("user_profile",
                    com.norrovel.dating.lib.http.RestClient.getUserProfile(sophia.usrId()).execute().body());
            // Screens.open resolves the page by name; the next assert confirms the name leads to
            // DetailsEditActivity.
            Activity details = Screens.open("DetailsEditActivity", bundle);
            assertEquals(DetailsEditActivity.class, details.getClass());
            List<Spinner> rows = spinners(details.getWindow().getDecorView());
            // With no stored height, the first spinner shows "Ask me" instead of any height.
            assertEquals("Ask me", rows.get(0).getSelectedItem());

            // In layout order, index 2 is the drinker row; picking "Drink regularly" is expected
            // to store "4".
            rows.get(2).setSelection(position(rows.get(2), "Drink regularly"));
            details.findViewById(R.id.btnDetailsSave).performClick();
            Screens.waitFor("the save", () -> "4".equals(sophia.fields.get("drinker")));
            Store.Request saved = Backend.server().store().lastRequest("update_profile");
            assertEquals(saved.params.toString(), "4", saved.param("drinker"));
            // Height showing "Ask me" is still not sent, and neither is the untouched ethnicity.
            assertFalse(saved.params.toString(), saved.params.containsKey("height") || saved.params.containsKey("ethnicity"));
            // The save wrote no height back into the record.
            assertTrue(sophia.fields.get("height") == null);
        } finally {
            sophia.fields.put("height", height);
        }
    }

    /** Taps my profile's details section: the details page opens. */
    private static Activity details(Activity main) throws Exception {
        // The tappable row is lnlRootView inside mDetailLayout; next then starts the activity that
        // the tap requested.
        MyProfilePages.tap(main.findViewById(R.id.mDetailLayout).findViewById(R.id.lnlRootView));
        return MyProfilePages.next();
    }

    /**
     * Linear search using equals on each adapter item, so the label must match exactly, quote
     * marks included.
     */
    private static int position(Spinner spinner, String label) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (label.equals(spinner.getItemAtPosition(i))) return i;
        }
        throw new AssertionError("no " + label);
    }

    /**
     * Pre-order walk: a view is added before its children. For example, root → [spinner A, group →
     * [spinner B]] yields [A, B].
     */
    private static List<Spinner> spinners(View v) {
        List<Spinner> out = new ArrayList<>();
        if (v instanceof Spinner) out.add((Spinner) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(spinners(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
