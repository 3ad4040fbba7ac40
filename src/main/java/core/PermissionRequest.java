package core;

import java.util.List;

import media.MediaApi;
import media.PhotoSizes;

public final class PermissionRequest {

    private PermissionRequest() {
    }

    /** The thumb whose longer side is closest to side; null for no thumbs. */
    public static MediaApi.Thumb getClosestSize(List<MediaApi.Thumb> thumbs, int side) {
        return PhotoSizes.getClosestWithSize(thumbs, side);
    }
}
