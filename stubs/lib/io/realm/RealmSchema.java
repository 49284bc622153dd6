// Stand-in for Realm 3.x (no JVM build is served): the class schemas a migration creates and
// extends, recorded by name. The in-memory store takes its fields from the model classes instead.
package io.realm;

import java.util.HashMap;
import java.util.Map;

public class RealmSchema {

    private final Map<String, RealmObjectSchema> classes = new HashMap<>();

    public RealmObjectSchema create(String className) {
        // A same-named class is replaced here; Realm throws instead.
        RealmObjectSchema schema = new RealmObjectSchema(className);
        classes.put(className, schema);
        return schema;
    }

    /** Null when no class of this name was created. */
    public RealmObjectSchema get(String className) {
        return classes.get(className);
    }
}
