package sync;

import app.guide.SearchCriteria;

/**
 * Mutable enabled flag and retry counter tied to one fixed repository.
 */
public final class SyncState {

    public boolean enabled;

    public int retryCount;

    public final SearchCriteria repository;

    public SyncState(SearchCriteria repository) {
        this.repository = repository;
    }
}
