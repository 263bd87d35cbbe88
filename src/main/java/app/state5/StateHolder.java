package app.state5;

import app.document.model.DocumentItem;

import app.media.AudioPlayer;

/**
 * Plain mutable holder of a document screen's playback: the player (settings) and the document
 * (cache). Both fields stay null until a caller assigns them.
 */
public final class StateHolder {
    public AudioPlayer settings;
    public DocumentItem cache;
}
