/*
 * Two NumberPickers side by side share one range, 18 to 99 by default, and hold a low and a high
 * age. A user change to either picker moves the other when needed, so that low never exceeds high.
 * The setters restore the same order themselves, because NumberPicker.setValue does not call the
 * change listener.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/** Two number pickers for an age range; the low value never passes the high one. */
public class CustomAgePicker extends LinearLayout {
    private final NumberPicker low;
    private final NumberPicker high;

    public CustomAgePicker(Context context) {
        this(context, null);
    }

    public CustomAgePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        low = new NumberPicker(context);
        high = new NumberPicker(context);
        addView(low, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(high, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        setStartAge(18);
        setEndAge(99);
        low.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Example: with high at 30, scrolling low to 31 moves high to 31 as well.
                if (newVal > high.getValue()) {
                    high.setValue(newVal);
                }
            }
        });
        high.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (newVal < low.getValue()) {
                    low.setValue(newVal);
                }
            }
        });
    }

    /**
     * Both pickers get the same minimum; NumberPicker raises any value that falls below it, and
     * because both clamp the same way the low-high order still holds.
     */
    public void setStartAge(int age) {
        low.setMinValue(age);
        high.setMinValue(age);
    }

    public void setEndAge(int age) {
        low.setMaxValue(age);
        high.setMaxValue(age);
    }

    public void setCurrentLowAgeValue(int age) {
        // NumberPicker clamps an age outside the range, so the check below compares the value
        // actually stored.
        low.setValue(age);
        if (high.getValue() < low.getValue()) {
            high.setValue(low.getValue());
        }
    }

    public void setCurrentHighAgeValue(int age) {
        // As with the low setter, the clamped value is compared, and low is pulled down to it when
        // needed.
        high.setValue(age);
        if (low.getValue() > high.getValue()) {
            low.setValue(high.getValue());
        }
    }

    public int getCurrentLowAgeValue() {
        return low.getValue();
    }

    public int getCurrentHighAgeValue() {
        return high.getValue();
    }
}
