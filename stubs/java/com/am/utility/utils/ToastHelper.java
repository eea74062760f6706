// Stand-in for com.am.utility's ToastHelper (library not served): short toasts, written for this project.
package com.am.utility.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {
    public static void showToast(Context context, int resId) {
        if (context != null) Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, CharSequence text) {
        if (context != null && text != null) Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
