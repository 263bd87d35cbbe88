package preview;

/** Holds the preview surface waiting to be released. */
public final class SurfaceHolder {
    public final PendingSurface pending = new PendingSurface();
}
