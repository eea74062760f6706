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
