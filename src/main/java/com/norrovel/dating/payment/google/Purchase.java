/*
 * Parses one purchase JSON string into final fields at construction and keeps the raw text and
 * signature beside them, so the exact signed text can later be handed to Security for checking.
 * Missing JSON keys yield empty strings, 0 or false rather than errors; only malformed JSON makes
 * the constructor throw JSONException. Equality and hashing both rest on the raw JSON text.
 */
package com.norrovel.dating.payment.google;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as Google Play reports it: the signed purchase JSON (INAPP_PURCHASE_DATA) parsed,
 * with its signature kept for verification.
 */
public class Purchase {
    private final String mItemType;
    private final String mOrderId;
    private final String mPackageName;
    private final String mSku;
    private final long mPurchaseTime;
    private final int mPurchaseState;
    private final String mDeveloperPayload;
    private final String mToken;
    private final String mOriginalJson;
    private final String mSignature;
    private final boolean mIsAutoRenewing;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        mItemType = itemType;
        // The raw text is kept unchanged because a signature check must run over the very string
        // that was signed, not a re-serialised copy.
        mOriginalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(mOriginalJson);
        mOrderId = o.optString("orderId");
        mPackageName = o.optString("packageName");
        mSku = o.optString("productId");
        mPurchaseTime = o.optLong("purchaseTime");
        mPurchaseState = o.optInt("purchaseState");
        mDeveloperPayload = o.optString("developerPayload");
        // Takes "token" when present, otherwise "purchaseToken", otherwise an empty string.
        mToken = o.optString("token", o.optString("purchaseToken"));
        mIsAutoRenewing = o.optBoolean("autoRenewing");
        mSignature = signature;
    }

    public String getItemType() {
        return mItemType;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getSku() {
        return mSku;
    }

    public long getPurchaseTime() {
        return mPurchaseTime;
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getToken() {
        return mToken;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    public boolean isAutoRenewing() {
        return mIsAutoRenewing;
    }

    /** Two objects for the same purchase (same token) are equal, so lists can find and remove it. */
    @Override
    public boolean equals(Object other) {
        return other instanceof Purchase && mOriginalJson.equals(((Purchase) other).mOriginalJson);
    }

    @Override
    public int hashCode() {
        // Hashes the same string that equals compares, so two equal purchases land in the same
        // bucket of a HashMap or HashSet.
        return mOriginalJson.hashCode();
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson;
    }
}
