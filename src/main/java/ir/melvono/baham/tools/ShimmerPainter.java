/*
 * Paints a moving white highlight band over a rounded rectangle, as a fill plus an optional
 * stroke. Each paint uses a horizontal gradient, tileWidth wide, that runs transparent, white,
 * transparent. Every drawShimmer call advances progress by the wall-clock time since the last
 * frame and shifts both shaders. The caller must keep redrawing for the band to move, and must
 * call setWidth so the band crosses the full width. One unit of progress takes 1200ms, and with
 * speed 1.2 each cycle lasts 1440ms, including 240ms with no band drawn.
 */
package ir.melvono.baham.tools;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.core.graphics.ColorUtils;

import ir.melvono.baham.util.utils.AppUtils2;

public class ShimmerPainter {

    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Shader fillShader;
    public final Shader strokeShader;
    /**
     * The width the band travels across. It stays 0 until setWidth is called.
     */
    public int width;
    public int tileWidth;

    /**
     * 0 means no frame has been drawn yet, so the first call only records the time.
     */
    public long lastFrameTime;
    public float progress;

    public Matrix matrix = new Matrix();
    public boolean showStroke = true;

    // progress resets to zero once it passes this value; above 1.0 nothing is drawn
    public float speed = 1.2f;

    public ShimmerPainter() {
        this(0x40, 0xcc);
    }

    /**
     * The alphas, 0 to 255, set the peak whiteness of the fill and stroke bands. The edges are
     * transparent, and CLAMP keeps everything outside the gradient transparent.
     */
    public ShimmerPainter(int fillAlpha, int strokeAlpha) {
        tileWidth = AppUtils2.getInstance().dp(160.0f);
        fillShader = new LinearGradient(0, 0, tileWidth, 0, new int[] {
                0,
                ColorUtils.setAlphaComponent(Color.WHITE, fillAlpha),
                0
        }, null, Shader.TileMode.CLAMP);
        strokeShader = new LinearGradient(0, 0, tileWidth, 0, new int[] {
                0,
                ColorUtils.setAlphaComponent(Color.WHITE, strokeAlpha),
                0
        }, null, Shader.TileMode.CLAMP);
        fillPaint.setShader(fillShader);
        strokePaint.setShader(strokeShader);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(AppUtils2.getInstance().dp(2.0f));
    }

    public void drawShimmer(Canvas canvas, RectF bounds, float radius) {
        long newTime = System.currentTimeMillis();
        if (lastFrameTime != 0) {
            long dt = newTime - lastFrameTime;
            // Calls less than 10ms apart change nothing and keep the old timestamp, so the elapsed
            // time is counted on a later call.
            if (dt > 10) {
                progress += dt / 1200.0f;
                if (progress > speed) {
                    progress = 0.0f;
                }
                lastFrameTime = newTime;
            }
        } else {
            lastFrameTime = newTime;
        }

        if (progress > 1.0f) {
            return;
        }

        // Total travel is width + 2·tileWidth. For example, width 300 and tileWidth 320 move the
        // band from -320 (fully left) at progress 0 to 620 (fully past the right edge) at progress
        // 1.
        matrix.setTranslate((width + tileWidth * 2) * progress - tileWidth, 0.0f);
        fillShader.setLocalMatrix(matrix);
        strokeShader.setLocalMatrix(matrix);
        canvas.drawRoundRect(bounds, radius, radius, fillPaint);
        // Both paints share the same matrix, so the stroke band moves in step with the fill.
        if (showStroke) {
            canvas.drawRoundRect(bounds, radius, radius, strokePaint);
        }
    }
    public void setWidth(int i){
        this.width=i;
    }

}
