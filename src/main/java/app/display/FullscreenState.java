package app.display;

/**
 * Whether the trip screens show their content full screen (bars and banners hidden).
 */
public final class FullscreenState {
    public final boolean fullscreen;

    public FullscreenState(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }
}
