// Stand-in for the Realm database library (not available at a matching version): in-memory, written for this project.
package io.realm;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The one process-wide in-memory database behind every Realm instance. A table is the list of
 * managed (stored) objects of one class, in insertion order. Field values are read and written by
 * reflection on the declared fields of the model class and its superclasses up to RealmObject;
 * static, transient and @Ignore fields are not stored.
 */
final class RealmStore {

    /**
     * Every Realm instance in the process shares this single in-memory store, whatever its
     * configuration, and nothing outlives the process. Realm itself keeps the data of each
     * configuration in its own file on disk, where it persists between runs.
     */
    static final RealmStore INSTANCE = new RealmStore();

    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<Class<?>, List<Field>>();

    /** Held by the thread that is inside a write transaction; other writers wait, as in Realm. */
    final ReentrantLock writeLock = new ReentrantLock();
    final List<Realm> openRealms = new CopyOnWriteArrayList<Realm>();

    private final Map<Class<?>, List<Object>> tables = new HashMap<Class<?>, List<Object>>();
    private final Set<Object> managed = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
    private volatile long version;
    private Snapshot snapshot;

    private RealmStore() {
    }

    // ---------------------------------------------------------------- reflection

    static List<Field> fields(Class<?> type) {
        List<Field> list = FIELDS.get(type);
        if (list == null) {
            list = new ArrayList<Field>();
            for (Class<?> k = type; k != null && k != Object.class && k != RealmObject.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                            || f.isAnnotationPresent(Ignore.class)) {
                        continue;
                    }
                    f.setAccessible(true);
                    // Any field that passes this filter is stored here, whatever its type. Realm
                    // only allows model fields of the types it supports, and it rejects other
                    // types when the model classes are built.
                    list.add(f);
                }
            }
            list = Collections.unmodifiableList(list);
            FIELDS.put(type, list);
        }
        return list;
    }

    static Field field(Class<?> type, String name) {
        for (Field f : fields(type)) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        return null;
    }

    static Field primaryKey(Class<?> type) {
        for (Field f : fields(type)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                return f;
            }
        }
        return null;
    }

    static Object get(Field f, Object obj) {
        try {
            return f.get(obj);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Field f, Object obj, Object value) {
        try {
            f.set(obj, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static <T> T newInstance(Class<T> type) {
        try {
            Constructor<T> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException(type.getName() + " needs a working no-argument constructor", e);
        }
    }

    /** The model class a link field points to (directly or as list elements), or null. */
    static Class<?> linkTarget(Field f) {
        if (RealmModel.class.isAssignableFrom(f.getType())) {
            return f.getType();
        }
        if (List.class.isAssignableFrom(f.getType()) && f.getGenericType() instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
            if (arg instanceof Class && RealmModel.class.isAssignableFrom((Class<?>) arg)) {
                return (Class<?>) arg;
            }
        }
        return null;
    }

    /** Splits a field path such as "imUser.imUserID" and checks every step exists. */
    static String[] checkPath(Class<?> type, String path) {
        if (path == null || path.isEmpty()) {
            throw new IllegalArgumentException("Non-empty field name required.");
        }
        String[] parts = path.split("\\.");
        Class<?> k = type;
        for (int i = 0; i < parts.length; i++) {
            Field f = k == null ? null : field(k, parts[i]);
            if (f == null) {
                throw new IllegalArgumentException("Invalid field name: '" + path + "' in class " + type.getSimpleName());
            }
            k = linkTarget(f);
        }
        return parts;
    }

    /** The last field of a checked path. */
    static Field lastField(Class<?> type, String[] parts) {
        Class<?> k = type;
        Field f = null;
        for (String p : parts) {
            f = field(k, p);
            k = linkTarget(f);
        }
        return f;
    }

    /** Adds to out the values a path reaches from obj: one value, or one per element of a list link. */
    static void resolve(Object obj, String[] parts, int i, List<Object> out) {
        Object v = get(field(obj.getClass(), parts[i]), obj);
        if (i == parts.length - 1 || v == null) {
            out.add(i == parts.length - 1 ? v : null);
        } else if (v instanceof Collection) {
            for (Object e : (Collection<?>) v) {
                if (e != null) {
                    resolve(e, parts, i + 1, out);
                }
            }
        } else {
            resolve(v, parts, i + 1, out);
        }
    }

    // ---------------------------------------------------------------- comparisons

    private static boolean integral(Object n) {
        return n instanceof Integer || n instanceof Long || n instanceof Short || n instanceof Byte;
    }

    /** Equality as queries see it: numbers across int/long/boxed types, Strings optionally ignoring case. */
    static boolean same(Object a, Object b, boolean caseSensitive) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof Number && b instanceof Number) {
            return compare(a, b) == 0;
        }
        if (!caseSensitive && a instanceof String && b instanceof String) {
            return ((String) a).equalsIgnoreCase((String) b);
        }
        return a.equals(b);
    }

    /** Ordering for sorting and range conditions; null sorts before every value. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            if (integral(a) && integral(b)) {
                return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
            }
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            return ((Comparable) a).compareTo(b);
        }
        return a.toString().compareTo(b.toString());
    }

    // ---------------------------------------------------------------- reading

    long version() {
        return version;
    }

    boolean inWrite() {
        return writeLock.isLocked();
    }

    void checkWrite() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    synchronized boolean isManaged(Object obj) {
        return managed.contains(obj);
    }

    synchronized List<Object> rows(Class<?> type) {
        List<Object> t = tables.get(type);
        return t == null ? new ArrayList<Object>() : new ArrayList<Object>(t);
    }

    private List<Object> table(Class<?> type) {
        List<Object> t = tables.get(type);
        if (t == null) {
            t = new ArrayList<Object>();
            tables.put(type, t);
        }
        return t;
    }

    // ---------------------------------------------------------------- writing

    /**
     * Stores a copy of src (and, in turn, of the unmanaged objects it links to) and returns the
     * managed object. With update, an object with the same primary key is overwritten in place;
     * without, such an object is an error. An already managed object is returned as it is.
     */
    synchronized Object copyIn(Object src, boolean update, IdentityHashMap<Object, Object> seen) {
        if (src == null || managed.contains(src)) {
            return src;
        }
        Object done = seen.get(src);
        if (done != null) {
            return done;
        }
        Class<?> type = src.getClass();
        List<Field> fs = fields(type);
        for (Field f : fs) {
            if (f.isAnnotationPresent(Required.class) && get(f, src) == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field '" + f.getName() + "' to null.");
            }
        }
        Field pk = primaryKey(type);
        Object target = null;
        if (pk != null) {
            Object key = get(pk, src);
            for (Object row : table(type)) {
                if (same(get(pk, row), key, true)) {
                    target = row;
                    break;
                }
            }
            if (target != null && !update) {
                throw new RealmPrimaryKeyConstraintException("Primary key value already exists: " + key);
            }
        }
        boolean fresh = target == null;
        if (fresh) {
            target = newInstance(type);
        }
        seen.put(src, target);
        for (Field f : fs) {
            set(f, target, copyValue(get(f, src), true, update, seen));
        }
        if (fresh) {
            table(type).add(target);
            managed.add(target);
            if (target instanceof RealmObject) {
                ((RealmObject) target).wasManaged = true;
            }
        }
        version++;
        return target;
    }

    /** A detached copy of a managed object, following links (each object copied once). */
    synchronized Object copyOut(Object src, IdentityHashMap<Object, Object> seen) {
        if (src == null) {
            return null;
        }
        Object done = seen.get(src);
        if (done != null) {
            return done;
        }
        Object copy = newInstance(src.getClass());
        seen.put(src, copy);
        for (Field f : fields(src.getClass())) {
            set(f, copy, copyValue(get(f, src), false, false, seen));
        }
        return copy;
    }

    @SuppressWarnings("unchecked")
    private Object copyValue(Object v, boolean in, boolean update, IdentityHashMap<Object, Object> seen) {
        if (v instanceof RealmModel) {
            return in ? copyIn(v, update, seen) : copyOut(v, seen);
        }
        if (v instanceof List) {
            List<Object> list = newListLike((List<Object>) v);
            for (Object e : (List<Object>) v) {
                list.add(e instanceof RealmModel ? copyValue(e, in, update, seen) : e);
            }
            return list;
        }
        if (v instanceof Date) {
            return new Date(((Date) v).getTime());
        }
        if (v instanceof byte[]) {
            return ((byte[]) v).clone();
        }
        return v;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> newListLike(List<Object> list) {
        try {
            return list.getClass().getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            return new ArrayList<Object>();
        }
    }

    /** Removes a managed object; links to it from other stored objects are cleared, as in Realm. */
    synchronized void delete(Object obj) {
        checkWrite();
        if (!managed.remove(obj)) {
            throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted?");
        }
        List<Object> t = tables.get(obj.getClass());
        for (Iterator<Object> it = t.iterator(); it.hasNext(); ) {
            if (it.next() == obj) {
                it.remove();
                break;
            }
        }
        for (List<Object> rows : tables.values()) {
            for (Object row : rows) {
                for (Field f : fields(row.getClass())) {
                    Object v = get(f, row);
                    if (v == obj) {
                        set(f, row, null);
                    } else if (v instanceof List) {
                        try {
                            for (Iterator<?> it = ((List<?>) v).iterator(); it.hasNext(); ) {
                                if (it.next() == obj) {
                                    it.remove();
                                }
                            }
                        } catch (UnsupportedOperationException ignored) {
                            // a fixed-size list stays as it is
                        }
                    }
                }
            }
        }
        version++;
    }

    synchronized void deleteAll() {
        checkWrite();
        tables.clear();
        managed.clear();
        version++;
    }

    // ---------------------------------------------------------------- transactions

    /** Remembers every table and every stored value, so cancel can put them back. */
    synchronized void begin() {
        snapshot = new Snapshot();
        for (Map.Entry<Class<?>, List<Object>> e : tables.entrySet()) {
            snapshot.tables.put(e.getKey(), new ArrayList<Object>(e.getValue()));
            for (Object row : e.getValue()) {
                List<Field> fs = fields(row.getClass());
                Object[] values = new Object[fs.size()];
                for (int i = 0; i < values.length; i++) {
                    Object v = get(fs.get(i), row);
                    values[i] = v instanceof List ? new SavedList((List<?>) v) : v instanceof Date ? ((Date) v).clone() : v;
                }
                snapshot.values.put(row, values);
            }
        }
    }

    synchronized void commit() {
        snapshot = null;
        version++;
    }

    @SuppressWarnings("unchecked")
    synchronized void cancel() {
        if (snapshot == null) {
            return;
        }
        tables.clear();
        tables.putAll(snapshot.tables);
        managed.clear();
        for (Map.Entry<Object, Object[]> e : snapshot.values.entrySet()) {
            Object row = e.getKey();
            managed.add(row);
            List<Field> fs = fields(row.getClass());
            for (int i = 0; i < fs.size(); i++) {
                Object v = e.getValue()[i];
                if (v instanceof SavedList) {
                    SavedList saved = (SavedList) v;
                    try {
                        saved.list.clear();
                        ((List<Object>) saved.list).addAll(saved.elements);
                    } catch (UnsupportedOperationException ignored) {
                        // a fixed-size list is put back as it is
                    }
                    v = saved.list;
                }
                set(fs.get(i), row, v);
            }
        }
        snapshot = null;
        version++;
    }

    private static final class Snapshot {
        final Map<Class<?>, List<Object>> tables = new HashMap<Class<?>, List<Object>>();
        final Map<Object, Object[]> values = new IdentityHashMap<Object, Object[]>();
    }

    private static final class SavedList {
        final List<?> list;
        final List<Object> elements;

        SavedList(List<?> list) {
            this.list = list;
            this.elements = new ArrayList<Object>(list);
        }
    }

    // ---------------------------------------------------------------- change detection

    /** A value that tells whether rows, or the stored values of those rows and their links, changed. */
    static Object signature(List<?> rows) {
        List<Object> sig = new ArrayList<Object>(rows.size());
        for (Object row : rows) {
            sig.add(signature(row, 2));
        }
        return sig;
    }

    private static Object signature(Object v, int depth) {
        if (v instanceof RealmModel) {
            List<Object> s = new ArrayList<Object>();
            s.add(new Identity(v));
            if (depth > 0) {
                for (Field f : fields(v.getClass())) {
                    s.add(signature(get(f, v), depth - 1));
                }
            }
            return s;
        }
        if (v instanceof List) {
            List<Object> s = new ArrayList<Object>();
            for (Object e : (List<?>) v) {
                s.add(signature(e, depth));
            }
            return s;
        }
        if (v instanceof Date) {
            return ((Date) v).getTime();
        }
        if (v instanceof byte[]) {
            return java.util.Arrays.toString((byte[]) v);
        }
        return v;
    }

    private static final class Identity {
        final Object obj;

        Identity(Object obj) {
            this.obj = obj;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Identity && ((Identity) o).obj == obj;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(obj);
        }
    }
}
