/*
 * Robolectric tests that sign in a member of the stub server, open Settings from Main and change a
 * privacy switch, the password or a notification switch. Each test then checks the change two
 * ways: on the server's stored Member, and by reading it back through the app's own HTTP calls or
 * by how other members see the profile. Most steps wait with Screens.waitFor, because saving and
 * loading run asynchronously. The private helpers open the Privacy page, list what another member
 * sees on Browse, and fill in the password form.
 */
package com.norrovel.dating.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;

import com.norrovel.dating.Backend;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.settings.fragment.PasswordResetFragment;
import com.norrovel.dating.basic.settings.fragment.PrivacyFragment;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.widget.BeautyEditText;
import com.norrovel.stubserver.Member;
import com.norrovel.stubserver.Store;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings pages opened from Main store each change on the server, which reads it back. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Runs after every test and saves a null user, so no test begins with the member the previous
     * one signed in.
     */
    @After
    public void signOut() {
        App.saveUser(null);
    }

    @Test
    public void privacySwitchesAreStoredAndChangeWhatOthersSee() throws Exception {
        Backend.signIn("emma", "emma1234");
        // The server's record of the member, so the test can assert what was stored without going
        // through the app.
        Member emma = Backend.server().store().user("emma");
        // This returns only after the page has fetched the member's privacy, so the taps below
        // change loaded switches.
        Activity settings = privacyFromMain();
        assertTrue(SettingsPages.page(settings) instanceof PrivacyFragment);

        SettingsPages.tap(settings, "bsbHideToOnlineStatus");
        SettingsPages.tap(settings, "bsbBrowsingAnonymously");
        // Both flags must be stored before the read-backs below can show them.
        com.norrovel.dating.Screens.waitFor(() -> emma.privacyOn("hidden_online") && emma.privacyOn("anonymous"));

        // Read back as the page reads it, and seen by others: offline, and my visits anonymous.
        assertEquals(1, HttpApiClient.getProfilePrivacy().execute().body().getHidden_online());
        // The same clock check the server uses for the profile's online flag; with hidden_online
        // stored, she counts as offline.
        assertFalse(emma.online(System.currentTimeMillis()));
        Member olivia = Backend.server().store().user("olivia");
        // Fetching a profile while signed in as emma records a VISIT from emma to olivia; the
        // extra "anonymous" value of "1" shows that the visit was stored anonymously.
        RestClient.getUserProfile(olivia.usrId()).execute();
        assertEquals("1", Backend.server().store().rel(Store.Kinds.VISIT, emma.id, olivia.id).extra.get("anonymous"));

        // Hidden from men (gender 2, as gender.mustache numbers it): men no longer find her on Browse, women still do.
        com.norrovel.dating.Screens.tapText(settings.getWindow().getDecorView(), settings.getString(
                com.norrovel.dating.basic.R.string.settings_hide_from_men));
        // Hiding from men only takes effect once the confirmation dialog's Hide button is pressed.
        com.norrovel.dating.Screens.tapInDialog(settings.getString(com.norrovel.dating.basic.R.string.label_hide));
        com.norrovel.dating.Screens.waitFor(() -> "2".equals(emma.privacy.get("hide_from_gender")));
        // the most recently active, she would head the list
        List<String> seenByJames = browse("james", "1", "olivia");
        // The list goes into the failure message, so a failure shows who was listed instead.
        assertFalse(seenByJames.toString(), seenByJames.contains("emma"));
        // Only the wait inside browse checks this case: it fails unless olivia's Browse list comes
        // to show emma.
        browse("olivia", "1", "emma");
    }

    @Test
    public void favoritesOnlyTurnedOffAfterHidingFromAllIsStored() throws Exception {
        Backend.signIn("noah", "noah1234");
        Member noah = Backend.server().store().user("noah");
        Activity settings = privacyFromMain();
        String hide = settings.getString(com.norrovel.dating.basic.R.string.label_hide);

        // Hide from all is stored first, and favorites only is then switched on over it; each
        // switch asks for confirmation.
        SettingsPages.tap(settings, "bsbHideFromAll");
        com.norrovel.dating.Screens.tapInDialog(hide);
        com.norrovel.dating.Screens.waitFor(() -> noah.privacyOn("hidden_from_all"));
        SettingsPages.tap(settings, "bsbShowToFavoriteOnly");
        com.norrovel.dating.Screens.tapInDialog(hide);
        com.norrovel.dating.Screens.waitFor(() -> noah.privacyOn("only_favorite_cansee"));

        // Switching favorites only off opens no dialog, so the test waits straight away for the
        // stored flag to clear.
        SettingsPages.tap(settings, "bsbShowToFavoriteOnly");
        com.norrovel.dating.Screens.waitFor(() -> !noah.privacyOn("only_favorite_cansee"));
    }

    /** The server refuses a change (the session ran out meanwhile): the switch goes back off and the member reads why. */
    @Test
    public void hideFromAllRefusedByTheServerTurnsTheSwitchBackWithItsMessage() throws Exception {
        Backend.signIn("noah", "noah1234");
        Member noah = Backend.server().store().user("noah");
        Activity settings = privacyFromMain();
        // The sessions close only after the page has loaded, so it is the save that the server
        // refuses.
        Backend.server().store().closeSessions(noah);

        SettingsPages.tap(settings, "bsbHideFromAll");
        com.norrovel.dating.Screens.tapInDialog(settings.getString(com.norrovel.dating.basic.R.string.label_hide));
        com.norrovel.dating.Screens.waitFor(() -> "Your session has expired. Please log in again.".equals(SettingsPages.lastToast()));

        // The row is found by its id name, and the Switch is looked for inside it.
        android.view.View row = settings.findViewById(settings.getResources().getIdentifier("bsbHideFromAll", "id", settings.getPackageName()));
        assertFalse(SettingsPages.find(row, android.widget.Switch.class, null).isChecked());
        // The refusal leaves the flag unchanged on the server and, on the next line, in the app's
        // local preference.
        assertFalse(noah.privacyOn("hidden_from_all"));
        assertFalse(com.norrovel.dating.lib.sharedpreference.LockSharedpreferences.getHideToAll(App.getInstance()));
        // the app logs in again on the refusal; it ends here, not in the next test
        com.norrovel.dating.Screens.waitFor("the renewed session", () -> Backend.server().store().sessions.containsKey(App.getCurrentUser().getSession_id()));
    }

    /** Settings from Main, on its Privacy page once that page has read my privacy from the server. */
    private static Activity privacyFromMain() throws Exception {
        Activity settings = SettingsPages.fromMain();
        SettingsPages.tap(settings, "btvPrivacy");
        // The request's arrival in the stub's log is taken as the sign that the page has read the
        // member's privacy.
        com.norrovel.dating.Screens.waitFor(() -> Backend.server().store().lastRequest("get_profile_privacy") != null);
        return settings;
    }

    /** The names a member sees on Browse with the genders given in the filter, once the list shows the member expected. */
    private static List<String> browse(String username, String lookingFor, String expected) throws Exception {
        // Each test member's password is the username followed by "1234", as for emma in
        // "emma1234".
        Backend.signIn(username, username + "1234");
        // Clearing first drops any filter an earlier sign-in left, so only the gender and location
        // set here apply.
        CacheUtils.getInstance().clearFilterBean();
        FilterBean filter = CacheUtils.getInstance().getFilterBean();
        filter.setLookingfor(lookingFor);
        filter.setLocationType(0);   // anywhere
        Activity page = com.norrovel.dating.Screens.open("Browse");
        // Returns only once the expected name shows, so the list is known to be loaded before it
        // is read.
        com.norrovel.dating.Screens.waitFor("Browse", () -> com.norrovel.dating.Screens.texts(page).contains(expected));
        return com.norrovel.dating.Screens.texts(page);
    }

    @Test
    public void passwordChangeRefusesAWrongOldPasswordAndStoresTheNewOne() throws Exception {
        Backend.signIn("james", "james1234");
        Member james = Backend.server().store().user("james");
        Activity settings = SettingsPages.fromMain();
        SettingsPages.tap(settings, "btvPasswordChange");
        assertTrue(SettingsPages.page(settings) instanceof PasswordResetFragment);

        // A wrong old password must be refused with the server's message, leaving the stored
        // password as it was.
        submit(settings, "wrong-old", "newpass99");
        com.norrovel.dating.Screens.waitFor(() -> "The password is incorrect.".equals(SettingsPages.lastToast()));
        assertEquals("james1234", james.password);

        submit(settings, "james1234", "newpass99");
        // The app keeps the new password on its current user once the change succeeds; the test
        // waits for that, then checks the server.
        com.norrovel.dating.Screens.waitFor(() -> "newpass99".equals(App.getCurrentUser().getPassword()));
        assertEquals("newpass99", james.password);
    }

    private static void submit(Activity settings, String old, String pw) {
        field(settings, "betOriginalPassword").setText(old);
        field(settings, "betNewPassword").setText(pw);
        BeautyEditText confirm = field(settings, "betConfirmPassword");
        confirm.setText(pw);
        // The form submits from the keyboard's Done action on the confirm field; no button is
        // tapped.
        confirm.getEditText().onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    private static BeautyEditText field(Activity a, String id) {
        // The generic findViewById casts the view to the type the caller asks for; every id passed
        // here names a BeautyEditText.
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    @Test
    public void notificationSwitchIsStoredAndReadBack() throws Exception {
        Backend.signIn("sophia", "sophia1234");
        Member sophia = Backend.server().store().user("sophia");
        Activity settings = SettingsPages.fromMain();
        SettingsPages.tap(settings, "btvNotification");
        com.norrovel.dating.basic.settings.fragment.NotificationFragment page = SettingsPages.page(settings);
        // The page's own set_notification request has to reach the server before the switch below
        // is clicked.
        com.norrovel.dating.Screens.waitFor(() -> Backend.server().store().lastRequest("set_notification") != null);

        Thread.sleep(450);
        ((android.view.ViewGroup) ((android.view.ViewGroup) page.getView()).getChildAt(0)).getChildAt(0).performClick();
        // The server stores "0" for off.
        com.norrovel.dating.Screens.waitFor(() -> "0".equals(sophia.notices.get("message_notice_on")));

        // Reading the value back through the app's client must give the stored "0".
        assertEquals("0", HttpApiClient.setNotification(null, null, null, null, false).execute().body().getMessage_notice_on());
    }
}
