package com.norrovel.dating.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.norrovel.dating.Screens;
import com.norrovel.dating.basic.settings.fragment.SettingsFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Reaches the Settings page from Main as a user does, and finds its current sub-page. */
public final class SettingsPages {
    private SettingsPages() {
    }

    /** Taps a view at a user's pace (the app ignores taps within 400 ms of each other). */
    static void tap(Activity activity, String idName) throws InterruptedException {
        // 450 ms is past the 400 ms guard, so the tap counts.
        Thread.sleep(450);
        // Lets pending work settle before the view is looked up.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // Looks the view up by its resource name. A name that does not exist leaves v null and the
        // click throws.
        View v = activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Launcher -> Main -> My Profile tab -> the toolbar's Settings item: the Settings screen. */
    public static Activity fromMain() throws Exception {
        Activity main = Screens.launch();
        tap(main, "rlProfile");
        // The Settings item is present only once the My Profile tab has loaded.
        Screens.waitFor("my profile", () -> Screens.viewWithText(main.getWindow().getDecorView(), "Settings") != null);
        // Waits past the tap guard again before the second tap.
        Thread.sleep(450);
        Screens.viewWithText(main.getWindow().getDecorView(), "Settings").performClick();
        // The Settings screen is the next activity started.
        return Screens.follow(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The text of the last toast (ToastUtils shows it in its own TextView), or null. */
    static String lastToast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        // Returns null if there is no toast or if its view is not a TextView.
        return t == null || !(t.getView() instanceof android.widget.TextView) ? null
                : ((android.widget.TextView) t.getView()).getText().toString();
    }

    /** The first view of the type (with the text, when given) under root. */
    static <T extends View> T find(View root, Class<T> type, String text) {
        // With a null text, any view of the type matches. With a text, only a TextView whose text
        // has the same characters matches, styled text included.
        if (type.isInstance(root) && (text == null
                || root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText()))) {
            return type.cast(root);
        }
        // Depth-first, in child order.
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T f = find(g.getChildAt(i), type, text);
                if (f != null) return f;
            }
        }
        return null;
    }

    static SettingsFragment host(Activity settings) {
        // Expects the first fragment to be SettingsFragment; any other first fragment makes the
        // cast fail.
        return (SettingsFragment) ((FragmentActivity) settings).getSupportFragmentManager().getFragments().get(0);
    }

    /** The sub-page SettingsFragment shows now (in its lnlContentView). */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T page(Activity settings) {
        // Runs pending fragment transactions first, so the sub-page just chosen is found.
        ShadowLooper.idleMainLooper();
        // Unchecked: a T that does not match the shown fragment fails at the caller's assignment.
        return (T) ((FragmentActivity) settings).getSupportFragmentManager().findFragmentById(
                settings.getResources().getIdentifier("lnlContentView", "id", settings.getPackageName()));
    }
}
