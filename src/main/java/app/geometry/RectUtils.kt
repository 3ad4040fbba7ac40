package app.geometry

import android.graphics.RectF

fun RectF.intersectsRect(rect: RectF): Boolean {
    return intersects(rect.left, rect.top, rect.right, rect.bottom);
}

/**
 * True when any one edge pair is equal and the rectangles also meet along the other axis.
 */
fun RectF.isAdjacent(rect: RectF): Boolean {
    return (
            (right == rect.left && top <= rect.bottom && rect.top <= bottom) || // بخش سمت راست مستطیل اول با سمت چپ مستطیل دوم مجاور است
                    (top == rect.bottom && left <= rect.right && rect.left <= right) || // بخش بالای مستطیل اول با بخش پایین مستطیل دوم مجاور است
                    (left == rect.right && top <= rect.bottom && rect.top <= bottom) || // بخش سمت چپ مستطیل اول با سمت راست مستطیل دوم مجاور است
                    (bottom == rect.top && left <= rect.right && rect.left <= right) // بخش پایین مستطیل اول با بخش بالای مستطیل دوم مجاور است
            );
}
