/*
 * Shows its bitmap through the product of two matrices. baseMatrix fits the drawable into the view
 * and is recomputed by fit on each new bitmap, size change or display type. userMatrix holds the
 * pinch zoom and drag; it starts as identity and only ever gets post-scaled or post-translated, so
 * its MSCALE_X is the user's zoom. applyMatrix pushes the product to the view after each change.
 */
package ir.melvono.baham.ui.imageeditor.view.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The image editor's picture view: shows a bitmap fitted to the view and, while scaling is
 * enabled, lets the user pinch to zoom (1x to 4x) and drag the zoomed picture.
 */
public class ImageViewTouchBase extends AppCompatImageView {
    /**
     * FIT_TO_SCREEN scales up or down to fit, centred. FIT_IF_BIGGER scales only a drawable larger
     * than the view. NONE centres it unscaled.
     */
    public enum DisplayType { NONE, FIT_TO_SCREEN, FIT_IF_BIGGER }

    private final Matrix baseMatrix = new Matrix();
    private final Matrix userMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private DisplayType displayType = DisplayType.FIT_TO_SCREEN;
    private boolean scaleEnabled = true;
    private float lastX, lastY;

    public ImageViewTouchBase(Context context) {
        this(context, null);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Matrix scale type is what makes setImageMatrix take effect.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = currentScale();
                // The factor is clamped so the total zoom stays within 1..4. At zoom 3 a pinch
                // factor of 2 becomes max(1/3, min(2, 4/3)) = 4/3, giving 4. At zoom 1.5 a factor
                // of 0.5 becomes 2/3, giving 1.
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), 4f / scale));
                userMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    public void setDisplayType(DisplayType type) {
        displayType = type;
        // Changing the type also drops any user zoom and drag.
        userMatrix.reset();
        fit();
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
        // Disabling scaling drops the zoom, and onTouchEvent then gives touches to the default
        // handling.
        if (!enabled) {
            userMatrix.reset();
            applyMatrix();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // A new bitmap refits baseMatrix but keeps userMatrix, so the zoom carries over.
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    /** The matrix that maps bitmap pixels to view pixels. */
    public Matrix getImageViewMatrix() {
        Matrix m = new Matrix(baseMatrix);
        // The user matrix is applied after the base one, so its pinch focus and drag are in view
        // pixels.
        m.postConcat(userMatrix);
        return m;
    }

    private float currentScale() {
        float[] v = new float[9];
        userMatrix.getValues(v);
        return v[Matrix.MSCALE_X];
    }

    private void fit() {
        baseMatrix.reset();
        // With no drawable, or before layout gives a size, baseMatrix stays identity until
        // onSizeChanged calls fit again.
        if (getDrawable() != null && getWidth() > 0 && getHeight() > 0) {
            RectF src = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
            RectF dst = new RectF(0, 0, getWidth(), getHeight());
            boolean fits = src.width() <= dst.width() && src.height() <= dst.height();
            if (displayType == DisplayType.FIT_TO_SCREEN || (displayType == DisplayType.FIT_IF_BIGGER && !fits)) {
                baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
            } else {
                baseMatrix.setTranslate((dst.width() - src.width()) / 2f, (dst.height() - src.height()) / 2f);
            }
        }
        applyMatrix();
    }

    private void applyMatrix() {
        setImageMatrix(getImageViewMatrix());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scaleEnabled) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags pan only while zoomed past 1x and no pinch is running. lastX and lastY
                // update on every move, so the picture does not jump when a pinch ends.
                if (!scaleDetector.isInProgress() && currentScale() > 1f) {
                    userMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    applyMatrix();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        // Returning true keeps the whole gesture coming to this view.
        return true;
    }
}
