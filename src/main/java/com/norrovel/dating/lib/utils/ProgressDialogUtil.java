package com.norrovel.dating.lib.utils;

import android.content.Context;

import com.norrovel.dating.lib.dialog.CustomProgressDialog;

/**
 * Loading dialogs; callers show and cancel them.
 */
public class ProgressDialogUtil {

    /**
     * A new loading dialog that a touch outside does not close.
     */
    public static CustomProgressDialog getCustomProgressDialog(Context context) {
        // Each call builds a new dialog, and the caller keeps it in order to dismiss it.
        CustomProgressDialog dialog = new CustomProgressDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
