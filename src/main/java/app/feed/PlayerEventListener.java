package app.feed;

import android.view.View;

import ir.melvono.baham.media.MusicPlayerService;

import androidx.media3.common.Player;

/**
 * Event listener for the video player. Once the player reports the ready state, {@link #onPlayerStateChanged} pauses
 * the music player if it is playing while the video has full volume, shows the player view and
 * hides the thumbnail view shortly afterwards.
 */

public class PlayerEventListener
    implements Player.Listener {
    private final FeedPostDialog owner;

    public PlayerEventListener(FeedPostDialog owner) {
        this.owner = owner;
    }


    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        // 3 is the ready state
        if (playbackState == 3) {
            MusicPlayerService.Companion companion = MusicPlayerService.Companion;
            if (companion.getInstance() != null) {
                MusicPlayerService service = companion.getInstance();
                // Music is paused only when both players exist, music is playing and the video
                // volume is exactly 1, so a muted video leaves the music running.
                if (service.getPlayer() != null && service.getPlayer().isPlaying() && owner.getPlayer() != null && owner.getPlayer().getVolume() == 1f) {
                    service.togglePlayPause(true);
                }
            }
            // The thumbnail stays up 250 ms after the player view is shown so the first video
            // frame can draw before the thumbnail is hidden.
            owner.getThumbnailView().postDelayed(this::hideThumbnailView, 250L);
            owner.getPlayerView().setVisibility(View.VISIBLE);
        }
    }

    private void hideThumbnailView() {
        // INVISIBLE keeps the thumbnail's layout space, so the dialog does not resize when it is
        // hidden.
        owner.getThumbnailView().setVisibility(View.INVISIBLE);
    }
}
