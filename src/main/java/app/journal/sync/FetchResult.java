/*
 * Plain mutable holder for a retry count and a forced-refresh flag.
 */
package app.journal.sync;

public final class FetchResult {

    public int retryCount;
    public boolean forceRefresh;
}
