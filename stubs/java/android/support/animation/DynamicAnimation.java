// Stand-in for android.support.animation's DynamicAnimation (support-dynamic-animation not served): frame-driven view property animation, written for this project.
package android.support.animation;

import android.os.Looper;
import android.view.Choreographer;
import android.view.View;

import java.util.ArrayList;

/**
 * Base for physics animations of one float property. Each display frame (Choreographer) the
 * subclass advances its state by the elapsed time and the new value is written to the target.
 * Must be started on a thread with a Looper (normally the main thread).
 */
public abstract class DynamicAnimation<T extends DynamicAnimation<T>> {

    /** A float property of a View. */
    public abstract static class ViewProperty {
        private final String name;

        protected ViewProperty(String name) {
            this.name = name;
        }

        public abstract float getValue(View view);

        public abstract void setValue(View view, float value);

        @Override
        public String toString() {
            return name;
        }
    }

    public static final ViewProperty TRANSLATION_X = new ViewProperty("translationX") {
        @Override public float getValue(View v) { return v.getTranslationX(); }
        @Override public void setValue(View v, float f) { v.setTranslationX(f); }
    };
    public static final ViewProperty TRANSLATION_Y = new ViewProperty("translationY") {
        @Override public float getValue(View v) { return v.getTranslationY(); }
        @Override public void setValue(View v, float f) { v.setTranslationY(f); }
    };
    public static final ViewProperty TRANSLATION_Z = new ViewProperty("translationZ") {
        @Override public float getValue(View v) { return v.getTranslationZ(); }
        @Override public void setValue(View v, float f) { v.setTranslationZ(f); }
    };
    public static final ViewProperty SCALE_X = new ViewProperty("scaleX") {
        @Override public float getValue(View v) { return v.getScaleX(); }
        @Override public void setValue(View v, float f) { v.setScaleX(f); }
    };
    public static final ViewProperty SCALE_Y = new ViewProperty("scaleY") {
        @Override public float getValue(View v) { return v.getScaleY(); }
        @Override public void setValue(View v, float f) { v.setScaleY(f); }
    };
    public static final ViewProperty ROTATION = new ViewProperty("rotation") {
        @Override public float getValue(View v) { return v.getRotation(); }
        @Override public void setValue(View v, float f) { v.setRotation(f); }
    };
    public static final ViewProperty ROTATION_X = new ViewProperty("rotationX") {
        @Override public float getValue(View v) { return v.getRotationX(); }
        @Override public void setValue(View v, float f) { v.setRotationX(f); }
    };
    public static final ViewProperty ROTATION_Y = new ViewProperty("rotationY") {
        @Override public float getValue(View v) { return v.getRotationY(); }
        @Override public void setValue(View v, float f) { v.setRotationY(f); }
    };
    public static final ViewProperty X = new ViewProperty("x") {
        @Override public float getValue(View v) { return v.getX(); }
        @Override public void setValue(View v, float f) { v.setX(f); }
    };
    public static final ViewProperty Y = new ViewProperty("y") {
        @Override public float getValue(View v) { return v.getY(); }
        @Override public void setValue(View v, float f) { v.setY(f); }
    };
    public static final ViewProperty ALPHA = new ViewProperty("alpha") {
        @Override public float getValue(View v) { return v.getAlpha(); }
        @Override public void setValue(View v, float f) { v.setAlpha(f); }
    };
    public static final ViewProperty SCROLL_X = new ViewProperty("scrollX") {
        @Override public float getValue(View v) { return v.getScrollX(); }
        @Override public void setValue(View v, float f) { v.setScrollX((int) f); }
    };
    public static final ViewProperty SCROLL_Y = new ViewProperty("scrollY") {
        @Override public float getValue(View v) { return v.getScrollY(); }
        @Override public void setValue(View v, float f) { v.setScrollY((int) f); }
    };

    public static final float MIN_VISIBLE_CHANGE_PIXELS = 1f;
    public static final float MIN_VISIBLE_CHANGE_ROTATION_DEGREES = 1f / 10f;
    public static final float MIN_VISIBLE_CHANGE_ALPHA = 1f / 256f;
    public static final float MIN_VISIBLE_CHANGE_SCALE = 1f / 500f;

    public interface OnAnimationEndListener {
        void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity);
    }

    public interface OnAnimationUpdateListener {
        void onAnimationUpdate(DynamicAnimation animation, float value, float velocity);
    }

    final View target;
    final ViewProperty property;
    float value;
    float velocity;
    boolean startValueSet;
    float minValue = -Float.MAX_VALUE;
    float maxValue = Float.MAX_VALUE;
    private boolean running;
    private long lastFrameNanos;
    private final ArrayList<OnAnimationEndListener> endListeners = new ArrayList<>();
    private final ArrayList<OnAnimationUpdateListener> updateListeners = new ArrayList<>();

    private final Choreographer.FrameCallback frame = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            if (!running) return;
            if (lastFrameNanos == 0) lastFrameNanos = frameTimeNanos;
            long dtMs = Math.max(0, (frameTimeNanos - lastFrameNanos) / 1000000L);
            lastFrameNanos = frameTimeNanos;
            boolean done = step(Math.min(dtMs, 64L));
            value = Math.max(minValue, Math.min(maxValue, value));
            property.setValue(target, value);
            for (OnAnimationUpdateListener l : new ArrayList<>(updateListeners)) l.onAnimationUpdate(DynamicAnimation.this, value, velocity);
            if (done) end(false);
            else Choreographer.getInstance().postFrameCallback(this);
        }
    };

    DynamicAnimation(View view, ViewProperty property) {
        this.target = view;
        this.property = property;
    }

    @SuppressWarnings("unchecked")
    public T setStartValue(float startValue) {
        value = startValue;
        startValueSet = true;
        return (T) this;
    }

    /** Pixels (or units of the property) per second. */
    @SuppressWarnings("unchecked")
    public T setStartVelocity(float startVelocity) {
        velocity = startVelocity;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setMinValue(float min) { minValue = min; return (T) this; }

    @SuppressWarnings("unchecked")
    public T setMaxValue(float max) { maxValue = max; return (T) this; }

    @SuppressWarnings("unchecked")
    public T addEndListener(OnAnimationEndListener l) { if (!endListeners.contains(l)) endListeners.add(l); return (T) this; }

    public void removeEndListener(OnAnimationEndListener l) { endListeners.remove(l); }

    @SuppressWarnings("unchecked")
    public T addUpdateListener(OnAnimationUpdateListener l) { if (!updateListeners.contains(l)) updateListeners.add(l); return (T) this; }

    public void removeUpdateListener(OnAnimationUpdateListener l) { updateListeners.remove(l); }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        // The support library throws AndroidRuntimeException unless start is called on the main
        // thread. This stub accepts any thread that has a Looper, and it throws
        // IllegalStateException only when the calling thread has none.
        if (Looper.myLooper() == null) throw new IllegalStateException("Animations may only be started on a Looper thread");
        // The support library throws IllegalArgumentException at start when the starting value
        // lies outside the min and max values. This stub never checks that; the per-frame clamp
        // simply pulls the value into range on the first frame.
        if (running) return;
        if (!startValueSet) value = property.getValue(target);
        startValueSet = false;
        onStart();
        running = true;
        lastFrameNanos = 0;
        Choreographer.getInstance().postFrameCallback(frame);
    }

    public void cancel() {
        // The support library throws AndroidRuntimeException when cancel is called off the main
        // thread. This stub does no thread check, so it ends the animation and notifies end
        // listeners on whatever thread calls it.
        if (running) end(true);
    }

    private void end(boolean canceled) {
        running = false;
        Choreographer.getInstance().removeFrameCallback(frame);
        lastFrameNanos = 0;
        for (OnAnimationEndListener l : new ArrayList<>(endListeners)) l.onAnimationEnd(this, canceled, value, velocity);
    }

    /** The smallest change of this property a user can see, used to decide when motion stops. */
    float minimumVisibleChange() {
        if (property == ALPHA) return MIN_VISIBLE_CHANGE_ALPHA;
        if (property == SCALE_X || property == SCALE_Y) return MIN_VISIBLE_CHANGE_SCALE;
        if (property == ROTATION || property == ROTATION_X || property == ROTATION_Y) return MIN_VISIBLE_CHANGE_ROTATION_DEGREES;
        return MIN_VISIBLE_CHANGE_PIXELS;
    }

    void onStart() { }

    /** Advances value and velocity by dtMs; returns true when the animation has come to rest. */
    abstract boolean step(long dtMs);
}
