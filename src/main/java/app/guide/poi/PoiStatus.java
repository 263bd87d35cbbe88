package app.guide.poi;

/**
 * Outcome of a trip action: {@code code} selects the dialog shown afterwards, {@code checked} is the state of the in-trip toggle.
 */
public final class PoiStatus {
    public Boolean checked;
    /**
     * Always set by runInBackground; null is still handled.
     */
    public Integer code;
}
