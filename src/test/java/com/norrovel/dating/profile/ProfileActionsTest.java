/*
 * Checks the favourite button in another member's profile header against both the stub store's
 * favourite relation and the button's selected state. Adding takes one tap; removing takes a tap
 * plus OK in the confirmation dialog. The after-method signs out, so no user or chat connection
 * carries into the next test.
 */
package com.norrovel.dating.profile;

import android.app.Activity;

import com.norrovel.dating.Backend;
import com.norrovel.dating.Screens;
import com.norrovel.dating.basic.R;
import com.norrovel.stubserver.Member;
import com.norrovel.stubserver.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From a member's profile: the header's favourite, and its removal once confirmed. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActionsTest {

    @After
    public void signOut() {
        ProfilePages.signOut();
    }

    @Test
    public void theHeadersFavouriteAddsTheMemberAndAConfirmedTapRemovesThem() throws Exception {
        Store store = Backend.server().store();
        Member sophia = store.user("sophia"), james = store.user("james");
        ProfilePages.noQuestions(sophia);
        Backend.signIn("sophia", "sophia1234");

        Activity profile = ProfilePages.fromBrowse("james");
        ProfilePages.waitFor("the header", () -> profile.findViewById(R.id.ivFavorite) != null);
        // Waits at a member's pace before tapping, as the chat test's send helper does.
        Thread.sleep(450);
        profile.findViewById(R.id.ivFavorite).performClick();
        ProfilePages.waitFor("the favourite", () -> store.has(Store.Kinds.FAVORITE, sophia.id, james.id)
                && profile.findViewById(R.id.ivFavorite).isSelected());

        // The same pause again before the second click on the same button.
        Thread.sleep(450);
        profile.findViewById(R.id.ivFavorite).performClick();
        Screens.tapInDialog("OK");
        ProfilePages.waitFor("the removal", () -> !store.has(Store.Kinds.FAVORITE, sophia.id, james.id));
    }
}
