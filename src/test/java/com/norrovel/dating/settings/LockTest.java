/*
 * Covers the lock pattern through its screens: it is set from Privacy, asked for when Main returns
 * after the screen went off, and asked for at launch. At launch, running out of attempts signs the
 * member out to Login. Patterns are drawn by clicking the grid's child cells by index, then the
 * button after the grid. State lives in the saved user, the ACache store and LockPatternUtils'
 * saved pattern, which the tests seed and check directly. The after-method saves no user, so the
 * next test starts signed out.
 */
package com.norrovel.dating.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.am.utility.cache.ACache;
import com.norrovel.dating.Backend;
import com.norrovel.dating.Screens;
import com.norrovel.dating.basic.main.activity.capricorn.MainActivityCapricorn;
import com.norrovel.dating.basic.settings.activity.SetLockPatternActivity;
import com.norrovel.dating.basic.settings.activity.ValidateLockPatternActivity;
import com.norrovel.dating.basic.settings.activity.LockPatternGrid;
import com.norrovel.dating.basic.splash.activity.SplashActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.corepage.CorePageActivity;
import com.norrovel.dating.lib.utils.LockPatternUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/**
 * The app lock set from Privacy, asked for on return and at start; too many wrong patterns sign out to Login, which asks for
 * the password again, until the next log-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LockTest {

    @After
    public void signOut() {
        App.saveUser(null);
    }

    /**
     * Pops the next intent recorded by Robolectric's shadow application; null when none is queued.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps the cells, then the page's submit button (the first Button after the grid). */
    private static void draw(Activity page, int... cells) {
        LockPatternGrid grid = find(page.getWindow().getDecorView(), LockPatternGrid.class);
        for (int c : cells) grid.getChildAt(c).performClick();
        android.view.ViewGroup parent = (android.view.ViewGroup) grid.getParent();
        // The submit button is taken as the grid's next sibling, so this relies on the layout
        // putting the button right after the grid.
        parent.getChildAt(parent.indexOfChild(grid) + 1).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first search that returns the first view of the type, checking the view itself before
     * its children.
     */
    private static <T> T find(android.view.View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T f = find(((android.view.ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void patternSetInPrivacyIsAskedForOnReturn() throws Exception {
        Backend.signIn("emma", "emma1234");
        Activity settings = SettingsPages.fromMain();
        SettingsPages.tap(settings, "btvPrivacy");
        SettingsPages.tap(settings, "bsbPatternLock");
        Activity set = Screens.follow(nextStarted());
        assertTrue(set instanceof SetLockPatternActivity);

        // Three cells are refused. The two five-cell draws enter and confirm the pattern, after
        // which the page finishes.
        draw(set, 0, 1, 2);            // too short: refused
        draw(set, 0, 1, 2, 5, 8);
        draw(set, 0, 1, 2, 5, 8);      // confirmed
        assertTrue(set.isFinishing());
        LockPatternUtils lock = new LockPatternUtils(set);
        // A new LockPatternUtils over the same context reads back the saved pattern.
        assertTrue(lock.checkPattern(Arrays.asList(0, 1, 2, 5, 8)));

        // The screen goes off over Main and comes back on: LifeCycleHandler asks for the pattern.
        ActivityController<MainActivityCapricorn> main = Robolectric.buildActivity(MainActivityCapricorn.class).setup();
        ShadowLooper.idleMainLooper();
        // Drains every intent queued while Main started, so the check below sees only the one the
        // return triggers.
        while (nextStarted() != null) { }
        android.os.PowerManager power = (android.os.PowerManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.POWER_SERVICE);
        // Switching PowerManager's screen state off around pause and stop, and on before restart,
        // plays the screen going off over Main.
        shadowOf(power).turnScreenOn(false);
        main.pause().stop();
        shadowOf(power).turnScreenOn(true);
        main.restart().start().resume();
        ShadowLooper.idleMainLooper();
        Intent asked = nextStarted();
        assertEquals(ValidateLockPatternActivity.class.getName(), asked.getComponent().getClassName());
        Activity validate = Screens.follow(asked);
        draw(validate, 0, 1, 2, 5, 8);
        assertTrue(validate.isFinishing());
    }

    @Test
    public void tooManyWrongPatternsAtStartSignOutToLoginWhichAsksForThePasswordAgain() throws Exception {
        Backend.signIn("olivia", "olivia1234");
        // remembered at her last log-in ("remember me")
        ACache cache = ACache.get(App.getInstance());
        cache.put("acache_user_name", "olivia");
        cache.put("acache_pass_word", "olivia1234");
        // Saves the pattern 4, 5, 6, 7 so launch asks for it; the draws below use 0, 1, 2, 3,
        // which never match.
        new LockPatternUtils(RuntimeEnvironment.getApplication()).saveLockPattern(Arrays.asList(4, 5, 6, 7));

        Activity validate = Screens.launch();
        assertTrue(validate instanceof ValidateLockPatternActivity);
        // With MAX_WRONG of 5, say, draws 1 to 4 each show the attempts left (4, 3, 2, 1), and the
        // fifth draw after the loop reaches the limit.
        for (int i = 1; i < ValidateLockPatternActivity.MAX_WRONG; i++) {
            draw(validate, 0, 1, 2, 3);
            assertFalse(validate.isFinishing());
            assertTrue(Screens.texts(validate).toString(),
                    Screens.texts(validate).contains("Wrong pattern. " + (ValidateLockPatternActivity.MAX_WRONG - i) + " attempts left."));
        }
        draw(validate, 0, 1, 2, 3);

        Activity login = Screens.follow(nextStarted());
        assertEquals("Login", login.getIntent().getStringExtra(CorePageActivity.EXTRA_PAGE_NAME));
        // The flag in the cache marks that the limit was reached; the user's password is blanked
        // and olivia's saved pattern is gone.
        assertEquals("true", cache.getAsString("invalid_pattern_achieve_max_time"));
        assertEquals("", App.getCurrentUser().getPassword());
        assertFalse(new LockPatternUtils(RuntimeEnvironment.getApplication(), "olivia").savedPatternExists());
        // Login keeps the username but asks for the password.
        EditText account = login.findViewById(com.norrovel.dating.basic.R.id.etAccount);
        EditText password = login.findViewById(com.norrovel.dating.basic.R.id.etPassword);
        assertEquals("olivia", account.getText().toString());
        assertEquals("", password.getText().toString());

        password.setText("olivia1234");
        SettingsPages.tap(login, "btnLogin");
        Screens.waitFor("Main", login::isFinishing);
        assertEquals(MainActivityCapricorn.class.getName(), nextStarted().getComponent().getClassName());
        // A successful log-in clears the flag again.
        assertNull(cache.getAsString("invalid_pattern_achieve_max_time"));

        // Signed out later, the next start shows Splash again.
        App.saveUser(null);
        App.clearUser();
        // With no user saved, launch starts at Splash instead of the lock page.
        assertTrue(Screens.launch() instanceof SplashActivity);
    }
}
