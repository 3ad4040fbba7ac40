/*
 * Base for highlight shapes drawn on an overlay canvas. The constructor builds four paints and
 * fills their colors and widths from OverlaySettings, and onSettingsChanged refreshes them so
 * later draws use the current values. drawHighlight fixes the order: clear the shape, draw the
 * grid when enabled, then draw the outline on top. Subclasses supply the fill, the stroke and the
 * bitmap filter, and may override drawGrid.
 */
package shapes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

public abstract class Highlight implements overlay.SettingsListener {

    public overlay.OverlaySettings settings;

    /**
     * Its CLEAR xfermode erases pixels to transparent wherever the fill shape is drawn.
     */
    public Paint clearPaint;
    public Paint strokePaint;
    public Paint outlinePaint;
    public Paint linePaint;

    public Highlight(overlay.OverlaySettings settings) {
        this.settings = settings;

        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.SQUARE);

        // Copied after strokePaint's style and cap are set, so it shares them while getting its
        // own color and width in updatePaints.
        outlinePaint = new Paint(strokePaint);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        // Runs only after the paints exist, since updatePaints writes to them.
        updatePaints();
    }

    public abstract void drawFill(Canvas canvas, RectF rect, Paint paint);
    public abstract void drawStroke(Canvas canvas, RectF rect, Paint paint);

    public abstract BitmapFilter createFilter();

    // Clears the area, then draws the optional grid and the outline.
    public final void drawHighlight(Canvas canvas, RectF rect) {
        drawFill(canvas, rect, clearPaint);
        if(settings.isGridEnabled()) {
            drawGrid(canvas, rect, strokePaint);
        }
        drawStroke(canvas, rect, outlinePaint);
    }


    /**
     * Draws an L of two lines from (startX, startY), one rightward by width and one downward by
     * height; a negative width or height flips that line's direction.
     */
    public void drawCross(Canvas canvas, float startX, float startY, float width, float height) {
        canvas.drawLine(startX, startY, startX + width, startY, linePaint);
        canvas.drawLine(startX, startY, startX, startY + height, linePaint);
    }

    // Two lines in each direction split the rect into thirds.
    public void drawGrid(Canvas canvas, RectF rect, Paint paint) {
        // 0.333 approximates a third: for a rect from 0 to 300 wide, the vertical lines fall at
        // 99.9 and 199.8.
        float cellWidth = rect.width() * 0.333f;
        float cellHeight = rect.height() * 0.333f;
        float startX = rect.left;
        float startY = rect.top;
        for (int i = 0; i < 2; i++) {
            startX += cellWidth;
            startY += cellHeight;
            canvas.drawLine(startX, rect.top, startX, rect.bottom, paint);
            canvas.drawLine(rect.left, startY, rect.right, startY, paint);
        }
    }

    /**
     * clearPaint is left alone, because in CLEAR mode its color and width have no effect.
     */
    public final void updatePaints() {
        linePaint.setStrokeWidth(settings.getLineStrokeWidth());
        linePaint.setColor(settings.getLineColor());

        strokePaint.setColor(settings.getGridColor());
        strokePaint.setStrokeWidth(settings.getGridStrokeWidth());

        outlinePaint.setColor(settings.getOutlineColor());
        outlinePaint.setStrokeWidth(settings.getOutlineStrokeWidth());
    }


    @Override
    public void onSettingsChanged() {
        updatePaints();
    }
}
