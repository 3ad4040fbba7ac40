package app.curve;

import android.graphics.Path;
import android.view.animation.PathInterpolator;

/**
 * BezierSpline functions for interpolation
 */
public abstract class BezierSpline {

    /**
     * Get open-ended Bezier Spline Control Points.
     *
     * @param knots Input Knot Bezier spline points.
     * @return Output Spline control points.
     */
    public static ControlPoint[] computeControlPoints(ControlPoint[] knots) {
        // Needs at least two knots: with one, n is 0 and rhs[0] throws. createLookupTable checks
        // this first.
        final int maxCount = knots.length;
        final int n = maxCount - 1;
        /*rhs vector*/
        float[] rhs;
        /*Control points*/
        ControlPoint[] controlPoints = new ControlPoint[n];

        // Example: knots (0, 0) and (255, 255) give the control point (85, 85).
        if (n == 1) {
            /* Special case:
             * a single segment gets one control point at (2K0 + K1) / 3*/
            controlPoints[0] = new ControlPoint((2 * knots[0].x + knots[1].x) / 3, (2 * knots[0].y + knots[1].y) / 3);
            return controlPoints;
        }

        /* Normal Case:*/
        rhs = new float[n];
        // Set right hand side X values
        for (int i = 1; i < n - 1; ++i) {
            // Only interior rows use this form; rows 0 and n - 1 are set below. With two segments
            // the loop does not run.
            rhs[i] = 4 * knots[i].x + 2 * knots[i + 1].x;
        }
        rhs[0] = knots[0].x + 2 * knots[1].x;
        rhs[n - 1] = (8 * knots[n - 1].x + knots[n].x) / 2.0f;

        // Get first control points X-values
        float[] rx = solveTridiagonal(rhs);

        // Set right hand side Y values
        for (int i = 1; i < n - 1; ++i) {
            // Reusing rhs for Y is fine because solveTridiagonal returns a new array and never
            // writes rhs.
            rhs[i] = 4 * knots[i].y + 2 * knots[i + 1].y;
        }
        rhs[0] = knots[0].y + 2 * knots[1].y;
        rhs[n - 1] = (8 * knots[n - 1].y + knots[n].y) / 2.0f;

        // Get first control points Y-values
        float[] ry = solveTridiagonal(rhs);

        // Fill output arrays
        for (int i = 0; i < n; ++i) {
            controlPoints[i] = new ControlPoint(rx[i], ry[i]);
        }
        return controlPoints;
    }

    /**
     * Solves a tridiagonal system for one of coordinates (x or y)
     * of first Bezier control points.
     *
     * @param rhs Right hand side vector.
     * @return Solution vector.
     */
    public static float[] solveTridiagonal(float[] rhs) {
        // Forward sweep then back substitution; rhs must have at least one element.
        final int n = rhs.length;
        float[] x = new float[n]; /*Solution vector*/
        float[] tmp = new float[n]; /*Temp workspace*/

        float b = 2.0f;
        x[0] = rhs[0] / b;

        // Fill td vectors
        for (int i = 1; i < n; ++i) {
            // Forward sweep
            tmp[i] = 1 / b;
            // The last row uses 3.5 on the diagonal, matching the halved last rhs row.
            b = (i < n - 1 ? 4.0f : 3.5f) - tmp[i];
            x[i] = (rhs[i] - x[i - 1]) / b;
        }

        for (int i = 1; i < n; ++i) {
            // Backsubstitution
            x[n - i - 1] -= tmp[n - i] * x[n - i];
        }
        return x;
    }

    /**
     * Creates int lookup table from given knots, with 256 entries and maximum value of 255
     *
     * @param knots x and y points of knots
     * @return int[] lookup table for color channel
     * @throws NullPointerException     If the knots are null
     * @throws IllegalArgumentException If the length of knots is less than 2.
     */
    public static int[] createLookupTable(ControlPoint[] knots) {
        if (knots == null)
            throw new NullPointerException("Knots cannot be null");

        // Fewer than two knots cannot form a segment.
        if (knots.length - 1 < 1)
            throw new IllegalArgumentException("Atleast two points are required");

        return buildInterpolatorPath(knots);
    }

    /**
     * Builds a Bezier cuve using knots and control points and then creates a {@link PathInterpolator}
     * from the curve.  Then generates a int lookup table for the interpolator
     */
    public static int[] buildInterpolatorPath(ControlPoint[] knots) {
        /*Get control points for points*/
        ControlPoint[] controlPoints = computeControlPoints(knots);
        Path path;
        /*Create a curved path using bezier curve*/
        path = new Path();
        /*Linear segment from the origin to the first knot*/
        path.moveTo(0, 0);
        // Knot values are divided by 255 to fit the unit square PathInterpolator works in; knot x
        // values must increase along the curve or PathInterpolator rejects the path.
        path.lineTo(knots[0].x / 255, knots[0].y / 255);
        path.moveTo(knots[0].x / 255, knots[0].y / 255);

        for (int i = 1; i < knots.length; i++) {
            path.quadTo(controlPoints[i - 1].x / 255, controlPoints[i - 1].y / 255, knots[i].x / 255,
                    knots[i].y / 255);
            /*Continue the path from the current knot*/
            path.moveTo(knots[i].x / 255, knots[i].y / 255);
        }
        /*Linear segment after the end point*/
        path.lineTo(1, 1);
        path.moveTo(1, 1);
        final float[] interpolatorPoints = new float[256];
        final PathInterpolator interpolator = new PathInterpolator(path);
        for (int i = 0; i < 256; i++) {
            // Entry i samples input i / 255 and scales the result back to 0-255.
            interpolatorPoints[i] = interpolator.getInterpolation(i / 255f) * 255;
        }
        /*Pin the first and last entries to the y values of the end knots*/
        interpolatorPoints[0] = knots[0].y;
        // The ends take the end knots' y values, not the sampled ones.
        interpolatorPoints[255] = knots[knots.length - 1].y;
        return toIntTable(interpolatorPoints);
    }

    /**
     * Converts float lookup table to the int lookup table, clamping to 0-255 and rounding off to the nearest integer
     *
     * @param floatTable array of float used to store lut
     * @return array of int for lut
     */
    public static int[] toIntTable(float[] floatTable) {
        // Expects at least 256 entries. Example: 254.6 becomes 255, -3 becomes 0, 300 becomes 255.
        int[] intTable = new int[256];
        for (int a = 0; a < 256; a++) {
            if (floatTable[a] > 255) {
                intTable[a] = 255;
            } else if (floatTable[a] < 0) {
                intTable[a] = 0;
            } else {
                intTable[a] = Math.round(floatTable[a]);
            }
        }

        return intTable;
    }
}
