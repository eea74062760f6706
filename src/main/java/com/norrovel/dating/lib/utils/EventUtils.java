/*
 * Null-tolerant wrappers over the default EventBus for registering, unregistering and posting.
 * Each checks registration first, so repeated lifecycle calls do nothing.
 */
package com.norrovel.dating.lib.utils;

import android.util.Log;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * Thin wrapper over the default EventBus.
 */
public class EventUtils {
    private static final String TAG = "EventUtils";

    /**
     * Registering twice is ignored. A class without @Subscribe methods is logged instead of
     * crashing the caller.
     */
    public static void registerEventBus(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        EventBus bus = EventBus.getDefault();
        if (!bus.isRegistered(subscriber)) {
            try {
                bus.register(subscriber);
            } catch (EventBusException e) {
                Log.w(TAG, "register failed: " + e.getMessage());
            }
        }
    }

    public static void unregisterEventBus(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        EventBus bus = EventBus.getDefault();
        // Only objects the bus currently holds are unregistered, so a teardown path that runs
        // without a matching register does nothing.
        if (bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }

    public static void post(Object event) {
        if (event != null) {
            EventBus.getDefault().post(event);
        }
    }
}
