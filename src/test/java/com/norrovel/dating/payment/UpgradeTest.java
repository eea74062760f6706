package com.norrovel.dating.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Base64;
import android.widget.TextView;

import com.norrovel.dating.Backend;
import com.norrovel.dating.Screens;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.payment.activity.aries.PaymentActivityAries;
import com.norrovel.dating.payment.google.IabHelper;
import com.norrovel.stubplay.PlayBillingStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

/** Issue 15, job P1: from Main's upgrade icon to the Upgrade page, its products, and a purchase. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    @Before
    public void googlePlay() {
        PlayStore.install();
    }

    @After
    public void signOut() {
        App.saveUser(null);
    }

    /** Signs olivia (standard) in, opens Main, taps its upgrade icon; waits until the products are listed. */
    private Activity upgradeFromMain() throws Exception {
        Backend.signIn("olivia", "olivia1234");
        Activity main = Screens.launch();
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        Activity page = Screens.follow(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(PaymentActivityAries.class, page.getClass());
        TextView sixMonths = page.findViewById(R.id.tvMoPrice6);
        Screens.waitFor("the products", () -> sixMonths.getText().length() > 0);
        IabHelper helper = PlayStore.helper(page);
        Screens.waitFor("the inventory query", () -> {
            try {
                return !PlayStore.busy(helper);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        return page;
    }

    @Test
    public void aPurchaseAttemptFromMainsUpgradeIconEndsUnpaid() throws Exception {
        Activity page = upgradeFromMain();
        // Google Play's prices per month for 6, 3 and 1 months.
        assertEquals("USD$7.50/mo", ((TextView) page.findViewById(R.id.tvMoPrice6)).getText().toString());
        assertEquals("USD$10.00/mo", ((TextView) page.findViewById(R.id.tvMoPrice3)).getText().toString());
        assertEquals("USD$14.99/mo", ((TextView) page.findViewById(R.id.tvMoPrice1)).getText().toString());

        assertTrue(page.findViewById(R.id.rlItem6).performClick());
        PlayStore.finishPurchaseScreen(page);

        assertFalse(page.isFinishing());
        assertTrue(Backend.server().store().requests("google_playstore").isEmpty());
        assertFalse(Backend.server().store().user("olivia").golden);
        assertFalse(App.getUser_2().isGolden());
    }

    @Test
    public void aPaidPurchaseIsConfirmedByTheServerAndMakesTheMemberGold() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Activity page = upgradeFromMain();
        PlayStore.useLicenceKey(PlayStore.helper(page), Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
        PlayBillingStandIn.approveNextPurchase(keys.getPrivate());

        assertTrue(page.findViewById(R.id.llItem3).performClick());
        PlayStore.finishPurchaseScreen(page);
        Screens.waitFor("the server's confirmation", page::isFinishing);

        assertEquals("gold_3_months", Backend.server().store().lastRequest("google_playstore").param("sku"));
        assertEquals("1", Backend.server().store().lastRequest("google_playstore").param("subscription"));
        assertTrue(Backend.server().store().user("olivia").golden);
        assertTrue(App.getUser_2().isGolden());
    }

    @Test
    public void aPurchaseNotSignedUnderTheLicenceKeyIsRefused() throws Exception {
        KeyPair licence = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        KeyPair other = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Activity page = upgradeFromMain();
        PlayStore.useLicenceKey(PlayStore.helper(page), Base64.encodeToString(licence.getPublic().getEncoded(), Base64.NO_WRAP));
        PlayBillingStandIn.approveNextPurchase(other.getPrivate());

        assertTrue(page.findViewById(R.id.llItem1).performClick());
        PlayStore.finishPurchaseScreen(page);
        ShadowLooper.idleMainLooper();

        assertFalse(page.isFinishing());
        assertTrue(((TextView) ShadowToast.getLatestToast().getView()).getText().toString().contains("verification failed"));
        assertNull(Backend.server().store().lastRequest("google_playstore"));
        assertFalse(Backend.server().store().user("olivia").golden);
    }
}
