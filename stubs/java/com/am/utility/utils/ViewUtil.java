// Stand-in for com.am.utility's ViewUtil (library not served): display-metric helpers written for this project.
package com.am.utility.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ViewUtil {
    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /** dp to px, rounded to the nearest pixel (callers cast to int). */
    public static float dip2px(Context context, float dp) {
        return (int) (dp * getDisplayMetrics(context).density + 0.5f);
    }

    public static float px2dip(Context context, float px) {
        return px / getDisplayMetrics(context).density;
    }
}
