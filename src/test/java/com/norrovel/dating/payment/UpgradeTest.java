package com.norrovel.dating.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Base64;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norrovel.dating.Backend;
import com.norrovel.dating.Screens;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.payment.activity.aries.PaymentActivityAries;
import com.norrovel.dating.payment.google.IabHelper;
import com.norrovel.stubplay.PlayBillingStandIn;
import com.norrovel.stubserver.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;

/** From Main's upgrade icon to the Upgrade page, its products, and a purchase. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    /**
     * Runs before each test, so every test gets a freshly reset and bound billing service.
     */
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
        // Main's home item is its upgrade icon; calling onOptionsItemSelected directly skips
        // building the menu.
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // Starts the activity that the home item requested.
        Activity page = Screens.follow(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(PaymentActivityAries.class, page.getClass());
        TextView sixMonths = page.findViewById(R.id.tvMoPrice6);
        // A filled 6-month price shows that the product query came back.
        Screens.waitFor("the products", () -> sixMonths.getText().length() > 0);
        IabHelper helper = PlayStore.helper(page);
        // A purchase may not start while the helper is busy, so the test waits for the query to
        // end.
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

        // performClick returns true only when a click listener ran. No purchase was approved in
        // this test, and the checks below expect the page to stay open with nothing posted.
        assertTrue(page.findViewById(R.id.rlItem6).performClick());
        PlayStore.finishPurchaseScreen(page);

        assertFalse(page.isFinishing());
        assertTrue(Backend.server().store().requests("google_playstore").isEmpty());
        assertFalse(Backend.server().store().user("olivia").golden);
        assertFalse(App.getCurrentUser().isGolden());
    }

    @Test
    public void aPaidPurchaseIsConfirmedByTheServerAndMakesTheMemberGold() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Activity page = upgradeFromMain();
        PlayStore.useStoreKey(page, keys);
        // The next purchase is signed with the private half of the key that useStoreKey set on
        // both the app and the store.
        PlayBillingStandIn.approveNextPurchase(keys.getPrivate());

        assertTrue(page.findViewById(R.id.llItem3).performClick());
        PlayStore.finishPurchaseScreen(page);
        // The page finishes once the server confirms the purchase.
        Screens.waitFor("the server's confirmation", page::isFinishing);

        assertEquals("gold_3_months", Backend.server().store().lastRequest("google_playstore").param("sku"));
        // The app sends "1" as the subscription flag for the Gold product.
        assertEquals("1", Backend.server().store().lastRequest("google_playstore").param("subscription"));
        assertTrue(Backend.server().store().user("olivia").golden);
        assertTrue(App.getCurrentUser().isGolden());
        // the same purchase posted again is not counted twice
        Store.Request paid = Backend.server().store().lastRequest("google_playstore");
        // The exact sku, order id and token the app sent are posted again, and errcode "907" is
        // expected.
        assertEquals("907", confirm(paid.param("sku"), paid.param("orderid"), paid.param("token")));
    }

    /** A google_playstore post straight to the back end, as the app's client makes it. */
    private static String confirm(String sku, String orderId, String token) throws Exception {
        // amount is left empty; the order id and token are URL-encoded so the server receives them
        // unchanged.
        String form = "subscription=1&sku=" + sku + "&package=com.norrovel.dating&amount=&orderid="
                + URLEncoder.encode(orderId, "UTF-8") + "&token=" + URLEncoder.encode(token, "UTF-8");
        // The session id prefixes the path; the errcode string is read from the JSON reply.
        return JSON.parseObject(Backend.post(App.getCurrentUser().getSession_id() + "/5.0/google_playstore", form)).getString("errcode");
    }

    /** A token carrying a receipt for gold_1_month, signed with the given key, as the store issues one. */
    private static String token(PrivateKey key, String orderId) throws Exception {
        // The product is always gold_1_month and only the order id varies, which lets tests pair a
        // receipt with a different order or product.
        byte[] receipt = ("{\"orderId\":\"" + orderId + "\",\"packageName\":\"com.norrovel.dating\",\"productId\":\"gold_1_month\"}")
                .getBytes(StandardCharsets.UTF_8);
        // SHA1withRSA over the exact receipt bytes, so the signature verifies only against the
        // matching public key.
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(key);
        s.update(receipt);
        java.util.Base64.Encoder url = java.util.Base64.getUrlEncoder().withoutPadding();
        // The token takes the form base64url(receipt) + "." + base64url(signature), both without
        // padding.
        return url.encodeToString(receipt) + "." + url.encodeToString(s.sign());
    }

    @Test
    public void aDirectPostWithoutAPurchaseTheStoreSignedIsRefused() throws Exception {
        // One pair stands for the store's key and the other for an unrelated signer.
        KeyPair store = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        KeyPair other = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Backend.signIn("olivia", "olivia1234");

        // no store key is set: not even a well-signed receipt is accepted
        assertEquals("903", confirm("gold_1_month", "GPA.1", token(store.getPrivate(), "GPA.1")));
        // From here on the store key is set, encoded with the standard Base64 alphabet.
        Backend.server().store().playPublicKey = java.util.Base64.getEncoder().encodeToString(store.getPublic().getEncoded());
        // A token that is not a signed receipt is refused.
        assertEquals("903", confirm("gold_1_month", "GPA.2", "made-up-token"));
        // A receipt signed by the unrelated key is refused.
        assertEquals("903", confirm("gold_1_month", "GPA.3", token(other.getPrivate(), "GPA.3")));
        // a signed receipt for another order or product does not pass for this one
        assertEquals("903", confirm("gold_1_month", "GPA.4", token(store.getPrivate(), "GPA.5")));
        // The receipt names gold_1_month but the post claims gold_6_months, so it is refused.
        assertEquals("903", confirm("gold_6_months", "GPA.6", token(store.getPrivate(), "GPA.6")));

        assertFalse(Backend.server().store().user("olivia").golden);
        // None of the refused posts recorded a purchase or made the member Gold.
        assertTrue(Backend.server().store().user("olivia").purchases.isEmpty());
    }

    @Test
    public void aPurchaseNotSignedUnderTheLicenceKeyIsRefused() throws Exception {
        // The licence key set on the app differs from the key that signs the purchase below.
        KeyPair licence = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        KeyPair other = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Activity page = upgradeFromMain();
        // Only the app's helper gets this key; the server's store key is left unset.
        PlayStore.useLicenceKey(PlayStore.helper(page), Base64.encodeToString(licence.getPublic().getEncoded(), Base64.NO_WRAP));
        PlayBillingStandIn.approveNextPurchase(other.getPrivate());

        assertTrue(page.findViewById(R.id.llItem1).performClick());
        PlayStore.finishPurchaseScreen(page);
        // An extra idle lets the helper's failure callback and its toast run.
        ShadowLooper.idleMainLooper();

        assertFalse(page.isFinishing());
        assertTrue(((TextView) ShadowToast.getLatestToast().getView()).getText().toString().contains("verification failed"));
        // No google_playstore request was made, because the app refused the purchase before
        // posting to the server.
        assertNull(Backend.server().store().lastRequest("google_playstore"));
        assertFalse(Backend.server().store().user("olivia").golden);
    }
}
