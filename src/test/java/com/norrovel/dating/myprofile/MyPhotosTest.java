package com.norrovel.dating.myprofile;

import com.norrovel.dating.Screens;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.norrovel.dating.Backend;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.PicturesBean;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.widget.ImageClipData;
import com.norrovel.stubserver.Member;
import com.norrovel.stubserver.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;

/** Job 27: a photo I upload is stored, served back by URL, received by my profile page, and deleted. */
@RunWith(RobolectricTestRunner.class)
public class MyPhotosTest {

    @After
    public void signOut() {
        MyProfilePages.signOut();
    }


    @Test
    public void uploadedPhotoIsStoredShownAndDeleted() throws Exception {
        Backend.signIn("sophia", "sophia1234");
        Member sophia = Backend.server().store().user("sophia");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ImageClipData clip = new ImageClipData();
        clip.setBitmap(bitmap);

        assertEquals("1", RestClient.canUploadPhoto(1).execute().body().getResult());
        PicturesBean uploaded = RestClient.uploadPhoto("", 1, "At the lake", clip, null).execute().body();

        PictureBean picture = uploaded.getPicture();
        Store.Photo stored = Backend.server().store().photos.get(Integer.valueOf(picture.getItem_id()));
        assertTrue(sophia.photos.contains(stored.id));
        assertEquals("At the lake", stored.desc);
        try (InputStream in = new URL(picture.getPicture()).openStream()) {
            assertArrayEquals(stored.bytes, in.readAllBytes());
        }

        Activity shown = Screens.open("MyProfile");
        Screens.waitFor(() -> !App.getUser_2().getComplete_profile_info().getPictures().isEmpty()
                && picture.getItem_id().equals(App.getUser_2().getComplete_profile_info().getPictures().getLast().getItem_id()));

        BaseBean deleted = HttpApiClient.deletePhoto(picture.getItem_id(), null).execute().body();
        assertEquals("0", deleted.errcode);
        assertFalse(sophia.photos.contains(stored.id));
    }
}
