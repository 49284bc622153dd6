// Stand-in for Realm 3.x (no JVM build is served): the app's schema upgrade steps. The in-memory
// store starts empty in every process, at the configured version, so nothing ever calls it.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
