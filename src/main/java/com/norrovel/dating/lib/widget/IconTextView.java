package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/** A text view that shows a text with an icon drawable beside it (set in the layout). */
public class IconTextView extends AppCompatTextView {
    /**
     * Adds nothing to AppCompatTextView; the constructors only forward, so layouts can use this
     * name.
     */
    public IconTextView(Context context) {
        super(context);
    }

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
