package com.norrovel.dating.lib.payment;

/**
 * Callbacks of a PaymentService, delivered on the main thread. The argument is the
 * implementation's result object (a PaymentInfo for Google Play).
 */
public interface PaymentServiceListener {

    /** Setup or product/inventory query finished (successfully or not). */
    void onObtainInfoFinished(Object info);

    /** A purchase flow finished (successfully or not). */
    void onPlayFinished(Object info);
}
