// Stand-in for net.simonvt's DatePicker (library not served): a FrameLayout around android.widget.DatePicker, written for this project.
package net.simonvt.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Month is 0-based, as in java.util.Calendar and the platform picker. */
public class DatePicker extends FrameLayout {
    private final android.widget.DatePicker picker;
    private OnDateChangedListener listener;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DatePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The inner picker is given neither attrs nor defStyle, so picker attributes set in XML
        // are ignored here, unlike the library, which reads them.
        picker = new android.widget.DatePicker(context);
        addView(picker, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void init(int year, int monthOfYear, int dayOfMonth, OnDateChangedListener onDateChangedListener) {
        listener = onDateChangedListener;
        picker.init(year, monthOfYear, dayOfMonth, new android.widget.DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(android.widget.DatePicker view, int y, int m, int d) {
                if (listener != null) listener.onDateChanged(DatePicker.this, y, m, d);
            }
        });
    }

    public void updateDate(int year, int month, int dayOfMonth) {
        picker.updateDate(year, month, dayOfMonth);
    }

    public int getYear() { return picker.getYear(); }

    public int getMonth() { return picker.getMonth(); }

    public int getDayOfMonth() { return picker.getDayOfMonth(); }

    public void setMinDate(long minDate) { picker.setMinDate(minDate); }

    public long getMinDate() { return picker.getMinDate(); }

    public void setMaxDate(long maxDate) { picker.setMaxDate(maxDate); }

    public long getMaxDate() { return picker.getMaxDate(); }

    @SuppressWarnings("deprecation")
    public void setCalendarViewShown(boolean shown) { picker.setCalendarViewShown(shown); }

    @SuppressWarnings("deprecation")
    public void setSpinnersShown(boolean shown) { picker.setSpinnersShown(shown); }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        picker.setEnabled(enabled);
    }

    /** The wrapped platform picker. */
    public android.widget.DatePicker getPlatformPicker() { return picker; }

    public interface OnDateChangedListener {
        void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }
}
