/*
 * Buys coins through the coins page with PlayStore's helpers, in an order the billing flow needs.
 * Google Play is installed before the page opens, the test waits for the product rows and for the
 * inventory query to end, then sets one key pair on both the app's helper and the store. It
 * approves the next purchase, taps a row, runs the purchase screen and waits for the success
 * toast. Finally it checks the store's google_playstore request, the member's stored coins and the
 * app's cached user.
 */
package com.norrovel.dating.payment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.Backend;
import com.norrovel.dating.Screens;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.payment.activity.BuyCoinsActivity;
import com.norrovel.stubplay.PlayBillingStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

/** The coins page lists Google Play's coin products; a bought one adds the coins. */
@RunWith(RobolectricTestRunner.class)
public class BuyCoinsTest {

    @After
    public void signOut() {
        App.saveUser(null);
    }

    @Test
    public void boughtCoinsAreConfirmedAndAdded() throws Exception {
        // Must run before the page opens, because the page's billing helper binds to Google Play
        // when it starts.
        PlayStore.install();
        // Each run makes a fresh RSA pair: the private half signs the approved purchase, and
        // useStoreKey publishes the public half.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Backend.signIn("olivia", "olivia1234");

        Activity page = Screens.open("ActivityBuyCoins");

        assertEquals(BuyCoinsActivity.class, page.getClass());
        LinearLayout rows = page.findViewById(R.id.llCoinItems);
        // Four product rows are expected, and row 2 is the 10-coin product.
        Screens.waitFor("the coin products", () -> rows.getChildCount() == 4);
        assertEquals("10 coins · USD$8.99 · Save 9%", ((TextView) rows.getChildAt(2)).getText().toString());
        // Exceptions from the reflective busy check are rethrown as AssertionError so the lambda
        // compiles and a failure ends the test.
        Screens.waitFor("the inventory query", () -> {
            try {
                return !PlayStore.busy(PlayStore.helper(page));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Keys are set after the query ends and before the tap, so the purchase is verified with
        // them.
        PlayStore.useStoreKey(page, keys);
        PlayBillingStandIn.approveNextPurchase(keys.getPrivate());

        rows.getChildAt(2).performClick();
        // Runs the purchase screen and hands its result back to the page.
        PlayStore.finishPurchaseScreen(page);
        Screens.waitFor("the coins", () -> ShadowToast.getLatestToast() != null
                && "Your coins have been added.".equals(((TextView) ShadowToast.getLatestToast().getView()).getText().toString()));

        assertEquals("coins_10", Backend.server().store().lastRequest("google_playstore").param("sku"));
        assertEquals("10", Backend.server().store().user("olivia").fields.get("coins"));
        // The app's cached user is updated too, not only the server's record.
        assertEquals(10, App.getCurrentUser().getComplete_profile_info().getCoins());
    }
}
