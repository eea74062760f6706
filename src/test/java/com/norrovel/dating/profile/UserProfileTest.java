/*
 * Robolectric tests of UserProfileActivity against the stub server, most opening the page from a
 * Browse row through ProfilePages.fromBrowse and some directly with byLink. Each test seeds
 * relations in the shared store (likes, blocks, private album access), signs in, drives the page
 * or its More menu, and checks both the screen and the store. A test that reads lastRequest clears
 * the recorded requests first, so only the page's own calls count. moreMenu waits past the
 * fast-click guard before opening the menu, and every test signs out afterwards.
 */
package com.norrovel.dating.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.norrovel.dating.Backend;
import com.norrovel.dating.Screens;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.UserProfileActivity;
import com.norrovel.dating.lib.dialog.LetsMeetMatchDialog;
import com.norrovel.dating.lib.dialog.QuestionWriteDialog;
import com.norrovel.stubserver.Member;
import com.norrovel.stubserver.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** On a member's profile page, opened from a row of the Browse page. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

    @After
    public void signOut() {
        ProfilePages.signOut();
    }

    /**
     * Every test reaches the same stub store through this helper.
     */
    private static Store store() {
        return Backend.server().store();
    }

    private static void giveAPhoto(Member m) {
        // The photo is three bytes under an image/jpeg type with an empty last argument, unlike
        // the private photos added further down.
        store().addPhoto(m, new byte[]{1, 2, 3}, "image/jpeg", "");
    }

    @Test
    public void aBrowseRowOpensTheProfileAndTheServerRecordsTheVisit() throws Exception {
        Backend.signIn("emma", "emma1234");
        Member emma = store().user("emma"), james = store().user("james");

        Activity profile = ProfilePages.fromBrowse("james");

        assertTrue(profile instanceof UserProfileActivity);
        // The profile request names james by his usrId, and the store keeps a visit from emma to
        // james.
        assertEquals(james.usrId(), store().lastRequest("get_user_profile").param("prof_id"));
        assertTrue(store().has(Store.Kinds.VISIT, emma.id, james.id));

        // past the first-visit guide's Done, the profile fills the page: its list keeps the room, its header the width
        Screens.tapText(profile.getWindow().getDecorView(), "Done");
        // After the guide is dismissed with Done, the header row must be as wide as the list, and
        // the list must be taller than a third of the window.
        android.support.v7.widget.RecyclerView list = profile.findViewById(R.id.user_profile_recycleview);
        assertEquals(list.getWidth(), list.getChildAt(0).getWidth());
        assertTrue(list.getHeight() > profile.getWindow().getDecorView().getHeight() / 3);
    }

    @Test
    public void likingAMemberWhoLikesMeMakesAMatch() throws Exception {
        Backend.signIn("emma", "emma1234");
        Member emma = store().user("emma"), james = store().user("james");
        giveAPhoto(emma);
        ProfilePages.noQuestions(emma);
        // james already likes emma, so her like completes the pair and should produce a match.
        store().put(Store.Kinds.LIKE, james.id, emma.id);

        Activity profile = ProfilePages.fromBrowse("james");
        // Tapping waits for both the header text and the More control, since the tap needs
        // more_layout to exist.
        ProfilePages.waitFor("the header", () -> Screens.texts(profile).contains("Surfer and software engineer") && profile.findViewById(R.id.more_layout) != null);
        profile.findViewById(R.id.more_layout).performClick();
        // Running posted work for up to a second lets the menu dialog appear before Like is
        // tapped.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ProfilePages.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Like");
        ProfilePages.waitFor("the match", () -> ShadowDialog.getLatestDialog() instanceof LetsMeetMatchDialog);

        assertTrue(store().matched(emma.id, james.id));
    }

    @Test
    public void aStandardMemberSendsOneFreeRoseADayThenNeedsCoins() throws Exception {
        Member emma = store().user("emma"), james = store().user("james");
        // Clearing golden before signing in makes emma a standard member in the session she signs
        // in with.
        emma.golden = false;
        Backend.signIn("emma", "emma1234");
        // The callback records each result in arrival order, so the list shows which send
        // succeeded.
        final java.util.List<String> outcomes = new java.util.ArrayList<>();
        com.norrovel.dating.lib.callback.SendRoseCallback callback = new com.norrovel.dating.lib.callback.SendRoseCallback() {
            @Override
            public void onSendSuccess(int code) {
                outcomes.add("sent " + code);
            }

            @Override
            public void onSendFail(int code) {
                outcomes.add("failed " + code);
            }
        };

        com.norrovel.dating.lib.utils.SendRoseUtil.send(james.usrId(), 7, callback);
        ProfilePages.waitFor("the first rose", () -> outcomes.size() == 1);
        // The second send starts only after the first result arrives, so the two outcomes cannot
        // swap places.
        com.norrovel.dating.lib.utils.SendRoseUtil.send(james.usrId(), 7, callback);
        ProfilePages.waitFor("the second rose", () -> outcomes.size() == 2);

        // Both callbacks carry the gift code 7: the first send succeeds, the second fails, and the
        // store counts one rose of kind 7.
        assertEquals(java.util.Arrays.asList("sent 7", "failed 7"), outcomes);
        assertEquals("1", store().rel("gift", emma.id, james.id).extra.get("7"));
    }

    @Test
    public void theProfileAsksForMyMissingHeadlineAndRefusesAnEmptyAnswer() throws Exception {
        Member emma = store().user("emma");
        // An empty headline before sign-in is what makes the profile page ask for one.
        emma.headline = "";
        Backend.signIn("emma", "emma1234");
        // Clearing requests here lets the null check below see only requests made after this
        // point.
        store().clearRequests();

        ProfilePages.fromBrowse("james");
        ProfilePages.waitFor("the question", () -> ShadowDialog.getLatestDialog() instanceof QuestionWriteDialog);
        Dialog question = ShadowDialog.getLatestDialog();
        EditText answer = question.findViewById(com.norrovel.dating.lib.R.id.etContent);

        question.findViewById(com.norrovel.dating.lib.R.id.btnSubmit).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A submit with nothing typed sends no update_profile request.
        assertNull(store().lastRequest("update_profile"));

        answer.setText("Books and bikes");
        question.findViewById(com.norrovel.dating.lib.R.id.btnSubmit).performClick();
        // The second submit, with text, must write the headline to emma's record in the store.
        ProfilePages.waitFor("the saved headline", () -> "Books and bikes".equals(emma.headline));
    }

    @Test
    public void aMemberWhoBlockedMeCannotBeSeen() throws Exception {
        Member emma = store().user("emma"), james = store().user("james");
        // The block goes from james to emma, so emma is the one kept from seeing james.
        store().put(Store.Kinds.BLOCK, james.id, emma.id);
        Backend.signIn("emma", "emma1234");
        store().clearRequests();

        Activity profile = ProfilePages.byLink(james);
        // After the reply arrives, a second of idling lets the page draw whatever the reply
        // produces before the assertions.
        ProfilePages.waitFor("the profile reply", () -> store().lastRequest("get_user_profile") != null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertFalse(Screens.texts(profile).toString(), Screens.texts(profile).contains("Surfer and software engineer"));
        // A blocked view records no visit either.
        assertFalse(store().has(Store.Kinds.VISIT, emma.id, james.id));
    }

    @Test
    public void sharingMyPrivatePhotosWithOneMemberLeavesTheProfileBelowUnshared() throws Exception {
        Member emma = store().user("emma"), olivia = store().user("olivia");
        store().addPhoto(emma, new byte[]{1, 2, 3}, "image/jpeg", "private");
        ProfilePages.noQuestions(emma);
        Backend.signIn("emma", "emma1234");

        Activity james = ProfilePages.fromBrowse("james");
        // james's profile is loaded fully before olivia's opens, so it is still on the back stack
        // afterwards.
        ProfilePages.waitFor("james's header", () -> Screens.texts(james).contains("Surfer and software engineer") && james.findViewById(R.id.more_layout) != null);
        Activity oliviaPage = ProfilePages.byLink(olivia);
        ProfilePages.waitFor("olivia's profile", () -> Screens.texts(oliviaPage).contains("olivia")
                && oliviaPage.findViewById(R.id.more_layout) != null);
        ProfilePages.tap(moreMenu(oliviaPage), "Share private photos");
        // The store must hold access from emma to olivia, and the toast must show the exact
        // confirmation text.
        ProfilePages.waitFor("the share", () -> store().has(Store.Kinds.PRIVATE_ALBUM_ACCESS, emma.id, olivia.id));
        ProfilePages.waitFor("the share's notice", () -> org.robolectric.shadows.ShadowToast.getLatestToast() != null
                && "Private photos shared.".contentEquals(((android.widget.TextView) org.robolectric.shadows.ShadowToast.getLatestToast().getView()).getText()));

        // back to james's profile, to whom nothing was shared
        oliviaPage.finish();
        // Back on james's page, the More menu must still offer to share, not to stop, since access
        // was granted to olivia only.
        Screens.backTo(james);
        android.view.View menu = moreMenu(james);
        assertNull(ProfilePages.find(menu, "Stop sharing private photos"));
        assertTrue(ProfilePages.find(menu, "Share private photos") != null);
    }

    @Test
    public void privatePhotosSharedEarlierCanBeStoppedFromTheProfile() throws Exception {
        Member emma = store().user("emma"), olivia = store().user("olivia");
        store().addPhoto(emma, new byte[]{1, 2, 3}, "image/jpeg", "private");
        // Access is granted before the page opens, so the menu offers Stop sharing instead of
        // Share.
        store().put(Store.Kinds.PRIVATE_ALBUM_ACCESS, emma.id, olivia.id);
        ProfilePages.noQuestions(emma);
        Backend.signIn("emma", "emma1234");

        Activity page = ProfilePages.byLink(olivia);
        ProfilePages.waitFor("olivia's profile", () -> Screens.texts(page).contains("olivia")
                && page.findViewById(R.id.more_layout) != null);
        ProfilePages.tap(moreMenu(page), "Stop sharing private photos");
        // The stop must remove the access row from the store.
        ProfilePages.waitFor("the share stopped", () -> !store().has(Store.Kinds.PRIVATE_ALBUM_ACCESS, emma.id, olivia.id));
    }

    /** The profile's More menu, opened at a member's pace (ViewUtils.isFastClick). */
    private static android.view.View moreMenu(Activity profile) throws InterruptedException {
        // 450 ms puts this tap past ViewUtils.isFastClick's window after whatever tap came before.
        Thread.sleep(450);
        profile.findViewById(R.id.more_layout).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The menu is the latest dialog; its decor view is what tap and find search.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }
}
