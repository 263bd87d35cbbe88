package app.guide.sync;

/** The states a camera goes through (CameraX's public camera state). */
public enum CameraState {
    CLOSED, OPENING, OPEN, CLOSING, PENDING_OPEN
}
