package com.norrovel.dating.message.repository;

import android.content.Context;

import io.realm.Realm;

/** Opens the message store (Realm). initRealm once per process; getInstance per DAO (closed by it). */
public class RealmHelper {

    /**
     * initRealm writes it under the class lock; volatile lets other threads see the flag.
     */
    private static volatile boolean initialized;

    public static synchronized void initRealm(Context context) {
        // With a null context the store stays uninitialised, and a later call can still init it.
        if (!initialized && context != null) {
            Realm.init(context);
            initialized = true;
        }
    }

    /** A reference-counted Realm for the calling thread; throws IllegalStateException before init. */
    public static Realm getInstance() {
        return Realm.getDefaultInstance();
    }
}
