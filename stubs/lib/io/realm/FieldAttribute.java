// Stand-in for Realm 3.x (no JVM build is served): attributes a migration gives a new field.
package io.realm;

public enum FieldAttribute {
    /**
     * REQUIRED is absent.
     */
    PRIMARY_KEY, INDEXED
}
