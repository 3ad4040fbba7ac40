/*
 * Overlay view that draws a rule-of-thirds grid of two vertical and two horizontal lines while its
 * showGrid flag is set. setShowGrid shows the grid at once and hides it after a delay through a
 * Handler-posted runnable, which clears the flag and redraws. Measurement takes its size from the
 * width spec in portrait or undefined orientation and from the height spec otherwise.
 */
package ir.melvono.baham.tools.crop;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class CropperGridView extends View {

    private Paint gridPaint;
    /**
     * Created in initGrid, so it posts to the looper of the thread that constructs the view.
     */
    private Handler handler;
    private Path gridPath;

    /**
     * Milliseconds between a hide request and the redraw that removes the grid.
     */
    private long hideDelay = 1500;

    private int gridColor = 0x0FFFFFFF;
    private int gridAlpha = 200;
    private int strokeWidth = 3;

    private boolean showGrid = false;

    public CropperGridView(Context context, AttributeSet attrs) {
        super(context);
        initGrid(context,attrs);
    }

    private void initGrid(Context context, AttributeSet attrs) {

        // With layout attributes the grid is fully opaque white; construction without attributes
        // keeps the field defaults.
        if (attrs != null) {
            gridColor = Color.WHITE;
            gridAlpha = (int) 255f;
        }

        gridPaint = new Paint();
        gridPaint.setColor(gridColor);
        gridPaint.setAntiAlias(true);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeCap(Paint.Cap.ROUND);
        gridPaint.setStrokeWidth(strokeWidth);
        // setAlpha comes after setColor because setColor also sets the alpha byte, and this call
        // replaces it.
        gridPaint.setAlpha(gridAlpha);
        gridPath = new Path();
        handler = new Handler();

        // Show the grid automatically when inflated with an IDE
        if (isInEditMode()) showGrid = true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showGrid) return;

        // Lines sit at integer thirds, e.g. a width of 900 gives x = 300 and x = 600.
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        // Resetting makes each draw build fresh lines instead of adding to the previous path.
        gridPath.reset();

        // 2 vertical
        gridPath.moveTo(w/3, 0);
        gridPath.lineTo(w/3, h);
        gridPath.moveTo(2*w/3, 0);
        gridPath.lineTo(2*w/3, h);

        // 2 horizontal
        gridPath.moveTo(0, h/3);
        gridPath.lineTo(w, h/3);
        gridPath.moveTo(0, 2*h/3);
        gridPath.lineTo(w, 2*h/3);

        // Draw all lines at once
        canvas.drawPath(gridPath, gridPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int orientation = getContext().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT ||
                orientation == Configuration.ORIENTATION_UNDEFINED) {

            int w = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(w, MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY));

        } else {

            // Other orientations
            int h = MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension(MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY), h);
        }
    }

    /**
     * Runs on the handler after hideDelay; the invalidate is needed because clearing the flag
     * alone does not redraw.
     */
    private Runnable hideGridRunnable = new Runnable() {
        @Override
        public void run() {
            showGrid = false;
            invalidate();
        }
    };

    public void setShowGrid(boolean showGrid) {
        // A repeated call with the same value does nothing, so no second hide gets posted.
        if (this.showGrid != showGrid) {
            this.showGrid = showGrid;
            if (showGrid) {
                // Showing cancels any pending hide, so a queued runnable cannot clear the flag
                // right afterwards.
                handler.removeCallbacks(hideGridRunnable);
                invalidate();
            } else {
                // The flag is already false, but nothing is invalidated, so the drawn grid stays
                // until the next redraw, at the latest when the runnable invalidates hideDelay
                // later.
                handler.postDelayed(hideGridRunnable, hideDelay);
            }
        }
    }
}
