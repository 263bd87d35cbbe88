package overlay;

/**
 * A window shown over the screen; its state tells whether it is shown (0 when dismissed).
 */
public interface OverlayWindow {
    void setState(int state);
}
