package com.norrovel.dating.lib.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * In-app payment backend as used by the payment pages; Google Play's is GooglePlayServiceImpl.
 */
public interface PaymentService {

    PaymentService newInstance(Context context);

    /** Starts (or retries) the billing setup; results arrive through the listener. */
    void startSetup();

    /**
     * Starts buying the product at index of the loaded product list; type 1 one-time purchase,
     * 2 subscription.
     */
    void launchPSPurchaseFlow(Activity act, int index, int type, int requestCode, String extraData);

    /** Passes the purchase activity's result on; true if it belonged to the billing flow. */
    boolean handleActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Results come only through this listener, so it has to be set before startSetup.
     */
    void setServiceListener(PaymentServiceListener serviceListener);

    void setUpgradeSource(String upgradeSource);

    /** True while a purchase still has to be confirmed with the server. */
    boolean isUnhandPayment();

    /**
     * Called when the page is done with the service.
     */
    void release();
}
