// Stand-in for the Realm database library (not available at a matching version): in-memory, written for this project.
package io.realm;

/** Whether a String comparison in a query respects letter case. */
public enum Case {
    SENSITIVE,
    INSENSITIVE
}
