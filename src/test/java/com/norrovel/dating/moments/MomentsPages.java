package com.norrovel.dating.moments;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.Backend;
import com.norrovel.dating.Screens;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.stubserver.Member;
import com.norrovel.stubserver.Store;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;

import retrofit2.Retrofit;

/** Test helpers of the moments area: seeding moments, opening pages by alias, waiting, tapping. */
final class MomentsPages {
    private MomentsPages() {
    }

    /** A moment by the member, stored on the server as if posted earlier. */
    static Store.Moment seedMoment(String username, String text) {
        Store store = Backend.server().store();
        synchronized (store) {
            Member owner = store.user(username);
            Store.Moment m = new Store.Moment();
            m.id = store.nextId();
            m.owner = owner.id;
            m.text = text;
            m.time = System.currentTimeMillis() - 60000;
            store.moments.put(m.id, m);
            return m;
        }
    }

    static boolean shows(Activity activity, String text) {
        for (String t : Screens.texts(activity)) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The visible view under root whose text is exactly text, or null. */
    static View viewWithText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = viewWithText(g.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Taps the view with that text in the latest dialog (after the app's fast-click window). */
    static void tapInDialog(String text) throws InterruptedException {
        Thread.sleep(450);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View v = viewWithText(dialog.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in the dialog");
        }
        v.performClick();
        ShadowLooper.idleMainLooper();
    }
}
