package app.core;

/** The current internal state of one camera. */
public final class CameraStateHolder {
    public CameraInternalState state;

    public CameraStateHolder(CameraInternalState state) {
        this.state = state;
    }
}
