package app.state5;

import app.document.model.DocumentItem;

import androidx.media3.exoplayer.ExoPlayer;

/**
 * Plain mutable holder of a document screen's playback: the player (settings) and the document
 * (cache). Both fields stay null until a caller assigns them.
 */
public final class StateHolder {
    public ExoPlayer settings;
    public DocumentItem cache;
}
