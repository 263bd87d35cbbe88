package app.media;

import androidx.media3.common.Player;

/** A player action posted to the player's view: kind 1 prepares the player and starts playback. */
public final class PlayerTask implements Runnable {
    public final Player player;
    public final int kind;

    public PlayerTask(Player player, int kind) {
        this.player = player;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            player.prepare();
            player.play();
        }
    }
}
