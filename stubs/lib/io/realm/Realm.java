// Stand-in for Realm 3.x: no registry serves a JVM build of Realm 3.x, and Realm's native library
// loads on Android only. This keeps one process-wide in-memory store: per model class (by simple
// name) its stored instances themselves, keyed by their @PrimaryKey value, in insertion order.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

public class Realm {

    /** Simple class name -> primary key (a fresh key for classes without one) -> stored object. Also the lock of every read and write of the rows. */
    static final Map<String, Map<Object, Object>> TABLES = new HashMap<>();
    /** Serialises transactions; queries take only TABLES, so a long transaction does not hold up reads. */
    private static final ReentrantLock WRITE = new ReentrantLock();
    private static final ExecutorService ASYNC = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "realm-async");
        thread.setDaemon(true);
        return thread;
    });
    /** Results with listeners: each committed write re-runs them, until their Realm closes. */
    private static final Set<RealmResults<?>> LIVE = Collections.newSetFromMap(new IdentityHashMap<>());
    private static RealmConfiguration defaultConfiguration;

    private boolean closed;

    private Realm() {
    }

    public static void init(Context context) {
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        // Kept but never read: all handles use the one in-memory store.
        defaultConfiguration = configuration;
    }

    /** A new handle on the shared store each time; each must be closed by its owner. */
    public static Realm getDefaultInstance() {
        // Unlike Realm, which reference-counts one instance per thread.
        return new Realm();
    }

    /** Ends this handle; its results with listeners hear of no more changes. */
    public void close() {
        closed = true;
        synchronized (LIVE) {
            LIVE.removeIf(results -> results.realm == this);
        }
    }

    public boolean isClosed() {
        return closed;
    }

    /** As Realm does, a closed handle refuses all further use. */
    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed");
        }
    }

    public void beginTransaction() {
        checkOpen();
        // The lock is reentrant, so a nested begin succeeds here; Realm throws on a second begin
        // in one thread.
        WRITE.lock();
    }

    public void commitTransaction() {
        WRITE.unlock();
        synchronized (LIVE) {
            for (RealmResults<?> results : LIVE) {
                results.reload();
            }
        }
    }

    /** Runs and commits the transaction; if it throws, the lock is given up and the writes it made stay (no rollback). */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (Throwable e) {
            WRITE.unlock();
            throw e;
        }
        commitTransaction();
    }

    public void executeTransactionAsync(Transaction transaction) {
        executeTransactionAsync(transaction, null, null);
    }

    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess) {
        executeTransactionAsync(transaction, onSuccess, null);
    }

    /**
     * Runs the transaction on the one background thread with its own handle; the outcome comes
     * back on the calling thread's Looper. A failure with no onError is thrown there.
     */
    public void executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess,
                                        final Transaction.OnError onError) {
        checkOpen();
        final Handler caller = new Handler(Looper.myLooper());
        ASYNC.execute(() -> {
            Realm realm = new Realm();
            try {
                realm.executeTransaction(transaction);
                if (onSuccess != null) {
                    caller.post(onSuccess::onSuccess);
                }
            } catch (final Throwable e) {
                caller.post(() -> {
                    if (onError == null) {
                        throw new IllegalStateException("Async transaction failed", e);
                    }
                    onError.onError(e);
                });
            } finally {
                realm.close();
            }
        });
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz.getSimpleName());
    }

    /**
     * There is no transaction or open check here; Realm requires a write transaction.
     */
    public void delete(Class<? extends RealmObject> clazz) {
        synchronized (TABLES) {
            TABLES.remove(clazz.getSimpleName());
        }
    }

    /** Stores the object itself, replacing the one with the same primary key. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        synchronized (TABLES) {
            // Unlike Realm, which returns a managed copy, later edits to the caller's object
            // change the stored row at once.
            table(object.getClass().getSimpleName()).put(primaryKey(object), object);
        }
        return object;
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> stored = new ArrayList<>();
        for (E object : objects) {
            stored.add(copyToRealmOrUpdate(object));
        }
        return stored;
    }

    static void listen(RealmResults<?> results) {
        synchronized (LIVE) {
            LIVE.add(results);
        }
    }

    /** The rows of one class, empty until written; callers hold TABLES. */
    static Map<Object, Object> table(String className) {
        return TABLES.computeIfAbsent(className, name -> new LinkedHashMap<>());
    }

    static void remove(String className, Collection<?> objects) {
        Set<Object> doomed = Collections.newSetFromMap(new IdentityHashMap<>());
        doomed.addAll(objects);
        synchronized (TABLES) {
            table(className).values().removeIf(doomed::contains);
        }
    }

    /** A field's value by name, read by reflection from the object's class or a superclass. */
    static Object field(Object object, String name) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(object.getClass().getSimpleName() + " has no field " + name);
    }

    private static Object primaryKey(Object object) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    return field(object, field.getName());
                }
            }
        }
        return new Object();
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }
}
