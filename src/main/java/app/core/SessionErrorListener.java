package app.core;

/**
 * Told when the session built from a configuration fails, with the reason.
 */
public interface SessionErrorListener {
    void onError(OutputConfig sessionConfig, SessionError error);
}
