package com.norrovel.dating.payment.google;

/**
 * The outcome of an in-app billing operation: Google Play's response code (or one of IabHelper's
 * own negative codes) and a message.
 */
public class IabResult {
    /**
     * Blank or null messages become the code's description alone; otherwise the description is
     * appended, e.g. "Timeout" becomes "Timeout (response: " + description + ")".
     */
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        if (message == null || message.trim().length() == 0) {
            mMessage = IabHelper.getResponseDesc(response);
        } else {
            mMessage = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
        }
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Any code but BILLING_RESPONSE_RESULT_OK is a failure, including IabHelper's negative codes.
     */
    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + getMessage();
    }
}
