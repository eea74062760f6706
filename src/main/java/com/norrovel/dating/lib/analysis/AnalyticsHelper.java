/*
 * Static pass-throughs that forward each event, timed-event and error call unchanged to the
 * matching FlurryAgent method.
 */
package com.norrovel.dating.lib.analysis;

import com.flurry.android.FlurryAgent;

import java.util.Map;

public class AnalyticsHelper {

    public static void logEvent(String eventID) {
        FlurryAgent.logEvent(eventID);
    }

    public static void logEvent(String eventID, Map<String, String> params) {
        FlurryAgent.logEvent(eventID, params);

    }

    /**
     * With timed set to true, the event stays open until endTimedEvent is called with the same
     * eventID.
     */
    public static void logEvent(String eventID, Map<String, String> params, boolean timed) {
        FlurryAgent.logEvent(eventID, params, timed);
    }

    public static void endTimedEvent(String eventID, Map<String, String> params) {
        FlurryAgent.endTimedEvent(eventID, params);
    }

    public static void logError(String errorId, String description, Throwable throwable) {
        FlurryAgent.onError(errorId, description, throwable);

    }
}
