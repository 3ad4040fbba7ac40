// Stand-in for part of the image crop library the app's crop screen uses; no registry serves it.
package crop;

import android.graphics.RectF;
import android.net.Uri;

import config.OutputOptions;
import shapes.BitmapFilter;

/**
 * One crop job: the source image, where and how to write the result, the shape's filter, and the
 * area to keep as parts (0..1) of the image's width and height.
 */
public class CropInput {
    public final Uri source;
    public final OutputOptions options;
    public final BitmapFilter mask;
    public final RectF area;

    public CropInput(Uri source, OutputOptions options, BitmapFilter mask, RectF area) {
        this.source = source;
        this.options = options;
        this.mask = mask;
        this.area = area;
    }
}
