package com.norrovel.dating.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norrovel.dating.lib.corepage.CorePageManager;

/**
 * Opens pages by alias (through CorePageManager) or by class.
 */
public class ActivityUtils {
    private static final String PAGE_MAIN = "Main";
    private static final String PAGE_VALIDATE_LOCK_PATTERN = "ValidateLockPattern";
    /** Page the lock page (like the start page) opens after it is passed. */
    private static final String EXTRA_TARGET_OPEN_PAGE = "extra_target_open_page";

    /**
     * volatile lets other threads see a fully built instance in the unlocked check of getInstance.
     */
    private static volatile ActivityUtils sInstance;

    private ActivityUtils() {
    }

    public static ActivityUtils getInstance() {
        if (sInstance == null) {
            synchronized (ActivityUtils.class) {
                if (sInstance == null) {
                    sInstance = new ActivityUtils();
                }
            }
        }
        return sInstance;
    }

    public void openPage(Context context, String alias) {
        openPage(context, alias, null, 0);
    }

    public void openPage(Context context, String alias, int flags) {
        openPage(context, alias, null, flags);
    }

    public void openPage(Context context, String alias, Bundle bundle) {
        openPage(context, alias, bundle, 0);
    }

    /**
     * A context that is not an activity (the application, a service) gets FLAG_ACTIVITY_NEW_TASK,
     * which Android requires there.
     */
    public void openPage(Context context, String alias, Bundle bundle, int flags) {
        if (context == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            // Added even when flags were 0, so such contexts always take the CorePageManager call
            // that carries flags.
            flags |= Intent.FLAG_ACTIVITY_NEW_TASK;
        }
        // With no flags the CorePageManager overload without a flags argument is used.
        if (flags == 0) {
            CorePageManager.getInstance().openPage(context, alias, bundle);
        } else {
            CorePageManager.getInstance().openPage(context, alias, bundle, flags);
        }
    }

    public void openPageMain(Context context, boolean isSupportPatternLock) {
        openPageMain(context, false, null, isSupportPatternLock);
    }

    public void openPageMain(Context context, boolean clearTask, boolean isSupportPatternLock) {
        openPageMain(context, clearTask, null, isSupportPatternLock);
    }

    /**
     * Opens the main page. With clearTask the main page starts a fresh task, so the pages behind
     * it (login, profile setup) are gone. When the build supports the pattern lock and the user
     * has saved a pattern, the lock page opens instead, carrying "Main" as its target page and
     * the main page's extras.
     */
    public void openPageMain(Context context, boolean clearTask, Bundle bundle, boolean isSupportPatternLock) {
        // CLEAR_TASK only has an effect together with NEW_TASK, so the two are always set
        // together.
        int flags = clearTask ? Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK : 0;
        // The saved pattern is checked only when the build supports the lock, so other builds go
        // straight to the main page.
        if (isSupportPatternLock && new LockPatternUtils(context).savedPatternExists()) {
            // Copied so the caller's bundle does not gain the target-page extra.
            Bundle extras = bundle == null ? new Bundle() : new Bundle(bundle);
            extras.putString(EXTRA_TARGET_OPEN_PAGE, PAGE_MAIN);
            // The clear-task flags apply to the lock page, so it starts the fresh task in place of
            // the main page.
            openPage(context, PAGE_VALIDATE_LOCK_PATTERN, extras, flags);
        } else {
            openPage(context, PAGE_MAIN, bundle, flags);
        }
    }

    public void switchActivity(Context context, Class<?> clazz) {
        switchActivity(context, clazz, null, 0);
    }

    public void switchActivity(Context context, Class<?> clazz, int flags) {
        switchActivity(context, clazz, null, flags);
    }

    public void switchActivity(Context context, Class<?> clazz, Bundle bundle) {
        switchActivity(context, clazz, bundle, 0);
    }

    public void switchActivity(Context context, Class<?> clazz, Bundle bundle, int flags) {
        // A null context or class is ignored without an error.
        if (context == null || clazz == null) {
            return;
        }
        Intent intent = new Intent(context, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Same rule as openPage: starting an activity from a context that is not an activity needs
        // a new task.
        if (!(context instanceof Activity)) {
            flags |= Intent.FLAG_ACTIVITY_NEW_TASK;
        }
        if (flags != 0) {
            intent.addFlags(flags);
        }
        context.startActivity(intent);
    }
}
