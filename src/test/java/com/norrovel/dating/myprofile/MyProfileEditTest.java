package com.norrovel.dating.myprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.norrovel.dating.Backend;
import com.norrovel.dating.Screens;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.widget.MyProfileBasicInfoLayout;
import com.norrovel.stubserver.Member;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 26 and 29: editing my profile inline on my profile page changes the stored member. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileEditTest {

    @After
    public void signOut() {
        MyProfilePages.signOut();
    }


    /** Taps Edit on a row once my profile has loaded (at a user's pace: the app ignores taps within 400 ms). */
    private static Dialog edit(Activity shown, int row, String username) throws Exception {
        Screens.waitFor(() -> Screens.texts(shown).contains(username));
        Thread.sleep(450);
        ((MyProfileBasicInfoLayout) shown.findViewById(row)).getEditView().performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void editingAboutMeUpdatesTheStoredProfile() throws Exception {
        Backend.signIn("chloe", "chloe1234");
        Activity shown = Screens.open("MyProfile");

        Dialog dialog = edit(shown, R.id.mySelfSummary, "chloe");
        ((EditText) dialog.findViewById(R.id.et_edit_dialog_content)).setText("Painter and night owl.");
        dialog.findViewById(R.id.btn_edit_dialog_ok).performClick();

        Member chloe = Backend.server().store().user("chloe");
        Screens.waitFor(() -> "Painter and night owl.".equals(chloe.about));
        Screens.waitFor(() -> Screens.texts(shown).contains("Painter and night owl."));
    }

    @Test
    public void goldMemberChangesUsernameButNotToATakenOne() throws Exception {
        Backend.signIn("noah", "noah1234");
        Member noah = Backend.server().store().user("noah");
        Activity shown = Screens.open("MyProfile");

        Dialog dialog = edit(shown, R.id.userName, "noah");
        ((EditText) dialog.findViewById(R.id.et_edit_dialog_content)).setText("olivia");
        ((EditText) dialog.findViewById(R.id.et_edit_dialog_password)).setText("noah1234");
        dialog.findViewById(R.id.btn_edit_dialog_ok).performClick();
        Screens.waitFor(() -> Backend.server().store().requests("change_username").size() == 1);
        assertEquals("noah", noah.username);

        ((EditText) dialog.findViewById(R.id.et_edit_dialog_content)).setText("noah_rover");
        dialog.findViewById(R.id.btn_edit_dialog_ok).performClick();
        Screens.waitFor(() -> "noah_rover".equals(App.getUser_2().getUsername()));
        assertEquals("noah_rover", noah.username);
        assertNull(Backend.server().store().user("noah"));
    }

    @Test
    public void theDetailsPageChangesMyEthnicity() throws Exception {
        Backend.signIn("chloe", "chloe1234");
        Member chloe = Backend.server().store().user("chloe");
        android.os.Bundle bundle = new android.os.Bundle(); // as DetailLayout opens it on my profile
        bundle.putSerializable("user_profile",
                com.norrovel.dating.lib.http.RestClient.getUserProfile(chloe.usrId()).execute().body());
        Activity details = Screens.open("DetailsEditActivity", bundle);

        android.widget.Spinner ethnicity = spinners(details.getWindow().getDecorView()).get(1);
        ethnicity.setSelection((ethnicity.getSelectedItemPosition() + 1) % ethnicity.getCount());
        details.findViewById(R.id.btnDetailsSave).performClick();

        Screens.waitFor(() -> Backend.server().store().lastRequest("update_profile") != null);
        assertEquals(ethnicity.getSelectedItem().toString(), com.norrovel.dating.lib.mustache.manager.MustacheManager
                .getInstance().getEthnicity().getData(chloe.fields.get("ethnicity")));
    }

    private static java.util.List<android.widget.Spinner> spinners(android.view.View v) {
        java.util.List<android.widget.Spinner> out = new java.util.ArrayList<>();
        if (v instanceof android.widget.Spinner) out.add((android.widget.Spinner) v);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                out.addAll(spinners(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
