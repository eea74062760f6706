package com.norrovel.dating.account;

import com.google.firebase.iid.FirebaseInstanceId;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Google's push registration is not reachable in tests (and the served firebase-iid needs the
 * Play services runtime): the device has no push token yet, as before its first registration.
 */
@Implements(FirebaseInstanceId.class)
public class ShadowFirebaseInstanceId {

    private static FirebaseInstanceId instance;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = org.robolectric.shadow.api.Shadow.newInstanceOf(FirebaseInstanceId.class);
        }
        return instance;
    }

    @Implementation
    public String getToken() {
        return null;
    }
}
