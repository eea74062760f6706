package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.norrovel.dating.lib.R;

/**
 * Loading indicator: a spinner on a small dark rounded square in the middle of the screen. The
 * back key cancels it unless setCancelable(false) is called; a tap outside does not.
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context) {
        super(context);
        // Must precede setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom_progress);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // A light dim of 0.2 keeps the screen behind visible.
            window.setDimAmount(0.2f);
        }
        // Back still cancels unless setCancelable(false) is called.
        setCanceledOnTouchOutside(false);
    }
}
