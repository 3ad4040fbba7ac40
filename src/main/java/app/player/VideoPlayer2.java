/*
 * Thin wrapper around one ExoPlayer instance that plays a single video URI into a TextureView and
 * reports state changes to one PlaybackListener. The player exists only between load and release.
 * Every control and getter checks for null, so calls outside that window do nothing or return 0 or
 * false.
 */
package app.player;

import android.net.Uri;
import android.view.TextureView;

import androidx.media3.exoplayer.ExoPlayer;

import ir.melvono.baham.util.Application;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.datasource.DefaultDataSourceFactory;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;

public class VideoPlayer2 {
    public interface PlaybackListener {
        void onStateChanged(boolean isPlaying, int state);
    }

    public ExoPlayer player;
    public TextureView textureView;
    public PlaybackListener listener;


    public long getPosition() {
        if (player == null)
            return 0;
        return player.getCurrentPosition();
    }

    public long getDuration() {
        if (player == null)
            return 0;
        return player.getDuration();
    }

    public boolean isMuted() {
        return player != null && player.getVolume() == 0;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    public void play() {
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    public void load(Uri videoUri,
                     String videoToken) {
        // A second load while a player exists is ignored, so release first to switch videos.
        if (player != null)
            return;
        ExoPlayer.Builder eb = new ExoPlayer.Builder(Application.getContext());
        player = eb.build();
        DefaultDataSourceFactory dso = new DefaultDataSourceFactory(Application.getContext(), "player");
        MediaItem mi = new MediaItem.Builder()
                .setUri(videoUri)
                .build();

        ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dso)
                .createMediaSource(mi);
        player.setMediaSource(videoSource);
        // A view set earlier through setTextureView is attached here, and later changes go through
        // setTextureView.
        player.setVideoTextureView(textureView);
        player.seekTo(0);
        player.addListener(playerListener);
        // prepare starts loading, but playback begins only once play sets playWhenReady.
        player.prepare();
    }

    // Forwards play state changes to the registered listener; other events keep their defaults.
    public Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onPlayerStateChanged(boolean ready, int state) {
            if (listener != null) {
                listener.onStateChanged(ready, state);
            }
        }
    };

    public void release(boolean ignored) {
        if (player != null) {
            // playerListener is not removed here. Clearing the field lets a later load build a
            // fresh player.
            player.release();
            player = null;
        }
    }

    public void removeListener() {
        if (player != null)
            player.removeListener(playerListener);
        if (listener != null)
            listener = null;
    }

    public void seekTo(long position) {
        if (player != null)
            player.seekTo(position);
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void setMuted(boolean muted) {
        if (player != null) {
            // Muted means volume exactly 0, matching isMuted. Unmuting sets full volume 1, so any
            // other earlier level is lost.
            player.setVolume(muted ? 0 : 1);
        }
    }

    public void setTextureView(TextureView textureView) {
        // If it is the same view there is nothing to do. Otherwise the new view is kept for the
        // next load and, if a player exists, attached now.
        if (this.textureView == textureView)
            return;
        this.textureView = textureView;
        if (player != null)
            player.setVideoTextureView(textureView);
    }

}
