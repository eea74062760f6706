package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Loading indicator: a spinner on a small dark rounded square in the middle of the screen. The
 * back key cancels it unless setCancelable(false) is called; a tap outside does not.
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int size = ActionSheetDialog.dp(context, 80);
        FrameLayout box = new FrameLayout(context);
        box.setBackground(ActionSheetDialog.roundRect(context, 0xCC000000));
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        int spinner = ActionSheetDialog.dp(context, 40);
        box.addView(progressBar, new FrameLayout.LayoutParams(spinner, spinner, Gravity.CENTER));
        setContentView(box, new FrameLayout.LayoutParams(size, size));
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0.2f);
        }
        setCanceledOnTouchOutside(false);
    }
}
