// Stand-in for Realm 3.x (no JVM build is served): what a migration sees, a schema and queries on
// the shared in-memory store by simple class name.
package io.realm;

public class DynamicRealm {

    private final RealmSchema schema = new RealmSchema();

    DynamicRealm() {
    }

    public RealmSchema getSchema() {
        return schema;
    }

    public RealmQuery<RealmObject> where(String className) {
        return new RealmQuery<>(null, className);
    }
}
