// Stand-in for com.yuyh.library's EasyGuide (library not served): a translucent guide overlay with highlighted views, written for this project.
package com.yuyh.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * show() adds a full-screen RelativeLayout over the activity's decor view: a dimmed background with
 * a hole around each highlighted view, plus the added views at their (x, y) positions in window
 * coordinates. A tap on a highlight performs that view's click and closes the guide when
 * performViewClick is set; any other tap closes it when dismissAnyWhere is set. All taps are
 * consumed by the overlay except those on the added views.
 */
public class EasyGuide {
    public static final int CIRCLE = 0;
    public static final int RECTANGLE = 1;
    public static final int OVAL = 2;

    private final Activity activity;
    private final List<View> highlights;
    private final List<Integer> shapes;
    private final List<View> views;
    private final List<RelativeLayout.LayoutParams> params;
    private final int circleExtra;
    private final boolean dismissAnyWhere;
    private final boolean performViewClick;
    private final int backgroundColor;
    private Overlay overlay;
    private OnStateChangedListener stateListener;

    private EasyGuide(Builder b) {
        activity = b.activity;
        highlights = b.highlights;
        shapes = b.shapes;
        views = b.views;
        params = b.params;
        circleExtra = b.circleExtra;
        dismissAnyWhere = b.dismissAnyWhere;
        performViewClick = b.performViewClick;
        backgroundColor = b.backgroundColor;
    }

    public void setOnStateChangedListener(OnStateChangedListener l) {
        stateListener = l;
    }

    public boolean isShowing() {
        return overlay != null && overlay.getParent() != null;
    }

    public void show() {
        if (isShowing() || activity.isFinishing()) return;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        overlay = new Overlay(activity);
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            if (v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
            overlay.addView(v, params.get(i));
        }
        decor.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (stateListener != null) stateListener.onShow();
    }

    public void dismiss() {
        if (overlay == null) return;
        overlay.removeAllViews();
        if (overlay.getParent() instanceof ViewGroup) ((ViewGroup) overlay.getParent()).removeView(overlay);
        overlay = null;
        if (stateListener != null) stateListener.onDismiss();
    }

    public interface OnStateChangedListener {
        void onShow();

        void onDismiss();
    }

    private final class Overlay extends RelativeLayout {
        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF rect = new RectF();
        private final int[] loc = new int[2];
        private final int[] self = new int[2];

        Overlay(Context c) {
            super(c);
            setWillNotDraw(false);
            setClickable(true);
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        private boolean bounds(int i) {
            View v = highlights.get(i);
            if (v.getWidth() == 0 && v.getHeight() == 0) return false;
            v.getLocationOnScreen(loc);
            getLocationOnScreen(self);
            float l = loc[0] - self[0], t = loc[1] - self[1];
            rect.set(l - circleExtra, t - circleExtra, l + v.getWidth() + circleExtra, t + v.getHeight() + circleExtra);
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawColor(backgroundColor);
            for (int i = 0; i < highlights.size(); i++) {
                if (!bounds(i)) continue;
                int shape = shapes.get(i);
                if (shape == RECTANGLE) {
                    canvas.drawRect(rect, clear);
                } else if (shape == OVAL) {
                    canvas.drawOval(rect, clear);
                } else {
                    float r = Math.max(rect.width(), rect.height()) / 2f;
                    canvas.drawCircle(rect.centerX(), rect.centerY(), r, clear);
                }
            }
            canvas.restoreToCount(save);
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            if (e.getActionMasked() != MotionEvent.ACTION_UP) return true;
            for (int i = 0; i < highlights.size(); i++) {
                if (bounds(i) && rect.contains(e.getX(), e.getY())) {
                    if (performViewClick) {
                        View target = highlights.get(i);
                        dismiss();
                        target.performClick();
                        return true;
                    }
                }
            }
            if (dismissAnyWhere) dismiss();
            return true;
        }
    }

    public static class Builder {
        private final Activity activity;
        private final List<View> highlights = new ArrayList<>();
        private final List<Integer> shapes = new ArrayList<>();
        private final List<View> views = new ArrayList<>();
        private final List<RelativeLayout.LayoutParams> params = new ArrayList<>();
        private int circleExtra;
        private boolean dismissAnyWhere = true;
        private boolean performViewClick;
        private int backgroundColor = 0xB2000000;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /** shape: CIRCLE, RECTANGLE or OVAL. */
        public Builder addHightArea(View view, int shape) {
            highlights.add(view);
            shapes.add(shape);
            return this;
        }

        /** Extra pixels around each highlight. */
        public Builder setCircleExtra(int extra) {
            circleExtra = extra;
            return this;
        }

        /** Places view with its top-left at (x, y) of the overlay. */
        public Builder addView(View view, int x, int y, RelativeLayout.LayoutParams lp) {
            if (lp == null) lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = x;
            lp.topMargin = y;
            views.add(view);
            params.add(lp);
            return this;
        }

        public Builder dismissAnyWhere(boolean dismiss) {
            dismissAnyWhere = dismiss;
            return this;
        }

        public Builder performViewClick(boolean perform) {
            performViewClick = perform;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public EasyGuide build() {
            return new EasyGuide(this);
        }
    }
}
