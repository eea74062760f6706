package com.norrovel.dating.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;

import com.norrovel.dating.Backend;
import com.norrovel.dating.Screens;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.widget.BeautyEditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Settings page 275: a taken name is refused; the server renames the member, then the app logs in again under the new name. */
@RunWith(RobolectricTestRunner.class)
public class UsernameChangeTest {

    @After
    public void signOut() {
        App.saveUser(null);
    }

    @Test
    public void newUsernameIsStoredAndUsedForTheNewLogIn() throws Exception {
        Backend.signIn("james", "james1234");
        Bundle page = new Bundle();
        page.putInt("extra_target_page", 275);
        Activity settings = Screens.open("Settings", page);

        BeautyEditText username = settings.findViewById(com.norrovel.dating.basic.R.id.betNewUsername);
        BeautyEditText password = settings.findViewById(com.norrovel.dating.basic.R.id.betPassword);
        int tries = Backend.server().store().requests("change_username").size();
        username.setText("olivia"); // taken
        password.setText("james1234");
        password.getEditText().onEditorAction(EditorInfo.IME_ACTION_DONE);
        Screens.waitFor(() -> Backend.server().store().requests("change_username").size() == tries + 1);
        assertEquals("olivia", Backend.server().store().user("olivia").username);
        assertEquals("james", App.getUser_2().getUsername());

        username.setText("james_new");
        password.getEditText().onEditorAction(EditorInfo.IME_ACTION_DONE);
        Screens.waitFor(() -> Backend.server().store().user("james_new") != null && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && SignOutTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK") != null);
        SignOutTest.clickButton(ShadowDialog.getLatestDialog(), "OK");
        Screens.waitFor(() -> "james_new".equals(Backend.server().store().lastRequest("login").param("username")));

        assertNull(Backend.server().store().user("james"));
        Screens.waitFor(() -> settings.isFinishing());
        assertEquals("james_new", App.getUser_2().getUsername());
        assertTrue(App.getUser_2().getSession_id() != null);
    }
}
