/*
 * Keeps progress clamped between 0 and progressMax and redraws on every change. It draws a full
 * track oval under an arc whose sweep is the progress share of 360 degrees.
 * setProgressWithAnimation drives setProgress by its property name, so each animated frame is
 * clamped and redrawn too.
 */
package ir.melvono.baham.tools.progress;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as the progress goes from 0 to the maximum (100 by
 * default), over a track of the background colour.
 */
public class CircularProgressBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;
    private float progressMax = 100f;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 3dp (6px at density 2), shared by both paints.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        for (Paint paint : new Paint[]{trackPaint, progressPaint}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
        }
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);
        trackPaint.setColor(Color.argb(0x40, 0xFF, 0xFF, 0xFF));
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(progress, progressMax));
        invalidate();
    }

    /** Moves the ring from its current progress to the given one over duration milliseconds. */
    public void setProgressWithAnimation(float progress, long duration) {
        // ObjectAnimator finds getProgress and setProgress through the name "progress", so those
        // two methods must keep their names.
        ObjectAnimator.ofFloat(this, "progress", this.progress, progress).setDuration(duration).start();
    }

    public void setProgressMax(float progressMax) {
        // A zero or negative maximum falls back to 100, and the current progress is clamped again:
        // 80 becomes 50 when the maximum drops to 50.
        this.progressMax = progressMax > 0 ? progressMax : 100f;
        setProgress(progress);
    }

    public void setProgressBarColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setBackgroundProgressBarColor(int color) {
        trackPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = progressPaint.getStrokeWidth() / 2f;
        // Padding plus half the stroke keeps the ring from being clipped at the view's edges; a
        // view that is not square gives an ellipse.
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawOval(oval, trackPaint);
        // Starts at the top and sweeps clockwise: 25 of 100 gives 90 degrees, ending at three
        // o'clock.
        canvas.drawArc(oval, -90f, 360f * progress / progressMax, false, progressPaint);
    }
}
