package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * An EditText that tells a listener when its cursor or selection moves (comment inputs use it to
 * keep a "@username " prefix whole).
 */
public class DetectDelEventEditText extends AppCompatEditText {

    /**
     * With a plain cursor selStart equals selEnd; a range means text is selected.
     */
    public interface OnCursorChanged {
        void onCursorChanged(int selStart, int selEnd);
    }

    private OnCursorChanged cursorChanged;

    public DetectDelEventEditText(Context context) {
        super(context);
    }

    public DetectDelEventEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetectDelEventEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCursorChanged(OnCursorChanged cursorChanged) {
        this.cursorChanged = cursorChanged;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // Super runs first, so the listener sees the selection already applied. Changes made
        // before setCursorChanged is called are not reported.
        super.onSelectionChanged(selStart, selEnd);
        if (cursorChanged != null) {
            cursorChanged.onCursorChanged(selStart, selEnd);
        }
    }
}
