/*
 * Draws a spoiler cover as random dots. Each draw scatters three layers of at most
 * maxParticleCount dots afresh over the bounds, each layer at its LAYERS opacity scaled by the
 * alpha of the paint's colour, which setAlpha also sets. With usePoints set, a layer that has an
 * array in layerPoints fills and reuses that array in place; otherwise each layer gets a new
 * array. The colour is set back after the layers, because the per-layer alpha overwrites it.
 */
package app.helpers;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.Random;

/**
 * A field of small dots scattered over its bounds, drawn in a few layers of falling opacity; the
 * spoiler cover over hidden text and media.
 */
public class SpoilerParticle extends Drawable {
    /** The opacity of each layer of dots. */
    public static final int[] LAYERS = {255, 178, 102};

    public boolean usePoints;
    public float[][] layerPoints;

    private final Random random = new Random();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maxParticleCount = 60;

    public SpoilerParticle() {
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3f);
    }

    public void setMaxParticleCount(int count) {
        maxParticleCount = count;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.isEmpty()) {
            return;
        }
        int color = paint.getColor();
        for (int layer = 0; layer < LAYERS.length; layer++) {
            int count = maxParticleCount;
            float[] points = usePoints && layerPoints != null && layer < layerPoints.length
                    ? layerPoints[layer] : new float[count * 2];
            // A reused array caps the count by its size: 40 floats hold 20 points, so a count of
            // 60 drops to 20.
            count = Math.min(count, points.length / 2);
            for (int i = 0; i < count; i++) {
                points[i * 2] = bounds.left + random.nextFloat() * bounds.width();
                points[i * 2 + 1] = bounds.top + random.nextFloat() * bounds.height();
            }
            // For example, a colour alpha of 128 and a layer value of 178 give 178 * 128 / 255 =
            // 89.
            paint.setAlpha(LAYERS[layer] * android.graphics.Color.alpha(color) / 255);
            canvas.drawPoints(points, 0, count * 2, paint);
        }
        paint.setColor(color);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
