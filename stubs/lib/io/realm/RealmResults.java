// Stand-in for Realm 3.x (no JVM build is served, its native library loads on Android only):
// a query's matches, kept up to date on their Looper once a listener is added.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {

    final Realm realm;
    private final RealmQuery<E> query;
    private final String[] fields;
    private final Sort[] orders;
    private final Handler handler = Looper.myLooper() == null ? null : new Handler(Looper.myLooper());
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new ArrayList<>();
    private List<E> rows = Collections.emptyList();
    private boolean loaded;

    RealmResults(Realm realm, RealmQuery<E> query, String[] fields, Sort[] orders) {
        this.realm = realm;
        this.query = query;
        this.fields = fields;
        this.orders = orders;
    }

    @Override
    public E get(int index) {
        return rows.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Told after an asynchronous load and after every later committed write, until the Realm closes. */
    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.add(listener);
        Realm.listen(this);
    }

    public void removeAllChangeListeners() {
        listeners.clear();
    }

    /** Removes these objects from the store; call it inside a transaction. */
    public void deleteAllFromRealm() {
        Realm.remove(query.className, rows);
        rows = Collections.emptyList();
    }

    void load() {
        rows = query.run(fields, orders);
        loaded = true;
    }

    /** Loads again by a message on this result's Looper, then tells the listeners. */
    void reload() {
        // Without a Looper, handler is null and this throws NullPointerException; Realm throws
        // IllegalStateException for an async query on such a thread.
        handler.post(() -> {
            if (realm == null || !realm.isClosed()) {
                load();
                for (RealmChangeListener<RealmResults<E>> listener : new ArrayList<>(listeners)) {
                    listener.onChange(this);
                }
            }
        });
    }
}
