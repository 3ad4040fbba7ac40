/*
 * Keeps one shared square tile of animated particles, used as a repeating shader for spoiler
 * effects. getPaint builds the first bitmap and a 10×10 grid of SpoilerParticle cells, draws them
 * once and wraps the bitmap in a REPEAT shader. requestRedraw is throttled to one pending frame at
 * most every 32 ms. It renders the particles on a worker thread, and onBitmapReady on the UI
 * thread swaps bitmaps and resets the shader. getPaint must run before the first requestRedraw,
 * because rendering reads the particle list.
 */
package app.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import ir.melvono.baham.util.utils.AppUtils2;

import java.util.ArrayList;

import app.threads.WorkerThread;

public class SpoilerBitmapFactory {
    /**
     * Background thread on which renderSpoiler runs.
     */
    public final WorkerThread logger = new WorkerThread("SpoilerEffectBitmapFactory");
    /**
     * Single shared instance, created on the first getInstance call.
     */
    public static SpoilerBitmapFactory instance;

    public int size;
    public Paint paint;
    public Bitmap bitmap;
    public Bitmap previousBitmap;
    public Bitmap spoilerBitmap;
    public Matrix matrix = new Matrix();
    public Canvas canvas;
    public ArrayList<SpoilerParticle> particles;
    public long lastUpdate;

    public static SpoilerBitmapFactory getInstance() {
        if (instance == null) {
            instance = new SpoilerBitmapFactory();
        }

        return instance;
    }

    public SpoilerBitmapFactory() {
        // Tile edge is half the smaller display side, capped at 200dp for performance class 2 or
        // 150dp otherwise, and never under 100dp. For example, a 720px short side at density 2
        // gives 360 against a cap of 300, so the edge is 300.
        int sz = (AppUtils2.getAppUtils().getPerformanceClass() == 2) ? AppUtils2.getInstance().dp(200) : AppUtils2.getInstance().dp(150);
        size = (int) Math.min(Math.min(AppUtils2.getInstance().displaySize.x, AppUtils2.getInstance().displaySize.y) * 0.5f, sz);
        if (size < AppUtils2.getInstance().dp(100)) {
            size = AppUtils2.getInstance().dp(100);
        }
    }

    /**
     * True from the moment a render is queued until onBitmapReady, so frames never overlap.
     */
    public boolean drawing;

    public void requestRedraw() {
        if (System.currentTimeMillis() - lastUpdate > 32 && !drawing) {
            lastUpdate = System.currentTimeMillis();
            drawing = true;
            // The worker draws into the previous bitmap, not the one the shader is currently
            // showing.
            Bitmap currentBitmap = previousBitmap;
            logger.postRunnable(() -> renderSpoiler(currentBitmap));
        }
    }

    public Paint getPaint() {
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            paint = new Paint();

            particles = new ArrayList<>(100);

            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            int count = 10;
            // Each cell is a tenth of the tile. A 300px tile gives 30px cells, and at density 2
            // the speed is 300/400*60 = 45.
            int sz = (int) (size / (float) count);
            int speed = (int) ((size / (float) AppUtils2.getInstance().dp(200)) * 60);

            for (int i = 0; i < count; i++) {
                for (int j = 0; j < count; j++) {
                    SpoilerParticle particle = new SpoilerParticle();
                    // Bounds reach 5dp above and below the cell and 3dp past its right edge, so
                    // neighbouring cells overlap.
                    particle.setBounds(i * sz, j * sz - AppUtils2.getInstance().dp(5), i * sz + sz + AppUtils2.getInstance().dp(3), j * sz + sz + AppUtils2.getInstance().dp(5));
                    particle.usePoints = true;
                    // Each layer gets two floats per particle, matching the max count of speed set
                    // on the next line.
                    particle.layerPoints = new float[SpoilerParticle.LAYERS.length][speed * 2];
                    particle.setMaxParticleCount(speed);
                    particle.setColor(Color.WHITE);
                    particles.add(particle);
                }
            }

            for (int i = 0; i < count; i++) {
                for (int j = 0; j < count; j++) {
                    SpoilerParticle particle = particles.get(i * count + j);
                    particle.draw(canvas);
                }
            }

            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            lastUpdate = System.currentTimeMillis();
        }

        return paint;
    }

    public final void onBitmapReady(Bitmap bitmap) {
        // The bitmap just shown becomes previousBitmap and is the render target next time.
        previousBitmap = this.bitmap;
        this.bitmap = bitmap;

        paint.setShader(new BitmapShader(this.bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        drawing = false;
    }

    public final void renderSpoiler(Bitmap bitmap) {
        int count = 10;
        // The first render has no previous bitmap, so a new one is allocated.
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        if (this.spoilerBitmap == null) {
            this.spoilerBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        } else {
            // spoilerBitmap is kept between renders and cleared before each frame.
            this.spoilerBitmap.eraseColor(0x00000000);
        }
        Canvas bitmapCanvas = new Canvas(bitmap);
        Canvas spoilerBitmapCanvas = new Canvas(this.spoilerBitmap);

        for (int i = 0; i < count; i++) {
            for (int j = 0; j < count; j++) {
                SpoilerParticle particle = particles.get(i * count + j);
                particle.draw(spoilerBitmapCanvas);
            }
        }
        // Particles are drawn into spoilerBitmap first and copied onto the cleared target
        // afterwards, so the target only ever receives a complete frame.
        bitmap.eraseColor(0x00000000);
        bitmapCanvas.drawBitmap(this.spoilerBitmap, 0, 0, null);

        final Bitmap finalBitmap = bitmap;
        // The swap runs on the UI thread, where the paint is read.
        AppUtils2.getInstance().runOnUiThread(() -> onBitmapReady(finalBitmap));
    }
}
