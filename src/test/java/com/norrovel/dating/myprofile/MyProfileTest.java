/*
 * Checks Main's My Profile tab against the stub server. Each test seeds the store, signs in and
 * reaches the tab through MyProfilePages, then reads the text on screen and the requests the store
 * recorded. The first test checks the summary lines and the get_user_profile request, then opens
 * the coins and received-gifts pages from the tab. The second test posts two comments about the
 * member straight to the back end, then follows "View all comments" to the full list.
 */
package com.norrovel.dating.myprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.norrovel.dating.Backend;
import com.norrovel.dating.Screens;
import com.norrovel.dating.basic.profile.activity.GiftListActivity;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.payment.activity.BuyCoinsActivity;
import com.norrovel.stubserver.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Main's My Profile tab shows my data from get_user_profile; coins and received gifts open their pages. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {

    /**
     * Clears the signed-in user after each test so the next one starts signed out.
     */
    @After
    public void signOut() {
        MyProfilePages.signOut();
    }

    @Test
    public void myProfileTabShowsMyDataAndOpensCoinsAndReceivedGifts() throws Exception {
        Store s = Backend.server().store();
        // Seeded before sign-in so the profile fetched on reaching the tab already includes a
        // received gift.
        s.put("gift", s.user("liam").id, s.user("emma").id).extra.put("7", "2");
        // signIn returns the app's UserBean, whose id is checked against the request below.
        UserBean me = Backend.signIn("emma", "emma1234");

        Activity main = MyProfilePages.fromMain("emma");

        assertNotNull(MyProfilePages.page(main));
        // Passing all page texts as the message lists what the page did show if the line is
        // missing.
        assertTrue(Screens.texts(main).toString(), Screens.texts(main).contains("28, Woman, Single · Los Angeles, CA"));
        assertTrue(Screens.texts(main).contains("5'6\" (168 cm), Average build"));
        // prof_id must be the member's own id, which shows the tab asked for the signed-in
        // member's profile.
        assertEquals(me.getUsr_id(), s.lastRequest("get_user_profile").params.get("prof_id"));

        // Both pages are opened one after the other from the same Main; open taps the row and
        // starts whatever activity the app requested.
        assertEquals(BuyCoinsActivity.class, MyProfilePages.open(main, "lnlCoins").getClass());
        assertEquals(GiftListActivity.class, MyProfilePages.open(main, "lnlReceivedGift").getClass());
    }

    /** Two comments on my profile: "View all comments" shows under them, and a tap on it opens the whole list. */
    @Test
    public void viewAllCommentsOnMyProfileOpensMyComments() throws Exception {
        Store s = Backend.server().store();
        String emma = s.user("emma").usrId();
        // openSession gives a session path for another member, so each comment is posted as
        // someone else; the form uses + for spaces.
        Backend.post(s.openSession(s.user("olivia")) + "/5.0/comment_user", "about_id=" + emma + "&comment=Lovely+photos");
        Backend.post(s.openSession(s.user("liam")) + "/5.0/comment_user", "about_id=" + emma + "&comment=Great+taste+in+films");
        Backend.signIn("emma", "emma1234");
        Activity main = MyProfilePages.fromMain("emma");
        // The link shows only once the comments have loaded, so the test waits for it instead of
        // asserting at once.
        Screens.waitFor("the link to all comments", () -> Screens.texts(main).contains("View all comments"));

        // The link is found and clicked by its visible text rather than by an id.
        Screens.tapText(main.getWindow().getDecorView(), "View all comments");
        Activity list = MyProfilePages.next();
        // containsAll passes with both comments in any order.
        Screens.waitFor("my comments", () -> Screens.texts(list).containsAll(
                java.util.Arrays.asList("Lovely photos", "Great taste in films")));
    }
}
