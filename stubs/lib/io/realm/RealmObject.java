// Stand-in for Realm 3.x (no JVM build is served, its native library loads on Android only):
// base class of stored models; the in-memory store keeps the instances themselves.
package io.realm;

/**
 * Has none of Realm's instance methods, such as isValid or deleteFromRealm.
 */
public abstract class RealmObject {
}
