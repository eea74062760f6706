// Stand-in for the Realm database library (not available at a matching version): in-memory, written for this project.
package io.realm;

/** Sort direction for findAllSorted and RealmResults.sort. Nulls come first when ascending. */
public enum Sort {
    ASCENDING,
    DESCENDING
}
