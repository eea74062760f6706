package com.norrovel.dating.payment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.util.Base64;

import com.norrovel.dating.Backend;
import com.norrovel.dating.payment.google.IabHelper;
import com.norrovel.stubplay.PlayBillingStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.security.KeyPair;

/** Puts the Google Play stand-in where the app's IabHelper looks for Google Play, and drives its purchase screen. */
final class PlayStore {

    private PlayStore() {
    }

    /** "Google Play" installed on the device: the billing service resolves and binds to the stand-in. */
    static void install() {
        PlayBillingStandIn.reset();
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(IabHelper.BILLING_BIND_ACTION).setPackage(IabHelper.BILLING_PACKAGE);
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = IabHelper.BILLING_PACKAGE;
        info.serviceInfo.name = PlayBillingStandIn.class.getName();
        // The package manager must resolve the bind intent, and bindService must also hand back a
        // binder, so both registrations use the same intent.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        IBinder binder = Robolectric.setupService(PlayBillingStandIn.class).onBind(bind);
        // The bind is matched by this intent, so it must carry the same action and package that
        // the helper binds with.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(IabHelper.BILLING_PACKAGE, PlayBillingStandIn.class.getName()), binder);
    }

    /** The payment page's billing helper (base BasePaymentActivity.mHelper). */
    static IabHelper helper(Activity page) throws Exception {
        // getDeclaredField finds only fields declared in that exact class, so this names
        // BasePaymentActivity and not page.getClass(). Renaming mHelper makes this throw
        // NoSuchFieldException.
        Field f = com.norrovel.dating.payment.base.BasePaymentActivity.class.getDeclaredField("mHelper");
        f.setAccessible(true);
        return (IabHelper) f.get(page);
    }

    /** True while the helper runs an inventory query or a purchase (no new purchase may start). */
    static boolean busy(IabHelper helper) throws Exception {
        // Reads a private field by name, so renaming mAsyncInProgress in IabHelper makes this
        // throw.
        Field f = IabHelper.class.getDeclaredField("mAsyncInProgress");
        f.setAccessible(true);
        return f.getBoolean(helper);
    }

    /**
     * The test's licence key: the app's resource holds none, so this test sets the key its own
     * purchases are signed with on the helper that read the (empty) resource.
     */
    static void useLicenceKey(IabHelper helper, String base64PublicKey) throws Exception {
        Field f = IabHelper.class.getDeclaredField("mSignatureBase64");
        f.setAccessible(true);
        f.set(helper, base64PublicKey);
    }

    /**
     * The test's own store key pair: its public half is the app's licence key and the back end's
     * store key (norrovel.play_public_key), so purchases the test approves with it verify on both.
     */
    static void useStoreKey(Activity page, KeyPair keys) throws Exception {
        // NO_WRAP keeps the key on one line, and the helper and the back end receive the identical
        // string.
        String publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        useLicenceKey(helper(page), publicKey);
        Backend.server().store().playPublicKey = publicKey;
    }

    /** Runs Play's purchase screen the page started and hands its result back to the page. */
    static void finishPurchaseScreen(Activity page) {
        // The request code comes from the page's IntentSender request. getNextStartedActivity then
        // takes that request's purchase-screen intent off the queue, so call this once per
        // purchase.
        ShadowActivity.IntentSenderRequest request = shadowOf(page).getLastIntentSenderRequest();
        Intent screenIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(PlayBillingStandIn.PurchaseScreen.class, screenIntent).setup().get();
        shadowOf(page).callOnActivityResult(request.requestCode, shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
        // Runs the main-thread work the page posted while handling the result.
        ShadowLooper.idleMainLooper();
    }
}
