package com.bumptech.glide;

import android.database.Cursor;
import android.location.Location;

import java.time.OffsetDateTime;

import app.database.TripDatabase;

/**
 * Readable names for f_2's POI list queries.
 */
public final class TripDataHelper {
    private TripDataHelper() {
    }

    /** The POIs around the trip's regions, sorted by {@code sort}; see f_2.p. */
    public static Cursor queryPoisSorted(String sort, OffsetDateTime startDate, OffsetDateTime endDate, String search,
                                         Location position, boolean withBasicInformations, TripDatabase db) {
        return f_2.p(sort, startDate, endDate, search, position, withBasicInformations, db);
    }
}
