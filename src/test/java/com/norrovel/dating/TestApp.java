package com.norrovel.dating;

import com.facebook.soloader.SoLoader;
import com.norrovel.dating.lib.app.App;

/**
 * The app as the tests and runs start it: against the stub back end, with Fresco's native loader
 * put in test mode first.
 */
public class TestApp extends App {

    static {
        Backend.server();
    }

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }

    /** Robolectric ends each test with onTerminate; App's would end the whole test JVM. */
    @Override
    public void onTerminate() {
    }
}
