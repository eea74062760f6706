// Stand-in for the Realm database library (not available at a matching version): in-memory, written for this project.
package io.realm.internal;

/** Marker for generated managed proxies; the in-memory store never creates any, so nothing implements it. */
public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
