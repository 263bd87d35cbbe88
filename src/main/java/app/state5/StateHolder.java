package app.state5;

import app.document.model.DocumentItem;

import settings.Settings;

/**
 * Plain mutable holder; both fields stay null until a caller assigns them.
 */
public final class StateHolder {
    public Settings settings;
    public DocumentItem cache;
}
