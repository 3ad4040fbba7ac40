package callbacks;

import java.util.ArrayList;

/**
 * Receives pictures of a media list page loaded on request of the zoom screen.
 */
public interface MediaListCallback {
    void addPictures(ArrayList pictures);
}
