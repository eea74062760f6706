// Stand-in for com.flurry.android's FlurryAgent (the served 12.x lacks these statics): a plain local stand-in that only logs to android.util.Log; nothing is sent to Flurry.
package com.flurry.android;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Records settings, logs events and errors to Logcat (tag "FlurryAgent") when log is enabled,
 * measures timed events between logEvent(.., true) and endTimedEvent, and, when uncaught-exception
 * capture is on at init, logs the crash before handing it to the previous handler.
 */
public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";
    private static boolean logEnabled;
    private static boolean captureUncaughtExceptions = true;
    private static boolean reportLocation = true;
    private static String versionName;
    private static String apiKey;
    private static final Map<String, Long> timedEvents = new HashMap<>();

    private FlurryAgent() { }

    public static synchronized void init(Context context, String key) {
        if (key == null || key.trim().isEmpty()) {
            Log.w(TAG, "init without an API key: events are only logged here");
        }
        boolean first = apiKey == null;
        apiKey = key;
        log("init key=" + key + " version=" + versionName + " reportLocation=" + reportLocation);
        if (first && captureUncaughtExceptions) {
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    onError("uncaught", String.valueOf(e.getMessage()), e);
                    if (previous != null) previous.uncaughtException(t, e);
                }
            });
        }
    }

    public static boolean isSessionActive() {
        return apiKey != null;
    }

    public static void setLogEnabled(boolean enabled) { logEnabled = enabled; }

    public static void setCaptureUncaughtExceptions(boolean capture) { captureUncaughtExceptions = capture; }

    public static void setVersionName(String name) { versionName = name; }

    public static void setReportLocation(boolean report) { reportLocation = report; }

    public static void logEvent(String eventId) {
        logEvent(eventId, null, false);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        logEvent(eventId, parameters, false);
    }

    public static void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
        if (timed) synchronized (timedEvents) { timedEvents.put(eventId, SystemClock.elapsedRealtime()); }
        log("event " + eventId + (parameters == null ? "" : " " + parameters) + (timed ? " (timed)" : ""));
    }

    public static void endTimedEvent(String eventId) {
        endTimedEvent(eventId, null);
    }

    public static void endTimedEvent(String eventId, Map<String, String> parameters) {
        Long start;
        synchronized (timedEvents) { start = timedEvents.remove(eventId); }
        String took = start == null ? " (not started)" : " after " + (SystemClock.elapsedRealtime() - start) + " ms";
        log("end event " + eventId + (parameters == null ? "" : " " + parameters) + took);
    }

    public static void onError(String errorId, String message, Throwable throwable) {
        if (logEnabled) Log.e(TAG, "error " + errorId + ": " + message, throwable);
    }

    private static void log(String msg) {
        if (logEnabled) Log.i(TAG, msg);
    }
}
