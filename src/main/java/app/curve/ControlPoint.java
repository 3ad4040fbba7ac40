package app.curve;

/**
 * A point of a bezier spline, used for knots and control points
 */
public class ControlPoint {

    /**
     * X coordinate of the point
     */
    public float x;

    /**
     * Y coordinate of the point
     */
    public float y;

    /**
     * constructor for storing the x and y of the point in the spline
     *
     * @param x point x value
     * @param y point y value
     */
    public ControlPoint(float x, float y) {
        // Fields are public and mutable, so a shared point changes everywhere it is used.
        this.x = x;
        this.y = y;
    }
}
