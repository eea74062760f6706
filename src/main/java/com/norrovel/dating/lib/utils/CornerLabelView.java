/*
 * A centred label with white text on a fixed red-pink background, defaulting to the main-photo
 * string.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.norrovel.dating.lib.R;

/** A small corner label on a photo cell ("Main" on the main photo). */
public class CornerLabelView extends TextView {

    public CornerLabelView(Context context) {
        this(context, null);
    }

    public CornerLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // The default applies only when the XML attributes supplied no text, so a layout can
        // override the label.
        if (getText() == null || getText().length() == 0) {
            setText(R.string.mp_label_main_photo);
        }
        setTextColor(0xFFFFFFFF);
        setBackgroundColor(0xFFE8465C);
    }
}
