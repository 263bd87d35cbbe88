package app.location4;

import androidx.work.ListenableWorker;

/**
 * What a trip sync worker found: whether a trip qualified for sync, which location permissions the
 * user has not answered yet, and the result to finish with when the chain stopped early.
 */
public final class LocationCheckSet {
    public boolean shouldSync;
    public boolean needsFineLocation;
    public boolean needsBackground;
    public boolean needsNetwork;
    public ListenableWorker.Result fallbackResult;

    /** The stored result, or success when none was stored. */
    public final ListenableWorker.Result getFallbackResult() {
        return fallbackResult != null ? fallbackResult : ListenableWorker.Result.success();
    }
}
