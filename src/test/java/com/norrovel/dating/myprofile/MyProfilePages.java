package com.norrovel.dating.myprofile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.norrovel.dating.Screens;
import com.norrovel.dating.basic.profile.fragment.MyProfileFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Reaches my profile page from Main as a member does, taps its rows and follows the pages they open. */
final class MyProfilePages {
    private MyProfilePages() {
    }

    /** Launcher -> Main -> the My Profile tab, once my profile has loaded (the member is signed in). */
    static Activity fromMain(String username) throws Exception {
        Activity main = Screens.launch();
        // Ids are looked up by name because this class has no R of Main's module.
        tap(main.findViewById(id(main, "rlProfile")));
        // Waits until my profile is showing and my username is on screen, which shows the profile
        // data has loaded.
        Screens.waitFor("my profile", () -> page(main) != null && Screens.texts(main).contains(username));
        return main;
    }

    /** The MyProfileFragment shown on Main, or null. */
    static MyProfileFragment page(Activity main) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            // Only a visible one counts, so a fragment for a hidden tab doesn't end the wait.
            if (f instanceof MyProfileFragment && f.isVisible()) return (MyProfileFragment) f;
        }
        return null;
    }

    static int id(Activity a, String name) {
        // getIdentifier gives 0 for an unknown name, and the lookup then finds no view.
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    /** Taps at a user's pace (the app ignores taps within 400 ms of each other). */
    static void tap(View v) throws InterruptedException {
        // Looper idled before the click so pending posts run first, and after it so the click's
        // work is done on return.
        Thread.sleep(450);
        ShadowLooper.idleMainLooper();
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the view with that id on the page and returns the activity it started, shown. */
    static Activity open(Activity from, String idName) throws Exception {
        tap(from.findViewById(id(from, idName)));
        return next();
    }

    /** Starts the activity the app asked for last, as Android would. */
    static Activity next() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails here, naming the cause, rather than with a null intent further on.
        if (intent == null) throw new AssertionError("no page opened");
        return Screens.follow(intent);
    }

    /** Leaves no signed-in user behind for the next test (App keeps the user in a static). */
    static void signOut() {
        com.norrovel.dating.lib.app.App.saveUser(null);
    }
}
