package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small red badge (a dot or a count) drawn over a target view. The target is wrapped in a
 * FrameLayout that takes its place and layout params, and the badge sits in a corner of it.
 * Positions: 1 top left, 2 top right, 3 bottom left, 4 bottom right, 5 center, 16 center right,
 * 17 center left. The badge starts hidden; show() and hide() toggle it.
 */
public class BadgeView extends TextView {
    private static final int POSITION_TOP_LEFT = 1;
    private static final int POSITION_TOP_RIGHT = 2;
    private static final int POSITION_BOTTOM_LEFT = 3;
    private static final int POSITION_BOTTOM_RIGHT = 4;
    private static final int POSITION_CENTER = 5;
    private static final int POSITION_CENTER_RIGHT = 16;
    private static final int POSITION_CENTER_LEFT = 17;

    private static final int BADGE_COLOR = Color.parseColor("#FFF2453D");

    private final View target;
    private int badgePosition = POSITION_TOP_RIGHT;
    private int horizontalMargin;
    private int verticalMargin;
    private boolean hasCircle;

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        // Padding only at the sides; vertical size comes from the text alone.
        int padding = dip(4);
        setPadding(padding, 0, padding, 0);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        horizontalMargin = verticalMargin = dip(5);
        updateBackground();
        // Hidden until show().
        setVisibility(View.GONE);
        // The target must already be in a ViewGroup. Otherwise the badge is never attached and
        // show() has no visible effect.
        attachToTarget();
    }

    public View getTarget() {
        return target;
    }

    /**
     * Unknown values fall back to top right; the change applies at once when attached.
     */
    public void setBadgePosition(int position) {
        badgePosition = position;
        applyLayoutParams();
    }

    public void setBadgeMargin(int margin) {
        setBadgeMargin(margin, margin);
    }

    public void setBadgeMargin(int horizontal, int vertical) {
        horizontalMargin = horizontal;
        verticalMargin = vertical;
        applyLayoutParams();
    }

    /** Adds a white ring around the badge, for badges drawn over colored icons. */
    public void setHasCircle(boolean hasCircle) {
        this.hasCircle = hasCircle;
        updateBackground();
    }

    public void show() {
        // Reapplies position and margins before the badge becomes visible.
        applyLayoutParams();
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * Puts the target in a container and the badge beside it. A target already wrapped by an
     * earlier badge reuses that container, so rebuilding a badge does not nest wrappers.
     */
    private void attachToTarget() {
        ViewParent parent = target == null ? null : target.getParent();
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        BadgeContainer container;
        if (parent instanceof BadgeContainer) {
            container = (BadgeContainer) parent;
            // Walks backwards so removals keep the remaining indices valid; every older badge is
            // removed, leaving one badge per container.
            for (int i = container.getChildCount() - 1; i >= 0; i--) {
                if (container.getChildAt(i) instanceof BadgeView) {
                    container.removeViewAt(i);
                }
            }
        } else {
            ViewGroup group = (ViewGroup) parent;
            // The container takes the target's index and layout params, so the parent places it
            // where the target was.
            int index = group.indexOfChild(target);
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            // Detached first, because a view that still has a parent cannot be added to another.
            group.removeView(target);
            container = new BadgeContainer(getContext());
            group.addView(container, index, lp);
            container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Added after the target, so it draws above it.
        container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        applyLayoutParams();
    }

    private void applyLayoutParams() {
        // Before attaching, the badge has no FrameLayout params, so position and margin changes
        // wait until it is attached.
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        // Cleared first so margins from a previous position do not remain; POSITION_CENTER uses
        // none.
        lp.setMargins(0, 0, 0, 0);
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                lp.setMargins(horizontalMargin, verticalMargin, 0, 0);
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                lp.setMargins(horizontalMargin, 0, 0, verticalMargin);
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                lp.setMargins(0, 0, horizontalMargin, verticalMargin);
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                break;
            case POSITION_CENTER_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                lp.setMargins(0, 0, horizontalMargin, 0);
                break;
            case POSITION_CENTER_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                lp.setMargins(horizontalMargin, 0, 0, 0);
                break;
            case POSITION_TOP_RIGHT:
            default:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                lp.setMargins(0, verticalMargin, horizontalMargin, 0);
                break;
        }
        setLayoutParams(lp);
    }

    private void updateBackground() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(BADGE_COLOR);
        // A large radius gives a pill for counts and a circle when width equals height.
        background.setCornerRadius(dip(100));
        if (hasCircle) {
            // At least 1 px, since dip truncates and 1 dp gives 0 at density 0.75.
            background.setStroke(Math.max(1, dip(1)), Color.WHITE);
        }
        setBackground(background);
    }

    private int dip(float dp) {
        // Truncated, not rounded, e.g. 4 dp at density 1.5 gives 6, and 1 dp at 0.75 gives 0.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /** Wrapper put in place of a badged target; it stays visible and sizes to the target. */
    private static class BadgeContainer extends FrameLayout {
        BadgeContainer(Context context) {
            super(context);
        }
    }
}
