package com.norrovel.dating.lib.app;

import android.app.ActivityManager;

import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

/**
 * Sizes Fresco's decoded-bitmap memory cache from the app's heap class: a quarter of the heap,
 * capped at 32 MB, with smaller limits on small heaps. Unused entries waiting for eviction may
 * take a quarter of that.
 */
public class MyBitmapMemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {
    private static final int MAX_CACHE_ENTRIES = 56;
    private static final int MAX_EVICTION_QUEUE_ENTRIES = Integer.MAX_VALUE;

    private final ActivityManager mActivityManager;

    public MyBitmapMemoryCacheParamsSupplier(ActivityManager activityManager) {
        mActivityManager = activityManager;
    }

    @Override
    public MemoryCacheParams get() {
        int maxCacheSize = getMaxCacheSize();
        // Fresco reads these arguments as: cache size, at most 56 entries, an eviction queue of a
        // quarter of the size with no entry limit, and a largest single entry as big as the whole
        // cache.
        return new MemoryCacheParams(
                maxCacheSize,
                MAX_CACHE_ENTRIES,
                maxCacheSize / 4,
                MAX_EVICTION_QUEUE_ENTRIES,
                maxCacheSize);
    }

    private int getMaxCacheSize() {
        // Without an ActivityManager, or with a non-positive class, a 32 MB heap is assumed.
        int heapMb = mActivityManager != null ? mActivityManager.getMemoryClass() : 32;
        if (heapMb <= 0) {
            heapMb = 32;
        }
        // The multiplication is done in long and clamped, so heaps of 2048 MB or more do not
        // overflow int.
        int maxMemory = (int) Math.min((long) heapMb * ByteConstants.MB, Integer.MAX_VALUE);
        // For example, a 24 MB heap gives 4 MB, 48 MB gives 6 MB, 96 MB gives 24 MB, and 256 MB
        // hits the 32 MB cap.
        if (maxMemory < 32 * ByteConstants.MB) {
            return 4 * ByteConstants.MB;
        } else if (maxMemory < 64 * ByteConstants.MB) {
            return 6 * ByteConstants.MB;
        }
        return Math.min(maxMemory / 4, 32 * ByteConstants.MB);
    }
}
