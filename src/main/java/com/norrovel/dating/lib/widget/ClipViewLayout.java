/*
 * An ImageView in matrix mode draws the bitmap through mMatrix, and a ClipFrameView above it dims
 * the area around the crop square. onSizeChanged places the square and calls fitBitmap, which sets
 * mMinScale and centres the picture. Pinch zoom and finger drags change mMatrix and then call
 * limitMatrix, which pulls the picture back until it covers the square. clip maps the square back
 * through the inverse of mMatrix into bitmap pixels and cuts that region out. A bitmap set before
 * the first layout stays unfitted until onSizeChanged runs.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Photo crop view: the picture can be moved and pinch-zoomed under a fixed square frame, always
 * covering the frame. clip() returns the part of the picture inside the frame.
 */
public class ClipViewLayout extends FrameLayout {
    /** Longest side of a clipped bitmap; larger crops are scaled down. */
    private static final int MAX_OUTPUT_SIZE = 1280;
    /**
     * Measured from mMinScale: a picture that just covers the frame can be zoomed to five times
     * that.
     */
    private static final float MAX_ZOOM = 5f;

    /**
     * Maps bitmap pixels to view coordinates. It only ever holds a uniform scale and a
     * translation, since rotation is baked into a new bitmap, so getScale can read the zoom from
     * one entry.
     */
    private final Matrix mMatrix = new Matrix();
    private final RectF mClipRect = new RectF();
    /**
     * 16 dp in pixels; at a density of 2 that is 32 px on each side of the square.
     */
    private final int mFrameMargin;
    private ImageView mImageView;
    private ClipFrameView mFrameView;
    private Bitmap mBitmap;
    private float mMinScale = 1f;
    private ScaleGestureDetector mScaleDetector;
    private float mLastX;
    private float mLastY;
    /**
     * Finger count of the previous event. A move pans only when the count is unchanged, so adding
     * or lifting a finger re-bases the centroid rather than making the picture jump.
     */
    private int mLastPointerCount;

    public ClipViewLayout(Context context) {
        this(context, null);
    }

    public ClipViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFrameMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // Example: mMinScale 0.5, current scale 2.4 and factor 1.2 give 2.88, which is
                // capped at 2.5, so the matrix is scaled by 2.5 / 2.4 about the focus point.
                float target = Math.max(mMinScale, Math.min(mMinScale * MAX_ZOOM, scale * detector.getScaleFactor()));
                mMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                // Zooming out about a point away from the centre can uncover part of the frame, so
                // the picture is pushed back over it.
                limitMatrix();
                return true;
            }
        });
        addViews();
    }

    /** (Re)creates the picture and frame views; the current picture, if any, is shown again. */
    public void addViews() {
        removeAllViews();
        mImageView = new ImageView(getContext());
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        mFrameView = new ClipFrameView(getContext());
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mFrameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (mBitmap != null) {
            mImageView.setImageBitmap(mBitmap);
            // fitBitmap rebuilds mMatrix, so any earlier zoom and pan are lost.
            fitBitmap();
        }
    }

    /** Forgets the picture and its position, ready for a newly picked one. */
    public void resetParams() {
        mBitmap = null;
        mMatrix.reset();
        mMinScale = 1f;
        if (mImageView != null) {
            mImageView.setImageBitmap(null);
            mImageView.setImageMatrix(mMatrix);
        }
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mImageView.setImageBitmap(bitmap);
        // Any earlier zoom or pan is replaced; before layout, fitBitmap leaves the matrix
        // untouched.
        fitBitmap();
    }

    /** Turns the picture 90 degrees clockwise and fits it to the frame again. */
    public void rotateImage() {
        if (mBitmap == null) {
            return;
        }
        Matrix rotate = new Matrix();
        rotate.postRotate(90);
        try {
            // On OutOfMemoryError the picture stays as it was; the old bitmap is dropped, not
            // recycled.
            setImageBitmap(Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), rotate, true));
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * The picture inside the frame, in the picture's own resolution (at most MAX_OUTPUT_SIZE on a
     * side). The crop rectangle of the result covers the whole returned bitmap. With no picture the
     * result holds no bitmap.
     */
    public ImageClipData clip() {
        ImageClipData data = new ImageClipData();
        // Before layout the square is empty, so the whole picture (or null) is returned with no
        // crop rectangle set.
        if (mBitmap == null || mClipRect.isEmpty()) {
            data.setBitmap(mBitmap);
            return data;
        }
        Matrix inverse = new Matrix();
        mMatrix.invert(inverse);
        RectF source = new RectF(mClipRect);
        // Example: scale 0.5 and translation (10, 20) map a square edge at x = 40 to bitmap x =
        // (40 - 10) / 0.5 = 60.
        inverse.mapRect(source);
        // Rounding can push the rectangle a pixel past the bitmap edge; the clamps keep it inside
        // and at least 1 px on each side.
        int x = clamp(Math.round(source.left), 0, mBitmap.getWidth() - 1);
        int y = clamp(Math.round(source.top), 0, mBitmap.getHeight() - 1);
        int width = clamp(Math.round(source.width()), 1, mBitmap.getWidth() - x);
        int height = clamp(Math.round(source.height()), 1, mBitmap.getHeight() - y);
        Bitmap clipped;
        try {
            // Example: a 2000 px crop gives 1280 / 2000 = 0.64 and a 1280 px result; an 800 px
            // crop keeps scale 1.
            float outScale = Math.min(1f, (float) MAX_OUTPUT_SIZE / Math.max(width, height));
            Matrix scale = new Matrix();
            scale.setScale(outScale, outScale);
            clipped = Bitmap.createBitmap(mBitmap, x, y, width, height, scale, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // In this case the full picture is returned, and the crop rectangle marks the region
            // within it rather than covering the whole bitmap.
            clipped = mBitmap;
            data.setBitmap(clipped);
            data.setCropRect(x, y, width, height);
            return data;
        }
        data.setBitmap(clipped);
        data.setCropRect(0, 0, clipped.getWidth(), clipped.getHeight());
        return data;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a 1080 x 1920 view with a 32 px margin gives side 1016 and the square (32, 452,
        // 1048, 1468). A view too small for the margins gives side 0, an empty square that
        // fitBitmap and clip then skip.
        float side = Math.max(0, Math.min(w, h) - 2 * mFrameMargin);
        mClipRect.set((w - side) / 2f, (h - side) / 2f, (w + side) / 2f, (h + side) / 2f);
        // Fitting again on every resize drops the user's zoom and pan.
        fitBitmap();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            // Without a picture, touches are left to the views below and to the parent.
            return false;
        }
        // The scale detector sees every event first, and the same event also pans, so a two-finger
        // gesture zooms and moves at once.
        mScaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // The finger centroid drives the move; it is re-based whenever a finger goes down or up.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        // On ACTION_POINTER_UP the lifting finger is still in the event but is left out, so the
        // centroid is already the one of the remaining fingers.
        float sumX = 0, sumY = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                sumX += event.getX(i);
                sumY += event.getY(i);
                count++;
            }
        }
        if (count == 0) {
            return true;
        }
        float x = sumX / count;
        float y = sumY / count;
        // Example: one finger at (100, 100) moving to (130, 90) pans by (30, -10); when a second
        // finger lands the count changes, so that event only re-bases.
        if (action == MotionEvent.ACTION_MOVE && count == mLastPointerCount) {
            mMatrix.postTranslate(x - mLastX, y - mLastY);
            limitMatrix();
        }
        if (action == MotionEvent.ACTION_DOWN) {
            // Keeps a scrolling parent from taking over the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        mLastX = x;
        mLastY = y;
        mLastPointerCount = count;
        return true;
    }

    /** Scales the picture to just cover the frame and centres it there. */
    private void fitBitmap() {
        if (mBitmap == null || mClipRect.isEmpty()) {
            return;
        }
        int bw = mBitmap.getWidth();
        int bh = mBitmap.getHeight();
        // Example: a 2000 x 1000 bitmap and a 1016 px square give max(0.508, 1.016) = 1.016, so
        // the height fills the square and the 2032 px width overhangs it equally on both sides.
        mMinScale = Math.max(mClipRect.width() / bw, mClipRect.height() / bh);
        mMatrix.setScale(mMinScale, mMinScale);
        mMatrix.postTranslate(mClipRect.centerX() - bw * mMinScale / 2f, mClipRect.centerY() - bh * mMinScale / 2f);
        mImageView.setImageMatrix(mMatrix);
        mImageView.invalidate();
    }

    /** Keeps the picture covering the frame after a move or zoom. */
    private void limitMatrix() {
        // The scale is raised first, about the square's centre, so that the edge checks below work
        // on a picture at least as large as the square.
        if (getScale() < mMinScale) {
            float factor = mMinScale / getScale();
            mMatrix.postScale(factor, factor, mClipRect.centerX(), mClipRect.centerY());
        }
        RectF bounds = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mMatrix.mapRect(bounds);
        float dx = 0, dy = 0;
        // With the picture at least as wide as the square, only one side can lie inside it at a
        // time, so one shift per axis is enough. Example: left edge at 50 and square left at 32
        // give dx = -18.
        if (bounds.left > mClipRect.left) {
            dx = mClipRect.left - bounds.left;
        } else if (bounds.right < mClipRect.right) {
            dx = mClipRect.right - bounds.right;
        }
        if (bounds.top > mClipRect.top) {
            dy = mClipRect.top - bounds.top;
        } else if (bounds.bottom < mClipRect.bottom) {
            dy = mClipRect.bottom - bounds.bottom;
        }
        mMatrix.postTranslate(dx, dy);
        mImageView.setImageMatrix(mMatrix);
        mImageView.invalidate();
    }

    private float getScale() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        // The X scale equals the zoom because the matrix holds no rotation or skew.
        return values[Matrix.MSCALE_X];
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /** Dims everything outside the crop square and outlines the square. */
    private class ClipFrameView extends View {
        private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();

        ClipFrameView(Context context) {
            super(context);
            // Translucent black laid over the picture outside the square.
            mMaskPaint.setColor(0x99000000);
            mBorderPaint.setColor(Color.WHITE);
            mBorderPaint.setStyle(Paint.Style.STROKE);
            // One density-independent pixel, never thinner than 1 px.
            mBorderPaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            mPath.reset();
            // With even-odd filling the square, which lies inside the full rectangle, becomes a
            // hole, so only the area around it is dimmed.
            mPath.setFillType(Path.FillType.EVEN_ODD);
            mPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            mPath.addRect(mClipRect, Path.Direction.CW);
            canvas.drawPath(mPath, mMaskPaint);
            canvas.drawRect(mClipRect, mBorderPaint);
        }
    }
}
