package app.feed;

import r5.f0_2;
import r5.t_2;

/**
 * Forwarding player that returns a fixed 5000 ms from {@link #S()} and {@link #i0()}.
 */

public class SeekPlayer
    extends t_2 {

    private final FeedPostDialog owner;

    /**
     * Instantiates a new Seek player.
     *
     * @param owner  the owner
     * @param player the player
     */
    public SeekPlayer(FeedPostDialog owner, f0_2 player) {
        super(player);
        this.owner = owner;
    }

    @Override
    public long S() {
        // The controls in playerView read this fixed 5000 ms value rather than anything from the
        // wrapped player.
        return 5000L;
    }

    @Override
    public long i0() {
        return 5000L;
    }
}
