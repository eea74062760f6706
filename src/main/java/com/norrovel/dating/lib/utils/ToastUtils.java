/*
 * Shows short text messages as custom toasts and keeps at most one of this class's toasts on
 * screen, cancelling the previous one before showing the next. Every public overload ends in
 * textToast with a duration and a level, or in textToastOnce, which skips a text that is still
 * showing. Both hand the work to show on the main thread. The static fields sToast, sLastText and
 * sLastShownUntil are touched only inside runnables passed through runOnMain, so they are read and
 * written on the main thread.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.norrovel.dating.lib.app.App;

/**
 * One toast at a time for the whole app: a new text replaces the one showing. A level colours
 * the toast as a success or a failure message.
 *
 * In the (context, text, int) forms the int is a level when it equals TOAST_LEVEL_SUCCESS or
 * TOAST_LEVEL_FAIL, and otherwise a duration (Toast.LENGTH_SHORT = 0, anything else long).
 */
public class ToastUtils {
    /**
     * These values differ from Toast's duration constants, which lets the three-argument overloads
     * tell a level from a duration.
     */
    public static final int TOAST_LEVEL_SUCCESS = 101;
    public static final int TOAST_LEVEL_FAIL = 102;
    private static final int TOAST_LEVEL_NORMAL = 0;

    /**
     * These are estimated on-screen times for short and long toasts, used only to decide when
     * textToastOnce may show the same text again.
     */
    private static final long SHORT_MILLIS = 2000;
    private static final long LONG_MILLIS = 3500;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * These hold the last toast shown, its text and the uptime at which it is expected to
     * disappear.
     */
    private static Toast sToast;
    private static String sLastText;
    private static long sLastShownUntil;

    public static void textToast(String text) {
        textToast(App.getInstance(), text, Toast.LENGTH_SHORT, TOAST_LEVEL_NORMAL);
    }

    public static void textToast(int resId) {
        textToast(App.getInstance(), resId);
    }

    public static void textToast(String text, int level) {
        textToast(App.getInstance(), text, Toast.LENGTH_SHORT, level);
    }

    public static void textToast(int resId, int level) {
        textToast(App.getInstance(), resId, level);
    }

    public static void textToast(Context context, String text) {
        textToast(context, text, Toast.LENGTH_SHORT, TOAST_LEVEL_NORMAL);
    }

    public static void textToast(Context context, int resId) {
        textToast(context, getText(context, resId), Toast.LENGTH_SHORT, TOAST_LEVEL_NORMAL);
    }

    public static void textToast(Context context, int resId, int durationOrLevel) {
        textToast(context, getText(context, resId), durationOrLevel);
    }

    /**
     * Example: 101 is a level, giving a short success toast. Toast.LENGTH_LONG, or any other value
     * that is not a level, is passed on as a duration with the normal level.
     */
    public static void textToast(Context context, String text, int durationOrLevel) {
        if (isLevel(durationOrLevel)) {
            textToast(context, text, Toast.LENGTH_SHORT, durationOrLevel);
        } else {
            textToast(context, text, durationOrLevel, TOAST_LEVEL_NORMAL);
        }
    }

    public static void textToast(final Context context, final String text, final int duration, final int level) {
        // A null context or empty text is dropped before any switch to the main thread.
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                show(context, text, duration, level);
            }
        });
    }

    /**
     * Like textToast, but does nothing while the same text is still on screen.
     */
    public static void textToastOnce(int resId) {
        textToastOnce(App.getInstance(), resId, TOAST_LEVEL_NORMAL);
    }

    public static void textToastOnce(int resId, int level) {
        textToastOnce(App.getInstance(), resId, level);
    }

    public static void textToastOnce(Context context, int resId) {
        textToastOnce(context, resId, TOAST_LEVEL_NORMAL);
    }

    private static void textToastOnce(final Context context, int resId, final int level) {
        final String text = getText(context, resId);
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // A matching text is skipped only within its estimated display time. After
                // cancelToast, or once that time has passed, the same text shows again.
                if (sToast != null && text.equals(sLastText) && SystemClock.uptimeMillis() < sLastShownUntil) {
                    return;
                }
                show(context, text, Toast.LENGTH_SHORT, level);
            }
        });
    }

    public static void cancelToast() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (sToast != null) {
                    sToast.cancel();
                    sToast = null;
                }
                sLastText = null;
                sLastShownUntil = 0;
            }
        });
    }

    private static void show(Context context, String text, int duration, int level) {
        if (sToast != null) {
            sToast.cancel();
        }
        // The toast and its view are built on the application context when there is one, so a
        // toast that outlives its screen does not hold the activity.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Any duration other than LENGTH_SHORT is treated as long; for example, 5 becomes
        // LENGTH_LONG.
        int toastDuration = duration == Toast.LENGTH_SHORT ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;
        Toast toast = new Toast(app);
        toast.setView(createView(app, text, level));
        toast.setDuration(toastDuration);
        // The toast is centred horizontally at the bottom, raised 64 dp from the edge.
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, ScreenUtils.dip2px(app, 64));
        toast.show();
        sToast = toast;
        sLastText = text;
        // Uptime is used, so changes to the wall clock do not affect the estimate.
        sLastShownUntil = SystemClock.uptimeMillis()
                + (toastDuration == Toast.LENGTH_SHORT ? SHORT_MILLIS : LONG_MILLIS);
    }

    private static TextView createView(Context context, String text, int level) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setGravity(Gravity.CENTER);
        int h = ScreenUtils.dip2px(context, 16);
        int v = ScreenUtils.dip2px(context, 10);
        view.setPadding(h, v, h, v);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(ScreenUtils.dip2px(context, 8));
        // The success and fail levels each get their own background colour, and every other value
        // uses the normal one.
        if (level == TOAST_LEVEL_SUCCESS) {
            background.setColor(0xE62E7D32);
        } else if (level == TOAST_LEVEL_FAIL) {
            background.setColor(0xE6C62828);
        } else {
            background.setColor(0xD9333333);
        }
        view.setBackground(background);
        return view;
    }

    private static boolean isLevel(int value) {
        return value == TOAST_LEVEL_SUCCESS || value == TOAST_LEVEL_FAIL;
    }

    private static String getText(Context context, int resId) {
        if (context == null) {
            return null;
        }
        // A missing or invalid resource id yields null, which the callers treat as nothing to
        // show.
        try {
            return context.getString(resId);
        } catch (Exception e) {
            return null;
        }
    }

    private static void runOnMain(Runnable runnable) {
        // On the main thread the work runs at once, so calls made there take effect immediately;
        // from other threads it is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
