package com.norrovel.dating.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.norrovel.dating.Backend;
import com.norrovel.dating.Screens;
import com.norrovel.dating.basic.profile.activity.UserProfileActivity;
import com.norrovel.stubserver.Member;
import com.norrovel.stubserver.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 14 and the jobs done on a member's profile page, from a row of the Browse page. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

    @After
    public void signOut() {
        com.norrovel.dating.lib.app.App.clearUser();
        com.norrovel.dating.lib.app.App.saveUser();
        com.norrovel.dating.lib.app.App.clearUser();
    }

    private static Store store() {
        return Backend.server().store();
    }

    @Test
    public void aBrowseRowOpensTheProfileAndTheServerRecordsTheVisit() throws Exception {
        Backend.signIn("emma", "emma1234");
        Member emma = store().user("emma"), james = store().user("james");

        Activity profile = ProfilePages.fromBrowse("james");

        assertTrue(profile instanceof UserProfileActivity);
        assertEquals(james.usrId(), store().lastRequest("get_user_profile").param("prof_id"));
        assertTrue(store().has(Store.Kinds.VISIT, emma.id, james.id));
    }
}
