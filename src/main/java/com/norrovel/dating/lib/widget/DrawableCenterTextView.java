package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A TextView whose left drawable and single-line text are drawn together in the middle of the
 * view (a plain TextView keeps the drawable at the left edge). Used for the icon buttons of list
 * rows (wink, message) and the add-photo button.
 */
public class DrawableCenterTextView extends AppCompatTextView {

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        // Before layout the width is 0, and without a left drawable there is nothing to centre.
        if (left != null && getWidth() > 0) {
            float textWidth = getPaint().measureText(getText().toString());
            float bodyWidth = textWidth + left.getIntrinsicWidth() + getCompoundDrawablePadding();
            // Space left over beside icon and text. For example, with width 300, padding 20 + 20,
            // text 100, icon 40 and drawable padding 10, bodyWidth is 150, free is 110 and
            // everything shifts right by 55.
            float free = getWidth() - getPaddingLeft() - getPaddingRight() - bodyWidth;
            // If icon and text do not fit, it draws as a plain TextView.
            if (free > 0) {
                canvas.save();
                canvas.translate(free / 2, 0);
                super.onDraw(canvas);
                canvas.restore();
                return;
            }
        }
        super.onDraw(canvas);
    }
}
