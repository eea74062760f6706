package com.norrovel.dating.moments;

import com.norrovel.dating.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.norrovel.dating.Backend;
import com.norrovel.dating.moments.R;
import com.norrovel.stubserver.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 39: a moment's detail page, opened by a tap on its card in the feed, with its comments; an empty comment is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class MomentDetailTest {


    @Test
    public void detailShowsCommentsAndPostsANewOneButNotAnEmptyOne() throws Exception {
        Store store = Backend.server().store();
        Store.Moment moment = MomentsPages.seedMoment("james", "Hiking trip");
        Store.Comment earlier = new Store.Comment();
        synchronized (store) {
            earlier.id = store.nextId();
            earlier.momentId = moment.id;
            earlier.about = moment.owner;
            earlier.from = store.user("liam").id;
            earlier.text = "Looks great";
            earlier.time = System.currentTimeMillis() - 1000;
            store.comments.put(earlier.id, earlier);
        }
        Backend.signIn("emma", "emma1234");

        // from the feed: a tap on the moment's card (on its author's name) opens its details
        Activity feed = Screens.open("Moments", null);
        Screens.waitFor("the feed", () -> MomentsPages.shows(feed, "Hiking trip"));
        RecyclerView list = feed.findViewById(R.id.mRecyclerView);
        View card = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.viewWithText(list.getChildAt(i), "Hiking trip") != null) {
                card = list.getChildAt(i);
            }
        }
        Thread.sleep(450);
        Screens.tapText(card, "james");
        Activity page = Screens.follow(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Screens.waitFor("the comments", () -> MomentsPages.shows(page, "Looks great"));
        assertTrue(MomentsPages.shows(page, "Hiking trip"));

        EditText input = page.findViewById(R.id.etComment);
        Button submit = page.findViewById(R.id.btnSubmit);
        // blanks only: the leading blanks are stripped, nothing is left, so nothing can be sent
        input.setText("   ");
        assertEquals("", input.getText().toString());
        assertFalse(submit.isEnabled());
        submit.performClick();
        Screens.waitFor("idle", () -> true);
        assertTrue(store.requests("post_activity_comment").isEmpty());

        input.setText("Wish I was there");
        assertTrue(submit.isEnabled());
        submit.performClick();
        Screens.waitFor("the comment on the server", () -> store.comments.values().stream()
                .anyMatch(c -> c.momentId == moment.id && "Wish I was there".equals(c.text)));
        Screens.waitFor("the comment on the page", () -> MomentsPages.shows(page, "Wish I was there"));
    }
}
