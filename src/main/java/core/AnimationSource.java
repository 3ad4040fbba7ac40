/*
 * Wraps a location that media.AnimationSource builds, for a whole emoji document or for one of its
 * thumbs, in this subclass by copying the id and path into a new instance. getUrl and setUrl read
 * and write that same path field.
 */
package core;

import media.ImageLocation;
import media.MediaApi;

/** An image receiver location for an emoji document or its thumbnail; url is its address. */
public class AnimationSource extends ImageLocation {

    public String getUrl() {
        return path;
    }

    public void setUrl(String url) {
        path = url;
    }

    public static AnimationSource fromMedia(MediaApi document) {
        return copyOf(media.AnimationSource.forDocument(document));
    }

    public static AnimationSource fromThumb(MediaApi.Thumb thumb, MediaApi document) {
        return copyOf(media.AnimationSource.forPhotoSize(thumb, document));
    }

    /**
     * Only id and path are set on the new instance, so a later setUrl changes the copy and leaves
     * the location it came from as it was.
     */
    private static AnimationSource copyOf(ImageLocation location) {
        AnimationSource source = new AnimationSource();
        source.id = location.id;
        source.path = location.path;
        return source;
    }
}
