// Stand-in for part of the image crop library the app's crop screen uses; no registry serves it.
package config;

import android.graphics.Bitmap;
import android.net.Uri;

/** Where a cropped image is written and in which format and quality. */
public class OutputOptions {
    private final Uri destination;
    private final Bitmap.CompressFormat compressFormat;
    private final int quality;

    private OutputOptions(Builder builder) {
        destination = builder.destination;
        compressFormat = builder.compressFormat;
        quality = builder.quality;
    }

    public Uri getDestination() {
        return destination;
    }

    public Bitmap.CompressFormat getCompressFormat() {
        return compressFormat;
    }

    public int getQuality() {
        return quality;
    }

    public static class Builder {
        private final Uri destination;
        private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
        private int quality = 90;

        public Builder(Uri destination) {
            this.destination = destination;
        }

        public Builder setCompressFormat(Bitmap.CompressFormat format) {
            compressFormat = format;
            return this;
        }

        public Builder setQuality(int quality) {
            this.quality = quality;
            return this;
        }

        public OutputOptions build() {
            return new OutputOptions(this);
        }
    }
}
