package app.feed;

import androidx.media3.common.ForwardingPlayer;
import androidx.media3.common.Player;

/**
 * Forwarding player that returns a fixed 5000 ms from {@link #getSeekBackIncrement()} and
 * {@link #getSeekForwardIncrement()}.
 */

public class SeekPlayer
    extends ForwardingPlayer {

    private final FeedPostDialog owner;

    /**
     * Instantiates a new Seek player.
     *
     * @param owner  the owner
     * @param player the player
     */
    public SeekPlayer(FeedPostDialog owner, Player player) {
        super(player);
        this.owner = owner;
    }

    @Override
    public long getSeekBackIncrement() {
        // The controls in playerView read this fixed 5000 ms value rather than anything from the
        // wrapped player.
        return 5000L;
    }

    @Override
    public long getSeekForwardIncrement() {
        return 5000L;
    }
}
