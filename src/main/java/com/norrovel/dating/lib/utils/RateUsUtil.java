package com.norrovel.dating.lib.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;

/**
 * When to ask for a Play Store rating, and the asking. The request is offered once the app has
 * been used for three days; "later" puts it off for 30 days, and rating or refusing ends it.
 */
public final class RateUsUtil {
    private static final String PREFS = "rate_us";
    private static final String KEY_SHOW_AFTER = "show_after";
    private static final String KEY_DONE = "done";
    private static final long DAY = 24L * 3600 * 1000;

    private RateUsUtil() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean shouldShow(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences p = prefs(context);
        if (p.getBoolean(KEY_DONE, false)) {
            return false;
        }
        long showAfter = p.getLong(KEY_SHOW_AFTER, 0);
        if (showAfter == 0) {
            p.edit().putLong(KEY_SHOW_AFTER, System.currentTimeMillis() + 3 * DAY).apply();
            return false;
        }
        return System.currentTimeMillis() >= showAfter;
    }

    /** Puts the request off for 30 days. */
    public static void setShowAfter30(Context context) {
        prefs(context).edit().putLong(KEY_SHOW_AFTER, System.currentTimeMillis() + 30 * DAY).apply();
    }

    public static void setDone(Context context) {
        prefs(context).edit().putBoolean(KEY_DONE, true).apply();
    }

    public static void showRateUsDialog(Context context, String title) {
        showRateUsDialog(context, title, "");
    }

    public static void showRateUsDialog(final Context context, String title, String appName) {
        CustomAlertDialog dialog = new CustomAlertDialog(context).builder()
                .setTitle(title)
                .setMsg(context.getString(R.string.rate_us_message, appName == null ? "" : appName))
                .setPositiveButton(R.string.rate_us_now, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setDone(context);
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException ignored) {
                            // no store on this device
                        }
                    }
                })
                .setNegativeButton(R.string.rate_us_later, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setShowAfter30(context);
                    }
                });
        dialog.show();
    }
}
