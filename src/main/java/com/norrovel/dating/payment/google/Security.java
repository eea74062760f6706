/*
 * Verification runs in two stages: generatePublicKey turns the base64 X.509 key into an RSA
 * PublicKey, then verify decodes the base64 signature and checks it against the UTF-8 bytes of the
 * signed text. verifyPurchase chains these, rejecting empty inputs first and turning a malformed
 * key or signature into false. verify itself logs and returns false on each checked crypto failure
 * it catches.
 */
package com.norrovel.dating.payment.google;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks that purchase data came from Google Play: the INAPP_PURCHASE_DATA JSON must carry a valid
 * SHA1withRSA signature under the app's licence key (the base64 X.509 public key from the Play
 * console, R.string.google_play_key). Without a key, data or signature nothing verifies.
 */
public class Security {
    private static final String TAG = "IABUtil/Security";
    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            Log.e(TAG, "Purchase verification failed: missing data.");
            return false;
        }
        try {
            // Base64.decode throws IllegalArgumentException on bad base64, and generatePublicKey
            // rethrows a rejected key spec as the same type, so this one catch covers a garbled
            // key as well as a garbled signature.
            return verify(generatePublicKey(base64PublicKey), signedData, signature);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Invalid key or signature: " + e);
            return false;
        }
    }

    public static PublicKey generatePublicKey(String encodedPublicKey) {
        try {
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            // A missing RSA provider is not a problem with the caller's input, so it leaves as an
            // unchecked exception that verifyPurchase does not catch.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static boolean verify(PublicKey publicKey, String signedData, String signature) {
        try {
            byte[] signatureBytes = Base64.decode(signature, Base64.DEFAULT);
            Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
            sig.initVerify(publicKey);
            // The text is hashed as UTF-8, so it must be passed exactly as received; any change in
            // whitespace or key order makes verification fail.
            sig.update(signedData.getBytes("UTF-8"));
            if (!sig.verify(signatureBytes)) {
                Log.e(TAG, "Signature verification failed.");
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "NoSuchAlgorithmException.");
        } catch (InvalidKeyException e) {
            Log.e(TAG, "Invalid key specification.");
        } catch (SignatureException e) {
            Log.e(TAG, "Signature exception.");
        } catch (java.io.UnsupportedEncodingException e) {
            Log.e(TAG, "UTF-8 missing.");
        }
        return false;
    }
}
