// Stand-in for the Realm database library (not available at a matching version): in-memory, written for this project.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The live result of a query: the managed objects that match, in storage order or sorted. The
 * query is run again whenever stored data has changed since the last read (on a Looper thread,
 * once its Realm has handled the change notice; and on every read during a write transaction),
 * so deleted objects drop out and new ones appear. Iterating walks
 * a copy taken when the iterator is created, so deleting while iterating is safe. After the
 * Realm is closed the results are no longer valid and keep their last contents.
 */
public class RealmResults<E extends RealmModel> extends AbstractList<E> {

    /** One sort step: the fields and directions of one findAllSorted or sort call. */
    static final class Order implements Comparator<Object> {
        private final String[][] paths;
        private final Sort[] sorts;

        Order(Class<?> clazz, String[] fields, Sort[] sorts) {
            this.paths = new String[fields.length][];
            for (int i = 0; i < fields.length; i++) {
                paths[i] = RealmStore.checkPath(clazz, fields[i]);
            }
            this.sorts = sorts.clone();
        }

        @Override
        public int compare(Object a, Object b) {
            for (int i = 0; i < paths.length; i++) {
                int c = RealmStore.compare(first(a, paths[i]), first(b, paths[i]));
                if (c != 0) {
                    return sorts[i] == Sort.DESCENDING ? -c : c;
                }
            }
            return 0;
        }

        private static Object first(Object row, String[] path) {
            List<Object> values = new ArrayList<Object>(1);
            RealmStore.resolve(row, path, 0, values);
            return values.isEmpty() ? null : values.get(0);
        }
    }

    private final Realm realm;
    private final Class<E> clazz;
    private final RealmResults<E> parent;
    private final RealmQuery.Node filter;
    private final List<Order> orders;
    private final List<RealmChangeListener<RealmResults<E>>> listeners =
            new CopyOnWriteArrayList<RealmChangeListener<RealmResults<E>>>();
    private List<E> rows;
    private long rowsVersion;
    private Object lastSignature;

    RealmResults(Realm realm, Class<E> clazz, RealmResults<E> parent, RealmQuery.Node filter, List<Order> orders) {
        this.realm = realm;
        this.clazz = clazz;
        this.parent = parent;
        this.filter = filter;
        this.orders = orders;
        this.rows = evaluate(clazz, parent, filter, orders);
        this.rowsVersion = realm.version();
    }

    /** Runs a query: the matching managed objects of the source, then each sort step (stable, so later steps win). */
    @SuppressWarnings("unchecked")
    static <E extends RealmModel> List<E> evaluate(Class<E> clazz, RealmResults<E> parent, RealmQuery.Node filter,
                                                   List<Order> orders) {
        RealmStore store = RealmStore.INSTANCE;
        List<Object> source = parent == null ? store.rows(clazz) : new ArrayList<Object>(parent.rows());
        List<E> out = new ArrayList<E>();
        for (Object row : source) {
            if (store.isManaged(row) && filter.test(row)) {
                out.add((E) row);
            }
        }
        for (Order order : orders) {
            Collections.sort(out, order);
        }
        return out;
    }

    private List<E> rows() {
        long version = realm.version();
        if (!realm.isClosed() && (version != rowsVersion || realm.readsThrough())) {
            rows = evaluate(clazz, parent, filter, orders);
            rowsVersion = version;
        }
        return rows;
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return Collections.unmodifiableList(new ArrayList<E>(rows())).iterator();
    }

    public boolean isValid() {
        return !realm.isClosed();
    }

    public E first() {
        List<E> r = rows();
        if (r.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return r.get(0);
    }

    public E first(E defaultValue) {
        List<E> r = rows();
        return r.isEmpty() ? defaultValue : r.get(0);
    }

    public E last() {
        List<E> r = rows();
        if (r.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return r.get(r.size() - 1);
    }

    public E last(E defaultValue) {
        List<E> r = rows();
        return r.isEmpty() ? defaultValue : r.get(r.size() - 1);
    }

    /** New live results with the same rows sorted by the field; the current order breaks ties. */
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        realm.checkOpen();
        List<Order> more = new ArrayList<Order>(orders);
        more.add(new Order(clazz, new String[]{fieldName}, new Sort[]{sortOrder}));
        return new RealmResults<E>(realm, clazz, parent, filter, more);
    }

    /** A query over these results. */
    public RealmQuery<E> where() {
        realm.checkOpen();
        return new RealmQuery<E>(realm, clazz, this);
    }

    /** Sum of a numeric field, skipping nulls: a Long for whole-number fields, otherwise a Double. */
    public Number sum(String fieldName) {
        realm.checkOpen();
        String[] path = RealmStore.checkPath(clazz, fieldName);
        Class<?> t = RealmStore.lastField(clazz, path).getType();
        boolean whole = t == int.class || t == long.class || t == short.class || t == byte.class
                || t == Integer.class || t == Long.class || t == Short.class || t == Byte.class;
        if (!whole && !Number.class.isAssignableFrom(t) && t != double.class && t != float.class) {
            throw new IllegalArgumentException("Field '" + fieldName + "' is not a number.");
        }
        long longSum = 0;
        double doubleSum = 0;
        for (E row : rows()) {
            List<Object> values = new ArrayList<Object>(1);
            RealmStore.resolve(row, path, 0, values);
            for (Object v : values) {
                if (v != null) {
                    longSum += ((Number) v).longValue();
                    doubleSum += ((Number) v).doubleValue();
                }
            }
        }
        return whole ? (Number) longSum : (Number) doubleSum;
    }

    /** Deletes every object in these results; must be called inside a write transaction. */
    public boolean deleteAllFromRealm() {
        realm.checkOpen();
        RealmStore store = RealmStore.INSTANCE;
        store.checkWrite();
        List<E> doomed = new ArrayList<E>(rows());
        for (E row : doomed) {
            if (store.isManaged(row)) {
                store.delete(row);
            }
        }
        return !doomed.isEmpty();
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        realm.checkOpen();
        if (listeners.isEmpty()) {
            lastSignature = RealmStore.signature(rows());
            realm.observe(this);
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            realm.unobserve(this);
        }
    }

    public void removeAllChangeListeners() {
        listeners.clear();
        realm.unobserve(this);
    }

    /** Calls the listeners if the rows, or stored values in them, differ from what they last saw. */
    void notifyIfChanged() {
        if (listeners.isEmpty()) {
            return;
        }
        Object signature = RealmStore.signature(rows());
        if (!signature.equals(lastSignature)) {
            lastSignature = signature;
            for (RealmChangeListener<RealmResults<E>> listener : listeners) {
                listener.onChange(this);
            }
        }
    }
}
