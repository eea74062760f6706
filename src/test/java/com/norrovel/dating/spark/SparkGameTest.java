/*
 * Opens LetsMeet for emma and checks the cards come from the server, then likes the top card after
 * the stub store records that member liking emma, expecting the match dialog and a stored match. A
 * pass that follows must send pass_id, store a PASS, make no match and open no new dialog. The
 * store is written directly between steps to set up each case.
 */
package com.norrovel.dating.spark;

import com.norrovel.dating.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.norrovel.dating.Backend;
import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;
import com.norrovel.dating.lib.dialog.LetsMeetMatchDialog;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.view.card.CardSlidePanel;
import com.norrovel.stubserver.Member;
import com.norrovel.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The LetsMeet page deals the server's cards; a like that matches shows the pop-up, a pass doesn't. */
@RunWith(RobolectricTestRunner.class)
public class SparkGameTest {

    @Test
    public void cardsFromTheServerAndALikeThatMatches() throws Exception {
        Store store = Backend.server().store();
        Member emma = store.user("emma");
        Backend.signIn("emma", "emma1234");

        Activity page = Screens.open("LetsMeet");
        Screens.waitFor(() -> Pages.find(Pages.decor(page), CardSlidePanel.class) != null);
        final CardSlidePanel panel = Pages.find(Pages.decor(page), CardSlidePanel.class);
        assertNotNull(store.lastRequest("lets_meet_games"));
        assertTrue(panel.getViewListSize() > 0);

        // The member on top already likes emma: liking back makes a match.
        LetsMeetGameBean top = panel.getCurrentCardUserProfileItemBean();
        // Looks the card's member up in the store by its usr_id.
        Member liked = store.member(top.getUsr_id());
        assertTrue(liked.genderIn(emma.matchGender));
        // The like back from this member is stored first, so emma's like completes a match.
        store.put(Store.Kinds.LIKE, liked.id, emma.id);
        // The right button sends the like.
        page.findViewById(R.id.pass_right0).performClick();
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof LetsMeetMatchDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A like carries the member's id as match_id.
        assertEquals(top.getUsr_id(), store.lastRequest("meet_action").param("match_id"));
        assertTrue(store.matched(emma.id, liked.id));
        dialog.dismiss();

        // A pass sends pass_id and makes no match and no pop-up.
        LetsMeetGameBean next = panel.getCurrentCardUserProfileItemBean();
        // Counted before the tap so the wait can tell when the pass's request arrives.
        int before = store.requests("meet_action").size();
        page.findViewById(R.id.pass_left0).performClick();
        Screens.waitFor(() -> store.requests("meet_action").size() > before);
        // Store ids are ints, so the card's string usr_id is parsed.
        Screens.waitFor(() -> store.has(Store.Kinds.PASS, emma.id, Integer.parseInt(next.getUsr_id())));
        assertEquals(next.getUsr_id(), store.lastRequest("meet_action").param("pass_id"));
        assertFalse(store.matched(emma.id, Integer.parseInt(next.getUsr_id())));
        // The same dialog object still being the latest means the pass opened no pop-up.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }
}
