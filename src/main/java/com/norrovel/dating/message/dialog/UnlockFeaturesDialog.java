/*
 * A builder-style wrapper. builder must run first, because it creates the Dialog and sets its
 * layout, and every button setter and show use that dialog. Each setter finds a button in the
 * layout, gives it text, makes it visible and wires its listener, so buttons that are never set
 * keep whatever visibility the layout gives them.
 */
package com.norrovel.dating.message.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.norrovel.dating.message.R;

/**
 * Offered to a standard member who may not reply yet: upgrade, verify a photo, or cancel. Each
 * button runs its listener; upgrade and cancel also close the dialog.
 */
public class UnlockFeaturesDialog {
    private final Context context;
    private Dialog dialog;

    public UnlockFeaturesDialog(Context context) {
        this.context = context;
    }

    public UnlockFeaturesDialog builder() {
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_unlock_features);
        return this;
    }

    /**
     * text is a string resource id. The listener runs before the optional close, so it still sees
     * the dialog open, and a null listener just closes or does nothing.
     */
    private UnlockFeaturesDialog add(int id, int text, final View.OnClickListener listener, final boolean close) {
        Button b = (Button) dialog.findViewById(id);
        b.setText(text);
        b.setVisibility(View.VISIBLE);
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
        return this;
    }

    public UnlockFeaturesDialog setUpgradeButton(int text, View.OnClickListener listener) {
        return add(R.id.btnUnlockFeaturesUpgrade, text, listener, true);
    }

    public UnlockFeaturesDialog setVerifyButton(int text, View.OnClickListener listener) {
        // Passes close as false, so the dialog stays open after the verify listener runs.
        return add(R.id.btnUnlockFeaturesVerify, text, listener, false);
    }

    public UnlockFeaturesDialog setCancelButton(int text, View.OnClickListener listener) {
        return add(R.id.btnUnlockFeaturesCancel, text, listener, true);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        // Does nothing before builder has run, or once the dialog is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
