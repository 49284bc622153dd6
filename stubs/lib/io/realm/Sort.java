// Stand-in for Realm 3.x (no JVM build is served): sort order of a query's results.
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
