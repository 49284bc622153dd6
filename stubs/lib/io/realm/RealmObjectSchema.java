// Stand-in for Realm 3.x (no JVM build is served): one class's fields as a migration declares them.
package io.realm;

import java.util.LinkedHashMap;
import java.util.Map;

public class RealmObjectSchema {

    private final String className;
    private final Map<String, Class<?>> types = new LinkedHashMap<>();

    RealmObjectSchema(String className) {
        this.className = className;
    }

    /**
     * fieldAttributes are ignored; Realm applies them.
     */
    public RealmObjectSchema addField(String fieldName, Class<?> type, FieldAttribute... fieldAttributes) {
        if (types.containsKey(fieldName)) {
            throw new IllegalArgumentException(className + " already has a field " + fieldName);
        }
        types.put(fieldName, type);
        return this;
    }
}
