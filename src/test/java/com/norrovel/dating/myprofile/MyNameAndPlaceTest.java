/*
 * Drives the basic-info edits reached from My Profile against the stub server. basicInfo signs in
 * with the username plus "1234" and keeps the Main page for later returns. It then opens the edit
 * page for a given row. The tests cover a Gold member changing her username, first refused for a
 * taken name and then logged in again under the new one. They also cover a standard member being
 * sent to Upgrade, the zip dialog refusing empty and unknown codes and saving a known one, and the
 * birthday picker refusing an age under 18 while a saved birthday changes the age others see.
 */
package com.norrovel.dating.myprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norrovel.dating.Backend;
import com.norrovel.dating.Screens;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.MyProfileEditActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.widget.BeautyEditText;
import com.norrovel.stubserver.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** From my profile: my name (a Gold feature, then a new log-in under it), my place (by zip) and my birthday. */
@RunWith(RobolectricTestRunner.class)
public class MyNameAndPlaceTest {

    @After
    public void signOut() {
        // Signs out after each test.
        MyProfilePages.signOut();
    }

    /**
     * Set by basicInfo and used by backTo, so the checks can read the profile line after an edit
     * page closes.
     */
    private Activity main;

    /** Main -> My Profile -> a tap on the view -> the basic info page. */
    private Activity basicInfo(String username, String view) throws Exception {
        Backend.signIn(username, username + "1234");
        main = MyProfilePages.fromMain(username);
        // Cleared so the next intents read belong to the edit page opened here.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Activity edit = MyProfilePages.open(main, view);
        assertEquals(MyProfileEditActivity.class, edit.getClass());
        return edit;
    }

    @Test
    public void aGoldMemberIsRefusedATakenNameThenLogsInUnderANewOne() throws Exception {
        Store store = Backend.server().store();
        Activity edit = basicInfo("emma", "tvUsername");
        Screens.tapText(edit.getWindow().getDecorView(), "Username");
        // The settings page is the activity started by the tap.
        Activity settings = MyProfilePages.next();

        BeautyEditText username = settings.findViewById(R.id.betNewUsername);
        BeautyEditText password = settings.findViewById(R.id.betPassword);
        username.setText("olivia"); // taken
        password.setText("emma1234");
        // The keyboard's Done action submits the form, with no button tapped.
        password.getEditText().onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The refused attempt still sends exactly one change_username request, and the current
        // user keeps the old name.
        Screens.waitFor(() -> store.requests("change_username").size() == 1);
        assertEquals("emma", App.getCurrentUser().getUsername());

        username.setText("emma_rose");
        password.getEditText().onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The rename is done once the server holds the new name and a dialog with OK is showing.
        Screens.waitFor(() -> store.user("emma_rose") != null && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && Screens.viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK") != null);
        Screens.tapInDialog("OK");
        // Confirming logs in again under the new name and closes the settings page.
        Screens.waitFor(() -> "emma_rose".equals(store.lastRequest("login").param("username")) && settings.isFinishing());
        // The old name is gone from the store, not kept alongside the new one.
        assertNull(store.user("emma"));
        assertEquals("emma_rose", App.getCurrentUser().getUsername());
    }

    @Test
    public void aStandardMemberIsSentToUpgrade() throws Exception {
        Activity edit = basicInfo("liam", "tvUsername");
        Screens.tapText(edit.getWindow().getDecorView(), "Username");
        Intent upgrade = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The upgrade page is told where it came from through the masonPayItFrom extra.
        assertEquals("EVENT_UPGRADE_SETTING_CHANGE_USERNAME", upgrade.getStringExtra("masonPayItFrom"));
        // The expected class is whatever page CorePageManager has registered under "Upgrade".
        assertEquals(CorePageManager.getInstance().getPageByName("Upgrade").getName(), upgrade.getComponent().getClassName());
    }

    @Test
    public void anEmptyOrUnknownZipIsRefusedAndAKnownOneIsSaved() throws Exception {
        Store store = Backend.server().store();
        Activity edit = basicInfo("emma", "itvAgeAndRegion");
        Screens.tapText(edit.getWindow().getDecorView(), "Location");
        Dialog place = ShadowDialog.getLatestDialog();
        EditText zip = place.findViewById(com.norrovel.dating.lib.R.id.zip_et);
        TextView error = place.findViewById(com.norrovel.dating.lib.R.id.error_text);

        // An empty zip is refused before any request: the dialog stays open and no check_zip_code
        // is sent.
        zip.setText("");
        Screens.tapText(place.getWindow().getDecorView(), "Done");
        assertTrue(place.isShowing());
        assertNull(store.lastRequest("check_zip_code"));
        // This zip reaches the check but is refused. The error text shows and no update_profile is
        // sent.
        zip.setText("00000");
        Screens.tapText(place.getWindow().getDecorView(), "Done");
        Screens.waitFor("the refusal", () -> error.isShown());
        assertTrue(place.isShowing());
        assertNull(store.lastRequest("update_profile"));

        // A known zip is saved with the city the server resolved, here 94110 as San Francisco.
        zip.setText("94110");
        Screens.tapText(place.getWindow().getDecorView(), "Done");
        Screens.waitFor("the save", () -> store.lastRequest("update_profile") != null);
        Store.Request saved = store.lastRequest("update_profile");
        assertEquals("94110", saved.param("r_zip"));
        assertEquals("San Francisco", saved.param("r_city"));
        // The member record on the server is updated, not just the request.
        Screens.waitFor(() -> "San Francisco".equals(store.user("emma").city));
        Screens.waitFor(() -> ((TextView) edit.findViewById(R.id.tvMyProfileEditLocation)).getText().toString().contains("San Francisco"));

        edit.finish();
        Screens.backTo(main);
        TextView line = main.findViewById(R.id.itvAgeAndRegion);
        // The Main profile line ends with the city and state once the edit page is gone.
        assertTrue(line.getText().toString(), line.getText().toString().endsWith("San Francisco, CA"));
    }

    @Test
    public void myBirthdayStartsOnMineAndASavedOneChangesMyAgeButNotUnder18() throws Exception {
        Store store = Backend.server().store();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        Activity edit = basicInfo("chloe", "itvAgeAndRegion");
        DatePicker picker = edit.findViewById(R.id.dpMyBirthday);
        // DatePicker months start at 0, so "-0-1" is January 1. The picker opens 34 years before
        // the current year, the birthday stored for chloe.
        assertEquals(year - 34 + "-0-1", picker.getYear() + "-" + picker.getMonth() + "-" + picker.getDayOfMonth());
        Screens.tapText(edit.getWindow().getDecorView(), "OK");
        Screens.waitFor("the save", () -> edit.isFinishing());
        // Saving unchanged still sends update_profile, with the year as age_year.
        assertEquals(String.valueOf(year - 34), store.lastRequest("update_profile").param("age_year"));
        Screens.backTo(main);
        TextView line = main.findViewById(R.id.itvAgeAndRegion);
        assertTrue(line.getText().toString(), line.getText().toString().startsWith("34,"));

        Activity again = MyProfilePages.open(main, "itvAgeAndRegion");
        DatePicker birthday = again.findViewById(R.id.dpMyBirthday);
        Calendar born = Calendar.getInstance();
        // Exactly 17 years back is refused. The status line shows the message and the request
        // count stays at one.
        born.add(Calendar.YEAR, -17);
        birthday.updateDate(born.get(Calendar.YEAR), born.get(Calendar.MONTH), born.get(Calendar.DAY_OF_MONTH));
        Screens.tapText(again.getWindow().getDecorView(), "OK");
        assertEquals("Members must be at least 18 years old.", ((TextView) again.findViewById(R.id.tvMyProfileEditStatus)).getText().toString());
        assertEquals(1, store.requests("update_profile").size());

        // From 17 years back, 19 more years and 6 more months gives 36 years 6 months ago, so the
        // age is 36.
        born.add(Calendar.YEAR, -19); // 36 years and a few months back
        born.add(Calendar.MONTH, -6);
        birthday.updateDate(born.get(Calendar.YEAR), born.get(Calendar.MONTH), born.get(Calendar.DAY_OF_MONTH));
        Screens.tapText(again.getWindow().getDecorView(), "OK");
        Screens.waitFor("the save", () -> again.isFinishing());
        Screens.backTo(main);
        assertTrue(line.getText().toString(), line.getText().toString().startsWith("36,"));
        // Opens a session as another member and reads chloe's profile through the server's API, so
        // the new age is seen from outside.
        String liam = store.openSession(store.user("liam"));
        String seen = Backend.post(liam + "/5.0/get_user_profile", "prof_id=" + store.user("chloe").usrId());
        assertEquals("36", JSON.parseObject(seen).getJSONObject("account").getString("age"));
    }
}
