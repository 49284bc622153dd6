// Stand-in for Realm 3.x (no JVM build is served, its native library loads on Android only):
// conditions on the in-memory store, matched by reflection on the models' fields by name.
package io.realm;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Nothing here checks the thread or whether the Realm is open; Realm throws IllegalStateException
 * for a query used off its Realm's thread or after close.
 */
public class RealmQuery<E> {

    private final Realm realm;
    final String className;
    /**
     * Open groups, innermost first, the whole query last. A group holds branches joined by or(),
     * each a list of conditions that must all hold.
     */
    private final Deque<List<List<Predicate<Object>>>> groups = new ArrayDeque<>();

    RealmQuery(Realm realm, String className) {
        this.realm = realm;
        this.className = className;
        beginGroup();
    }

    public RealmQuery<E> equalTo(String field, Integer value) {
        return equal(field, value);
    }

    public RealmQuery<E> equalTo(String field, Long value) {
        return equal(field, value);
    }

    public RealmQuery<E> equalTo(String field, String value) {
        return equal(field, value);
    }

    public RealmQuery<E> equalTo(String field, Boolean value) {
        return equal(field, value);
    }

    public RealmQuery<E> beginGroup() {
        List<List<Predicate<Object>>> group = new ArrayList<>();
        group.add(new ArrayList<>());
        groups.push(group);
        return this;
    }

    public RealmQuery<E> or() {
        groups.peek().add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> endGroup() {
        final List<List<Predicate<Object>>> group = groups.pop();
        return add(object -> matches(group, object));
    }

    public RealmResults<E> findAll() {
        return findAllSorted(new String[0], new Sort[0]);
    }

    /** The first match in insertion order, or null. */
    public E findFirst() {
        List<E> rows = run(new String[0], new Sort[0]);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public RealmResults<E> findAllSorted(String field, Sort order) {
        return findAllSorted(new String[]{field}, new Sort[]{order});
    }

    public RealmResults<E> findAllSorted(String[] fields, Sort[] orders) {
        RealmResults<E> results = new RealmResults<>(realm, this, fields, orders);
        results.load();
        return results;
    }

    public RealmResults<E> findAllSortedAsync(String field, Sort order) {
        return findAllSortedAsync(new String[]{field}, new Sort[]{order});
    }

    /** Empty and not loaded on return; filled by a message on this thread's Looper, which then tells the listeners. */
    public RealmResults<E> findAllSortedAsync(String[] fields, Sort[] orders) {
        RealmResults<E> results = new RealmResults<>(realm, this, fields, orders);
        results.reload();
        return results;
    }

    /** The matching stored objects, ordered by each field in turn; null comes before any value. */
    @SuppressWarnings("unchecked")
    List<E> run(final String[] fields, final Sort[] orders) {
        List<E> rows = new ArrayList<>();
        synchronized (Realm.TABLES) {
            for (Object object : Realm.table(className).values()) {
                if (matches(groups.getLast(), object)) {
                    rows.add((E) object);
                }
            }
            rows.sort((a, b) -> {
                for (int i = 0; i < fields.length; i++) {
                    int order = compare(Realm.field(a, fields[i]), Realm.field(b, fields[i]));
                    if (order != 0) {
                        return orders[i] == Sort.ASCENDING ? order : -order;
                    }
                }
                return 0;
            });
        }
        return rows;
    }

    private RealmQuery<E> equal(final String field, final Object value) {
        return add(object -> {
            Object actual = Realm.field(object, field);
            if (actual instanceof Number && value instanceof Number) {
                return ((Number) actual).longValue() == ((Number) value).longValue();
            }
            return Objects.equals(actual, value);
        });
    }

    private RealmQuery<E> add(Predicate<Object> condition) {
        List<List<Predicate<Object>>> group = groups.peek();
        group.get(group.size() - 1).add(condition);
        return this;
    }

    private static boolean matches(List<List<Predicate<Object>>> group, Object object) {
        for (List<Predicate<Object>> branch : group) {
            if (branch.stream().allMatch(condition -> condition.test(object))) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        return ((Comparable<Object>) a).compareTo(b);
    }
}
