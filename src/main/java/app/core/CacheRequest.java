package app.core;

/** A cache request ordered by its key (SortComparator kind 19). */
public final class CacheRequest {
    public final String key;

    public CacheRequest(String key) {
        this.key = key;
    }
}
