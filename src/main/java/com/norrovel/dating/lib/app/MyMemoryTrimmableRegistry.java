/*
 * Holds the memory trimmables that Fresco registers, in an insertion-ordered set, so a trimmable
 * registered twice is kept only once.
 */
package com.norrovel.dating.lib.app;

import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keeps the memory trimmables Fresco registers (its caches and pools).
 */
public class MyMemoryTrimmableRegistry implements MemoryTrimmableRegistry {
    /**
     * Wrapped in a synchronized set so adds and removes from different threads do not corrupt it.
     */
    private final Set<MemoryTrimmable> trimmables =
            Collections.synchronizedSet(new LinkedHashSet<MemoryTrimmable>());

    @Override
    public void registerMemoryTrimmable(MemoryTrimmable trimmable) {
        if (trimmable != null) {
            trimmables.add(trimmable);
        }
    }

    @Override
    public void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {
        // Removing a trimmable that is not registered, or null, leaves the set unchanged.
        trimmables.remove(trimmable);
    }
}
