/*
 * Drives the photo sections of My Profile against the stub server. addFromLibrary taps the grid's
 * Add cell and picks Choose from library. It builds the selector that Robolectric only recorded,
 * answers its library request with a temporary JPEG and taps Use photo. The first test checks that
 * the upload reaches the server with bytes and shows in the grid. It then deletes the original
 * photo from the album page and checks that both the server and the grid drop it. The second test
 * checks that adding a public photo leaves the private grid's cell count unchanged.
 */
package com.norrovel.dating.myprofile;

import com.norrovel.dating.Screens;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.norrovel.dating.Backend;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.AddPhotoActivity;
import com.norrovel.dating.lib.activity.ImageSelectorActivity;
import com.norrovel.stubserver.Member;
import com.norrovel.stubserver.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** My photos show on my profile; one I add from the library is uploaded and shown, and one I delete leaves the server and the page. */
@RunWith(RobolectricTestRunner.class)
public class MyPhotosTest {

    @After
    public void signOut() {
        // Signs out after each test.
        MyProfilePages.signOut();
    }

    @Test
    public void myPhotosShowAnAddedOneIsUploadedAndADeletedOneLeaves() throws Exception {
        Store store = Backend.server().store();
        Backend.signIn("emma", "emma1234");
        Member emma = store.user("emma");
        // The id of the photo that is deleted later.
        int first = emma.photos.get(0);
        Activity main = MyProfilePages.fromMain("emma");
        RecyclerView grid = main.findViewById(R.id.pelPublic).findViewById(R.id.rvPhotos);
        // This test expects exactly one stored photo, so the grid shows that photo plus the Add
        // cell at position 1.
        Screens.waitFor("my photo and the Add cell", () -> grid.getAdapter().getItemCount() == 2);

        addFromLibrary(grid, 1);
        Screens.waitFor("the upload", () -> emma.photos.size() == 2);
        Screens.waitFor("the new photo in my section", () -> grid.getAdapter().getItemCount() == 3);
        // The stored photo must carry bytes, not an empty record.
        assertFalse(store.photos.get(emma.photos.get(1)).bytes.length == 0);

        // a tap on a photo: the album page; a long press offers the delete
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // A tap on a photo cell opens the album page, which is read as the next started activity.
        MyProfilePages.tap(grid.findViewHolderForAdapterPosition(0).itemView);
        Activity album = MyProfilePages.next();
        assertEquals(AddPhotoActivity.class, album.getClass());
        GridView photos = album.findViewById(R.id.gvMyAlbum);
        Screens.waitFor("the album", () -> photos.getChildCount() == 2);
        // A long press puts the album into delete mode and reveals the delete icon.
        photos.getChildAt(0).findViewById(R.id.rlPhoto).performLongClick();
        Screens.waitFor(() -> photos.getChildAt(0).findViewById(R.id.ivDelete).isShown());
        MyProfilePages.tap(photos.getChildAt(0).findViewById(R.id.ivDelete));
        Screens.tapInDialog("Delete");
        // Waits for both the server and the album, since either could change first.
        Screens.waitFor("the delete", () -> !emma.photos.contains(first) && photos.getChildCount() == 1);
        // Back to one photo plus the Add cell.
        Screens.waitFor("my section without it", () -> grid.getAdapter().getItemCount() == 2);
    }

    /** A photo added to my public photos is not shown in my private ones. */
    @Test
    public void anAddedPublicPhotoStaysOutOfMyPrivatePhotos() throws Exception {
        Backend.signIn("emma", "emma1234");
        Member emma = Backend.server().store().user("emma");
        // Counted rather than assumed, so this test does not depend on how many photos are seeded.
        int mine = emma.photos.size();
        Activity main = MyProfilePages.fromMain("emma");
        RecyclerView grid = main.findViewById(R.id.pelPublic).findViewById(R.id.rvPhotos);
        RecyclerView privateGrid = main.findViewById(R.id.pelPrivate).findViewById(R.id.rvPhotos);
        Screens.waitFor("my photos and the Add cell", () -> grid.getAdapter().getItemCount() == mine + 1);
        // Read once the public grid is ready and compared after the add.
        int privateCells = privateGrid.getAdapter().getItemCount();

        addFromLibrary(grid, mine);
        Screens.waitFor("the new photo in my section", () -> grid.getAdapter().getItemCount() == mine + 2);
        assertEquals(privateCells, privateGrid.getAdapter().getItemCount());
    }

    /** Add (the grid's cell at addCell) -> Choose from library -> a picture -> crop -> Use photo. */
    private static void addFromLibrary(RecyclerView grid, int addCell) throws Exception {
        // Granted ahead of time so the library path does not stop at a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The cell index is passed in because the Add cell sits after however many photos are
        // shown.
        MyProfilePages.tap(grid.findViewHolderForAdapterPosition(addCell).itemView);
        Screens.tapInDialog("Choose from library");
        Intent selector = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The selector was only recorded as an intent. setup() runs it, and on start it issues the
        // library request read next.
        Activity selecting = Robolectric.buildActivity(ImageSelectorActivity.class, selector).setup().get();
        Intent library = shadowOf(selecting).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, library.getAction());
        File photo = File.createTempFile("mine", ".jpg");
        Bitmap picture = Bitmap.createBitmap(480, 360, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Hands the file's URI back as a successful pick, as the system picker would.
        shadowOf(selecting).receiveResult(library, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Use photo accepts the crop and starts the upload.
        Screens.tapText(selecting.getWindow().getDecorView(), "Use photo");
    }
}
