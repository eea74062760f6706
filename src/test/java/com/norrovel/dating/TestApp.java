package com.norrovel.dating;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.facebook.soloader.SoLoader;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.LifeCycleHandler;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.http.SessionRenewer;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Executor;

/**
 * The app as the tests and runs start it: against the stub back end, with Fresco's native loader
 * put in test mode first. Each test starts with nobody signed in, the back end as seeded, and HTTP replies reach the app on
 * the main thread as they do on Android (Retrofit only detects Android on a Dalvik VM).
 */
public class TestApp extends App {

    static {
        // Brings the stub back end up once, when this class loads, before any test's app starts.
        Backend.server();
        // Replaces the executor that delivers replies, because Retrofit does not detect Android
        // here and would otherwise run callbacks on its own threads.
        RestClient.builder.callbackExecutor(new Executor() {
            @Override
            public void execute(final Runnable command) {
                // a reply that comes back after its test ended goes nowhere, as the process that asked is gone
                final Application app = RuntimeEnvironment.getApplication();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Each test has a new application, so a reply meant for an earlier test's
                        // app is dropped.
                        if (app != null && app == RuntimeEnvironment.getApplication()) {
                            command.run();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onCreate() {
        // This runs before super.onCreate, so the app starts with the loader already in test mode.
        SoLoader.setInTestMode();
        // Statics are cleared before super.onCreate, so App starts as it would in a new process.
        forgetSignedInUser();
        Screens.STARTED.clear();
        try {
            // onCreate cannot throw checked exceptions, so the failure is rethrown unchecked.
            Backend.server().reset();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    /**
     * The app keeps the signed-in user, its database, its filter cache and option picks (MustacheManager), a running re-login, the
     * activity counts, the last tap's time and the event bus in statics, which outlive one test; a new process starts without them.
     * Robolectric destroys no page at a test's end, so an earlier test's pages would stay subscribed to the bus and take events (a
     * finished Spark round) meant for this one's.
     */
    private static void forgetSignedInUser() {
        App.clearUser();
        try {
            // Fields are reached by name. Renaming one in its class fails here with
            // NoSuchFieldException, wrapped in IllegalStateException.
            reset(App.class, "sUniversalDao", null);
            reset(CacheUtils.class, "mInstance", null);
            reset(com.norrovel.dating.lib.mustache.manager.MustacheManager.class, "mInstance", null);
            reset(ViewUtils.class, "lastClickTime", 0L);
            reset(SessionRenewer.class, "renewing", false);
            reset(EventBus.class, "defaultInstance", null);
            for (String count : new String[]{"resumed", "paused", "started", "stopped"}) {
                reset(LifeCycleHandler.class, count, 0);
            }
            // Set back to true, as each test expects when it starts.
            LifeCycleHandler.allowShowLockPage = true;
            forgetOpenDatabases();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The database instances that earlier tests' pages opened stay open on the same main thread: their live results (a chat page's
     * messages) would follow this test's changes and lay out pages that no longer show. A new process has none of them open.
     */
    private static void forgetOpenDatabases() throws ReflectiveOperationException {
        // Reaches Realm's internal fields by name. Different internals fail here as a reflective
        // error.
        Field instance = Class.forName("io.realm.RealmStore").getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        Object store = instance.get(null);
        Field open = store.getClass().getDeclaredField("openRealms");
        open.setAccessible(true);
        Field closed = io.realm.Realm.class.getDeclaredField("closed");
        closed.setAccessible(true);
        for (Object realm : (java.util.List<?>) open.get(store)) {
            // Each instance is flagged closed through the field, without calling close().
            closed.setBoolean(realm, true);
        }
        ((java.util.List<?>) open.get(store)).clear();
        // Without this, the main thread's thread-local cache would hand back an earlier test's
        // instance.
        Field cache = io.realm.Realm.class.getDeclaredField("CACHE");
        cache.setAccessible(true);
        ((ThreadLocal<?>) cache.get(null)).remove();
    }

    private static void reset(Class<?> owner, String name, Object value) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        // The null target means only static fields can be set. The value must fit the field's
        // type, for example 0L for a long.
        field.set(null, value);
    }

    /** Robolectric ends each test with onTerminate; App's would end the whole test JVM. */
    @Override
    public void onTerminate() {
    }
}
