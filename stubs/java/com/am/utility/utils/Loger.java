// Stand-in for com.am.utility's Loger (library not served): forwards to android.util.Log, written for this project.
package com.am.utility.utils;

import android.util.Log;

public class Loger {
    public static String TAG = "Loger";
    public static boolean enabled = true;

    public static void e(String msg) { if (enabled) Log.e(TAG, String.valueOf(msg)); }
    public static void w(String msg) { if (enabled) Log.w(TAG, String.valueOf(msg)); }
    public static void i(String msg) { if (enabled) Log.i(TAG, String.valueOf(msg)); }
    public static void d(String msg) { if (enabled) Log.d(TAG, String.valueOf(msg)); }
    public static void v(String msg) { if (enabled) Log.v(TAG, String.valueOf(msg)); }
}
