package app.guide.sync;

/** A camera error reported with a state change: its code. */
public final class FeatureResult {
    public final int code;

    public FeatureResult(int code) {
        this.code = code;
    }
}
