/*
 * Drives Facebook log-in through Robolectric against the stub back end without Facebook's own
 * screens. A test sets the SDK's current AccessToken, and for a newcomer also the Profile, so the
 * app's Facebook button finds an already signed-in Facebook user. loginWithFacebook carries each
 * test from the launcher through Splash to the log-in page and taps that button. The tests then
 * read the stub Store's recorded login or register request and its members. The token, profile,
 * FacebookBean and saved user outlast one test, so signOut clears all four after each.
 */
package com.norrovel.dating.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.norrovel.dating.Backend;
import com.norrovel.dating.Screens;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.sign.fragment.RegisterFragment;
import com.norrovel.dating.basic.sign.fragment.taurus.LoginFragmentTaurus;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.stubserver.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.Date;

/**
 * Facebook log-in. Facebook's servers are not rebuilt: the test hands the SDK's answer in
 * through the SDK's own API (the current AccessToken and Profile), and the app goes on to loginFB.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {
    /**
     * TestApp resets this stub server's back end before each test's app starts, so seeded members
     * such as liam are present as seeded.
     */
    private final Store store = Backend.server().store();

    /**
     * The SDK's current token and profile are set through static calls and FacebookBean is reached
     * through getInstance, so without this a Facebook user would stay signed in for the next test.
     */
    @After
    public void signOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
        FacebookBean.getInstance().clear();
        App.saveUser(null);
    }

    /** The SDK signed this Facebook user in; the member taps the log-in page's Facebook button. */
    private static Activity loginWithFacebook(String facebookId) throws Exception {
        // The token string is "token-" plus the id, which the tests later expect as
        // facebook_token; it expires an hour (3600_000 ms) after creation, so it has not run out
        // during the test, and it grants only public_profile.
        AccessToken.setCurrentAccessToken(new AccessToken("token-" + facebookId, FacebookSdk.getApplicationId(), facebookId,
                Collections.singleton("public_profile"), null, AccessTokenSource.FACEBOOK_APPLICATION_WEB,
                new Date(System.currentTimeMillis() + 3600_000L), new Date(), null));
        Activity splash = Screens.launch();
        Flow.press(splash, "Log in");
        // Robolectric only records the started activity's intent, so Flow.start builds and shows
        // it from that intent.
        Activity host = Flow.start(Flow.nextStarted());
        assertTrue(Flow.page(host) instanceof LoginFragmentTaurus);
        // The button is found by its label from the app's own string resource, so the match
        // follows whatever text that resource holds.
        Flow.press(host, host.getString(R.string.sign_with_facebook));
        return host;
    }

    @Test
    public void connectedMemberLogsInWithFacebook() throws Exception {
        // Linking liam's stub record to fb-liam lets the back end recognise this Facebook id; the
        // other test's id has no such link and goes on to sign-up.
        store.user("liam").facebookId = "fb-liam";
        Activity host = loginWithFacebook("fb-liam");

        // A session id on the current user marks a finished log-in, not just a saved user.
        Screens.waitFor("the log-in", () -> App.getCurrentUser() != null && App.getCurrentUser().getSession_id() != null);
        // TestApp delivers HTTP replies by posting them to the main looper, so idling it runs any
        // pending reply before Main is checked.
        ShadowLooper.idleMainLooper();
        Store.Request sent = store.lastRequest("login");
        // The id and token the SDK held must be what the app sent to the back end.
        assertEquals("fb-liam", sent.param("facebook_id"));
        assertEquals("token-fb-liam", sent.param("facebook_token"));
        assertEquals("liam", App.getCurrentUser().getUsername());
        Flow.assertMainOpened();
    }

    @Test
    public void unknownFacebookUserGoesOnToSignUpWithTheFacebookFields() throws Exception {
        // Only the newcomer sets a Profile; its first name Grace is what the Register page's
        // username field should show.
        Profile.setCurrentProfile(new Profile("fb-grace", "Grace", null, "Hopper", "Grace Hopper", null));
        Activity host = loginWithFacebook("fb-grace");

        // A one-element array lets the lambda keep the intent it pulled, since Robolectric's
        // getNextStartedActivity hands each recorded intent out once.
        Intent[] next = new Intent[1];
        Screens.waitFor("the Register page", () -> (next[0] = Flow.nextStarted()) != null);
        Activity register = Flow.start(next[0]);
        assertTrue(Flow.page(register) instanceof RegisterFragment);
        assertEquals("Grace", ((EditText) register.findViewById(R.id.etUsername)).getText().toString());
        // fill replaces the prefilled Grace with grace_h and sets the other fields a sign-up
        // needs.
        RegisterTest.fill(register, "grace@example.com", "grace_h");
        register.findViewById(R.id.btnRegister).performClick();

        // The member appearing in the store shows the register request reached the back end.
        Screens.waitFor("the new member", () -> store.user("grace_h") != null);
        Store.Request sent = store.lastRequest("register");
        assertEquals("fb-grace", sent.param("facebook_id"));
        assertEquals("token-fb-grace", sent.param("facebook_token"));
        // The stored member carries the Facebook id the app sent with the registration.
        assertEquals("fb-grace", store.user("grace_h").facebookId);
        Screens.waitFor("the onboarding page", () -> App.getCurrentUser() != null && App.getCurrentUser().getSession_id() != null);
    }
}
