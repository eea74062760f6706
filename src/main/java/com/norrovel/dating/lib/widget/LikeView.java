/*
 * Shows the like state as its own label, "Liked" when selected and "Like" otherwise, and relabels
 * on every setSelected call so the text cannot drift from the state. doAnimationLike only scales
 * the view; it leaves the selected state alone.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The heart button of a moment: selected means liked. doAnimationLike plays a short pop.
 */
public class LikeView extends TextView {

    public LikeView(Context context) {
        this(context, null);
    }

    public LikeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setClickable(true);
        // Labels the view once at creation from the current selected state, so it has text before
        // any setSelected call.
        refreshLabel();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        refreshLabel();
    }

    private void refreshLabel() {
        setText(isSelected() ? "Liked" : "Like");
    }

    public void doAnimationLike() {
        // Jumps to 130% size and eases back to normal over 200 ms; a repeat call restarts from
        // 1.3.
        setScaleX(1.3f);
        setScaleY(1.3f);
        animate().scaleX(1f).scaleY(1f).setDuration(200).start();
    }
}
