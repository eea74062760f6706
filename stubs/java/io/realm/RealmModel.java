// Stand-in for the Realm database library (not available at a matching version): in-memory, written for this project.
package io.realm;

/** Marker for classes whose objects can be stored in a Realm. */
public interface RealmModel {
}
