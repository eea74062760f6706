package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.widget.CustomAgePicker;

/** Picks an age range; OK reports the range to the listener and closes. */
public class AgePickerDialog extends Dialog {

    public interface onAgeSetListner {
        void onAgeSet(CustomAgePicker view, int minYear, int maxYear);
    }

    public final CustomAgePicker mAgePicker;
    private onAgeSetListner listener;

    public AgePickerDialog(Context context, int theme) {
        super(context, theme);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        mAgePicker = new CustomAgePicker(context);
        root.addView(mAgePicker);
        Button ok = new Button(context);
        ok.setId(R.id.btn_age_picker_ok);
        ok.setText(R.string.label_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAgeSet(mAgePicker, mAgePicker.getCurrentLowAgeValue(), mAgePicker.getCurrentHighAgeValue());
                }
                dismiss();
            }
        });
        root.addView(ok);
        setContentView(root);
    }

    public void setOnAgeSetListener(onAgeSetListner listener) {
        this.listener = listener;
    }
}
