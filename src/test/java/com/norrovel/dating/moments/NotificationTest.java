/*
 * Checks the Notification page. Two moments are seeded, one owned by emma and one by liam, each
 * with a comment from james. With emma signed in, only the comment on her own moment must be
 * listed, with the commenter and the moment's text. A long press and Yes must remove the row and
 * send remove_notification, with an id built from the comment id.
 */
package com.norrovel.dating.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.norrovel.dating.Backend;
import com.norrovel.dating.Screens;
import com.norrovel.dating.basic.R;
import com.norrovel.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The Notification page lists what others did on my moments; removing one reaches the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class NotificationTest {

    @Test
    public void aCommentOnMyMomentIsListedAndCanBeRemoved() throws Exception {
        Store store = Backend.server().store();
        Store.Moment mine = MomentsPages.seedMoment("emma", "Sunset walk");
        Store.Moment others = MomentsPages.seedMoment("liam", "Not mine");
        Store.Comment comment = new Store.Comment();
        synchronized (store) {
            // One loop seeds both comments the same way. Only the moment, the text and which
            // object is used differ.
            for (Store.Moment m : new Store.Moment[]{mine, others}) {
                // The comment on emma's moment reuses the outer object, so its id can be checked
                // at the end.
                Store.Comment c = m == mine ? comment : new Store.Comment();
                c.id = store.nextId();
                c.momentId = m.id;
                // about is set to the moment's owner. That makes the first comment emma's
                // notification and the second liam's.
                c.about = m.owner;
                c.from = store.user("james").id;
                c.text = m == mine ? "Beautiful colours" : "Elsewhere";
                c.time = System.currentTimeMillis() - 1000;
                store.comments.put(c.id, c);
            }
        }
        Backend.signIn("emma", "emma1234");

        Activity page = Screens.open("Notification");
        // The row text joins "commented: " and the comment text.
        Screens.waitFor("the notification", () -> MomentsPages.shows(page, "commented: Beautiful colours"));
        assertTrue(MomentsPages.shows(page, "james"));
        assertTrue(MomentsPages.shows(page, "Sunset walk"));
        // The comment on liam's moment must not appear in emma's list.
        assertFalse(MomentsPages.shows(page, "Elsewhere"));

        // Long press, Yes: the row goes and the server forgets the notification.
        RecyclerView list = page.findViewById(R.id.rvNotificationList);
        // Every laid-out row carrying the text gets a long press. Only one should match.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.viewWithText(list.getChildAt(i), "commented: Beautiful colours") != null) {
                list.getChildAt(i).performLongClick();
            }
        }
        Screens.tapInDialog("Yes");
        Screens.waitFor("the removal", () -> store.lastRequest("remove_notification") != null);
        // The notification id is "comment_" plus the comment id, so a comment with id 42 would be
        // removed as comment_42.
        assertEquals("comment_" + comment.id, store.lastRequest("remove_notification").param("notification_id"));
        // The row leaves the page as well as the server.
        assertFalse(MomentsPages.shows(page, "commented: Beautiful colours"));
    }
}
