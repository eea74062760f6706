package com.norrovel.dating;

import android.os.Handler;
import android.os.Looper;

import com.facebook.soloader.SoLoader;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.CacheUtils;

import java.lang.reflect.Field;
import java.util.concurrent.Executor;

/**
 * The app as the tests and runs start it: against the stub back end, with Fresco's native loader
 * put in test mode first. Each test starts with nobody signed in, the back end as seeded, and HTTP replies reach the app on
 * the main thread as they do on Android (Retrofit only detects Android on a Dalvik VM).
 */
public class TestApp extends App {

    static {
        Backend.server();
        RestClient.builder.callbackExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                new Handler(Looper.getMainLooper()).post(command);
            }
        });
    }

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        forgetSignedInUser();
        try {
            Backend.server().reset();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    /** The app keeps the signed-in user, its database and its filter cache in statics, which outlive one test. */
    private static void forgetSignedInUser() {
        App.clearUser();
        try {
            Field dao = App.class.getDeclaredField("sUniversalDao");
            dao.setAccessible(true);
            dao.set(null, null);
            Field cache = CacheUtils.class.getDeclaredField("mInstance");
            cache.setAccessible(true);
            cache.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Robolectric ends each test with onTerminate; App's would end the whole test JVM. */
    @Override
    public void onTerminate() {
    }
}
