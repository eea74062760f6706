/*
 * Exercises username-and-password log-in through Robolectric against the stub back end. openLogin
 * walks from the launcher through Splash to the Login fragment's host, and type fills the two
 * fields. The tests tap Login and wait either on the page's tips line or on the host finishing.
 * Each result is checked from both sides, the request the stub Store recorded and the user App
 * saved. The captcha test matches the picture the page shows to a Store captcha by comparing
 * Fresco image requests, so it can type that captcha's code.
 */
package com.norrovel.dating.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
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

import java.util.ArrayList;

/** Log in with username and password, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private final Store store = Backend.server().store();

    /** Nobody signed in: the launcher goes to Splash. */
    @Before
    public void signedOut() {
        // Run before each test, so the launcher goes to Splash.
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
        // Counting login requests before the tap lets the test pick this tap's request by index,
        // whatever came before.
        int before = store.requests("login").size();
        host.findViewById(R.id.btnLogin).performClick();

        // The host finishing marks a successful log-in; Flow.assertMainOpened then checks it
        // handed over to Main.
        Screens.waitFor(host::isFinishing);
        Flow.assertMainOpened();

        Store.Request sent = store.requests("login").get(before);
        assertEquals("emma", sent.params.get("username"));
        assertEquals("emma1234", sent.params.get("password"));
        // The app sends app_type as "2".
        assertEquals("2", sent.params.get("app_type"));
        UserBean user = App.getCurrentUser();
        assertEquals("emma", user.getUsername());
        assertEquals("emma1234", user.getPassword());
        // The saved session id must be one the stub issued.
        assertTrue(store.sessions.containsKey(user.getSession_id()));
        // remember me
        assertEquals("emma", ACache.get(host).getAsString("acache_user_name"));
        // Remember me keeps the password as well as the name in ACache.
        assertEquals("emma1234", ACache.get(host).getAsString("acache_pass_word"));
    }

    @Test
    public void emptyUsernameIsRejectedOnTheDevice() throws Exception {
        Activity host = openLogin();
        type(host, "", "emma1234");
        int before = store.requests("login").size();
        host.findViewById(R.id.btnLogin).performClick();

        // The empty-name check is synchronous: the tip is already set when performClick returns.
        assertEquals("Please enter your username.", tips(host));
        // The 200 ms pause gives a request that went out time to reach the stub, so an unchanged
        // count means none was sent.
        Thread.sleep(200);
        assertEquals(before, store.requests("login").size());
        assertNull(Flow.nextStarted());
    }

    /** Taps Login as a member does (taps under 400 ms apart are dropped) and waits for the page's answer. */
    private static void tapLogin(Activity host) throws Exception {
        // Waiting 450 ms keeps this tap past the 400 ms guard on repeated taps, so it is not
        // dropped.
        Thread.sleep(450);
        ((TextView) host.findViewById(R.id.tvLoginTips)).setText("");
        // The tips line was emptied just before, so the wait ends only on this tap's answer or on
        // the page closing.
        host.findViewById(R.id.btnLogin).performClick();
        Screens.waitFor("the log-in's answer", () -> tips(host).length() > 0 || host.isFinishing());
    }

    /** The captcha whose picture the page shows, or null. */
    private Store.Captcha captchaShown(Activity host) {
        // A hidden verify row means no captcha is being asked for.
        if (!host.findViewById(R.id.lnlVerify).isShown()) {
            return null;
        }
        // The drawee's controller holds the image request of the picture on screen.
        DraweeController shown = ((SimpleDraweeView) host.findViewById(R.id.sdvVerify)).getController();
        for (Store.Captcha c : new ArrayList<>(store.captchas.values())) {
            // Each captcha's controller is built for the stub's captcha/KEY.png address; an equal
            // image request means that captcha's picture is the one shown.
            DraweeController picture = Fresco.newDraweeControllerBuilder()
                    .setUri(Backend.server().baseUrl() + "captcha/" + c.key + ".png").build();
            if (((PipelineDraweeController) shown).isSameImageRequest(picture)) {
                return c;
            }
        }
        return null;
    }

    /**
     * Wrong passwords until the server asks for a captcha (the stub's third failure), a wrong code
     * refused with a new captcha, then the right password with the code of the picture shown: Main.
     */
    @Test
    public void captchaAfterFailedTriesThenTheRightCodeLogsIn() throws Exception {
        Activity host = openLogin();
        assertFalse(host.findViewById(R.id.etVerifyCode).isShown());
        // Three wrong passwords: after the first two no captcha may be fetched and the code field
        // stays hidden; after the third the captcha must appear.
        for (int i = 1; i <= 3; i++) {
            type(host, "olivia", "not-her-password");
            tapLogin(host);
            assertEquals("Incorrect username or password.", tips(host));
            if (i < 3) {
                assertNull(store.lastRequest("get_captcha"));
                assertFalse(host.findViewById(R.id.etVerifyCode).isShown());
            }
        }
        Screens.waitFor("the captcha", () -> captchaShown(host) != null);
        // The failed tries leave a current user that has no session id.
        assertNull(App.getCurrentUser().getSession_id());

        type(host, "olivia", "olivia1234");
        Store.Captcha first = captchaShown(host);
        ((EditText) host.findViewById(R.id.etVerifyCode)).setText(first.code.equals("0000") ? "1111" : "0000");
        tapLogin(host);
        assertEquals("The verification code is incorrect.", tips(host));
        // A refused code must bring a different Store.Captcha than the first, compared by
        // identity.
        Screens.waitFor("a new captcha", () -> {
            Store.Captcha shown = captchaShown(host);
            return shown != null && shown != first;
        });

        Store.Captcha shown = captchaShown(host);
        ((EditText) host.findViewById(R.id.etVerifyCode)).setText(shown.code);
        tapLogin(host);
        Screens.waitFor(host::isFinishing);
        Flow.assertMainOpened();
        Store.Request sent = store.lastRequest("login");
        // The code goes out as confirm_number, and the captcha's key and time go in the gdsi-key
        // and gdsi-time headers.
        assertEquals(shown.code, sent.param("confirm_number"));
        assertEquals(shown.key, sent.headers.get("gdsi-key"));
        assertEquals(shown.time, sent.headers.get("gdsi-time"));
        assertEquals("olivia", App.getCurrentUser().getUsername());
    }
}
