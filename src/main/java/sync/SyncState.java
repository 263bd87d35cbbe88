package sync;

import android.database.Cursor;

import app.database.DatabaseAccessor;
import app.guide.SearchCriteria;
import app.poi2.GuideQueries;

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

    /**
     * True once the guide database holds synced content: a guide is selected and its subjects
     * have been stored.
     */
    public static boolean isReady(DatabaseAccessor database) {
        if (database == null || !GuideQueries.hasSelectedGuide(database)) {
            return false;
        }
        try (Cursor cursor = database.rawQuery2(" SELECT count(*) FROM ZSUBJECT", null)) {
            return cursor != null && cursor.moveToFirst() && cursor.getInt(0) > 0;
        } catch (Exception e) {
            return false;
        }
    }
}
