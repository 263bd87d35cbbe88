package app.media;

import androidx.media3.common.Player;

/** Helpers of the document audio and video players. */
public final class PlayerUtils {

    private PlayerUtils() {
    }

    /** Stops the player unless it is already idle or ended; a null player is ignored. */
    public static void stopMediaIfNeeded(Player player) {
        if (player == null) return;
        int state = player.getPlaybackState();
        if (state != Player.STATE_IDLE && state != Player.STATE_ENDED) {
            player.stop();
        }
    }
}
