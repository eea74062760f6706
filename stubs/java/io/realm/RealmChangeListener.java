// Stand-in for the Realm database library (not available at a matching version): in-memory, written for this project.
package io.realm;

/** Called with the refreshed results after a committed write transaction changed them. */
public interface RealmChangeListener<T> {
    void onChange(T t);
}
