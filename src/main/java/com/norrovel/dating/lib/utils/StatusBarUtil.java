package com.norrovel.dating.lib.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Transparent status bar with the content drawn behind it.
 */
public class StatusBarUtil {

    public static void setTransparent(Activity activity) {
        if (activity != null) {
            transparentStatusBar(activity.getWindow());
        }
    }

    /**
     * Makes the window's status bar fully transparent (translucent before Android 5.0) and lays
     * the content out under it; the layout has to leave room for the bar itself.
     */
    public static void transparentStatusBar(Window window) {
        if (window == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            // The translucent flag must be cleared and system bar backgrounds enabled, or
            // setStatusBarColor has no effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decor = window.getDecorView();
            // The flags are ORed into the current ones, so other system UI flags already set are
            // kept.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            // API 19 and 20 only get a translucent bar. Below 19 nothing changes.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
