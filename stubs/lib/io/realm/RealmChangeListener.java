// Stand-in for Realm 3.x (no JVM build is served): told on its Looper after a load or a committed write.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
