// Stand-in for the Realm database library (not available at a matching version): in-memory, written for this project.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A handle on the process-wide in-memory store. As in Realm, getDefaultInstance returns the same
 * reference-counted instance on a thread until it has been closed as often as it was obtained;
 * only one write transaction runs at a time (other threads wait in beginTransaction).
 * Change listeners of results are called after a commit: right away when the commit is on the
 * listener's thread, otherwise posted to that thread's Looper if it has one.
 */
public class Realm implements Closeable {

    /** A block of writes run by executeTransaction inside one write transaction. */
    public interface Transaction {
        void execute(Realm realm);
    }

    private static volatile boolean initialized;
    private static final ThreadLocal<Realm> CACHE = new ThreadLocal<Realm>();

    private final RealmStore store = RealmStore.INSTANCE;
    private final Thread thread = Thread.currentThread();
    private final Looper looper = currentLooper();
    private final List<RealmResults<?>> observed = new CopyOnWriteArrayList<RealmResults<?>>();
    private int refCount;
    private volatile boolean closed;
    private boolean inTransaction;
    private boolean delivering;
    private boolean redeliver;
    private volatile long seenVersion = RealmStore.INSTANCE.version();

    private Realm() {
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        initialized = true;
    }

    public static Realm getDefaultInstance() {
        if (!initialized) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        Realm realm = CACHE.get();
        if (realm == null || realm.closed) {
            realm = new Realm();
            CACHE.set(realm);
            RealmStore.INSTANCE.openRealms.add(realm);
        }
        realm.refCount++;
        return realm;
    }

    /** Releases one reference; the last one closes the instance and cancels an open transaction. */
    @Override
    public void close() {
        // Unlike Realm, which throws IllegalStateException when an instance is closed on a thread
        // other than the one that opened it, this stub accepts a close from any thread.
        if (closed || --refCount > 0) {
            return;
        }
        if (inTransaction && store.writeLock.isHeldByCurrentThread()) {
            cancelTransaction();
        }
        closed = true;
        observed.clear();
        store.openRealms.remove(this);
        if (CACHE.get() == this) {
            CACHE.remove();
        }
    }

    public boolean isClosed() {
        return closed;
    }

    /** Delivers change notifications still pending for this instance's results. */
    public void refresh() {
        checkOpen();
        if (inTransaction) {
            throw new IllegalStateException("Cannot refresh a Realm instance inside a transaction.");
        }
        deliverChanges();
    }

    // ---------------------------------------------------------------- transactions

    public void beginTransaction() {
        checkOpen();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        store.writeLock.lock();
        inTransaction = true;
        store.begin();
    }

    public void commitTransaction() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Cannot commit a transaction that was not begun.");
        }
        store.commit();
        inTransaction = false;
        store.writeLock.unlock();
        for (Realm realm : store.openRealms) {
            realm.changed();
        }
    }

    /** Puts back every table and stored value as they were at beginTransaction. */
    public void cancelTransaction() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Can't cancel a non-existing write transaction.");
        }
        store.cancel();
        inTransaction = false;
        store.writeLock.unlock();
    }

    public boolean isInTransaction() {
        checkOpen();
        return inTransaction;
    }

    /** Runs the block in a transaction; if it throws, the transaction is cancelled and the error rethrown. */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    // ---------------------------------------------------------------- objects

    /** Stores a copy of the object, replacing the stored object with the same primary key. */
    public void insertOrUpdate(RealmModel object) {
        checkWrite();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        store.copyIn(object, true, new IdentityHashMap<Object, Object>());
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        checkWrite();
        if (objects == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        IdentityHashMap<Object, Object> seen = new IdentityHashMap<Object, Object>();
        for (Object object : objects.toArray()) {
            if (object == null) {
                throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
            }
            store.copyIn(object, true, seen);
        }
    }

    /**
     * Stores a copy of the object and returns the stored one; a stored object is returned as it is.
     * An existing object with the same primary key is an error.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyToRealm(E object) {
        checkOpen();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        if (store.isManaged(object)) {
            return object;
        }
        checkWrite();
        return (E) store.copyIn(object, false, new IdentityHashMap<Object, Object>());
    }

    /** A detached copy of a stored object and of the objects it links to. */
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyFromRealm(E object) {
        checkOpen();
        if (object == null || !store.isManaged(object)) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
        return (E) store.copyOut(object, new IdentityHashMap<Object, Object>());
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<E>(this, clazz, null);
    }

    /** Deletes every stored object of every class. */
    public void deleteAll() {
        checkWrite();
        store.deleteAll();
    }

    // ---------------------------------------------------------------- internals

    void checkOpen() {
        // Realm also throws IllegalStateException when an instance is used from a thread other
        // than the one that opened it; this stub checks only whether the instance is closed.
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    private void checkWrite() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    /** Results are kept by identity: two results with equal rows are still different listeners' owners. */
    void observe(RealmResults<?> results) {
        for (RealmResults<?> r : observed) {
            if (r == results) {
                return;
            }
        }
        observed.add(results);
    }

    void unobserve(RealmResults<?> results) {
        for (RealmResults<?> r : observed) {
            if (r == results) {
                observed.remove(r);
                return;
            }
        }
    }

    private void changed() {
        if (Thread.currentThread() == thread) {
            deliverChanges();
        } else if (looper != null) {
            new Handler(looper).post(new Runnable() {
                @Override
                public void run() {
                    deliverChanges();
                }
            });
        }
    }

    /** Calls the listeners of results whose contents changed; a commit made by a listener is handled after it. */
    private void deliverChanges() {
        if (closed) {
            return;
        }
        if (delivering) {
            redeliver = true;
            return;
        }
        delivering = true;
        try {
            do {
                redeliver = false;
                seenVersion = store.version();
                for (RealmResults<?> results : observed) {
                    results.notifyIfChanged();
                }
            } while (redeliver && !closed);
        } finally {
            delivering = false;
        }
    }

    /**
     * The data version that this instance's results show. On a Looper thread it moves on when the change notice is handled, as in
     * Realm, so an adapter's rows don't change before it is told; elsewhere, and inside this instance's write, it is the newest.
     */
    long version() {
        return looper == null || inTransaction ? store.version() : seenVersion;
    }

    /** Whether results are read again on every access, so that the changes of a write in progress show. */
    boolean readsThrough() {
        return looper == null ? store.inWrite() : inTransaction;
    }

    private static Looper currentLooper() {
        try {
            return Looper.myLooper();
        } catch (Throwable e) {
            return null;
        }
    }
}
