package app.insets;

/** A screen that pads itself for the window insets and reloads its content on request. */
public interface InsetsListener {

    /** Reloads what the screen shows. */
    void refreshContent();
}
