/*
 * Mutates Android geometry objects in place: it stretches a Rect to fit other bounds, rotates a
 * Point or a RectF's position about a pivot by degrees, and scales a RectF about its center. None
 * of the methods returns a value.
 */
package image;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

public abstract class GeometryUtils {
    /**
     * Widens rect to the bounds' width only when it is not already wider, keeping left fixed, and
     * always moves bottom down by yOffset plus the larger of bounds' height and minHeight.
     * Example: rect (0,0,50,20), bounds 80x30, yOffset 4, minHeight 40 gives (0,0,80,64). A null
     * argument leaves everything unchanged.
     */
    public static void expandRect(Rect rect, Rect bounds, int yOffset, int minHeight) {
        if (rect == null || bounds == null) return;

        int left = rect.left;
        int top = rect.top;
        int right = rect.right;
        int bottom = rect.bottom;
        if (rect.width() <= bounds.width()) {
            right = left + bounds.width();
        }
        bottom += yOffset + Math.max(bounds.height(), minHeight);
        rect.set(left, top, right, bottom);
    }


    public static void rotatePoint(Point point, float pivotX, float pivotY, float Angle) {
        float sin = (float) Math.sin(Math.toRadians(Angle));
        float cos = (float) Math.cos(Math.toRadians(Angle));

        int x = point.x;
        int y = point.y;
        // Rotation about the pivot, truncated toward zero by the int casts; for example (10,0)
        // about (0,0) by 90 becomes (0,10).
        point.set((int) ((x - pivotX) * cos + pivotX - (y - pivotY) * sin),
                (int) (pivotY + (y - pivotY) * cos + (x - pivotX) * sin));


    }

    public static void rotateRectF(RectF rectF, float pivotX, float pivotY, float Angle) {

        float centerX = rectF.centerX();
        float centerY = rectF.centerY();
        float sin = (float) Math.sin(Math.toRadians(Angle));
        float cos = (float) Math.cos(Math.toRadians(Angle));


        float dX = centerX - pivotX;
        float dY = centerY - pivotY;

        // move the center to its position rotated around the pivot
        rectF.offset(pivotX + dX * cos - dY * sin - centerX, pivotY + dY * cos + dX * sin - centerY);


    }

    public static void scaleRect(RectF rect, float factor) {

        // Get the width and height
        float width = rect.width();
        float height = rect.height();

        float newWidth = width * factor;
        float newHeight = height * factor;
        // Half of the growth goes to each side; a 10x20 rect with factor 1.5 gets deltaX 2.5 and
        // deltaY 5, and factors below 1 shrink it.
        float deltaX = (newWidth - width) / 2.0f, deltaY = (newHeight - height) / 2.0f;

        // Grow the rect around its center
        rect.left -= deltaX;
        rect.top -= deltaY;
        rect.right += deltaX;
        rect.bottom += deltaY;
    }
}
