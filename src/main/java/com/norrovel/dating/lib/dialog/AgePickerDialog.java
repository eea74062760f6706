/*
 * Hosts a CustomAgePicker in a themed dialog. OK reads the picker's current low and high ages and
 * passes them, with the picker, to the listener if one is set. The dialog then always closes.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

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
        setContentView(R.layout.dialog_age_picker);
        mAgePicker = (CustomAgePicker) findViewById(R.id.agePicker);
        Button ok = (Button) findViewById(R.id.btn_age_picker_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; without it OK just closes the dialog and reports
                // nothing.
                if (listener != null) {
                    listener.onAgeSet(mAgePicker, mAgePicker.getCurrentLowAgeValue(), mAgePicker.getCurrentHighAgeValue());
                }
                dismiss();
            }
        });
    }

    /**
     * The field is read when OK fires, so the listener can be set or replaced at any point before
     * then.
     */
    public void setOnAgeSetListener(onAgeSetListner listener) {
        this.listener = listener;
    }
}
