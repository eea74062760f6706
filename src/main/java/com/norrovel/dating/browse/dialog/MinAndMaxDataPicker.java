/*
 * getInstance stores the values and both starting indexes in the arguments. onCreateDialog clamps
 * the indexes and builds two wheels over the same strings. Each wheel's change listener pushes the
 * other wheel, so min never passes max. OK hands both indexes to the listener and closes the
 * dialog.
 */
package com.norrovel.dating.browse.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.norrovel.dating.browse.R;

import java.util.ArrayList;

/**
 * Picks a range out of one list of values (e.g. heights): two wheels over the same list, the
 * minimum never above the maximum. OK reports the two indexes.
 */
public class MinAndMaxDataPicker extends DialogFragment {

    public interface OnDataPickedListener {
        void onDataPicked(int minVal, int maxVal);
    }

    private static final String ARG_VALUES = "values";
    private static final String ARG_MIN = "min_index";
    private static final String ARG_MAX = "max_index";

    /**
     * Not kept in the arguments, so after the fragment is recreated it stays null until
     * setListener is called again; OK then only dismisses.
     */
    private OnDataPickedListener listener;
    private NumberPicker minPicker;
    private NumberPicker maxPicker;

    /** Indexes out of the list's range start at its first (min) or last (max) entry. */
    public static MinAndMaxDataPicker getInstance(ArrayList<String> values, int minIndex, int maxIndex) {
        MinAndMaxDataPicker picker = new MinAndMaxDataPicker();
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_VALUES, values);
        args.putInt(ARG_MIN, minIndex);
        args.putInt(ARG_MAX, maxIndex);
        picker.setArguments(args);
        return picker;
    }

    public void setListener(OnDataPickedListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ArrayList<String> values = getArguments().getStringArrayList(ARG_VALUES);
        // A missing or empty list becomes one "-" entry, so both wheels get the valid range 0 to
        // 0.
        if (values == null || values.isEmpty()) {
            values = new ArrayList<>();
            values.add("-");
        }
        int last = values.size() - 1;
        int min = getArguments().getInt(ARG_MIN);
        int max = getArguments().getInt(ARG_MAX);
        // With 5 values (last 4), min 7 becomes 0 and max -1 becomes 4; if min 3 and max 1 arrive,
        // min is lowered to 1.
        if (min < 0 || min > last) min = 0;
        if (max < 0 || max > last) max = last;
        if (min > max) min = max;

        String[] shown = values.toArray(new String[0]);
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_min_max_picker, null);
        minPicker = wheel((NumberPicker) root.findViewById(R.id.npMinData), shown, min);
        maxPicker = wheel((NumberPicker) root.findViewById(R.id.npMaxData), shown, max);
        minPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // NumberPicker.setValue does not call the change listener, so the two listeners
                // never trigger each other in a loop.
                if (newVal > maxPicker.getValue()) maxPicker.setValue(newVal);
            }
        });
        maxPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (newVal < minPicker.getValue()) minPicker.setValue(newVal);
            }
        });
        root.findViewById(R.id.btnMinMaxOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDataPicked(minPicker.getValue(), maxPicker.getValue());
                }
                dismiss();
            }
        });
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(root);
        return dialog;
    }

    /**
     * Values 0 to length-1 map one to one onto the shown strings, so getValue is the list index;
     * with wrapping off the wheel stops at both ends.
     */
    private NumberPicker wheel(NumberPicker p, String[] shown, int value) {
        p.setMinValue(0);
        p.setMaxValue(shown.length - 1);
        p.setDisplayedValues(shown);
        p.setWrapSelectorWheel(false);
        p.setValue(value);
        return p;
    }

}
