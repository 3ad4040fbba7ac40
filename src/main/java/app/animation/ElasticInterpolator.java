package app.animation;

import android.view.animation.Interpolator;

/**
 * Elastic damping animation.
 */
public class ElasticInterpolator implements Interpolator {

    // Damping factor
    public double damping;
    public double frequency;

    /**
     * Constructor.
     *
     * @param damping decay factor of the oscillation
     * @param frequency rate at which the motion "rings"
     */
    public ElasticInterpolator(double damping, double frequency) {
        this.damping = damping;
        this.frequency = frequency;
    }

    /**
     * Returns 1 - e^(-t/damping) * cos(frequency * t). It starts at 0 when t is 0 and swings
     * around 1 with shrinking amplitude. With damping .2 the envelope at t = 1 is e^-5, about
     * 0.0067.
     */
    @Override
    public float getInterpolation(float t) {
        return (float) (-1 * Math.pow(Math.E, -t / damping) *
                Math.cos(frequency * t) + 1);
    }
}
