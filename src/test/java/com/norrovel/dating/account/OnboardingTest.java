/*
 * Runs onboarding for a seeded member after removing her photos. Backend.signIn signs chloe in,
 * the test opens the InitUserProfile page, picks a generated JPEG through ImageSelectorActivity
 * and crops it, then fills the profile texts and taps Done. The stub Store is checked for the
 * uploaded photo and the saved headline and about text, and Flow.assertMainOpened checks the
 * hand-off to Main. The saved user is cleared after the test.
 */
package com.norrovel.dating.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.norrovel.dating.Backend;
import com.norrovel.dating.Screens;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.activity.InitUserProfileActivity;
import com.norrovel.dating.lib.activity.ImageSelectorActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.stubserver.Member;
import com.norrovel.stubserver.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** Onboarding after sign-up: the first photo, then the profile texts, then Main. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    private final Store store = Backend.server().store();

    @After
    public void signOut() {
        App.saveUser(null);
    }

    @Test
    public void firstPhotoThenProfileTextsThenMain() throws Exception {
        Member chloe = store.user("chloe");
        // Removing chloe's photos first means the upload wait below ends only on the photo this
        // test sends.
        store.photos.values().removeIf(p -> p.owner == chloe.id);
        Backend.signIn("chloe", chloe.password);
        // Granting storage and camera access up front lets the page's permission checks pass
        // without a dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

        android.os.Bundle args = new android.os.Bundle();
        // The page receives an empty UserProfileAboutBean under its own argument key.
        args.putSerializable(InitUserProfileActivity.ARG_USER_PROFILE_ABOUT_BEAN, new UserProfileAboutBean());
        Activity onboarding = Screens.open("InitUserProfile", args);
        assertTrue(onboarding instanceof InitUserProfileActivity);
        onboarding.findViewById(R.id.btnGallery).performClick();
        // The gallery button's intent is only recorded, so the picker is built from it next,
        // keeping the extras the onboarding page put in.
        Intent picker = Flow.nextStarted();
        assertEquals(ImageSelectorActivity.class.getName(), picker.getComponent().getClassName());

        ImageSelectorActivity selector = Robolectric.buildActivity(ImageSelectorActivity.class, picker).setup().get();
        File photo = File.createTempFile("first", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // The selector reads the file by its path, so a real 300 by 300 JPEG is written to
            // disk.
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Calls the selector's callback as a gallery pick would, then idles the looper so the crop
        // view is ready for the tap.
        selector.onSingleImageSelected(photo.getPath());
        ShadowLooper.idleMainLooper();
        selector.findViewById(R.id.crop_select).performClick();
        Screens.waitFor("the photo upload", () -> store.photos.values().stream().anyMatch(p -> p.owner == chloe.id));

        // the upload page hands on to the profile texts after a short pause
        Screens.waitFor("the profile texts", () -> {
            // Each poll moves the main looper's clock on a second, so the page's delayed switch to
            // the texts runs; idling without time would not reach it.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return onboarding.findViewById(R.id.etHeadline) != null;
        });
        ((EditText) onboarding.findViewById(R.id.etHeadline)).setText("Hello there");
        ((EditText) onboarding.findViewById(R.id.etAboutMe)).setText("I like long walks.");
        ((EditText) onboarding.findViewById(R.id.etAboutMatch)).setText("Someone kind.");
        onboarding.findViewById(R.id.btnDone).performClick();
        // The onboarding activity finishing marks the texts as sent and Main as requested.
        Screens.waitFor("Main", onboarding::isFinishing);

        // The stub stores about-me text in the member's about field.
        assertEquals("Hello there", store.user("chloe").headline);
        assertEquals("I like long walks.", store.user("chloe").about);
        Flow.assertMainOpened();
    }
}
