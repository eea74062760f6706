package com.norrovel.dating.message.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.message.R;

/**
 * Offered to a standard member who may not reply yet: upgrade, verify a photo, or cancel. Each
 * button runs its listener; upgrade and cancel also close the dialog.
 */
public class UnlockFeaturesDialog {
    private final Context context;
    private Dialog dialog;
    private LinearLayout buttons;

    public UnlockFeaturesDialog(Context context) {
        this.context = context;
    }

    public UnlockFeaturesDialog builder() {
        dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView message = new TextView(context);
        message.setText(R.string.unlock_features_message);
        root.addView(message);
        buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.VERTICAL);
        root.addView(buttons);
        dialog.setContentView(root);
        return this;
    }

    private UnlockFeaturesDialog add(int text, final View.OnClickListener listener, final boolean close) {
        Button b = new Button(context);
        b.setText(text);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                if (close) {
                    dismiss();
                }
            }
        });
        buttons.addView(b);
        return this;
    }

    public UnlockFeaturesDialog setUpgradeButton(int text, View.OnClickListener listener) {
        return add(text, listener, true);
    }

    public UnlockFeaturesDialog setVerifyButton(int text, View.OnClickListener listener) {
        return add(text, listener, false);
    }

    public UnlockFeaturesDialog setCancelButton(int text, View.OnClickListener listener) {
        return add(text, listener, true);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
