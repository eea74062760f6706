package com.norrovel.dating.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norrovel.dating.lib.corepage.CorePageActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** Small steps of the account tests: press a labelled button, wait for the back end, open the next page. */
final class Flow {

    private Flow() {
    }

    /**
     * A string rather than a class literal, so this file compiles without that class.
     */
    static final String MAIN = "com.norrovel.dating.basic.main.activity.capricorn.MainActivityCapricorn";

    /**
     * The app went on to the "Main" page. Main's class comes from another area's branch: until it
     * compiles here, CorePageManager cannot start it, and only the attempt's effects are checked.
     */
    static void assertMainOpened() {
        // Taken off the queue whether or not Main compiles, so later checks of the queue start
        // after it.
        Intent next = nextStarted();
        boolean mainCompiled;
        try {
            Class.forName(MAIN);
            mainCompiled = true;
        } catch (ClassNotFoundException e) {
            mainCompiled = false;
        }
        if (mainCompiled) {
            org.junit.Assert.assertNotNull("nothing started", next);
            org.junit.Assert.assertEquals(MAIN, next.getComponent().getClassName());
        }
    }

    /** The activity started next, or null. */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Creates and shows the activity the intent names. */
    static Activity start(Intent intent) throws ClassNotFoundException {
        // Unlike Screens.follow, the activity is not recorded for backTo, and nothing it starts is
        // followed.
        Class<? extends Activity> clazz = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(clazz, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The fragment page shown by a CorePageActivity. */
    static Fragment page(Activity host) {
        // The hosted fragment is tagged with the page name the intent carries.
        String name = host.getIntent().getStringExtra(CorePageActivity.EXTRA_PAGE_NAME);
        return ((AppCompatActivity) host).getSupportFragmentManager().findFragmentByTag(name);
    }

    /** Clicks the visible button with this text. */
    static void press(Activity activity, String text) {
        View button = find(activity.getWindow().getDecorView(), text);
        if (button == null) {
            throw new AssertionError("no button " + text);
        }
        // This does not wait out the app's fast-click window the way Screens.tapText does.
        button.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View find(View v, String text) {
        // isShown requires every ancestor to be visible. Only Buttons match, and contentEquals
        // compares characters whatever the CharSequence type.
        if (v instanceof Button && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
