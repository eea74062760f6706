package com.norrovel.dating.myprofile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.norrovel.dating.Screens;
import com.norrovel.dating.lib.corepage.CorePageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** Opens my-profile pages by alias and waits for their replies from the stub back end. */
final class MyProfilePages {
    private MyProfilePages() {
    }

    static Fragment page(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().getFragments().get(0);
    }

    /** Leaves no signed-in user behind for the next test (App keeps the user in a static). */
    static void signOut() {
        com.norrovel.dating.lib.app.App.saveUser(null);
    }

}
