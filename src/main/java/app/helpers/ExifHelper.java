/*
 * Reads EXIF metadata from an input stream through android.media.ExifInterface; an IOException
 * from parsing goes to the caller.
 */
package app.helpers;

import android.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

public abstract class ExifHelper {
    public static ExifInterface readExif(InputStream inputStream) throws IOException {
        return new ExifInterface(inputStream);
    }
}
