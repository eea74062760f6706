package com.norrovel.dating.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.norrovel.dating.Backend;
import com.norrovel.dating.Screens;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.sign.fragment.taurus.LoginFragmentTaurus;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.stubserver.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 2: log in with username and password, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private final Store store = Backend.server().store();

    /** Nobody signed in: the launcher goes to Splash. */
    @Before
    public void signedOut() {
        App.saveUser(null);
    }

    /** Launcher -> Splash -> Log in: the Login page, in its host. */
    private Activity openLogin() throws Exception {
        Activity splash = Screens.launch();
        Flow.press(splash, "Log in");
        Activity host = Flow.start(Flow.nextStarted());
        assertTrue(Flow.page(host) instanceof LoginFragmentTaurus);
        return host;
    }

    private static void type(Activity host, String account, String password) {
        ((EditText) host.findViewById(R.id.etAccount)).setText(account);
        ((EditText) host.findViewById(R.id.etPassword)).setText(password);
    }

    private static String tips(Activity host) {
        return ((TextView) host.findViewById(R.id.tvLoginTips)).getText().toString();
    }

    @Test
    public void seededMemberLogsInAndMainOpens() throws Exception {
        Activity host = openLogin();
        type(host, "emma", "emma1234");
        ((CheckBox) host.findViewById(R.id.cbAgreement)).setChecked(true);
        int before = store.requests("login").size();
        host.findViewById(R.id.btnLogin).performClick();

        Screens.waitFor(host::isFinishing);
        Flow.assertMainOpened();

        Store.Request sent = store.requests("login").get(before);
        assertEquals("emma", sent.params.get("username"));
        assertEquals("emma1234", sent.params.get("password"));
        assertEquals("2", sent.params.get("app_type"));
        UserBean user = App.getUser_2();
        assertEquals("emma", user.getUsername());
        assertEquals("emma1234", user.getPassword());
        assertTrue(store.sessions.containsKey(user.getSession_id()));
        // remember me
        assertEquals("emma", ACache.get(host).getAsString("acache_user_name"));
        assertEquals("emma1234", ACache.get(host).getAsString("acache_pass_word"));
    }

    @Test
    public void emptyUsernameIsRejectedOnTheDevice() throws Exception {
        Activity host = openLogin();
        type(host, "", "emma1234");
        int before = store.requests("login").size();
        host.findViewById(R.id.btnLogin).performClick();

        assertEquals("Please enter your username.", tips(host));
        Thread.sleep(200);
        assertEquals(before, store.requests("login").size());
        assertNull(Flow.nextStarted());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        Activity host = openLogin();
        type(host, "olivia", "not-her-password");
        int before = store.requests("login").size();
        host.findViewById(R.id.btnLogin).performClick();

        Screens.waitFor(() -> tips(host).length() > 0);
        assertEquals("Incorrect username or password.", tips(host));
        assertNull(App.getUser_2().getSession_id());
        assertNull(Flow.nextStarted());
    }
}
