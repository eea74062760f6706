/*
 * Setup must finish before any other billing call: startSetup binds the service, and its
 * connection callback sets mSetupDone and mSubscriptionsSupported, which checkSetupDone and later
 * calls rely on. A purchase spans two calls: launchPurchaseFlow stores the request code, item type
 * and listener, and handleActivityResult reads and clears them. One flag, set by flagStartAsync
 * and cleared by flagEndAsync, lets only one purchase flow, async inventory refresh or async
 * consume run at a time. Owned purchases pass Security.verifyPurchase before they enter an
 * Inventory, and dispose unbinds and makes later calls throw.
 */
package com.norrovel.dating.payment.google;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.norrovel.dating.payment.R;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's client for Google Play In-app Billing version 3. It binds to Play's billing service
 * (com.android.vending, action com.android.vending.billing.InAppBillingService.BIND), lists
 * products and owned purchases, starts Play's purchase screen and reads its result, and consumes
 * one-time purchases. Every purchase Play reports is checked against the licence key (Security)
 * before the app sees it.
 *
 * Threads: startSetup's listener runs on the main thread; queryInventory and consume block and
 * must run off the main thread; the *Async variants run on a worker thread and call back on the
 * thread that started them.
 */
public class IabHelper {
    /**
     * Response codes the billing service puts in its bundles and intents; getResponseDesc maps 0
     * through 8 to text.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE = 2;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    /**
     * Codes made by the helper itself sit at or below -1000 so they never clash with the service's
     * codes.
     */
    public static final int IABHELPER_ERROR_BASE = -1000;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_MISSING_TOKEN = -1007;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;
    public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;
    public static final int IABHELPER_INVALID_CONSUMPTION = -1010;

    /**
     * Keys of the bundles and intent extras that the service sends back, plus the continuation
     * token key used when paging owned items.
     */
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
    public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
    public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

    /**
     * Item type strings passed to every service call; they also tag each Purchase and SkuDetails
     * built from the answers.
     */
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    public static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";

    public static final String BILLING_PACKAGE = "com.android.vending";
    public static final String BILLING_BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";

    /**
     * Billing API version sent with every service call.
     */
    private static final int API_VERSION = 3;
    /** Google Play answers getSkuDetails for at most 20 SKUs per call. */
    private static final int SKU_DETAILS_BATCH = 20;

    /**
     * Messages go to logcat under mDebugTag only after enableDebugLogging(true).
     */
    boolean mDebugLog = false;
    String mDebugTag = "IabHelper";

    /**
     * mSetupDone is set only by a successful setup and cleared by dispose. mDisposed is never
     * reset, so a disposed helper must be replaced by a new one.
     */
    boolean mSetupDone = false;
    protected boolean mDisposed = false;
    /**
     * Filled during setup; launchPurchaseFlow refuses subscriptions and queryInventory skips them
     * while this is false.
     */
    boolean mSubscriptionsSupported = false;

    /**
     * Written only by the synchronized flag methods; the operation name only feeds the message
     * when a second operation is refused.
     */
    boolean mAsyncInProgress = false;
    String mAsyncOperation = "";

    /**
     * mService is null until the connection callback runs, and null again after a disconnect or
     * dispose.
     */
    protected Context mContext;
    protected IInAppBillingService mService;
    protected ServiceConnection mServiceConn;

    /**
     * State of the one pending purchase flow, set in launchPurchaseFlow and read in
     * handleActivityResult. A non-null mPurchaseListener marks a flow as waiting for its result.
     */
    int mRequestCode;
    String mPurchasingItemType;
    String mSignatureBase64;
    OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    /**
     * The argument order differs from the purchase listener: purchase first, then result.
     */
    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * @param base64PublicKey the app's licence key from the Play console (base64 X.509 RSA public
     *                        key); purchases are only accepted when signed under it.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        // The application context outlives any activity passed in, so the service binding isn't
        // tied to one screen.
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /** Binds to Google Play's billing service; the listener hears whether billing can be used. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // Only a successful setup sets mSetupDone, so this throws only after success, and a failed
        // setup may be retried.
        checkNotDisposed();
        if (mSetupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the service reference is dropped; mServiceConn stays set so dispose can
                // still unbind it.
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // A connection arriving after dispose is ignored, and the listener is never
                // called.
                if (mDisposed) {
                    return;
                }
                mService = IInAppBillingService.Stub.asInterface(service);
                if (mService == null) {
                    notifySetup(listener, new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                            mContext.getString(R.string.iab_billing_service_did_not_answer)));
                    return;
                }
                String packageName = mContext.getPackageName();
                try {
                    // One-time products must be supported for setup to succeed. Subscriptions are
                    // checked only after that, and a non-OK answer for them merely leaves the flag
                    // false.
                    int response = mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        mSubscriptionsSupported = false;
                        notifySetup(listener, new IabResult(response, mContext.getString(R.string.iab_billing_v3_check_failed)));
                        return;
                    }
                    response = mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_SUBS);
                    mSubscriptionsSupported = response == BILLING_RESPONSE_RESULT_OK;
                    // Set before the success notice so the listener can call other methods at
                    // once.
                    mSetupDone = true;
                } catch (RemoteException e) {
                    // A remote exception from either check leaves mSetupDone false, because the
                    // flag is set only after both checks.
                    notifySetup(listener, new IabResult(IABHELPER_REMOTE_EXCEPTION,
                            mContext.getString(R.string.iab_setup_remote_exception)));
                    return;
                }
                notifySetup(listener, new IabResult(BILLING_RESPONSE_RESULT_OK, mContext.getString(R.string.iab_setup_successful)));
            }
        };

        Intent serviceIntent = new Intent(BILLING_BIND_ACTION);
        serviceIntent.setPackage(BILLING_PACKAGE);
        // Binding is tried only when some service answers the billing action inside the Play
        // package; bindService returning false is treated like no service at all.
        List<?> services = mContext.getPackageManager().queryIntentServices(serviceIntent, 0);
        if (services != null && !services.isEmpty()
                && mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            return;
        }
        // Cleared so dispose doesn't try to unbind a connection that was never bound.
        mServiceConn = null;
        // No Google Play on this device: billing is unavailable.
        notifySetup(listener, new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                mContext.getString(R.string.iab_billing_unavailable)));
    }

    /**
     * Delivers on the main thread: directly when already there, otherwise posted to it. The posted
     * case covers startSetup being called off the main thread and failing at once.
     */
    private void notifySetup(final OnIabSetupFinishedListener listener, final IabResult result) {
        if (listener == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onIabSetupFinished(result);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onIabSetupFinished(result);
                }
            });
        }
    }

    /** Unbinds from Google Play; the helper can't be used afterwards. */
    public void dispose() {
        // Unbinding comes before mDisposed is set. An IllegalArgumentException from unbinding a
        // connection that isn't bound is only logged.
        mSetupDone = false;
        if (mServiceConn != null) {
            try {
                mContext.unbindService(mServiceConn);
            } catch (IllegalArgumentException e) {
                logDebug("Service was not bound: " + e);
            }
        }
        mDisposed = true;
        mServiceConn = null;
        mService = null;
        // With the listener gone, a later handleActivityResult returns false at its first check
        // instead of throwing in checkNotDisposed.
        mPurchaseListener = null;
    }

    protected void checkNotDisposed() {
        if (mDisposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    public boolean subscriptionsSupported() {
        checkNotDisposed();
        return mSubscriptionsSupported;
    }

    /**
     * Shortcut for a one-time product.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
                                   String extraData) {
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
    }

    /**
     * Shortcut for a subscription; it fails through the listener with -1009 when setup found no
     * subscription support.
     */
    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener, String extraData) {
        launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
    }

    /**
     * Asks Google Play for the purchase screen of the SKU and starts it for a result; the result
     * must be handed to handleActivityResult, which calls the listener.
     */
    public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");
        // Marks the flow as running until handleActivityResult or a failure branch below calls
        // flagEndAsync. A second purchase flow, async inventory refresh or async consume started
        // in between throws IllegalStateException.
        flagStartAsync("launchPurchaseFlow");
        IabResult result;
        // Refused before the service is contacted. In this and every failure branch below, the
        // listener is called at once on the calling thread.
        if (itemType.equals(ITEM_TYPE_SUBS) && !mSubscriptionsSupported) {
            flagEndAsync();
            result = new IabResult(IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE, mContext.getString(R.string.iab_subscriptions_are_not_available));
            if (listener != null) listener.onIabPurchaseFinished(result, null);
            return;
        }
        try {
            // extraData is handed to the service as the purchase's developer payload.
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, itemType, extraData);
            // A bundle without a response code counts as OK; see getResponseCodeFromBundle.
            int response = getResponseCodeFromBundle(buyIntentBundle);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                flagEndAsync();
                result = new IabResult(response, mContext.getString(R.string.iab_unable_to_buy_item));
                if (listener != null) listener.onIabPurchaseFinished(result, null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            // The pending state is stored only once the buy intent is in hand, so a failed request
            // leaves no listener waiting.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            mPurchasingItemType = itemType;
            // requestCode comes back in the activity's onActivityResult, which must pass it to
            // handleActivityResult. The empty Intent and zero flags add nothing to the sender's
            // own intent.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (SendIntentException e) {
            flagEndAsync();
            result = new IabResult(IABHELPER_SEND_INTENT_FAILED, mContext.getString(R.string.iab_failed_to_send_intent));
            if (listener != null) listener.onIabPurchaseFinished(result, null);
        } catch (RemoteException e) {
            flagEndAsync();
            result = new IabResult(IABHELPER_REMOTE_EXCEPTION, mContext.getString(R.string.iab_purchase_remote_exception));
            if (listener != null) listener.onIabPurchaseFinished(result, null);
        }
    }

    /**
     * Reads the purchase screen's result. Returns false if the request code isn't the purchase
     * flow's. A purchase is reported only when its signature checks out under the licence key.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Checked before checkNotDisposed, so results meant for other screens, or any result after
        // dispose, are passed over without throwing.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        checkNotDisposed();
        checkSetupDone("handleActivityResult");
        // The listener is taken and cleared before any callback, so a flow reports at most once
        // and a new flow can start from inside the callback.
        flagEndAsync();
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        IabResult result;
        // With no data, RESULT_CANCELED means the user left the screen; any other result code is
        // reported as -1002.
        if (data == null) {
            if (resultCode == Activity.RESULT_CANCELED) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, mContext.getString(R.string.iab_user_canceled)), null);
            } else {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, mContext.getString(R.string.iab_null_data_in_iab_result)), null);
            }
            return true;
        }
        int responseCode = getResponseCodeFromIntent(data);
        String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);

        // Success needs both the activity result and the service's response code to be OK. The
        // signature is checked against the exact purchase data string as received.
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            if (purchaseData == null || dataSignature == null) {
                result = new IabResult(IABHELPER_UNKNOWN_ERROR, mContext.getString(R.string.iab_null_purchase_data));
                listener.onIabPurchaseFinished(result, null);
                return true;
            }
            Purchase purchase;
            try {
                // The Purchase is parsed before the check so a failed verification can name its
                // SKU. The unverified purchase still goes to the listener, with code -1003, so
                // listeners must check the result before trusting it.
                purchase = new Purchase(mPurchasingItemType, purchaseData, dataSignature);
                if (!Security.verifyPurchase(mSignatureBase64, purchaseData, dataSignature)) {
                    result = new IabResult(IABHELPER_VERIFICATION_FAILED, mContext.getString(R.string.iab_signature_failed, purchase.getSku()));
                    listener.onIabPurchaseFinished(result, purchase);
                    return true;
                }
            } catch (JSONException e) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, mContext.getString(R.string.iab_failed_to_parse_purchase_data));
                listener.onIabPurchaseFinished(result, null);
                return true;
            }
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, mContext.getString(R.string.iab_success)), purchase);
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(responseCode, mContext.getString(R.string.iab_purchase_problem)), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, mContext.getString(R.string.iab_user_canceled)), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, mContext.getString(R.string.iab_unknown_purchase_response)), null);
        }
        return true;
    }

    /**
     * Uses the same extra SKUs for one-time products and subscriptions.
     */
    public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
        return queryInventory(querySkuDetails, moreSkus, moreSkus);
    }

    /**
     * Blocking: lists the owned purchases (one-time and, where supported, subscriptions) and, if
     * asked, the details of the owned SKUs and of the given ones.
     */
    public Inventory queryInventory(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus)
            throws IabException {
        // Calls run in this order: owned one-time items, their details, then the same two for
        // subscriptions only when supported. The first non-OK code throws, and nothing gathered so
        // far is returned. No async flag is taken here, so this blocking form isn't refused while
        // another operation runs.
        checkNotDisposed();
        checkSetupDone("queryInventory");
        try {
            Inventory inv = new Inventory();
            int r = queryPurchases(inv, ITEM_TYPE_INAPP);
            if (r != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(r, "Error refreshing inventory (querying owned items).");
            }
            if (querySkuDetails) {
                r = querySkuDetails(ITEM_TYPE_INAPP, inv, moreItemSkus);
                if (r != BILLING_RESPONSE_RESULT_OK) {
                    throw new IabException(r, "Error refreshing inventory (querying prices of items).");
                }
            }
            if (mSubscriptionsSupported) {
                r = queryPurchases(inv, ITEM_TYPE_SUBS);
                if (r != BILLING_RESPONSE_RESULT_OK) {
                    throw new IabException(r, "Error refreshing inventory (querying owned subscriptions).");
                }
                if (querySkuDetails) {
                    r = querySkuDetails(ITEM_TYPE_SUBS, inv, moreSubsSkus);
                    if (r != BILLING_RESPONSE_RESULT_OK) {
                        throw new IabException(r, "Error refreshing inventory (querying prices of subscriptions).");
                    }
                }
            }
            return inv;
        } catch (RemoteException e) {
            // Remote and JSON errors are wrapped with codes -1001 and -1002, so callers only have
            // to catch IabException.
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.", e);
        } catch (JSONException e) {
            throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.", e);
        }
    }

    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        // The handler is built on the calling thread's looper, so the listener runs there; a
        // thread without a looper gets the main thread instead. The checks below throw on the
        // caller's thread, before any worker starts.
        final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        checkNotDisposed();
        checkSetupDone("queryInventory");
        // Held until the worker finishes; in the meantime, a purchase flow or another async call
        // throws.
        flagStartAsync("refresh inventory");
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, mContext.getString(R.string.iab_inventory_refresh_successful));
                Inventory inv = null;
                try {
                    inv = queryInventory(querySkuDetails, moreSkus);
                } catch (IabException ex) {
                    result = ex.getResult();
                } catch (IllegalStateException ex) {
                    result = new IabResult(IABHELPER_UNKNOWN_ERROR, ex.getMessage());
                }
                // Cleared before the result is posted, so the listener may start another
                // operation.
                flagEndAsync();
                final IabResult resultF = result;
                final Inventory invF = inv;
                // Nothing is delivered once the helper is disposed. inv is null whenever the
                // result is a failure, because the exception comes before the assignment.
                if (!mDisposed && listener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onQueryInventoryFinished(resultF, invF);
                        }
                    });
                }
            }
        }, "iab-inventory").start();
    }

    /**
     * With no extra SKUs, details are asked for only the owned SKUs, and only when querySkuDetails
     * is true.
     */
    public void queryInventoryAsync(boolean querySkuDetails, QueryInventoryFinishedListener listener) {
        queryInventoryAsync(querySkuDetails, null, listener);
    }

    /**
     * Always asks for the details of the owned SKUs.
     */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        queryInventoryAsync(true, null, listener);
    }

    /** Blocking: consumes a one-time purchase so it can be bought again. */
    public void consume(Purchase itemInfo) throws IabException {
        checkNotDisposed();
        checkSetupDone("consume");
        // Only one-time purchases can be consumed; any other type fails with -1010 before the
        // service is called.
        if (!itemInfo.getItemType().equals(ITEM_TYPE_INAPP)) {
            throw new IabException(IABHELPER_INVALID_CONSUMPTION,
                    "Items of type '" + itemInfo.getItemType() + "' can't be consumed.");
        }
        try {
            String token = itemInfo.getToken();
            String sku = itemInfo.getSku();
            // A null or empty token fails with -1007 without a service call.
            if (TextUtils.isEmpty(token)) {
                throw new IabException(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + sku + " " + itemInfo);
            }
            int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), token);
            // Any non-OK code from the service, e.g. 8 for an item not owned, is thrown as it is.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(response, "Error consuming sku " + sku);
            }
        } catch (RemoteException e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + itemInfo, e);
        }
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        // Follows the same threading and single-operation rules as queryInventoryAsync. The
        // listener gets the purchase back, with either an OK result naming its SKU or the
        // failure's result.
        final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        checkNotDisposed();
        checkSetupDone("consume");
        flagStartAsync("consume");
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result;
                try {
                    consume(purchase);
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, mContext.getString(R.string.iab_consumed, purchase.getSku()));
                } catch (IabException ex) {
                    result = ex.getResult();
                }
                flagEndAsync();
                final IabResult resultF = result;
                if (!mDisposed && listener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onConsumeFinished(purchase, resultF);
                        }
                    });
                }
            }
        }, "iab-consume").start();
    }

    public static String getResponseDesc(int code) {
        String[] iabMsgs = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/"
                + "5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");
        String[] iabhelperMsgs = ("0:OK/-1001:Remote exception during initialization/-1002:Bad response received/"
                + "-1003:Purchase signature verification failed/-1004:Send intent failed/-1005:User cancelled/"
                + "-1006:Unknown purchase response/-1007:Missing token/-1008:Unknown error/"
                + "-1009:Subscriptions not available/-1010:Invalid consumption attempt").split("/");
        if (code <= IABHELPER_ERROR_BASE) {
            // Helper codes index their table by -1000 minus the code, e.g. -1007 gives index 7,
            // "-1007:Missing token". Service codes 0 to 8 index the first table directly, and
            // anything else gets an "Unknown" text.
            int index = IABHELPER_ERROR_BASE - code;
            if (index >= 0 && index < iabhelperMsgs.length) return iabhelperMsgs[index];
            return code + ":Unknown IAB Helper Error";
        } else if (code < 0 || code >= iabMsgs.length) {
            return code + ":Unknown";
        }
        return iabMsgs[code];
    }

    protected void checkSetupDone(String operation) {
        if (!mSetupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    int getResponseCodeFromBundle(Bundle b) {
        // A null bundle, or one without RESPONSE_CODE, counts as OK. The code may arrive as
        // Integer or Long, and any other type throws an unchecked RuntimeException.
        Object o = b == null ? null : b.get(RESPONSE_CODE);
        if (o == null) {
            return BILLING_RESPONSE_RESULT_OK;
        } else if (o instanceof Integer) {
            return (Integer) o;
        } else if (o instanceof Long) {
            return (int) ((Long) o).longValue();
        }
        throw new RuntimeException("Unexpected type for bundle response code: " + o.getClass().getName());
    }

    int getResponseCodeFromIntent(Intent i) {
        // Reads the code from the intent's extras, so an intent without extras also gives OK.
        return getResponseCodeFromBundle(i.getExtras());
    }

    /**
     * synchronized because the worker threads call flagEndAsync while the caller's thread may call
     * flagStartAsync.
     */
    synchronized void flagStartAsync(String operation) {
        if (mAsyncInProgress) {
            throw new IllegalStateException("Can't start async operation (" + operation
                    + ") because another async operation(" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        mAsyncInProgress = true;
    }

    synchronized void flagEndAsync() {
        mAsyncOperation = "";
        mAsyncInProgress = false;
    }

    int queryPurchases(Inventory inv, String itemType) throws JSONException, RemoteException {
        // Pages through the owned items: each call returns one page and a continuation token, and
        // the loop stops when the token is null or empty. A non-OK code, or a page missing any of
        // the three lists, returns at once and leaves earlier pages' purchases in inv.
        String continueToken = null;
        do {
            Bundle ownedItems = mService.getPurchases(API_VERSION, mContext.getPackageName(), itemType, continueToken);
            int response = getResponseCodeFromBundle(ownedItems);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return response;
            }
            if (!ownedItems.containsKey(RESPONSE_INAPP_ITEM_LIST)
                    || !ownedItems.containsKey(RESPONSE_INAPP_PURCHASE_DATA_LIST)
                    || !ownedItems.containsKey(RESPONSE_INAPP_SIGNATURE_LIST)) {
                return IABHELPER_BAD_RESPONSE;
            }
            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
            // Data and signatures are paired by index. The item list is only checked for presence,
            // and each purchase is built from its JSON data.
            for (int i = 0; i < purchaseDataList.size(); ++i) {
                String purchaseData = purchaseDataList.get(i);
                String signature = signatureList.get(i);
                if (Security.verifyPurchase(mSignatureBase64, purchaseData, signature)) {
                    Purchase purchase = new Purchase(itemType, purchaseData, signature);
                    inv.addPurchase(purchase);
                } else {
                    // Not signed under the licence key: not a purchase the app can trust.
                    logDebug("Purchase signature verification FAILED, purchase skipped.");
                }
            }
            continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
        } while (!TextUtils.isEmpty(continueToken));
        return BILLING_RESPONSE_RESULT_OK;
    }

    int querySkuDetails(String itemType, Inventory inv, List<String> moreSkus) throws RemoteException, JSONException {
        // Starts from the owned SKUs of this type, then adds each non-empty extra SKU that isn't
        // already listed, so duplicates are asked for once.
        ArrayList<String> skuList = new ArrayList<>(inv.getAllOwnedSkus(itemType));
        if (moreSkus != null) {
            for (String sku : moreSkus) {
                if (!TextUtils.isEmpty(sku) && !skuList.contains(sku)) {
                    skuList.add(sku);
                }
            }
        }
        // Asks in batches of SKU_DETAILS_BATCH: 45 SKUs go as 20, 20 and 5, with the last sublist
        // end capped at the list size. An empty list sends no request and returns OK.
        for (int start = 0; start < skuList.size(); start += SKU_DETAILS_BATCH) {
            // subList is a view and putStringArrayList takes an ArrayList, so each batch is
            // copied.
            ArrayList<String> batch = new ArrayList<>(skuList.subList(start, Math.min(skuList.size(), start + SKU_DETAILS_BATCH)));
            Bundle querySkus = new Bundle();
            querySkus.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, batch);
            Bundle skuDetails = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), itemType, querySkus);
            // A missing details list is an error: the service's own code when it isn't OK, else
            // -1002. Details from earlier batches stay in inv.
            if (!skuDetails.containsKey(RESPONSE_GET_SKU_DETAILS_LIST)) {
                int response = getResponseCodeFromBundle(skuDetails);
                return response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE;
            }
            for (String thisResponse : skuDetails.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST)) {
                inv.addSkuDetails(new SkuDetails(itemType, thisResponse));
            }
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    void logDebug(String msg) {
        if (mDebugLog) Log.d(mDebugTag, msg);
    }
}
