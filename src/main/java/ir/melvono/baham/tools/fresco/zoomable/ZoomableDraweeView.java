/*
 * Keeps one Matrix holding the zoom and pan, and feeds every touch to a scale detector and a
 * gesture detector that change it. After each change the matrix is clamped so the picture leaves
 * no gap, and onDraw applies it to the canvas. The matrix is only ever scaled uniformly, so its x
 * scale stands for the zoom.
 */
package ir.melvono.baham.tools.fresco.zoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A Fresco drawee view the user can pinch to zoom (1x to 5x), drag while zoomed and double-tap to
 * zoom in or back out; taps go to the listener set with setTapListener.
 */
public class ZoomableDraweeView extends SimpleDraweeView {
    private static final float MAX_SCALE = 5f;
    private final Matrix transform = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private GestureDetector.SimpleOnGestureListener tapListener;

    public ZoomableDraweeView(Context context) {
        this(context, null);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // Clamps the step so the result stays between 1 and MAX_SCALE: at scale 4 a factor
                // of 1.5 becomes 1.25, giving 5.
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                transform.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                clampAndInvalidate();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getScale() > 1f) {
                    // Scroll distances point from the new position to the old one, so negating
                    // them makes the picture follow the finger; drags while unzoomed are left
                    // unhandled.
                    transform.postTranslate(-distanceX, -distanceY);
                    clampAndInvalidate();
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (getScale() > 1f) {
                    transform.reset();
                } else {
                    // Zooms about the tapped point, which stays under the finger until the clamp
                    // moves the picture.
                    transform.postScale(2.5f, 2.5f, e.getX(), e.getY());
                }
                clampAndInvalidate();
                // The listener hears the double tap after the zoom has already changed.
                if (tapListener != null) {
                    tapListener.onDoubleTap(e);
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return tapListener != null && tapListener.onSingleTapConfirmed(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onLongPress(e);
                }
            }
        });
    }

    public void setTapListener(GestureDetector.SimpleOnGestureListener listener) {
        tapListener = listener;
    }

    private float getScale() {
        float[] v = new float[9];
        transform.getValues(v);
        return v[Matrix.MSCALE_X];
    }

    /** Keeps the zoomed picture covering the view: no gap at any edge. */
    private void clampAndInvalidate() {
        float[] v = new float[9];
        transform.getValues(v);
        float scale = v[Matrix.MSCALE_X];
        // At scale s the picture is s times the view's size, so its offset must lie between
        // width*(1-s) and 0. At width 1000 and scale 2, an offset of -1200 is pulled back to
        // -1000; at scale 1 the offset becomes 0.
        float minX = getWidth() * (1 - scale), minY = getHeight() * (1 - scale);
        float dx = Math.min(0, Math.max(minX, v[Matrix.MTRANS_X])) - v[Matrix.MTRANS_X];
        float dy = Math.min(0, Math.max(minY, v[Matrix.MTRANS_Y])) - v[Matrix.MTRANS_Y];
        transform.postTranslate(dx, dy);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saved = canvas.save();
        // Only the drawing is transformed; the view's bounds and touch coordinates stay as they
        // are.
        canvas.concat(transform);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (getScale() > 1f || event.getPointerCount() > 1) {
            // Keeps a parent such as a pager from taking a pan or pinch while the picture is
            // zoomed or two fingers are down.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }
}
