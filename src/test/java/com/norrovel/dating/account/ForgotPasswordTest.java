/*
 * Checks the forgot-password page reached from Login against the stub back end. openForgotPassword
 * walks from the launcher through Splash and Login to ForgotPasswordActivity, and send types a
 * username or address and taps save. Each test then reads the stub Store's recorded requests and
 * mails. A known username gets a mail and the confirmation page, an empty field stops on the
 * device with a toast, and an unknown address is sent but yields no mail and no next page.
 */
package com.norrovel.dating.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.norrovel.dating.Backend;
import com.norrovel.dating.Screens;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.user.activity.ForgotPasswordActivity;
import com.norrovel.dating.basic.user.activity.SendPasswordSuccessfulActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.stubserver.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Forgot password, from the Login page. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {
    private final Store store = Backend.server().store();

    /**
     * The saved user is cleared first, so the launcher shows Splash and not a signed-in member's
     * pages.
     */
    @Before
    public void signedOut() {
        App.saveUser(null);
    }

    /** Launcher -> Splash -> Log in -> "Forgot password": the ForgotPsw page. */
    private static Activity openForgotPassword() throws Exception {
        Activity splash = Screens.launch();
        Flow.press(splash, "Log in");
        Activity login = Flow.start(Flow.nextStarted());
        // The forgot link is clicked by its id, not found by label through Flow.press.
        login.findViewById(R.id.tvForgotPassword).performClick();
        Activity page = Flow.start(Flow.nextStarted());
        assertTrue(page instanceof ForgotPasswordActivity);
        return page;
    }

    private static void send(Activity page, String email) {
        ((EditText) page.findViewById(R.id.etEmail)).setText(email);
        page.findViewById(R.id.btnSave).performClick();
    }

    @Test
    public void aUsernameGetsItsMemberThePasswordMail() throws Exception {
        Activity page = openForgotPassword();
        // The address is read from the store so the mail's recipient can be compared to the
        // member's own address.
        String email = store.user("olivia").email;
        send(page, "olivia");

        Intent[] next = new Intent[1];
        Screens.waitFor("the confirmation page", () -> (next[0] = Flow.nextStarted()) != null);
        assertEquals(SendPasswordSuccessfulActivity.class.getName(), next[0].getComponent().getClassName());
        Store.Mail mail = store.mails.get(0);
        assertEquals(email, mail.to);
        // The body must hold olivia's password, olivia1234, the one the log-in tests use for her.
        assertTrue(mail.body.contains("olivia1234"));
    }

    @Test
    public void emptyFieldIsRejectedOnTheDevice() throws Exception {
        Activity page = openForgotPassword();
        send(page, "");

        // The empty check runs on the device, so idling the main looper is enough for the toast to
        // show; nothing waits on the back end.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        android.widget.TextView toast = (android.widget.TextView) ShadowToast.getLatestToast().getView();
        assertEquals(page.getString(R.string.tips_account_request), toast.getText().toString());
        // No forgot_password request reached the stub.
        assertNull(store.lastRequest("forgot_password"));
    }

    @Test
    public void unknownAddressSendsNothing() throws Exception {
        Activity page = openForgotPassword();
        send(page, "nobody@example.com");

        // Once the request reaches the stub, the 300 ms pause and the idle let its reply come back
        // and run, so an intent the app would start is recorded before the check that none was.
        Screens.waitFor("the server's answer", () -> store.lastRequest("forgot_password") != null);
        Thread.sleep(300);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(store.mails.isEmpty());
        assertNull(Flow.nextStarted());
    }
}
