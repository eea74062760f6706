/*
 * Each write method either joins a transaction the caller already has open, or opens one itself
 * and commits it, so the methods can be nested inside a larger transaction. mRealm must be
 * assigned before any of them runs.
 */
package com.norrovel.dating.message.repository;

import java.util.Collection;

import io.realm.Realm;
import io.realm.RealmModel;

/** Common writes of the message DAOs on their own Realm instance, which closeRealm releases. */
public class BaseDao {

    public Realm mRealm;

    public void insertOrUpdate(RealmModel object) {
        if (object == null) {
            return;
        }
        // own records whether this call opened the transaction, so only that case is committed or
        // cancelled here and an outer transaction stays under its caller's control.
        boolean own = !mRealm.isInTransaction();
        if (own) {
            mRealm.beginTransaction();
        }
        try {
            mRealm.insertOrUpdate(object);
        } catch (RuntimeException e) {
            // On failure only a transaction this call opened is cancelled, then the exception is
            // rethrown; with an outer transaction the caller decides whether to cancel it.
            if (own && mRealm.isInTransaction()) {
                mRealm.cancelTransaction();
            }
            throw e;
        }
        if (own) {
            mRealm.commitTransaction();
        }
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        boolean own = !mRealm.isInTransaction();
        if (own) {
            mRealm.beginTransaction();
        }
        try {
            mRealm.insertOrUpdate(objects);
        } catch (RuntimeException e) {
            if (own && mRealm.isInTransaction()) {
                mRealm.cancelTransaction();
            }
            throw e;
        }
        if (own) {
            mRealm.commitTransaction();
        }
    }

    /** Same as insertOrUpdate (kept for the callers that use this name). */
    public void saveOrUpdate(RealmModel object) {
        insertOrUpdate(object);
    }

    public <E extends RealmModel> void deleteAll(Class<E> clazz) {
        boolean own = !mRealm.isInTransaction();
        if (own) {
            mRealm.beginTransaction();
        }
        mRealm.where(clazz).findAll().deleteAllFromRealm();
        if (own) {
            mRealm.commitTransaction();
        }
    }

    public boolean isClosed() {
        return mRealm == null || mRealm.isClosed();
    }

    public void closeRealm() {
        if (mRealm != null && !mRealm.isClosed()) {
            mRealm.close();
        }
    }
}
