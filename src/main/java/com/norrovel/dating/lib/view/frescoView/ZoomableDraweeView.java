/*
 * Keeps one Matrix of scale and translation, which onDraw concatenates onto the canvas before the
 * drawee draws, so zoom and pan act on whatever the hierarchy renders. Touch events go first to
 * the drawee. They then go to a ScaleGestureDetector, which feeds pinch factors to zoomBy, and to
 * a GestureDetector, which handles double tap, panning and forwarding of taps. Each zoom or pan
 * passes through limitTranslation, which clamps the offset so the scaled content still covers the
 * view. While zoomed, pans claim the gesture from the parent view; horizontal drags at an edge and
 * finger-up events release it.
 */
package com.norrovel.dating.lib.view.frescoView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * SimpleDraweeView with pinch and double-tap zoom (1x to 3x) and panning while zoomed. The zoom is
 * applied to the canvas, so it works for any hierarchy; it is reset when a new controller is set.
 * Taps are passed on to the listener given to setTapListener.
 */
public class ZoomableDraweeView extends SimpleDraweeView {
    /**
     * Upper bound on the scale; the lower bound is 1, fixed in zoomBy.
     */
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * Only uniform postScale and postTranslate are applied, so MSCALE_X also equals the vertical
     * scale.
     */
    private final Matrix mMatrix = new Matrix();
    /**
     * Scratch buffer shared by getScale, getTranslateX and limitTranslation; each call refills it
     * before reading.
     */
    private final float[] mValues = new float[9];
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector.SimpleOnGestureListener mTapListener;

    public ZoomableDraweeView(Context context) {
        super(context);
        init(context);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector reports the change since its last event, so zoomBy multiplies it
                // onto the current scale.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap toggles: any zoom above 1x returns to 1x; otherwise it zooms to 2x
                // around the tapped point.
                if (getScale() > 1f) {
                    resetZoom();
                } else {
                    zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At 1x there is nothing to pan, and returning false leaves the drag to others.
                if (getScale() <= 1f) {
                    return false;
                }
                float before = getTranslateX();
                // distanceX and distanceY are the previous position minus the current one, so
                // negating them moves the content with the finger.
                mMatrix.postTranslate(-distanceX, -distanceY);
                limitTranslation();
                // At a horizontal edge the parent (usually a ViewPager) may take the gesture.
                boolean moved = Math.abs(getTranslateX() - before) > 0.5f;
                // The parent is kept out if the content actually moved sideways (more than half a
                // pixel) or the drag is mostly vertical. A sideways drag that limitTranslation
                // stopped at an edge lets the parent intercept.
                requestParentDisallow(moved || Math.abs(distanceX) < Math.abs(distanceY));
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Tap callbacks go to the listener only when one is set; otherwise they report
                // unhandled.
                return mTapListener != null && mTapListener.onSingleTapUp(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return mTapListener != null && mTapListener.onSingleTapConfirmed(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mTapListener != null) {
                    mTapListener.onLongPress(e);
                }
            }
        });
    }

    public void setTapListener(GestureDetector.SimpleOnGestureListener tapListener) {
        mTapListener = tapListener;
    }

    @Override
    public void setController(DraweeController draweeController) {
        super.setController(draweeController);
        // New content starts unzoomed.
        resetZoom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The drawee gets the event first, which keeps tap-to-retry working.
        super.onTouchEvent(event);
        // Both detectors see every event, so a pinch and a pan can run in the same gesture.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // A second finger means a pinch, so the parent must not steal the gesture.
        if (action == MotionEvent.ACTION_POINTER_DOWN) {
            requestParentDisallow(true);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            requestParentDisallow(false);
        }
        // Always consumes the event, so this view receives the rest of the gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving and restoring confines the matrix to this view's own drawing.
        int save = canvas.save();
        canvas.concat(mMatrix);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        // The scale is clamped to [1, 3], and only the needed ratio is posted. For example, at
        // 2.5x a factor of 2 gives a target of 3 and a ratio of 1.2; at 1x a factor of 0.5 gives a
        // ratio of 1.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        mMatrix.postScale(target / scale, target / scale, focusX, focusY);
        limitTranslation();
        invalidate();
    }

    private void resetZoom() {
        // mMatrix is still null if this runs from the superclass constructor, before the field
        // initializers.
        if (mMatrix != null) {
            mMatrix.reset();
            invalidate();
        }
    }

    /** Keeps the zoomed content covering the view, so no empty border shows. */
    private void limitTranslation() {
        // Recomputes the limits from the current scale each time.
        mMatrix.getValues(mValues);
        float scale = mValues[Matrix.MSCALE_X];
        // The offset must lie between minX and 0. For example, width 100 at 2x gives minX -100; a
        // translation of 20 becomes 0, shifting the content by -20.
        float minX = getWidth() - getWidth() * scale;
        float minY = getHeight() - getHeight() * scale;
        float tx = Math.min(0f, Math.max(minX, mValues[Matrix.MTRANS_X]));
        float ty = Math.min(0f, Math.max(minY, mValues[Matrix.MTRANS_Y]));
        mMatrix.postTranslate(tx - mValues[Matrix.MTRANS_X], ty - mValues[Matrix.MTRANS_Y]);
    }

    private float getScale() {
        mMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    private float getTranslateX() {
        mMatrix.getValues(mValues);
        return mValues[Matrix.MTRANS_X];
    }

    /**
     * A view that is not attached has no parent; the request is then dropped.
     */
    private void requestParentDisallow(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }
}
