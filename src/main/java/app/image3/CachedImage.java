/*
 * Holds one bitmap, its URL and the filter chain that ImageBatch applies after scaling.
 */
package app.image3;

import android.graphics.Bitmap;

import app.imageeditor.ImageFilterChain;

public class CachedImage {
    public Bitmap bitmap = null ;
    public String url ;
    public ImageFilterChain processor = new ImageFilterChain() ;
}
