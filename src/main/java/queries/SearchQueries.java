package queries;

import android.database.Cursor;

import app.database.TripDatabase;

/** The POI search of the selected guide. */
public final class SearchQueries {
    private SearchQueries() {
    }

    /** The POIs of every subject whose name matches {@code text}, most popular first; null for a blank text. */
    public static Cursor search(String text, boolean withBasicInformations, TripDatabase db) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        return TourQueries.queryPoiList("", new String[0], "popularityRank", text, null, db);
    }
}
