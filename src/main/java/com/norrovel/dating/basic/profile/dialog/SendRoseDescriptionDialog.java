package com.norrovel.dating.basic.profile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;

/** Explains roses on a member's profile and offers to send one (the listener's onClickSend). */
public class SendRoseDescriptionDialog extends Dialog {
    private RoseClickListener roseClickListener;

    public SendRoseDescriptionDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView tvDescription = new TextView(context);
        tvDescription.setText(R.string.send_rose_description);
        root.addView(tvDescription);
        Button btnSend = new Button(context);
        btnSend.setId(R.id.btnSendRose);
        btnSend.setText(R.string.send_rose_title);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (roseClickListener != null) {
                    roseClickListener.onClickSend();
                }
            }
        });
        root.addView(btnSend);
        setContentView(root);
    }

    public void setRoseClickListener(RoseClickListener roseClickListener) {
        this.roseClickListener = roseClickListener;
    }

    public interface RoseClickListener {
        void onClickSend();
    }
}
