/*
 * Serializable transformation from one Bitmap to another, returned by Highlight.createFilter.
 */
package shapes;

import android.graphics.Bitmap;

import java.io.Serializable;

public interface BitmapFilter extends Serializable {
    Bitmap apply(Bitmap source);
}
