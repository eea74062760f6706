/*
 * Helpers for screen size and density, dp and sp conversion, showing and hiding the soft keyboard,
 * and a nested store for unsent chat drafts. Most size helpers go through metrics, which uses the
 * given context's resources and falls back to the system resources when the context is null. The
 * keyboard methods take the context, focused view and window of an activity, dialog or dialog
 * fragment and pass them to hide or straight to the InputMethodManager.
 */
package com.norrovel.dating.lib.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserBean;

/**
 * Screen metrics, unit conversion and soft keyboard handling.
 */
public class ScreenUtils {

    /**
     * Unsent chat text per conversation, kept per logged-in user.
     */
    public static class MessageDraftUtils {
        /**
         * Drafts for every user and conversation share this one preferences file, and the key
         * keeps them apart.
         */
        private static final String PREFS_NAME = "message_draft";

        public static String fetch(String chatUserId) {
            SharedPreferences prefs = prefs();
            // Without an App instance nothing is read and the draft is empty.
            return prefs == null ? "" : prefs.getString(key(chatUserId), "");
        }

        /** An empty draft removes the stored one. */
        public static void store(String chatUserId, String draft) {
            SharedPreferences prefs = prefs();
            if (prefs == null) {
                return;
            }
            // A null draft and an empty draft both delete the entry instead of storing an empty
            // string.
            if (TextUtils.isEmpty(draft)) {
                prefs.edit().remove(key(chatUserId)).apply();
            } else {
                prefs.edit().putString(key(chatUserId), draft).apply();
            }
        }

        private static SharedPreferences prefs() {
            App app = App.getInstance();
            return app == null ? null : app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }

        private static String key(String chatUserId) {
            UserBean user = App.getCurrentUser();
            // With no logged-in user or no user id the owner part is empty, so the key for
            // conversation u2 becomes "_u2".
            String owner = user == null || user.getUsr_id() == null ? "" : user.getUsr_id();
            return owner + "_" + chatUserId;
        }
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.625 gives
     * 26.25 + 0.5, which casts to 26.
     */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * getDensity(context) + 0.5f);
    }

    /**
     * Uses the system display metrics instead of a context's, which is why it needs no context.
     */
    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dip2px(dp);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                metrics(context)) + 0.5f);
    }

    public static float getDensity(Context context) {
        return metrics(context).density;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // If the platform dimension cannot be found, 24 dp is used as the height.
        return id > 0 ? res.getDimensionPixelSize(id) : dip2px(context, 24);
    }

    /**
     * True for screens whose long side is less than 1.7 times the short side (16:9 and squarer).
     */
    public static boolean aspectRatioSmallerThan1_7(Context context) {
        DisplayMetrics dm = metrics(context);
        int longSide = Math.max(dm.widthPixels, dm.heightPixels);
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        // Example: 1080 by 1920 gives 1.78, so false; 1080 by 1800 gives 1.67, so true. A zero
        // short side returns false instead of dividing by zero.
        return shortSide > 0 && (float) longSide / shortSide < 1.7f;
    }

    private static DisplayMetrics metrics(Context context) {
        return context != null ? context.getResources().getDisplayMetrics()
                : Resources.getSystem().getDisplayMetrics();
    }

    /**
     * True if the touch is outside the focused EditText, i.e. the keyboard may be closed.
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            // The bounds are strict, so a touch exactly on an edge counts as outside. The event's
            // x and y are compared with the view's position in its window, so the event's
            // coordinates must be relative to that same window.
            return !(event.getX() > left && event.getX() < left + v.getWidth()
                    && event.getY() > top && event.getY() < top + v.getHeight());
        }
        return false;
    }

    /**
     * Whether the soft keyboard is up: for an activity, whether it covers more than a quarter of
     * the window; otherwise whether an input method is active.
     */
    public static boolean isImeShow(Context context) {
        if (context instanceof Activity) {
            View root = ((Activity) context).getWindow().getDecorView();
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            int height = root.getRootView().getHeight();
            // Example: a root view 2000 px high whose visible frame ends at 1200 leaves 800 px
            // hidden, which is more than 500, so the keyboard counts as shown.
            return height > 0 && height - visible.bottom > height / 4;
        }
        InputMethodManager imm = imm(context);
        return imm != null && imm.isActive();
    }

    public static void hideSoftKeyboardIfShow(Activity activity) {
        if (activity != null) {
            hide(activity, activity.getCurrentFocus(), activity.getWindow());
        }
    }

    public static void hideSoftKeyboardIfShow(Dialog dialog) {
        if (dialog != null) {
            hide(dialog.getContext(), dialog.getCurrentFocus(), dialog.getWindow());
        }
    }

    public static void closeInputMethod(Activity activity) {
        hideSoftKeyboardIfShow(activity);
    }

    public static void closeInputMethod(Dialog dialog) {
        hideSoftKeyboardIfShow(dialog);
    }

    public static void closeSoftKeyboard(android.support.v4.app.DialogFragment fragment) {
        if (fragment != null) {
            closeSoftKeyboard(fragment.getDialog(), fragment.getActivity());
        }
    }

    public static void closeSoftKeyboard(android.app.DialogFragment fragment) {
        if (fragment != null) {
            closeSoftKeyboard(fragment.getDialog(), fragment.getActivity());
        }
    }

    /**
     * When the fragment shows a dialog, the keyboard is hidden through that dialog's window.
     * Without a dialog it falls back to the activity, and a null activity does nothing.
     */
    private static void closeSoftKeyboard(Dialog dialog, Activity activity) {
        if (dialog != null) {
            hideSoftKeyboardIfShow(dialog);
        } else {
            hideSoftKeyboardIfShow(activity);
        }
    }

    /**
     * Shows the keyboard for the focused view of an activity, or toggles it on for other contexts.
     */
    public static void showSoftKeyboard(Context context) {
        InputMethodManager imm = imm(context);
        if (imm == null) {
            return;
        }
        View focus = context instanceof Activity ? ((Activity) context).getCurrentFocus() : null;
        if (focus != null) {
            imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // With no focused view there is nothing to pass to showSoftInput, so the keyboard is
            // forced on by toggling.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public static void showSoftKeyboard(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window != null) {
            // Requesting a visible keyboard state on the window covers the case where no view has
            // focus yet and the showSoftInput call below is skipped.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        InputMethodManager imm = imm(dialog.getContext());
        View focus = dialog.getCurrentFocus();
        if (imm != null && focus != null) {
            imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private static void hide(Context context, View focus, Window window) {
        InputMethodManager imm = imm(context);
        if (imm == null) {
            return;
        }
        // Without a focused view the decor view's token is used, since hiding needs only a token
        // of the window. A view that is not yet attached has no token, and then nothing is hidden.
        View target = focus != null ? focus : window != null ? window.getDecorView() : null;
        if (target != null && target.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }

    private static InputMethodManager imm(Context context) {
        return context == null ? null
                : (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
