package com.norrovel.dating.moments;

import com.norrovel.dating.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.norrovel.dating.Backend;
import com.norrovel.dating.lib.activity.ImageSelectorActivity;
import com.norrovel.dating.lib.event.MomentsPublishEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.moments.R;
import com.norrovel.stubserver.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 38: post a moment from the Moments page; it then shows in the feed of others. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class MomentPostTest {


    @Test
    public void aPostedMomentReachesTheServerAndOthersFeed() throws Exception {
        Store store = Backend.server().store();
        Backend.signIn("james", "james1234");
        Activity page = Screens.open("Moments", null);
        Screens.waitFor("the feed", () -> store.lastRequest("get_moments") != null);

        // the publish entry opens the image selector for a moment (type 25)
        Thread.sleep(450);
        page.findViewById(R.id.tvPublishMoments).performClick();
        Intent selector = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(selector);
        assertEquals(ImageSelectorActivity.class.getName(), selector.getComponent().getClassName());
        assertEquals(25, selector.getIntExtra("ImageSelectorCallFrom", 0));
        assertEquals("moment", selector.getStringExtra("UploadPhotoFrom"));

        // what the selector posts when the text is written (a text-only moment)
        EventUtils.post(new MomentsPublishEvent("gen-1", 25, null, "Fresh bread from the market", null, 0));
        Screens.waitFor("the moment on the server", () -> store.moments.values().stream()
                .anyMatch(m -> "Fresh bread from the market".equals(m.text)));
        assertEquals("gen-1", store.lastRequest("upload_moment").param("app_generated_id"));
        Screens.waitFor("my feed to reload", () -> MomentsPages.shows(page, "Fresh bread from the market"));

        // emma (looking for men) sees it in her feed
        Backend.signIn("emma", "emma1234");
        Activity hers = Screens.open("Moments", null);
        Screens.waitFor("emma's feed", () -> MomentsPages.shows(hers, "Fresh bread from the market"));
        assertTrue(MomentsPages.shows(hers, "james"));
    }
}
