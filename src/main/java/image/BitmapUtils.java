/*
 * Loads, rotates and saves bitmaps. decodeSampledFile reads the image bounds, picks a power-of-two
 * subsample with calculateInSampleSize, decodes at that size and then applies the EXIF rotation
 * through readExifRotation and rotateBitmap. saveBitmapToUri writes a bitmap as JPEG into the
 * cache directory and recycles it afterwards, and rotateBitmap may recycle its source, so callers
 * must not reuse a bitmap they passed in.
 */
package image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public abstract class BitmapUtils {
    /**
     * Doubles the sample size while both halved dimensions stay at or above the request, so the
     * decoded image is never smaller than asked. Example: 4000x3000 with a 1000x1000 request gives
     * halves 2000x1500; factor 1 passes and becomes 2, then 1000x750 fails, so the result is 2 and
     * the decode is 2000x1500.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public static Uri saveBitmapToUri(Activity activity, Bitmap bitmap) {
        if (bitmap != null) {
            // File name is a random number below 999999999 with a .jpg suffix in the app cache
            // directory.
            int number = new Random().nextInt(999999999);
            File file = new File(activity.getCacheDir(), String.valueOf(number) + ".jpg");

            try {
                FileOutputStream out = new FileOutputStream(file, false);
                // A recycled bitmap is not compressed, but the file is still flushed, closed and
                // its Uri returned.
                if (!bitmap.isRecycled()) bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
                // The caller's bitmap is recycled after a successful write, so it cannot be drawn
                // again.
                if (!bitmap.isRecycled()) bitmap.recycle();

            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            return Uri.fromFile(file);
        } else return null;
    }

    public static Bitmap decodeSampledFile(String pathName, int reqW, int reqH) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Bounds-only pass: fills outWidth and outHeight without allocating pixels, which
        // calculateInSampleSize needs.
        o.inJustDecodeBounds = true;
        o.inPreferredConfig = Bitmap.Config.ARGB_8888;

        BitmapFactory.decodeFile(pathName, o);

        o.inSampleSize = BitmapUtils.calculateInSampleSize(o, reqW, reqH);
        // Second pass decodes the pixels at the chosen subsample.
        o.inJustDecodeBounds = false;
        Bitmap bmp = BitmapFactory.decodeFile(pathName, o);
        int degree = readExifRotation(pathName);
        // A rotation of 0 returns the decoded bitmap untouched and skips the extra copy.
        if (degree > 0) return rotateBitmap(degree, bmp);
        else return bmp;
    }

    public static int readExifRotation(String pathName) {
        int rotate = 0;
        try {

            ExifInterface exif = new ExifInterface(pathName);
            // Only the three pure rotations map to degrees; flips, transposes, missing tags and
            // unreadable files all give 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;

            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        System.out.println("degree = " + rotate);

        return rotate;
    }

    public static Bitmap rotateBitmap(int degrees, Bitmap source) {
        Bitmap bitmap = null;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        try {
            final int width = source.getWidth();
            final int height = source.getHeight();
            // Filtering is on, giving a smoothed result for non-right angles.
            bitmap = Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
        } catch (OutOfMemoryError err) {
            // fall back to the unrotated source below
        }

        // When allocation ran out of memory, the unrotated source is returned instead.
        if (bitmap == null)
            bitmap = source;
        // The identity check keeps the result from being recycled when createBitmap hands back the
        // source itself.
        if (source != bitmap) {
            source.recycle();
        }
        return bitmap;
    }
}
