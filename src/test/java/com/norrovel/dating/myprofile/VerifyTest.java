/*
 * Exercises the three verify pages against the stub server and reads the results from the store
 * and the page's status line. The photo test builds its page directly, answers the picker with a
 * PNG written to the cache directory, and waits for verify_pending and a review note. The email
 * test checks that an invalid address sends no request and a valid one yields a mail. The phone
 * test requests a code, reads it from the store's newest message, enters a wrong code and then the
 * right one, and finally checks Main's phone row.
 */
package com.norrovel.dating.myprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovel.dating.Backend;
import com.norrovel.dating.Screens;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.VerifyEmailActivity;
import com.norrovel.dating.basic.profile.activity.VerifyPhoneNumberActivity;
import com.norrovel.dating.basic.profile.activity.VerifyPhotoActivity;
import com.norrovel.stubserver.Member;
import com.norrovel.stubserver.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The verify pages my profile's VerifyLayout opens send my documents, email and phone to the server. */
@RunWith(RobolectricTestRunner.class)
public class VerifyTest {

    /**
     * Clears the signed-in user after each test.
     */
    @After
    public void signOut() {
        MyProfilePages.signOut();
    }

    /**
     * The tests poll this status line for progress words such as "under review", "texted" and
     * "incorrect".
     */
    private static String status(Activity page) {
        return ((TextView) page.findViewById(R.id.tvVerifyStatus)).getText().toString();
    }

    @Test
    public void aPictureOfMeIsSentForPhotoVerification() throws Exception {
        Backend.signIn("sophia", "sophia1234");
        // The page is built directly rather than reached from my profile; setup runs it through
        // create, start and resume.
        Activity page = Robolectric.buildActivity(VerifyPhotoActivity.class).setup().get();
        page.findViewById(R.id.btnVerifyChoose).performClick();
        // The choose button starts a picker for a result, and its intent is kept so the picker can
        // be answered below.
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;

        // A 30×40 solid red bitmap is enough image data for the upload; it is saved as PNG, which
        // is lossless, so the quality 100 has no effect.
        Bitmap me = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        me.eraseColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            me.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the picker with RESULT_OK and a file Uri, as a gallery app would.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        Member sophia = Backend.server().store().user("sophia");
        // The store marks verify_pending as "photo" once the upload arrives.
        Screens.waitFor("the upload", () -> "photo".equals(sophia.fields.get("verify_pending")));
        Screens.waitFor("the review note", () -> status(page).contains("under review"));
    }

    @Test
    public void myEmailGetsAVerificationMailButNoEmailIsRefused() throws Exception {
        Backend.signIn("emma", "emma1234");
        // The page is reached from Main's my profile, as a member would reach it.
        Activity page = MyProfilePages.open(MyProfilePages.fromMain("emma"), "lnlVerifyEmail");
        assertEquals(VerifyEmailActivity.class, page.getClass());
        EditText email = page.findViewById(R.id.etVerifyEmail);

        email.setText("not an email");
        page.findViewById(R.id.btnVerifyEmailSend).performClick();
        // The invalid address is refused on the page, so no verify_email request is recorded.
        assertTrue(Backend.server().store().requests("verify_email").isEmpty());

        email.setText("emma.new@example.com");
        page.findViewById(R.id.btnVerifyEmailSend).performClick();
        // mails.get(0) assumes the store held no mail before this send.
        Screens.waitFor("the mail", () -> !Backend.server().store().mails.isEmpty());
        assertEquals("emma.new@example.com", Backend.server().store().mails.get(0).to);
    }

    @Test
    public void myPhoneIsVerifiedWithTheCodeThePageAskedForOnly() throws Exception {
        Backend.signIn("james", "james1234");
        Member james = Backend.server().store().user("james");
        Activity main = MyProfilePages.fromMain("james");
        Activity page = MyProfilePages.open(main, "lnlVerifyPhoneNumber");
        assertEquals(VerifyPhoneNumberActivity.class, page.getClass());
        ((EditText) page.findViewById(R.id.etVerifyCountryCode)).setText("+1");
        ((EditText) page.findViewById(R.id.etVerifyPhone)).setText("5550100");

        // tap spaces the taps out at a user's pace, because this page gets several taps in a row.
        MyProfilePages.tap(page.findViewById(R.id.btnVerifySendCode));
        Screens.waitFor("the texted code", () -> status(page).contains("texted"));
        // Texted codes are recorded in the store's mails list too, and the newest entry is taken.
        Store.Mail sms = Backend.server().store().mails.get(Backend.server().store().mails.size() - 1);
        // The country code and number arrive joined, without the plus sign.
        assertEquals("15550100", sms.to);
        // Keeps only the digits of the message body as the code.
        String code = sms.body.replaceAll("[^0-9]", "");

        ((EditText) page.findViewById(R.id.etVerifyCode)).setText(code.equals("0000") ? "1111" : "0000");
        MyProfilePages.tap(page.findViewById(R.id.btnVerifyPhone));
        Screens.waitFor("the refusal", () -> status(page).contains("incorrect"));
        // The wrong code leaves phone_verified unset.
        assertEquals(null, james.fields.get("phone_verified"));

        ((EditText) page.findViewById(R.id.etVerifyCode)).setText(code);
        MyProfilePages.tap(page.findViewById(R.id.btnVerifyPhone));
        Screens.waitFor("the verified phone", () -> "1".equals(james.fields.get("phone_verified")));
        // The joined number is stored as the member's phone.
        assertEquals("15550100", james.fields.get("phone"));
        // Main's my-profile row updates to "Verified" without the page being reopened.
        Screens.waitFor("my profile's phone row", () -> "Verified".contentEquals(
                ((TextView) main.findViewById(R.id.tvVerifyPhoneNumberState)).getText()));
    }
}
