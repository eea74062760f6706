/*
 * Explains roses and offers one Send button. Send closes the dialog and then calls onClickSend on
 * the listener, if one is set. Closing the dialog any other way calls nothing.
 */
package com.norrovel.dating.basic.profile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.norrovel.dating.basic.R;

/** Explains roses on a member's profile and offers to send one (the listener's onClickSend). */
public class SendRoseDescriptionDialog extends Dialog {
    /**
     * Read at click time, so it can be set after the dialog is shown; null means Send only closes.
     */
    private RoseClickListener roseClickListener;

    public SendRoseDescriptionDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_send_rose_description);
        Button btnSend = (Button) findViewById(R.id.btnSendRose);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the callback, with or without a listener.
                dismiss();
                if (roseClickListener != null) {
                    roseClickListener.onClickSend();
                }
            }
        });
    }

    public void setRoseClickListener(RoseClickListener roseClickListener) {
        this.roseClickListener = roseClickListener;
    }

    public interface RoseClickListener {
        void onClickSend();
    }
}
