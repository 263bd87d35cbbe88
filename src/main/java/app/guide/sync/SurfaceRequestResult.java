package app.guide.sync;

/** How a surface request ended: its result code. */
public final class SurfaceRequestResult {
    public final int resultCode;

    public SurfaceRequestResult(int resultCode) {
        this.resultCode = resultCode;
    }
}
