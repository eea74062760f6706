/*
 * Launches the app from the manifest's launcher with no user saved and checks it lands on
 * SplashActivity, which offers Log in and Sign up.
 */
package com.norrovel.dating.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.norrovel.dating.Screens;
import com.norrovel.dating.basic.splash.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The program starts from the manifest's launcher and opens the page for who is signed in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void withNoStoredUserTheLauncherReachesSplash() throws Exception {
        Activity shown = Screens.launch();

        // Compares exact classes, so a subclass of SplashActivity would fail.
        assertEquals(SplashActivity.class, shown.getClass());
        List<String> texts = Screens.texts(shown);
        // The texts are the assertion message, so a failure shows what the screen had.
        assertTrue(texts.toString(), texts.contains("Log in"));
        assertTrue(texts.toString(), texts.contains("Sign up"));
    }
}
