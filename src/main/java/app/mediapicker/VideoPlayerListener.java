/*
 * Holds two static hooks that take a player event listener with a source URI and key or a seek
 * duration.
 */
package app.mediapicker;

import ir.melvono.baham.ui.media.VideoPlayer;

public abstract class VideoPlayerListener {

    public static void setSource(VideoPlayer.PlayerEventListener listener, String uri, String key) {

    }

    public static void seekTo(VideoPlayer.PlayerEventListener listener, long duration) {

    }
}
