package com.norrovel.dating.myprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.norrovel.dating.Backend;
import com.norrovel.dating.Screens;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.widget.BeautyEditText;
import com.norrovel.stubserver.Member;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 26 and 29: editing my profile on my profile page changes the stored member; a taken username is refused. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileEditTest {

    @After
    public void signOut() {
        MyProfilePages.signOut();
    }

    @Test
    public void editingAboutMeUpdatesTheStoredProfile() throws Exception {
        Backend.signIn("chloe", "chloe1234");
        Activity shown = Screens.open("MyProfile");
        Screens.waitFor(() -> Screens.texts(shown).contains("chloe"));
        Thread.sleep(450); // at a user's pace: the app ignores taps within 400 ms

        shown.findViewById(R.id.beiAboutMe).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_edit_dialog_content)).setText("Painter and night owl.");
        dialog.findViewById(R.id.btn_edit_dialog_ok).performClick();

        Member chloe = Backend.server().store().user("chloe");
        Screens.waitFor(() -> "Painter and night owl.".equals(chloe.about));
        Screens.waitFor(() -> Screens.texts(shown).contains("Painter and night owl."));
    }

    @Test
    public void theDetailsPageChangesMyEthnicity() throws Exception {
        Backend.signIn("chloe", "chloe1234");
        Activity shown = Screens.open("MyProfile");
        Screens.waitFor(() -> Screens.texts(shown).contains("chloe"));
        Thread.sleep(450);

        shown.findViewById(R.id.mDetailLayout).findViewById(R.id.lnlRootView).performClick();
        Activity details = Screens.follow(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getNextStartedActivity());
        android.widget.Spinner ethnicity = findSpinners(details.getWindow().getDecorView()).get(1);
        int other = (ethnicity.getSelectedItemPosition() + 1) % ethnicity.getCount();
        ethnicity.setSelection(other);
        details.findViewById(R.id.btnDetailsSave).performClick();

        Member chloe = Backend.server().store().user("chloe");
        Screens.waitFor(() -> Backend.server().store().lastRequest("update_profile") != null);
        assertEquals(ethnicity.getSelectedItem().toString(), com.norrovel.dating.lib.mustache.manager.MustacheManager
                .getInstance().getEthnicity().getData(chloe.fields.get("ethnicity")));
    }

    private static java.util.List<android.widget.Spinner> findSpinners(android.view.View v) {
        java.util.List<android.widget.Spinner> out = new java.util.ArrayList<>();
        if (v instanceof android.widget.Spinner) out.add((android.widget.Spinner) v);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                out.addAll(findSpinners(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void aTakenUsernameIsRefused() throws Exception {
        Backend.signIn("noah", "noah1234");
        Bundle page = new Bundle();
        page.putInt("extra_target_page", 275);
        Activity settings = Screens.open("Settings", page);

        ((BeautyEditText) settings.findViewById(R.id.betNewUsername)).setText("olivia");
        BeautyEditText password = settings.findViewById(R.id.betPassword);
        password.setText("noah1234");
        password.getEditText().onEditorAction(EditorInfo.IME_ACTION_DONE);
        Screens.waitFor(() -> Backend.server().store().requests("change_username").size() == 1);

        assertNotNull(Backend.server().store().user("noah"));
        assertEquals("olivia", Backend.server().store().user("olivia").username);
    }
}
