/*
 * Oval highlight: the fill clears the bounding rect, the stroke draws an oval plus the rect
 * outline when the settings enable it, and the grid is clipped to the oval. The filter returns
 * bitmaps unchanged.
 */
package shapes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class CircleHighlight extends Highlight {

    /**
     * Reused for every grid draw and rewound each time, rather than allocating a new Path per
     * call.
     */
    public Path clipPath = new Path();

    public CircleHighlight(overlay.OverlaySettings settings) {
        super(settings);
    }

    @Override
    public void drawFill(Canvas canvas, RectF rect, Paint paint) {
        canvas.drawRect(rect, paint);
    }

    @Override
    public void drawStroke(Canvas canvas, RectF rect, Paint paint) {
        canvas.drawOval(rect, paint);

        if (settings.isRectOutlineEnabled()) {
            canvas.drawRect(rect, paint);
        }
    }
    // Keeps the grid lines inside the oval.
    @Override
    public void drawGrid(Canvas canvas, RectF rect, Paint paint) {
        clipPath.rewind();
        clipPath.addOval(rect, Path.Direction.CW);
        // save and restore scope the clip to the grid, so the outline that drawHighlight draws
        // next is not clipped.
        canvas.save();
        canvas.clipPath(clipPath);
        super.drawGrid(canvas, rect, paint);
        canvas.restore();
    }

    @Override
    public BitmapFilter createFilter() {
        return new RectHighlight.NoopFilter();
    }
}
