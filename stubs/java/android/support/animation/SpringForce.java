// Stand-in for android.support.animation's SpringForce (support-dynamic-animation not served): a damped harmonic spring, written for this project.
package android.support.animation;

/**
 * Unit-mass spring: x'' = -stiffness * (x - final) - 2 * dampingRatio * sqrt(stiffness) * x'.
 * Each update uses the exact solution over the time step, so large steps stay stable.
 */
public final class SpringForce {
    public static final float STIFFNESS_HIGH = 10_000f;
    public static final float STIFFNESS_MEDIUM = 1500f;
    public static final float STIFFNESS_LOW = 200f;
    public static final float STIFFNESS_VERY_LOW = 50f;
    public static final float DAMPING_RATIO_HIGH_BOUNCY = 0.2f;
    public static final float DAMPING_RATIO_MEDIUM_BOUNCY = 0.5f;
    public static final float DAMPING_RATIO_LOW_BOUNCY = 0.75f;
    public static final float DAMPING_RATIO_NO_BOUNCY = 1f;

    private double stiffness = STIFFNESS_MEDIUM;
    private double dampingRatio = DAMPING_RATIO_MEDIUM_BOUNCY;
    private double finalPosition = Double.NaN;
    private double valueThreshold = 0.75;

    public SpringForce() { }

    public SpringForce(float finalPosition) {
        this.finalPosition = finalPosition;
    }

    public SpringForce setStiffness(float stiffness) {
        if (stiffness <= 0) throw new IllegalArgumentException("Spring stiffness constant must be positive.");
        this.stiffness = stiffness;
        return this;
    }

    public float getStiffness() { return (float) stiffness; }

    public SpringForce setDampingRatio(float dampingRatio) {
        if (dampingRatio < 0) throw new IllegalArgumentException("Damping ratio must be non-negative");
        this.dampingRatio = dampingRatio;
        return this;
    }

    public float getDampingRatio() { return (float) dampingRatio; }

    public SpringForce setFinalPosition(float finalPosition) {
        this.finalPosition = finalPosition;
        return this;
    }

    public float getFinalPosition() { return (float) finalPosition; }

    void setValueThreshold(double threshold) {
        valueThreshold = threshold;
    }

    /** True when both displacement and speed are below what a user could notice. */
    public boolean isAtEquilibrium(float value, float velocity) {
        return Math.abs(velocity) < valueThreshold * 62.5 && Math.abs(value - finalPosition) < valueThreshold;
    }

    /** Returns {value, velocity} after dtMs milliseconds starting from (value, velocity). */
    float[] update(double value, double velocity, long dtMs) {
        double t = dtMs / 1000.0;
        double x0 = value - finalPosition, v0 = velocity;
        double w = Math.sqrt(stiffness), z = dampingRatio;
        double x, v;
        if (z > 1) {
            double s = Math.sqrt(z * z - 1);
            double r1 = -w * (z - s), r2 = -w * (z + s);
            double c2 = (v0 - r1 * x0) / (r2 - r1);
            double c1 = x0 - c2;
            double e1 = Math.exp(r1 * t), e2 = Math.exp(r2 * t);
            x = c1 * e1 + c2 * e2;
            v = c1 * r1 * e1 + c2 * r2 * e2;
        } else if (z == 1) {
            double b = v0 + w * x0;
            double e = Math.exp(-w * t);
            x = (x0 + b * t) * e;
            v = (b - w * (x0 + b * t)) * e;
        } else {
            double wd = w * Math.sqrt(1 - z * z);
            double b = (z * w * x0 + v0) / wd;
            double e = Math.exp(-z * w * t);
            double cos = Math.cos(wd * t), sin = Math.sin(wd * t);
            x = e * (x0 * cos + b * sin);
            v = -z * w * x + e * (-x0 * wd * sin + b * wd * cos);
        }
        return new float[]{(float) (x + finalPosition), (float) v};
    }
}
