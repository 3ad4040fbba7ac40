/*
 * Declares media playback controls. Every operation except isPlaying has an empty default body, so
 * implementations override only what they support.
 */
package ir.melvono.baham.media;

import android.net.Uri;

public interface PlayerAdapter {

    default void reset() {

    }

    default void loadMedia(Uri uri) {

    }

    boolean isPlaying();

    default void play() {

    }

    default void pause() {

    }

    default void initializeProgressCallback() {

    }

    default void seekTo(int position) {

    }


    default void release() {

    }

}
