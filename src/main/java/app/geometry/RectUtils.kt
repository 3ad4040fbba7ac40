package app.geometry

import android.graphics.RectF

fun RectF.intersectsRect(rect: RectF): Boolean {
    return intersects(rect.left, rect.top, rect.right, rect.bottom);
}

/**
 * True when any one edge pair is equal, with no check that the other axis overlaps, so rectangles
 * far apart can still count as adjacent.
 */
fun RectF.isAdjacent(rect: RectF): Boolean {
    return (
            (right == rect.left) || // بخش سمت راست مستطیل اول با سمت چپ مستطیل دوم مجاور است
                    (top == rect.bottom) || // بخش بالای مستطیل اول با بخش پایین مستطیل دوم مجاور است
                    (left == rect.right) || // بخش سمت چپ مستطیل اول با سمت راست مستطیل دوم مجاور است
                    (bottom == rect.top) // بخش پایین مستطیل اول با بخش بالای مستطیل دوم مجاور است
            );
}
