// Stand-in for Google's instance-id and push servers (NOT Google's code, nothing of it is rebuilt):
// those servers can't be reached from here, so tests and runs see a device that has no push token
// yet, as before its first registration. The real firebase-iid and firebase-common stay on the
// build path; this Robolectric shadow only answers FirebaseInstanceId.getInstance() and getToken()
// without asking Google. A push is handed to the app's service as a RemoteMessage by the test.
package com.norrovel.stubpush;

import com.google.firebase.iid.FirebaseInstanceId;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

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
        // Always null; unlike the real call, this starts no registration.
        return null;
    }
}
