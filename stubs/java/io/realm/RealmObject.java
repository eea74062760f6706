// Stand-in for the Realm database library (not available at a matching version): in-memory, written for this project.
package io.realm;

/**
 * Base class of stored model classes. An object is managed when it is one of the stored objects
 * (returned by a query or copyToRealm); objects the app creates itself are unmanaged.
 */
public abstract class RealmObject implements RealmModel {

    /** Set when this object became a stored object; never copied, since only subclass fields are stored. */
    transient boolean wasManaged;

    /** Deletes this stored object; must be called inside a write transaction. */
    public final void deleteFromRealm() {
        RealmStore store = RealmStore.INSTANCE;
        store.checkWrite();
        if (!wasManaged) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        store.delete(this);
    }

    /** False once a managed object has been deleted; an unmanaged object is always valid. */
    public final boolean isValid() {
        return !wasManaged || RealmStore.INSTANCE.isManaged(this);
    }

    /**
     * Here false after deletion; Realm keeps a deleted object managed.
     */
    public boolean isManaged() {
        return RealmStore.INSTANCE.isManaged(this);
    }
}
