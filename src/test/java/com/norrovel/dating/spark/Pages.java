package com.norrovel.dating.spark;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.Screens;
import com.norrovel.dating.lib.corepage.CorePageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** Test helpers of the Spark and Connections areas: open a page by alias, wait for replies, find views. */
public final class Pages {
    private Pages() {
    }

    /**
     * On a device Retrofit hands replies to the main thread; on the JVM its platform check (not
     * Dalvik) picks the network thread. This gives the shared builder the main-thread executor and
     * drops the services already built, so every client is rebuilt as on a device.
     */
    public static void mainThreadCallbacks() throws Exception {
        final android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
        com.norrovel.dating.lib.http.RestClient.builder.callbackExecutor(new java.util.concurrent.Executor() {
            @Override
            public void execute(Runnable command) {
                main.post(command);
            }
        });
        drop("com.norrovel.dating.lib.http.RestClient", "apiService");
        for (String area : new String[]{"basic", "browse", "payment", "spark", "connection", "message", "moments"}) {
            drop("com.norrovel.dating." + area + ".http.HttpApiClient", "httpApiService");
        }
    }

    private static void drop(String className, String field) {
        try {
            java.lang.reflect.Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException ignored) {
            // that client is not in the build, or keeps its service elsewhere
        }
    }

    /** Opens the page as the app does (CorePageManager) and returns the activity showing it. */
    public static Activity open(String alias) throws Exception {
        mainThreadCallbacks();
        CorePageManager.getInstance().openPage(RuntimeEnvironment.getApplication(), alias);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Screens.follow(intent);
    }

    /** Runs the main looper until the condition holds (the HTTP replies arrive on other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in time");
    }

    /** The first view of the given type under root, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = find(g.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static View decor(Activity activity) {
        return activity.getWindow().getDecorView();
    }
}
