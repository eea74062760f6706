/*
 * Measures its height with a very large AT_MOST limit, so GridView lays out every row at full
 * height instead of scrolling inside itself. Touches at points with no cell are consumed, and a
 * finger lifting at such a point goes to the blank-touch listener.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A GridView that shows all its rows (no inner scrolling, for use inside lists) and reports taps
 * that land on no cell.
 */
public class ClickableGridView extends GridView {

    public interface OnTouchBlankPositionListener {
        void onTouchBlank(MotionEvent event);
    }

    private OnTouchBlankPositionListener blankListener;

    public ClickableGridView(Context context) {
        super(context);
    }

    public ClickableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickableGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTouchBlankPositionListener(OnTouchBlankPositionListener listener) {
        this.blankListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 fits in the size bits of a MeasureSpec, which leave the top two
        // bits for the mode, so a larger value would corrupt the mode.
        int expand = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expand);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each event is tested at its own position: a drag that starts on a blank spot and moves
        // onto a cell hands the later events to GridView.
        if (blankListener != null && isEnabled()
                && pointToPosition((int) event.getX(), (int) event.getY()) == AdapterView.INVALID_POSITION) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                blankListener.onTouchBlank(event);
            }
            // Consuming the down event here keeps the rest of the gesture coming to this view, so
            // the lift can be seen.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
