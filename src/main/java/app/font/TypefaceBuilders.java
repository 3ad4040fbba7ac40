/*
 * Static helper that wraps Android's Typeface.Builder constructor, creating a builder for the
 * asset at the given path.
 */
package app.font;

import android.content.res.AssetManager;
import android.graphics.Typeface;

public abstract class TypefaceBuilders {

    public static Typeface.Builder newBuilder(AssetManager assetManager, String s) {
        return new Typeface.Builder(assetManager, s);
    }
}
