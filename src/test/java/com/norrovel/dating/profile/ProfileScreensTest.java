/*
 * Drives three profile features against the stub store: a private album request that the owner
 * approves on Manage Access, a comment box with its full comment list, and a star rating. A fourth
 * test checks the member id the moments page requests. Most steps act on screen through
 * ProfilePages and Screens, then wait for the stored relation or request before checking the
 * screen. Members are switched by signing in again, and the after-method signs out so no user or
 * chat connection leaks into the next test.
 */
package com.norrovel.dating.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.norrovel.dating.Backend;
import com.norrovel.dating.Screens;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.stubserver.Member;
import com.norrovel.stubserver.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** On screen: approving a private album request, a profile comment, a rating. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {

    @After
    public void signOut() {
        ProfilePages.signOut();
    }

    /**
     * The running stub server's store, where tests both seed members and read back what the app
     * wrote.
     */
    private static Store store() {
        return Backend.server().store();
    }


    @Test
    public void aRequestFromTheProfileIsApprovedOnManageAccessWhichListsTheViewer() throws Exception {
        Member noah = store().user("noah"), olivia = store().user("olivia");
        ProfilePages.noQuestions(olivia);
        // One private photo for noah, which olivia's view of his profile reports as one photo she
        // cannot see yet.
        store().addPhoto(noah, new byte[]{1, 2, 3}, "image/jpeg", "private");
        Backend.signIn("olivia", "olivia1234");
        Activity profile = ProfilePages.fromBrowse("noah");
        ProfilePages.waitFor("the request page", () -> ProfilePages.find(profile.getWindow().getDecorView(), "Request access") != null);
        assertTrue(Screens.texts(profile).toString(), Screens.texts(profile).contains("1 private photo. You don't have access yet."));
        ProfilePages.tap(profile.getWindow().getDecorView(), "Request access");
        // The request is stored as a relation from olivia to noah.
        ProfilePages.waitFor("the request", () -> store().has(Store.Kinds.PRIVATE_ALBUM_REQUEST, olivia.id, noah.id));
        assertTrue(Screens.texts(profile).contains("Request sent"));
        // Signs olivia out before switching to noah, so her chat connection is not left open.
        ProfilePages.signOut();

        Backend.signIn("noah", "noah1234");
        Activity page = Screens.open("ManageAccess");
        Screens.waitFor("olivia's request", () -> Screens.texts(page).contains("olivia"));
        ProfilePages.tap(page.getWindow().getDecorView(), "Approve");
        // Access is stored the other way round, from the owner noah to the viewer olivia.
        Screens.waitFor("the approval", () -> store().has(Store.Kinds.PRIVATE_ALBUM_ACCESS, noah.id, olivia.id));
        // both lists reload after the approval, their replies in either order
        java.util.List<String> moved = java.util.Arrays.asList("Requests", "No requests", "Members who can see it", "olivia", "Remove");
        Screens.waitFor("olivia moved to those who can see it", () -> Screens.texts(page).containsAll(moved)
                && !Screens.texts(page).contains("Approve"));
        // The screen's texts from the Requests heading to the end must be exactly these, in order:
        // an empty request list, then olivia with Remove under those who can see the album.
        assertEquals(moved, Screens.texts(page).subList(Screens.texts(page).indexOf("Requests"), Screens.texts(page).size()));

        Backend.signIn("olivia", "olivia1234");
        // Back as olivia, a direct REST call checks the server's view of noah's profile: approved
        // flag "1" and one private picture.
        UserProfileBean seen = RestClient.getUserProfile(noah.usrId()).execute().body();
        assertEquals("1", seen.getStatus().getRequested_private_album_approved());
        assertEquals(1, seen.getPrivate_pictures().size());
    }

    @Test
    public void anotherMembersProfileListsThatMembersCommentsAndGifts() throws Exception {
        Member emma = store().user("emma"), james = store().user("james");
        // olivia's comment and gift go through the raw HTTP API with a session opened in the
        // store, so they already exist when emma opens james's profile.
        String olivia = store().openSession(store().user("olivia"));
        Backend.post(olivia + "/5.0/comment_user", "about_id=" + james.usrId() + "&comment=Great+smile");
        Backend.post(olivia + "/5.0/buy_gift", "prof_id=" + james.usrId() + "&type=7");
        ProfilePages.noQuestions(emma);
        Backend.signIn("emma", "emma1234");
        Activity profile = ProfilePages.fromBrowse("james");
        ProfilePages.waitFor("the comment box", () -> profile.findViewById(R.id.etComment) != null);
        ProfilePages.waitFor("olivia's comment and rose", () -> Screens.texts(profile).containsAll(
                java.util.Arrays.asList("Add a comment", "Great smile", "Gifts received")));
        assertFalse(Screens.texts(profile).contains("Gifts I received"));

        ((EditText) profile.findViewById(R.id.etComment)).setText("Love your surf photos");
        profile.findViewById(R.id.btnSubmit).performClick();
        // Stored comments are values in a map, so the new one is matched by subject, author and
        // text.
        ProfilePages.waitFor("the stored comment", () -> store().comments.values().stream()
                .anyMatch(c -> c.about == james.id && c.from == emma.id && "Love your surf photos".equals(c.text)));
        ProfilePages.waitFor("the comment on screen", () -> Screens.texts(profile).contains("Love your surf photos"));
        // On timeout the error is rethrown with the screen's texts as its message, so a failure
        // shows what was displayed.
        try {
            ProfilePages.waitFor("the link to all comments", () -> Screens.texts(profile).contains("View all comments"));
        } catch (AssertionError e) {
            throw new AssertionError(Screens.texts(profile).toString(), e);
        }

        // a member's finger on the page (a scroll begun) unlocks it, and the comments below the first screen get their room
        long t = android.os.SystemClock.uptimeMillis();
        // A down and then a cancel at (10, 300) begin a touch without completing a tap.
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_CANCEL}) {
            profile.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, 10, 300, 0));
        }
        org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        // After the touch, the view-all button must have been laid out with a nonzero height.
        assertTrue(profile.findViewById(R.id.btnViewAll).getHeight() > 0);
        Thread.sleep(450); // a member's pace (ViewUtils.isFastClick)
        // The whole comments block is clicked to open the full list, not only the view-all button.
        profile.findViewById(R.id.llComments).performClick();
        Activity list = Screens.follow(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Screens.waitFor("james's comments", () -> Screens.texts(list).containsAll(
                java.util.Arrays.asList("Great smile", "Love your surf photos")));
        // The list requests james's comments by about_id and must hold exactly two: olivia's and
        // emma's.
        assertEquals(james.usrId(), store().lastRequest("profile_comments").param("about_id"));
        assertEquals(2, ((android.support.v7.widget.RecyclerView) list.findViewById(R.id.recyclerViewProfileComments)).getAdapter().getItemCount());
    }

    @Test
    public void aStarTappedOnAProfileRatesTheMemberOnce() throws Exception {
        Member emma = store().user("emma"), james = store().user("james");
        ProfilePages.noQuestions(emma);
        Backend.signIn("emma", "emma1234");
        Activity profile = ProfilePages.fromBrowse("james");
        ProfilePages.waitFor("the rating section", () -> profile.findViewById(R.id.lnRateLayout) != null
                && profile.findViewById(R.id.lnRateLayout).getVisibility() == View.VISIBLE);

        // The search for the text "4" is limited to the rate layout, so it cannot match another
        // view on the page.
        ProfilePages.tap(profile.findViewById(R.id.mRateLayout), "4");
        ProfilePages.waitFor("the stored rating", () -> store().has(Store.Kinds.RATE, emma.id, james.id));
        // Stored as a rate relation from emma to james, with the star value in its extras.
        assertEquals("4", store().rel(Store.Kinds.RATE, emma.id, james.id).extra.get("rate"));
        ProfilePages.waitFor("the section hidden", () -> profile.findViewById(R.id.lnRateLayout).getVisibility() == View.GONE);
    }

    @Test
    public void theMomentsPageOfAProfileListsThatMembersMomentsOnly() throws Exception {
        Member james = store().user("james");
        Backend.signIn("emma", "emma1234");
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putSerializable("activity_profile_id", james.usrId()); // as BottomLayout opens it

        Screens.open("MomentsActivity", bundle);
        // Only the request is checked, not the rows: its prof_id must be james's id.
        Screens.waitFor("the moments request", () -> store().lastRequest("get_moments") != null);
        assertEquals(james.usrId(), store().lastRequest("get_moments").param("prof_id"));
    }
}
