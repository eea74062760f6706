// Stand-in for android.support.animation's SpringAnimation (support-dynamic-animation not served): drives a view property with a SpringForce, written for this project.
package android.support.animation;

import android.view.View;

/** Animates the property from its current value (and start velocity) to the spring's final position. */
public final class SpringAnimation extends DynamicAnimation<SpringAnimation> {
    private SpringForce spring;
    private float pendingFinal = Float.NaN;

    public SpringAnimation(View view, ViewProperty property) {
        super(view, property);
    }

    public SpringAnimation(View view, ViewProperty property, float finalPosition) {
        super(view, property);
        spring = new SpringForce(finalPosition);
    }

    public SpringForce getSpring() {
        if (spring == null) spring = new SpringForce();
        return spring;
    }

    public SpringAnimation setSpring(SpringForce force) {
        spring = force;
        return this;
    }

    /** Starts (or retargets, if running) the animation toward finalPosition. */
    public void animateToFinalPosition(float finalPosition) {
        if (isRunning()) pendingFinal = finalPosition;
        else {
            getSpring().setFinalPosition(finalPosition);
            start();
        }
    }

    /** Jumps to the final position and ends the animation on the next frame. */
    public void skipToEnd() {
        // Accepts an undamped spring from any thread; the library's skipToEnd throws for damping
        // ratio 0 and off the main thread.
        if (spring != null) {
            value = spring.getFinalPosition();
            velocity = 0;
        }
    }

    @Override
    void onStart() {
        if (spring == null || Float.isNaN(spring.getFinalPosition())) {
            throw new UnsupportedOperationException("Incomplete SpringAnimation: Either final position or a spring force needs to be set.");
        }
        spring.setValueThreshold(minimumVisibleChange() * 0.75);
    }

    @Override
    boolean step(long dtMs) {
        if (!Float.isNaN(pendingFinal)) {
            spring.setFinalPosition(pendingFinal);
            pendingFinal = Float.NaN;
        }
        float[] next = spring.update(value, velocity, dtMs);
        value = next[0];
        velocity = next[1];
        if (spring.isAtEquilibrium(value, velocity)) {
            value = spring.getFinalPosition();
            velocity = 0;
            return true;
        }
        return false;
    }
}
