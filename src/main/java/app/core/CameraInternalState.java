package app.core;

/** The states a camera goes through inside the camera layer. */
public enum CameraInternalState { PENDING_OPEN, OPENING, OPEN, CONFIGURED, CLOSING, CLOSED, RELEASING, RELEASED }
