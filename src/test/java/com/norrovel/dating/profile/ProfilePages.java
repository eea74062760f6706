package com.norrovel.dating.profile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.Screens;
import com.norrovel.dating.browse.widget.BrowseItemView;
import com.norrovel.dating.lib.corepage.CorePageActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Opens a member's profile as a user does: the Browse page, then a tap on the member's row. */
final class ProfilePages {
    private ProfilePages() {
    }

    static Activity fromBrowse(String username) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CorePageActivity.class);
        intent.putExtra(CorePageActivity.EXTRA_PAGE_NAME, "Browse");
        Activity browse = Robolectric.buildActivity(CorePageActivity.class, intent).setup().get();
        Screens.waitFor("the browse row of " + username, () -> Screens.texts(browse).contains(username));
        View row = rowOf(browse.getWindow().getDecorView(), username);
        row.findViewById(com.norrovel.dating.browse.R.id.lnlRootView).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity profile = Screens.follow(next);
        Screens.waitFor("the profile of " + username, () -> Screens.texts(profile).contains(username));
        return profile;
    }

    private static View rowOf(View view, String username) {
        if (view instanceof BrowseItemView && contains(view, username)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = rowOf(g.getChildAt(i), username);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean contains(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (contains(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
