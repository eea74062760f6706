/*
 * Drives three Settings sub-pages opened straight by page number, each after signing a stub-server
 * member in, and checks both the server's store and the user saved on the device. Each test acts
 * through views (clicks, typed text, an editor action) and then polls with Screens.waitFor,
 * because replies are handled asynchronously. The @After hook clears the saved user so every test
 * starts signed out. SettingsPages supplies the view search, the fragment now shown and the last
 * toast.
 */
package com.norrovel.dating.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.norrovel.dating.Backend;
import com.norrovel.dating.Screens;
import com.norrovel.dating.basic.settings.fragment.AccountChangeFragment;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.stubserver.Member;
import com.norrovel.stubserver.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings pages by their numbered ids: the block list unblocks; the account page refuses a wrong password; the email page stores the new address. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {

    /**
     * Runs after every test, failed ones too, so a user stored by one test is not seen by the
     * next.
     */
    @After
    public void signOut() {
        App.saveUser(null);
    }

    /**
     * Opens the Settings activity with the number under the extra "extra_target_page", which
     * selects the sub-page shown.
     */
    private static Activity page(int id) throws Exception {
        Bundle b = new Bundle();
        b.putInt("extra_target_page", id);
        return Screens.open("Settings", b);
    }

    @Test
    public void blockListUnblocksAMember() throws Exception {
        Backend.signIn("emma", "emma1234");
        Member emma = Backend.server().store().user("emma");
        Member liam = Backend.server().store().user("liam");
        // Blocks liam with a synchronous execute(), so the block is on the server before the page
        // asks for its list.
        RestClient.block("block", liam.usrId()).execute();

        Activity settings = page(259);
        // The list arrives asynchronously; looking for the Unblock button before liam is shown
        // would find nothing.
        Screens.waitFor(() -> Screens.texts(settings).contains("liam"));
        // find walks the tree depth-first and returns the first Button whose text is exactly
        // "Unblock"; only liam is blocked here, so it is his.
        Button unblock = SettingsPages.find(settings.getWindow().getDecorView(), Button.class, "Unblock");
        unblock.performClick();
        // Checks the server first and the empty-state text after, so both the request and the
        // page's refresh are proved.
        Screens.waitFor(() -> !Backend.server().store().has(Store.Kinds.BLOCK, emma.id, liam.id));
        Screens.waitFor(() -> Screens.texts(settings).contains("You have not blocked anyone."));
    }

    @Test
    public void accountChangeRefusesAWrongPasswordThenDisablesTheAccount() throws Exception {
        Backend.signIn("noah", "noah1234");
        Member noah = Backend.server().store().user("noah");
        Activity settings = page(264);
        AccountChangeFragment account = SettingsPages.page(settings);
        // A null text makes find match on type alone, so the first EditText under the fragment is
        // taken as the password field.
        EditText password = SettingsPages.find(account.getView(), EditText.class, null);
        Button disable = SettingsPages.find(account.getView(), Button.class, "Disable my account");

        password.setText("not-it");
        disable.performClick();
        // Waits for the request to reach the server and for the toast, so the refusal is judged
        // only once the reply was handled.
        Screens.waitFor(() -> Backend.server().store().lastRequest("disable_account") != null
                && "The password is incorrect.".equals(SettingsPages.lastToast()));
        assertFalse(noah.disabled);

        password.setText("noah1234");
        disable.performClick();
        // After a successful disable the saved user's password becomes empty.
        Screens.waitFor(() -> noah.disabled && "".equals(App.getCurrentUser().getPassword()));
        // Holds when the server keeps no sessions at all or none of them belongs to noah.
        assertTrue(Backend.server().store().sessions.isEmpty() || !Backend.server().store().sessions.containsValue(noah.id));
        assertEquals("", App.getCurrentUser().getUsername());
    }

    @Test
    public void emailChangeIsStoredAndKeptOnTheUser() throws Exception {
        Backend.signIn("sophia", "sophia1234");
        Activity settings = page(263);
        field(settings, "betNewEmail").setText("sophia.new@example.com");
        field(settings, "betConfirmEmail").setText("sophia.new@example.com");
        com.norrovel.dating.lib.widget.BeautyEditText pw = field(settings, "betPassword");
        pw.setText("sophia1234");
        // Submits with the keyboard's Done action on the inner EditText instead of a button.
        pw.getEditText().onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        Screens.waitFor(() -> "sophia.new@example.com".equals(Backend.server().store().user("sophia").email));
        // The new address must also be copied onto the locally saved user, not only stored on the
        // server.
        Screens.waitFor(() -> "sophia.new@example.com".equals(App.getCurrentUser().getEmail()));
    }

    /**
     * Resolves the id by name at runtime; a wrong name gives 0 and so null, a view of another type
     * a ClassCastException.
     */
    private static com.norrovel.dating.lib.widget.BeautyEditText field(Activity a, String id) {
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }
}
