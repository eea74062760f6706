/*
 * One Robolectric test of the monthly stars page: it seeds favorites in the stub Store, launches
 * Main, opens MonthlyStarActivity from an Intent through Screens.follow, and checks the order,
 * follower counts and page number of the list.
 */
package com.norrovel.dating.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.norrovel.dating.Backend;
import com.norrovel.dating.Screens;
import com.norrovel.dating.browse.activity.MonthlyStarActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.stubserver.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The monthly stars page ranks members by the followers they gained this month. */
@RunWith(RobolectricTestRunner.class)
public class MonthlyStarTest {

    @After
    public void signOut() {
        App.saveUser(null);
    }

    @Test
    public void starsPageRanksMembersByFollowersThisMonth() throws Exception {
        Backend.signIn("olivia", "olivia1234");
        Store store = Backend.server().store();
        // james gains two follows this month and liam one, so james must be listed above liam with
        // "2 followers".
        store.put(Store.Kinds.FAVORITE, store.user("emma").id, store.user("liam").id);
        store.put(Store.Kinds.FAVORITE, store.user("emma").id, store.user("james").id);
        store.put(Store.Kinds.FAVORITE, store.user("sophia").id, store.user("james").id);
        // A follow from last year does not count for this month.
        store.put(Store.Kinds.FAVORITE, store.user("chloe").id, store.user("noah").id).time -= 400L * 24 * 3600 * 1000;
        Activity main = Screens.launch();

        // BrowseFragmentLibra's contest button opens the page by class.
        Activity stars = Screens.follow(new Intent(main, MonthlyStarActivity.class));
        Screens.waitFor("the star list", () -> Screens.texts(stars).contains("james"));

        List<String> texts = Screens.texts(stars);
        assertTrue(texts.toString(), texts.indexOf("james") < texts.indexOf("liam"));
        assertTrue(texts.toString(), texts.contains("2 followers"));
        assertTrue(texts.toString(), texts.contains("1 followers"));
        // noah's only follow is 400 days old, so he has no follower this month and is left off the
        // list.
        assertFalse(texts.toString(), texts.contains("noah"));
        // The first page is requested with page_num 0, so paging starts at zero.
        assertEquals("0", store.lastRequest("get_star_user_list").param("page_num"));
    }
}
