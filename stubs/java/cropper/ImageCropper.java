// Stand-in for part of the image crop library the app's crop screen uses; no registry serves it.
package cropper;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import crop.CropInput;

/**
 * Crops images off the main thread: each input's source is decoded, cut to its area, passed
 * through its shape's filter and written to its destination. Listeners hear of each result on the
 * main thread.
 */
public class ImageCropper {

    public interface ResultListener {
        void onCropped(Uri destination);

        void onCropFailed(Throwable error);
    }

    private static final ImageCropper INSTANCE = new ImageCropper();

    private final List<ResultListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ImageCropper getInstance() {
        return INSTANCE;
    }

    public void addListener(ResultListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(ResultListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void crop(Context context, List<CropInput> inputs) {
        ContentResolver resolver = context.getApplicationContext().getContentResolver();
        List<CropInput> jobs = new ArrayList<>(inputs);
        // Jobs run one after another on a new thread for each call, over a copy of the list. Each
        // result is posted to the main thread, so listeners hear of them in input order.
        new Thread(() -> {
            for (CropInput input : jobs) {
                try {
                    cropOne(resolver, input);
                    mainHandler.post(() -> notifyResult(input.options.getDestination(), null));
                } catch (Throwable e) {
                    mainHandler.post(() -> notifyResult(null, e));
                }
            }
        }, "ImageCropper").start();
    }

    private static void cropOne(ContentResolver resolver, CropInput input) throws Exception {
        Bitmap source;
        try (InputStream in = resolver.openInputStream(input.source)) {
            source = BitmapFactory.decodeStream(in);
        }
        if (source == null) {
            throw new IllegalArgumentException("cannot decode " + input.source);
        }
        // A null area means the whole image. Each edge is scaled to pixels and clamped so the crop
        // keeps at least one pixel each way. For example, on a 50-wide image, left 0.98 and right
        // 0.99 give left 49 and right 50.
        RectF area = input.area != null ? input.area : new RectF(0f, 0f, 1f, 1f);
        int left = clamp(Math.round(area.left * source.getWidth()), 0, source.getWidth() - 1);
        int top = clamp(Math.round(area.top * source.getHeight()), 0, source.getHeight() - 1);
        int right = clamp(Math.round(area.right * source.getWidth()), left + 1, source.getWidth());
        int bottom = clamp(Math.round(area.bottom * source.getHeight()), top + 1, source.getHeight());
        Bitmap cropped = Bitmap.createBitmap(source, left, top, right - left, bottom - top);
        if (input.mask != null) {
            cropped = input.mask.apply(cropped);
        }
        try (OutputStream out = resolver.openOutputStream(input.options.getDestination())) {
            cropped.compress(input.options.getCompressFormat(), input.options.getQuality(), out);
        }
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private void notifyResult(Uri destination, Throwable error) {
        List<ResultListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        for (ResultListener listener : copy) {
            if (error == null) {
                listener.onCropped(destination);
            } else {
                listener.onCropFailed(error);
            }
        }
    }
}
