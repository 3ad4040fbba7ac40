/*
 * Passes the platform SDK level, a video path and a caller-supplied int array to a native routine.
 */
package ir.melvono.baham.util.videocompressor;

import android.os.Build;

public class AnimatedFileDrawable {

    public static void fetchVideoInfo(String path, int[] data) {
        getVideoInfo(Build.VERSION.SDK_INT, path, data);
    }
    private static native void getVideoInfo(int sdkVersion, String src, int[] data);
}
