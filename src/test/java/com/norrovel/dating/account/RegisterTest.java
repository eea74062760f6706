/*
 * Signs up through the Register page against the stub back end. openRegister walks from the
 * launcher through Splash and Sign up to RegisterFragment's host, fill sets every field a sign-up
 * needs, and tips reads the page's error line. These helpers are package-visible so the Facebook
 * test reuses fill on its Register step. The tests cover a full sign-up with a photo, a username
 * the stub already holds, and malformed input stopped on the device. Each then reads the stub
 * Store's recorded requests, members and photos.
 */
package com.norrovel.dating.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norrovel.dating.Backend;
import com.norrovel.dating.Screens;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.activity.InitUserProfileActivity;
import com.norrovel.dating.basic.sign.fragment.RegisterFragment;
import com.norrovel.dating.lib.app.App;
import com.norrovel.stubserver.Member;
import com.norrovel.stubserver.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** Sign up from Splash, with a photo, to the onboarding page. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private final Store store = Backend.server().store();

    /**
     * A successful sign-up leaves the new member signed in, so the saved user is cleared after
     * each test.
     */
    @After
    public void signOut() {
        App.saveUser(null);
    }

    /** Launcher -> Splash -> Sign up: the Register page in its host. */
    static Activity openRegister() throws Exception {
        Activity splash = Screens.launch();
        Flow.press(splash, "Sign up");
        Activity host = Flow.start(Flow.nextStarted());
        assertTrue(Flow.page(host) instanceof RegisterFragment);
        return host;
    }

    /**
     * fill always sets password secret99, the woman choice, birthday 1995-7-23 and the agreement
     * tick; callers change single fields after calling it.
     */
    static void fill(Activity host, String email, String username) {
        ((EditText) host.findViewById(R.id.etEmail)).setText(email);
        ((EditText) host.findViewById(R.id.etUsername)).setText(username);
        ((EditText) host.findViewById(R.id.etPassword)).setText("secret99");
        ((RadioButton) host.findViewById(R.id.rbWoman)).setChecked(true);
        ((EditText) host.findViewById(R.id.etBirthYear)).setText("1995");
        ((EditText) host.findViewById(R.id.etBirthMonth)).setText("7");
        ((EditText) host.findViewById(R.id.etBirthDay)).setText("23");
        ((CheckBox) host.findViewById(R.id.cbAgreement)).setChecked(true);
    }

    static String tips(Activity host) {
        return ((TextView) host.findViewById(R.id.tvRegisterTips)).getText().toString();
    }

    @Test
    public void newMemberSignsUpWithPhotoAndGoesToOnboarding() throws Exception {
        Activity host = openRegister();
        fill(host, "grace@example.com", "grace_h");
        // A 40 by 40 JPEG written to a temp file is the photo the gallery step returns.
        File photo = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        host.findViewById(R.id.btnAddPhoto).performClick();
        // Add photo starts a GET_CONTENT pick for a result; Robolectric only records it, and
        // receiveResult answers it with the file's Uri as a gallery would.
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        host.findViewById(R.id.btnRegister).performClick();
        // A session id on the current user marks sign-up finished with the member signed in, after
        // which the onboarding intent is recorded.
        Screens.waitFor("the onboarding page", () -> App.getCurrentUser() != null && App.getCurrentUser().getSession_id() != null);
        Intent next = Flow.nextStarted();
        assertEquals(InitUserProfileActivity.class.getName(), next.getComponent().getClassName());

        // The app checks the username with check_account before it registers.
        assertEquals("grace_h", store.lastRequest("check_account").param("username"));
        Store.Request sent = store.lastRequest("register");
        assertEquals("grace@example.com", sent.param("email"));
        // With rbWoman checked the request's gender is "2"; md5 below is only checked to be
        // present.
        assertEquals("2", sent.param("gender"));
        assertEquals("1995", sent.param("age_year"));
        assertEquals("7", sent.param("age_month"));
        assertEquals("23", sent.param("age_day"));
        assertNotNull(sent.param("md5"));
        Member grace = store.user("grace_h");
        assertEquals("secret99", grace.password);
        // Month and day are stored as typed, without leading zeros: 1995-7-23.
        assertEquals("1995-7-23", grace.ageYear + "-" + grace.ageMonth + "-" + grace.ageDay);
        // Exactly one photo belongs to the new member, the one picked before tapping Register.
        assertEquals(1, store.photos.values().stream().filter(p -> p.owner == grace.id).count());
        assertEquals("grace_h", App.getCurrentUser().getUsername());
    }

    @Test
    public void takenUsernameIsReportedAndNothingIsCreated() throws Exception {
        Activity host = openRegister();
        fill(host, "new.olivia@example.com", "olivia");
        // The member count is taken before the tap so the end can show nothing was added.
        int members = store.members.size();

        host.findViewById(R.id.btnRegister).performClick();
        Screens.waitFor("the server's answer", () -> tips(host).length() > 0);

        // The taken name stops the flow after check_account: no register request goes out and the
        // member count is unchanged.
        assertEquals("This username is already taken.", tips(host));
        assertNull(store.lastRequest("register"));
        assertEquals(members, store.members.size());
    }

    @Test
    public void malformedEmailOrBirthdayIsRejectedOnTheDevice() throws Exception {
        Activity host = openRegister();
        fill(host, "grace-at-example", "grace_h");
        host.findViewById(R.id.btnRegister).performClick();
        // The email format check is synchronous on the device: the tip is set when performClick
        // returns.
        assertEquals(host.getString(R.string.tips_email_format_invalid), tips(host));

        // fill resets every field, so this time only the birthday is wrong: February 30th, a day
        // that does not exist.
        fill(host, "grace@example.com", "grace_h");
        ((EditText) host.findViewById(R.id.etBirthMonth)).setText("2");
        ((EditText) host.findViewById(R.id.etBirthDay)).setText("30");
        host.findViewById(R.id.btnRegister).performClick();
        assertEquals(host.getString(R.string.register_birthday_invalid), tips(host));
        // Neither bad input reached the back end; not even check_account was sent.
        assertNull(store.lastRequest("check_account"));
    }
}
