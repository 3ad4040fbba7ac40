/*
 * Maps animation progress through a cubic Bézier timing curve running from (0,0) to (1,1), shaped
 * by two control points. getInterpolation first finds the curve parameter t whose x equals the
 * input, by Newton iteration in solveCurveX, and then evaluates y at that t. The coefficient
 * fields are scratch storage that each sample call refills, and slopeX reads the x coefficients
 * left by the latest sampleCurveX, so calls on one instance from several threads would overwrite
 * each other's values.
 */
package insets;

import android.graphics.PointF;
import android.view.animation.Interpolator;

public class BezierInterpolator implements Interpolator {
    public static final BezierInterpolator EASE = new BezierInterpolator(0.25d, 0.1d, 0.25d, 1.0d);
    public static final BezierInterpolator EASE_OUT;
    public static final BezierInterpolator EASE_OUT_QUINT;
    public static final BezierInterpolator EASE_IN;
    public static final BezierInterpolator EASE_IN_OUT;
    /**
     * The three coefficient points are filled per axis by the sample methods, not by the
     * constructors.
     */
    public PointF coefficientC = new PointF();
    public PointF coefficientB = new PointF();
    public PointF coefficientA = new PointF();
    public PointF startPoint;
    public PointF endPoint;

    static {
        EASE_OUT = new BezierInterpolator(0.0d, 0.0d, 0.58d, 1.0d);
        EASE_OUT_QUINT = new BezierInterpolator(0.23d, 1.0d, 0.32d, 1.0d);
        EASE_IN = new BezierInterpolator(0.42d, 0.0d, 1.0d, 1.0d);
        EASE_IN_OUT = new BezierInterpolator(0.42d, 0.0d, 0.58d, 1.0d);
    }

    public BezierInterpolator(float startX, float startY, float endX, float endY) {
        this(new PointF(startX, startY), new PointF(endX, endY));
    }

    public BezierInterpolator(double p1x, double p1y, double p2x, double p2y) {
        this((float) p1x, (float) p1y, (float) p2x, (float) p2y);
    }

    /**
     * Only the x values are checked, so x(t) stays monotonic on [0, 1] and has one solution for
     * each input; y is unchecked, so the output may leave [0, 1].
     */
    public BezierInterpolator(PointF start, PointF end) {
        super();
        if (start.x < 0.0f || start.x > 1.0f) {
            throw new IllegalArgumentException("startX value must be in the range [0, 1]");
        }
        if (end.x < 0.0f || end.x > 1.0f) {
            throw new IllegalArgumentException("endX value must be in the range [0, 1]");
        }
        startPoint = start;
        endPoint = end;
    }

    public final float sampleCurveX(float t) {
        // Horner form x(t) = ((c·t + b)·t + a)·t with a = 3·p1, b = 3·(p2 − p1) − a and c = 1 − a
        // − b; for EASE, a = 0.75, b = −0.75 and c = 1, giving x(0.5) = 0.3125.
        this.coefficientA.x = this.startPoint.x * 3.0f;
        this.coefficientB.x = (this.endPoint.x - this.startPoint.x) * 3.0f - this.coefficientA.x;
        this.coefficientC.x = 1.0f - this.coefficientA.x - this.coefficientB.x;
        return (this.coefficientA.x + (this.coefficientB.x + this.coefficientC.x * t) * t) * t;
    }

    public float sampleCurveY(float t) {
        // Same expansion on y; for EASE, a = 0.3, b = 2.4 and c = −1.7, giving y(0.5) = 0.5375.
        this.coefficientA.y = this.startPoint.y * 3.0f;
        this.coefficientB.y = (this.endPoint.y - this.startPoint.y) * 3.0f - this.coefficientA.y;
        this.coefficientC.y = 1.0f - this.coefficientA.y - this.coefficientB.y;
        return (this.coefficientA.y + (this.coefficientB.y + this.coefficientC.y * t) * t) * t;
    }

    /**
     * Derivative 3c·t² + 2b·t + a, built from the coefficients the last sampleCurveX call stored.
     */
    public final float slopeX(float t) {
        return this.coefficientA.x + t * (3.0f * this.coefficientC.x * t + (2.0f * this.coefficientB.x));
    }

    // Newton's method: finds the curve parameter whose x matches the input
    public float solveCurveX(float x) {
        float t2 = x;

        // Starts from the guess t = x and runs at most 13 Newton steps, stopping once x(t) lies
        // within 0.001 of the target; otherwise it returns the last estimate unclamped.
        for (int i = 1; i < 14; ++i) {
            float x2 = sampleCurveX(t2) - x;
            if (Math.abs(x2) < 0.001d) {
                break;
            }

            t2 -= x2 / slopeX(t2);
        }

        return t2;
    }

    @Override
    public float getInterpolation(float input) {
        // For EASE, an input of 0.3125 corresponds to t = 0.5, which gives 0.5375.
        return sampleCurveY(solveCurveX(input));
    }
}
