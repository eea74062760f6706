// Stand-in for the Realm database library (not available at a matching version): in-memory, written for this project.
package io.realm.exceptions;

/** Thrown by copyToRealm when an object with the same primary key is already stored. */
public class RealmPrimaryKeyConstraintException extends RuntimeException {
    public RealmPrimaryKeyConstraintException(String message) {
        super(message);
    }
}
