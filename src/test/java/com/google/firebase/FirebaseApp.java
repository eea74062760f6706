// Test-only stand-in: NOT Google's class. The served firebase-iid names this type in its method
// signatures, but its runtime (firebase-common, play-services-tasks) is not on the build path; tests
// shadow FirebaseInstanceId (com.norrovel.dating.account.ShadowFirebaseInstanceId), so only the name is needed.
package com.google.firebase;

public class FirebaseApp {
}
