/*
 * Shows a date picker in a custom-layout dialog, starting at the given date. On OK it hands the
 * picker and its year, month and day to the listener, then closes. Closing the dialog any other
 * way reports nothing. The title is set separately with setDialogTitle.
 */
package com.norrovel.dating.basic.profile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norrovel.dating.basic.R;

import net.simonvt.datepicker.DatePicker;

/** Picks a date (my birthday); OK reports it to the listener (month 0-based) and closes. */
public class DatePickerDialog extends Dialog {

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    /**
     * Exposed to callers; this same instance is the view passed to onDateSet.
     */
    public final DatePicker mDatePicker;
    private final TextView tvTitle;

    public DatePickerDialog(Context context, int theme, final OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context, theme);
        setContentView(R.layout.dialog_date_picker);
        tvTitle = (TextView) findViewById(R.id.tvDatePickerTitle);
        mDatePicker = (DatePicker) findViewById(R.id.datePicker);
        // No change listener is set: the date is read only when OK is pressed.
        mDatePicker.init(year, monthOfYear, dayOfMonth, null);
        Button ok = (Button) findViewById(R.id.btn_date_picker_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDateSet(mDatePicker, mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
                }
                // Dismisses after the callback, and also when no listener was given.
                dismiss();
            }
        });
    }

    public void setDialogTitle(String title) {
        tvTitle.setText(title);
    }
}
