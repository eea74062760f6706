/*
 * Posts a photo moment from the Moments tab by two routes and follows it to the server and to
 * another member's feed. myFeed signs in, opens the tab, waits for the feed request and grants
 * storage permissions. Each test then reaches the image selector, which Robolectric only records
 * as an intent, so it is built by hand from that intent. postPhotoAndSeeIt answers the selector's
 * library request with a temporary JPEG, fills in the text and taps Post. It then checks the
 * server, the poster's own feed and, after switching member, emma's feed.
 */
package com.norrovel.dating.moments;

import com.norrovel.dating.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.norrovel.dating.Backend;
import com.norrovel.dating.lib.activity.ImageSelectorActivity;
import com.norrovel.dating.lib.dialog.EditPhotoDialog;
import com.norrovel.dating.moments.R;
import com.norrovel.stubserver.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Post a photo moment from the Moments page (its publish entry or its camera icon); it then shows in the feed of others. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class MomentPostTest {


    @Test
    public void aPostedMomentReachesTheServerAndOthersFeed() throws Exception {
        Activity page = myFeed();
        // the publish entry opens the image selector for a moment (type 25)
        page.findViewById(R.id.tvPublishMoments).performClick();
        // Robolectric records started activities instead of running them. The intent is read here
        // and checked for the selector class and the extras that mark a moment upload.
        Intent selector = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(selector);
        assertEquals(ImageSelectorActivity.class.getName(), selector.getComponent().getClassName());
        assertEquals(25, selector.getIntExtra("ImageSelectorCallFrom", 0));
        assertEquals("moment", selector.getStringExtra("UploadPhotoFrom"));

        // Its page: the photo button (Camera), Choose from library, a photo; then a few words and Post
        ImageSelectorActivity selecting = Robolectric.buildActivity(ImageSelectorActivity.class, selector).setup().get();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertTrue(edit instanceof EditPhotoDialog);
        // Waits out the same fast-click window as myFeed before the photo button is tapped.
        Thread.sleep(450);
        edit.findViewById(com.norrovel.dating.lib.R.id.btnTakePhoto).performClick();
        Screens.tapInDialog("Choose from library");
        postPhotoAndSeeIt(page, selecting, "Fresh bread from the market");
    }

    /** The feed's camera icon, then Choose from library in its sheet, a photo, words and Post. */
    @Test
    public void aMomentPostedFromTheCameraIconReachesTheServerAndOthersFeed() throws Exception {
        Activity page = myFeed();
        page.findViewById(R.id.ivCamera).performClick();
        Screens.tapInDialog("Choose from library");
        // In this route the library choice is made before the selector starts. The selector is
        // built from the recorded intent, and it must itself issue the library request that
        // postPhotoAndSeeIt reads.
        Intent selector = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        postPhotoAndSeeIt(page, Robolectric.buildActivity(ImageSelectorActivity.class, selector).setup().get(), "Market flowers");
    }

    /** james on Main's Moments tab, allowed to read photos, past the fast-click window. */
    private static Activity myFeed() throws Exception {
        Store store = Backend.server().store();
        Backend.signIn("james", "james1234");
        Activity page = Screens.launch();
        Thread.sleep(450);
        // The Moments tab id is looked up by name at run time rather than through this module's R
        // class.
        page.findViewById(page.getResources().getIdentifier("rlActivity", "id", page.getPackageName())).performClick();
        // Only a get_moments request proves the feed was asked for. The page is not checked here.
        Screens.waitFor("the feed", () -> store.lastRequest("get_moments") != null);
        // Clears intents recorded so far, so the next getNextStartedActivity returns the one the
        // publish entry or camera icon starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Granted ahead of time so the library path does not stop at a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Thread.sleep(450);
        return page;
    }

    /** Answers the selector's library request with a JPEG, posts it with text; it reaches the server, my feed and emma's (looking for men). */
    private static void postPhotoAndSeeIt(Activity page, ImageSelectorActivity selecting, String text) throws Exception {
        Store store = Backend.server().store();
        // The library pick is started for a result, so it is read from the selector's shadow, not
        // from the application's started list.
        Intent library = shadowOf(selecting).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, library.getAction());
        File photo = File.createTempFile("moment", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 480x360 JPEG is written so the selector has an actual image to decode into
            // the dialog.
            Bitmap.createBitmap(480, 360, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Hands the file's URI back as a successful pick, as the system picker would.
        shadowOf(selecting).receiveResult(library, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Waits until the dialog holds the decoded bitmap. Typing and posting before then would
        // post without a photo.
        Screens.waitFor("the photo in the dialog", () -> ShadowDialog.getLatestDialog() instanceof EditPhotoDialog
                && ((EditPhotoDialog) ShadowDialog.getLatestDialog()).getBitmap() != null);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(com.norrovel.dating.lib.R.id.etDesc)).setText(text);
        Screens.tapInDialog("Post");
        // Post finishes the selector.
        assertTrue(selecting.isFinishing());
        // A moment with this text and a photo id shows that the upload and the text arrived
        // together.
        Screens.waitFor("the moment on the server", () -> store.moments.values().stream()
                .anyMatch(m -> text.equals(m.text) && m.photoId != null));
        // The upload request must carry an app_generated_id.
        assertNotNull(store.lastRequest("upload_moment").param("app_generated_id"));
        Screens.waitFor("my feed to reload", () -> MomentsPages.shows(page, text));

        // Cleared again so intents from james's session do not leak into emma's.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Backend.signIn("emma", "emma1234");
        Activity hers = Screens.open("Moments", null);
        Screens.waitFor("emma's feed", () -> MomentsPages.shows(hers, text));
        // The feed row shows the author's name as well as the text.
        assertTrue(MomentsPages.shows(hers, "james"));
    }
}
