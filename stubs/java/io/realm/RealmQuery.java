// Stand-in for the Realm database library (not available at a matching version): in-memory, written for this project.
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A query over the stored objects of one class, or over the rows of a RealmResults. Conditions are
 * ANDed; or() starts a new alternative in the current group, and AND binds tighter than OR, so
 * {@code a.b.or().c} means (a AND b) OR c. beginGroup/endGroup nest. Field names are the Java field
 * names; a dotted name such as "imUser.imUserID" follows a link (and matches if any element of a
 * list link matches). Numbers compare by value across int, long and their boxed types.
 */
public class RealmQuery<E extends RealmModel> {

    /** One condition, or a group of them, tested against a stored object. */
    interface Node {
        boolean test(Object row);
    }

    private interface Match {
        boolean matches(Object value);
    }

    /** Alternatives (ORed), each a list of conditions (ANDed). */
    private static final class Group implements Node {
        final Group parent;
        final List<List<Node>> alternatives = new ArrayList<List<Node>>();

        Group(Group parent) {
            this.parent = parent;
            alternatives.add(new ArrayList<Node>());
        }

        List<Node> last() {
            return alternatives.get(alternatives.size() - 1);
        }

        @Override
        public boolean test(Object row) {
            for (List<Node> all : alternatives) {
                boolean ok = true;
                for (Node n : all) {
                    if (!n.test(row)) {
                        ok = false;
                        break;
                    }
                }
                if (ok) {
                    return true;
                }
            }
            return false;
        }

        /** A copy that later changes to this query do not affect. */
        Group freeze() {
            Group copy = new Group(null);
            copy.alternatives.clear();
            for (List<Node> all : alternatives) {
                List<Node> nodes = new ArrayList<Node>();
                for (Node n : all) {
                    nodes.add(n instanceof Group ? ((Group) n).freeze() : n);
                }
                copy.alternatives.add(nodes);
            }
            return copy;
        }

        void validate() {
            if (alternatives.size() > 1 && last().isEmpty()) {
                throw new UnsupportedOperationException("Missing right-hand side of OR");
            }
        }
    }

    private final Realm realm;
    private final Class<E> clazz;
    private final RealmResults<E> parent;
    private final Group root = new Group(null);
    private Group current = root;

    RealmQuery(Realm realm, Class<E> clazz, RealmResults<E> parent) {
        this.realm = realm;
        this.clazz = clazz;
        this.parent = parent;
    }

    // ---------------------------------------------------------------- conditions

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equalTo(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String fieldName, String value, Case casing) {
        return condition(fieldName, equal(value, casing), false);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return condition(fieldName, equal(value, Case.SENSITIVE), false);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return condition(fieldName, equal(value, Case.SENSITIVE), false);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return condition(fieldName, equal(value, Case.SENSITIVE), false);
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return notEqualTo(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value, Case casing) {
        return condition(fieldName, equal(value, casing), true);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return condition(fieldName, equal(value, Case.SENSITIVE), true);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Long value) {
        return condition(fieldName, equal(value, Case.SENSITIVE), true);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Boolean value) {
        return condition(fieldName, equal(value, Case.SENSITIVE), true);
    }

    public RealmQuery<E> greaterThan(String fieldName, int value) {
        return greaterThan(fieldName, (long) value);
    }

    /**
     * Only int and long bounds are offered here, while Realm also has greaterThan overloads for
     * double, float and Date fields.
     */
    public RealmQuery<E> greaterThan(String fieldName, final long value) {
        return condition(fieldName, new Match() {
            @Override
            public boolean matches(Object v) {
                return v instanceof Number && RealmStore.compare(v, value) > 0;
            }
        }, false);
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        return in(fieldName, values, Case.SENSITIVE);
    }

    public RealmQuery<E> in(String fieldName, String[] values, Case casing) {
        return anyOf(fieldName, values, casing);
    }

    public RealmQuery<E> in(String fieldName, Integer[] values) {
        return anyOf(fieldName, values, Case.SENSITIVE);
    }

    public RealmQuery<E> in(String fieldName, Long[] values) {
        return anyOf(fieldName, values, Case.SENSITIVE);
    }

    public RealmQuery<E> isNull(String fieldName) {
        return condition(fieldName, equal(null, Case.SENSITIVE), false);
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        return condition(fieldName, equal(null, Case.SENSITIVE), true);
    }

    public RealmQuery<E> beginGroup() {
        Group group = new Group(current);
        current.last().add(group);
        current = group;
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (current.parent == null) {
            throw new UnsupportedOperationException("Unbalanced endGroup()");
        }
        current.validate();
        current = current.parent;
        return this;
    }

    public RealmQuery<E> or() {
        if (current.last().isEmpty()) {
            throw new UnsupportedOperationException("Missing left-hand side of OR");
        }
        current.alternatives.add(new ArrayList<Node>());
        return this;
    }

    // ---------------------------------------------------------------- results

    /** The first matching object in storage order, or null. */
    public E findFirst() {
        List<E> rows = run();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public RealmResults<E> findAll() {
        return results(Collections.<RealmResults.Order>emptyList());
    }

    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        return results(Collections.singletonList(order(new String[]{fieldName}, new Sort[]{sortOrder})));
    }

    public RealmResults<E> findAllSorted(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
        return results(Collections.singletonList(
                order(new String[]{fieldName1, fieldName2}, new Sort[]{sortOrder1, sortOrder2})));
    }

    public long count() {
        return run().size();
    }

    // ---------------------------------------------------------------- internals

    private RealmQuery<E> condition(String fieldName, final Match match, final boolean negate) {
        final String[] path = RealmStore.checkPath(clazz, fieldName);
        current.last().add(new Node() {
            @Override
            public boolean test(Object row) {
                List<Object> values = new ArrayList<Object>(1);
                RealmStore.resolve(row, path, 0, values);
                for (Object v : values) {
                    if (match.matches(v)) {
                        return !negate;
                    }
                }
                return negate;
            }
        });
        return this;
    }

    private static Match equal(final Object value, Case casing) {
        final boolean sensitive = casing != Case.INSENSITIVE;
        return new Match() {
            @Override
            public boolean matches(Object v) {
                return RealmStore.same(v, value, sensitive);
            }
        };
    }

    private RealmQuery<E> anyOf(String fieldName, Object[] values, Case casing) {
        if (values == null || values.length == 0) {
            throw new IllegalArgumentException("Non-empty 'values' must be provided.");
        }
        final List<Object> list = Arrays.asList(values.clone());
        final boolean sensitive = casing != Case.INSENSITIVE;
        return condition(fieldName, new Match() {
            @Override
            public boolean matches(Object v) {
                for (Object value : list) {
                    if (RealmStore.same(v, value, sensitive)) {
                        return true;
                    }
                }
                return false;
            }
        }, false);
    }

    private RealmResults.Order order(String[] fields, Sort[] sorts) {
        for (String f : fields) {
            RealmStore.checkPath(clazz, f);
        }
        return new RealmResults.Order(clazz, fields, sorts);
    }

    private Node frozenFilter() {
        if (current != root) {
            throw new UnsupportedOperationException("Missing endGroup()");
        }
        root.validate();
        return root.freeze();
    }

    /**
     * Only checks that the Realm is open, while Realm also throws when a query is run on a thread
     * other than the one that opened the instance.
     */
    private RealmResults<E> results(List<RealmResults.Order> orders) {
        realm.checkOpen();
        return new RealmResults<E>(realm, clazz, parent, frozenFilter(), orders);
    }

    /**
     * As in results, only a closed Realm is rejected here; Realm also rejects a call from another
     * thread.
     */
    private List<E> run() {
        realm.checkOpen();
        return RealmResults.evaluate(clazz, parent, frozenFilter(), Collections.<RealmResults.Order>emptyList());
    }
}
