/*
 * Reserves a one-pixel gap after each item except the adapter's last, and paints that gap in one
 * solid color. getItemOffsets opens the space below (orientation 0) or to the right (any other
 * value), and onDraw fills the same space for each attached child. Both use isLast, so the
 * reserved gaps and the painted lines always cover the same items.
 */
package com.norrovel.dating.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * One-pixel divider between RecyclerView items. Orientation 0 draws horizontal lines under the
 * items of a vertical list; any other value draws vertical lines right of the items of a
 * horizontal list. No line follows the last item.
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {
    /**
     * Fill paint; the color is resolved once in the constructor from the resource id.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mOrientation;
    /**
     * Thickness in raw pixels, not dp, so the line is one physical pixel on every screen density.
     */
    private final int mDividerSize = 1;

    /**
     * @param colorRes a color resource id
     */
    public RecyclerViewDivider(Context context, int orientation, int colorRes) {
        mOrientation = orientation;
        mPaint.setColor(ContextCompat.getColor(context, colorRes));
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The last item gets no offset, so the list ends flush with its content.
        if (isLast(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == 0) {
            outRect.set(0, 0, 0, mDividerSize);
        } else {
            outRect.set(0, 0, mDividerSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are visited; off-screen items need no line.
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == 0) {
                // Adding translationY keeps the line attached to its item while the item animates.
                // The line spans the list's width minus left and right padding.
                int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                        top + mDividerSize, mPaint);
            } else {
                // Same rule along the x axis: the line starts right of the item's margin and runs
                // between the top and bottom padding.
                int left = child.getRight() + lp.rightMargin + Math.round(child.getTranslationX());
                c.drawRect(left, parent.getPaddingTop(), left + mDividerSize,
                        parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }

    private static boolean isLast(View view, RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        // NO_POSITION (for example, a view being removed) is never treated as last, so it still
        // gets a divider. Without an adapter, no item is last.
        int position = parent.getChildAdapterPosition(view);
        return adapter != null && position != RecyclerView.NO_POSITION && position == adapter.getItemCount() - 1;
    }
}
