package trip;

import android.database.Cursor;

import com.bumptech.glide.e_2;

import app.database.TripDatabase;

/** The trip-related POI lists of the POI pager. */
public final class TripQueries {
    private TripQueries() {
    }

    /** The pass tours of the subject (the tour rule of e_2.m), sorted by {@code sort}. */
    public static Cursor queryPassTours(int subjectId, String sort, String search, TripDatabase db) {
        return e_2.m(subjectId, true, false, sort, null, null, search, true, null, db);
    }
}
