/*
 * Robolectric tests of ImportPhotoSelectActivity against the stub server. Each test puts a photo
 * in the stub store at a URL the app can fetch, writes a selection JSON listing that URL under
 * DATA_SELECT_KEY, and opens the import page, which lists the entries. One test picks a photo,
 * confirms, and checks that the same bytes reach olivia's album. The other checks that the
 * numbered badges on picked photos stay in order after a deselect and after rows are rebound by
 * scrolling.
 */
package com.norrovel.dating.myprofile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.norrovel.dating.Backend;
import com.norrovel.dating.Screens;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.activity.ImportPhotoSelectActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.stubserver.Member;
import com.norrovel.stubserver.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.awt.Color;

/** A photo picked on the import page (handed on by FbOauthActivity) joins my public album on the server. */
@RunWith(RobolectricTestRunner.class)
public class PhotoImportTest {

    @After
    public void signOut() {
        // Saving a null user signs out so the next test starts with nobody signed in.
        App.saveUser(null);
    }

    @Test
    public void aPickedPhotoIsFetchedIntoMyPublicAlbum() throws Exception {
        Store store = Backend.server().store();
        // a picture at an address the back end can fetch, standing for one on Facebook's servers
        Store.Photo there = store.addPhoto(null, Store.solidJpeg(Color.BLUE, 80, 80), "image/jpeg", "");
        Backend.signIn("olivia", "olivia1234");
        Member olivia = store.user("olivia");
        // Keeping the count from before the import lets the check below wait for exactly one new
        // photo.
        int before = olivia.photos.size();
        LockSharedpreferences.savePhotoJson(ImportPhotoSelectActivity.DATA_SELECT_KEY,
                "[{\"url\":\"" + Backend.server().baseUrl() + "photos/" + there.id + ".jpg\"}]");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImportPhotoSelectActivity.class)
                .putExtra("ImageSelectorCallFrom", 1);
        Activity page = Robolectric.buildActivity(ImportPhotoSelectActivity.class, intent).setup().get();
        RecyclerView photos = page.findViewById(R.id.rvPhotos);
        Screens.waitFor("the photo to pick", () -> photos.getChildCount() == 1);
        photos.getChildAt(0).performClick();
        // Confirming goes through the menu item action_confirm, as the toolbar button does.
        page.onOptionsItemSelected(new RoboMenuItem(R.id.action_confirm));

        Screens.waitFor("the imported photo", () -> olivia.photos.size() == before + 1);
        // The new album entry is at index before; its bytes must equal the source picture's.
        assertArrayEquals(there.bytes, store.photos.get(olivia.photos.get(before)).bytes);
    }

    @Test
    public void pickNumbersFollowOnAfterADeselectAndAScroll() throws Exception {
        Store store = Backend.server().store();
        Store.Photo there = store.addPhoto(null, Store.solidJpeg(Color.BLUE, 80, 80), "image/jpeg", "");
        Backend.signIn("olivia", "olivia1234");
        // sixty photos: more rows than the page shows, so scrolled-off rows are bound again
        StringBuilder json = new StringBuilder("[");
        // Sixty copies of the same entry, with a comma before each but the first.
        for (int i = 0; i < 60; i++) {
            json.append(i == 0 ? "" : ",").append("{\"url\":\"").append(Backend.server().baseUrl())
                    .append("photos/").append(there.id).append(".jpg\"}");
        }
        LockSharedpreferences.savePhotoJson(ImportPhotoSelectActivity.DATA_SELECT_KEY, json.append("]").toString());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImportPhotoSelectActivity.class)
                .putExtra("ImageSelectorCallFrom", 1)
                .putExtra("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 9);
        Activity page = Robolectric.buildActivity(ImportPhotoSelectActivity.class, intent).setup().get();
        RecyclerView photos = page.findViewById(R.id.rvPhotos);
        // More than four children means positions 0 to 3 are laid out, which tapPhoto and badges
        // need.
        Screens.waitFor("the photos to pick", () -> photos.getChildCount() > 4);
        // Picks positions 0, 1 and 2, numbered 1, 2 and 3.
        for (int i = 0; i < 3; i++) {
            tapPhoto(photos, i);
        }
        scrollDownAndBack(photos);
        tapPhoto(photos, 0); // deselects the first pick
        // With the first pick removed the others renumber: position 0 and position 3 show nothing,
        // and positions 1 and 2 show 1 and 2.
        assertEquals("[, 1, 2, ]", badges(photos, 4));

        // The next pick takes number 3, following on from the two that remain.
        tapPhoto(photos, 3);
        scrollDownAndBack(photos);
        assertEquals("[, 1, 2, 3]", badges(photos, 4));
    }

    private static void tapPhoto(RecyclerView photos, int position) {
        // findViewByPosition returns null for a position that is not laid out, so only on-screen
        // positions can be tapped.
        photos.getLayoutManager().findViewByPosition(position).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Scrolls the grid to its end and back to the top, as a member does, so the rows are bound again. */
    private static void scrollDownAndBack(RecyclerView photos) {
        // 100000 px is more than the grid's height, so the scroll stops at the end; the negative
        // scroll then stops at the top.
        photos.scrollBy(0, 100000);
        ShadowLooper.idleMainLooper();
        photos.scrollBy(0, -100000);
        ShadowLooper.idleMainLooper();
    }

    /** The pick numbers the first count photos show. */
    private static String badges(RecyclerView photos, int count) {
        StringBuilder out = new StringBuilder("[");
        for (int i = 0; i < count; i++) {
            // Each badge is read from tvSelect; a photo that is not picked shows empty text there.
            TextView badge = photos.getLayoutManager().findViewByPosition(i).findViewById(R.id.tvSelect);
            out.append(i == 0 ? "" : ", ").append(badge.getText());
        }
        return out.append("]").toString();
    }
}
