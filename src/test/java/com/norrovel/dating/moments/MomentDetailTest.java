/*
 * Drives the moment detail page against the stub server's store. One test seeds a moment and an
 * earlier comment, signs in as another member and opens the page by moment id. It then checks that
 * a blank comment is blocked at the field, the button and the server, and that a real one reaches
 * both the store and the page. The other test checks that the avatar on another member's moment is
 * loaded from the author's photo. It builds a reference view through PhotoLoader and compares
 * image requests.
 */
package com.norrovel.dating.moments;

import com.norrovel.dating.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norrovel.dating.Backend;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.moments.R;
import com.norrovel.stubserver.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A moment's detail page with its comments; an empty comment is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class MomentDetailTest {


    @Test
    public void detailShowsCommentsAndPostsANewOneButNotAnEmptyOne() throws Exception {
        Store store = Backend.server().store();
        Store.Moment moment = MomentsPages.seedMoment("james", "Hiking trip");
        Store.Comment earlier = new Store.Comment();
        // Locks the store just as MomentsPages.seedMoment does, so taking an id from nextId and
        // putting the comment happen as one step.
        synchronized (store) {
            earlier.id = store.nextId();
            earlier.momentId = moment.id;
            // A comment records both its moment and that moment's owner, the member it is about.
            earlier.about = moment.owner;
            earlier.from = store.user("liam").id;
            earlier.text = "Looks great";
            // Dated one second back so it reads as earlier than anything posted during the test.
            earlier.time = System.currentTimeMillis() - 1000;
            store.comments.put(earlier.id, earlier);
        }
        Backend.signIn("emma", "emma1234");

        Bundle bundle = new Bundle();
        // The page takes the moment id as a string extra under activity_id, not as a number.
        bundle.putString("activity_id", String.valueOf(moment.id));
        Activity page = Screens.open("MomentDetails", bundle);
        Screens.waitFor("the comments", () -> MomentsPages.shows(page, "Looks great"));
        assertTrue(MomentsPages.shows(page, "Hiking trip"));

        EditText input = page.findViewById(R.id.etComment);
        Button submit = page.findViewById(R.id.btnSubmit);
        // blanks only: the leading blanks are stripped, nothing is left, so nothing can be sent
        input.setText("   ");
        assertEquals("", input.getText().toString());
        assertFalse(submit.isEnabled());
        submit.performClick();
        // The condition is true at once. The call is there only for whatever waitFor does on the
        // way, ahead of the check that no comment request was made.
        Screens.waitFor("idle", () -> true);
        assertTrue(store.requests("post_activity_comment").isEmpty());

        input.setText("Wish I was there");
        assertTrue(submit.isEnabled());
        submit.performClick();
        // Waits on the store first, then on the page, so a failure tells whether the post or the
        // refresh was missing.
        Screens.waitFor("the comment on the server", () -> store.comments.values().stream()
                .anyMatch(c -> c.momentId == moment.id && "Wish I was there".equals(c.text)));
        Screens.waitFor("the comment on the page", () -> MomentsPages.shows(page, "Wish I was there"));
    }

    @Test
    public void anotherMembersMomentShowsItsAuthorsPicture() throws Exception {
        Store store = Backend.server().store();
        Store.Moment moment = MomentsPages.seedMoment("james", "Beach day");
        // The author's avatar photo record. Its id builds the URL the page is expected to load.
        Store.Photo his = store.photos.get(store.user("james").avatarId());
        Backend.signIn("emma", "emma1234");

        Bundle bundle = new Bundle();
        bundle.putString("activity_id", String.valueOf(moment.id));
        Activity page = Screens.open("MomentDetails", bundle);
        Screens.waitFor("the moment", () -> MomentsPages.shows(page, "Beach day"));

        // emma has a picture of her own; james's moment still shows his
        PictureBean author = new PictureBean();
        // Same URL form the stub server serves photos under: base URL, photos/, the id, then .jpg.
        author.setIcon(Backend.server().baseUrl() + "photos/" + his.id + ".jpg");
        SimpleDraweeView expected = new SimpleDraweeView(page);
        // The reference view is loaded through the same PhotoLoader call, so the image requests
        // match only if the page used the author's icon.
        PhotoLoader.setUserAvatar(expected, "2", false, author);
        SimpleDraweeView avatar = page.findViewById(R.id.ivAvatar);
        // Compares Drawee image requests, not view contents, because no image is actually fetched
        // here.
        assertTrue(((PipelineDraweeController) avatar.getController()).isSameImageRequest(expected.getController()));
    }
}
