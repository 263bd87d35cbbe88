package app.core;

/**
 * Why a capture session reported an error to its listeners.
 */
public enum SessionError {
    SESSION_ERROR_SURFACE_NEEDS_RESET,
    SESSION_ERROR_UNKNOWN
}
