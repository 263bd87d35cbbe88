/*
 * Listener event that forwards one stored VideoSize to the Player.Listener it is invoked with.
 */
package app.playback;

import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.common.util.ListenerSet;

/**
 * Reports a new frame size to a player listener.
 */
public final class EventAction implements ListenerSet.Event<Player.Listener> {
    /**
     * Always 0 and never read by invoke.
     */
    public final int kind;
    public final VideoSize info;

    public EventAction(VideoSize info) {
        this.kind = 0;
        this.info = info;
    }

    @Override
    public final void invoke(Player.Listener object) {
        VideoSize info = this.info;
        object.onVideoSizeChanged(info);
    }
}
