/*
 * Wraps an IabResult in a checked exception so blocking billing calls can report a response code.
 * Each constructor leads to the one taking a result and a cause, which uses the result's message
 * as the exception message.
 */
package com.norrovel.dating.payment.google;

/** A failed in-app billing operation, carrying its IabResult. */
public class IabException extends Exception {
    private final IabResult mResult;

    public IabException(IabResult r) {
        this(r, null);
    }

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    public IabResult getResult() {
        return mResult;
    }
}
