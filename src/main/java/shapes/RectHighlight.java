/*
 * Rectangular highlight: the fill clears the rect and the outline strokes the same rect, using the
 * base class's grid and draw order. Its NoopFilter, also used by CircleHighlight, returns the
 * source bitmap unchanged.
 */
package shapes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class RectHighlight extends Highlight {

    public RectHighlight(overlay.OverlaySettings settings) {
        super(settings);
    }

    @Override
    public void drawFill(Canvas canvas, RectF rect, Paint paint) {
        canvas.drawRect(rect, paint);
    }

    @Override
    public void drawStroke(Canvas canvas, RectF rect, Paint paint) {
        canvas.drawRect(rect, paint);
    }


    @Override
    public BitmapFilter createFilter() {
        return new NoopFilter();
    }

    /**
     * Static so other shapes can create it without a RectHighlight instance.
     */
    public static class NoopFilter implements BitmapFilter {
        @Override
        public Bitmap apply(Bitmap source) {
            return source;
        }
    }
}
