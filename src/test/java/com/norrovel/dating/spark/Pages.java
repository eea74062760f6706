package com.norrovel.dating.spark;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.Screens;
import com.norrovel.dating.lib.corepage.CorePageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** Test helpers of the Spark and Connections areas: open a page by alias, wait for replies, find views. */
public final class Pages {
    /**
     * Only static helpers; never instantiated.
     */
    private Pages() {
    }

    /** The first view of the given type under root, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        // Root is checked before its children, depth-first, so an outer match wins over a nested
        // one.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = find(g.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The decor view holds the whole window, toolbar included, not just the content view.
     */
    public static View decor(Activity activity) {
        return activity.getWindow().getDecorView();
    }
}
