package com.norrovel.dating.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Jobs 14, 15, 22, 23 and 24 on a member's profile page, opened from a row of the Browse page. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

    @org.junit.Before
    public void noSavedFilter() {
        com.norrovel.dating.lib.utils.CacheUtils.getInstance().clearFilterBean();
    }

    @After
    public void signOut() {
        com.norrovel.dating.lib.utils.CacheUtils.getInstance().clearFilterBean();
        com.norrovel.dating.lib.app.App.clearUser();
        com.norrovel.dating.lib.app.App.saveUser();
        com.norrovel.dating.lib.app.App.clearUser();
    }

    private static Store store() {
        return Backend.server().store();
    }

    private static void giveAPhoto(Member m) {
        store().addPhoto(m, new byte[]{1, 2, 3}, "image/jpeg", "");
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

    @Test
    public void likingAMemberWhoLikesMeMakesAMatch() throws Exception {
        Backend.signIn("emma", "emma1234");
        Member emma = store().user("emma"), james = store().user("james");
        giveAPhoto(emma);
        store().put(Store.Kinds.LIKE, james.id, emma.id);

        Activity profile = ProfilePages.fromBrowse("james");
        ProfilePages.waitFor("the header", () -> profile.findViewById(R.id.more_layout) != null);
        profile.findViewById(R.id.more_layout).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ProfilePages.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Like");
        ProfilePages.waitFor("the match", () -> ShadowDialog.getLatestDialog() instanceof LetsMeetMatchDialog);

        assertTrue(store().matched(emma.id, james.id));
    }

    @Test
    public void aStandardMemberSendsOneFreeRoseAndNeedsCoinsForTheNext() throws Exception {
        Backend.signIn("sophia", "sophia1234");
        Member sophia = store().user("sophia"), james = store().user("james");

        Activity profile = ProfilePages.fromBrowse("james");
        ProfilePages.waitFor("the gift row", () -> profile.findViewById(R.id.viewGiftClick) != null);
        for (int round = 0; round < 2; round++) {
            profile.findViewById(R.id.viewGiftClick).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            ShadowDialog.getLatestDialog().findViewById(R.id.btnSendRose).performClick();
            AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
            org.robolectric.Shadows.shadowOf(sheet).clickOnItem(0);
            final int sent = round + 1;
            ProfilePages.waitFor("gift " + sent, () -> store().requests("buy_gift").size() == sent);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }

        Store.Rel gift = store().rel("gift", sophia.id, james.id);
        assertEquals("1", gift.extra.get("7"));
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void ratingAProfileIsStoredAndTheRatingRowGoes() throws Exception {
        Backend.signIn("emma", "emma1234");
        Member emma = store().user("emma"), james = store().user("james");

        Activity profile = ProfilePages.fromBrowse("james");
        ProfilePages.waitFor("the rating row", () -> profile.findViewById(R.id.mRateLayout) != null);
        ProfilePages.tap(profile.findViewById(R.id.mRateLayout), "4");
        ProfilePages.waitFor("the rating", () -> store().has(Store.Kinds.RATE, emma.id, james.id));
        ShadowLooper.idleMainLooper();

        assertEquals("4", store().rel(Store.Kinds.RATE, emma.id, james.id).extra.get("rate"));
        assertFalse(profile.findViewById(R.id.lnRateLayout).isShown());
    }

    @Test
    public void theProfileAsksForMyMissingHeadlineAndRefusesAnEmptyAnswer() throws Exception {
        Member olivia = store().user("olivia");
        olivia.headline = "";
        Backend.signIn("olivia", "olivia1234");
        store().clearRequests();

        ProfilePages.fromBrowse("james");
        ProfilePages.waitFor("the question", () -> ShadowDialog.getLatestDialog() instanceof QuestionWriteDialog);
        Dialog question = ShadowDialog.getLatestDialog();
        EditText answer = question.findViewById(com.norrovel.dating.lib.R.id.etContent);

        question.findViewById(com.norrovel.dating.lib.R.id.btnSubmit).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(store().lastRequest("update_profile"));

        answer.setText("Books and bikes");
        question.findViewById(com.norrovel.dating.lib.R.id.btnSubmit).performClick();
        ProfilePages.waitFor("the saved headline", () -> "Books and bikes".equals(olivia.headline));
    }

    @Test
    public void aMemberWhoBlockedMeCannotBeSeen() throws Exception {
        Member emma = store().user("emma"), james = store().user("james");
        store().put(Store.Kinds.BLOCK, james.id, emma.id);
        Backend.signIn("emma", "emma1234");
        store().clearRequests();

        Activity profile = ProfilePages.byLink(james);
        ProfilePages.waitFor("the profile reply", () -> store().lastRequest("get_user_profile") != null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertFalse(Screens.texts(profile).toString(), Screens.texts(profile).contains("Surfer and software engineer"));
        assertFalse(store().has(Store.Kinds.VISIT, emma.id, james.id));
    }
}
