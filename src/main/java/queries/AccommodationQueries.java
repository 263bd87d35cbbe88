package queries;

import android.content.Context;
import android.database.Cursor;

import app.database.DatabaseAccessor;
import app.database.TripDatabase;
import app.poi2.PointOfInterest2;
import app.prefs.UserPrefs;

import java.time.OffsetDateTime;

/** SQL pieces about accommodations. */
public final class AccommodationQueries {
    private AccommodationQueries() {
    }

    /**
     * Sub-select (without its parentheses) of the accommodation POI's name in the user's
     * language; it yields no row when there is no such translation.
     */
    public static String localizedNameSubquery(Context context) {
        return " SELECT ACCOTRANSLATION.ZNAME FROM ZTRANSLATION ACCOTRANSLATION WHERE ACCOTRANSLATION.ZMODELTYPE='poi' AND ACCOTRANSLATION.ZMODELID=ZACCOMMODATION.ZPOI AND ACCOTRANSLATION.ZLANGUAGE="
                + DatabaseAccessor.quote(UserPrefs.getLanguageCode(context)) + " LIMIT 1 ";
    }

    /**
     * The POIs around the main trip's accommodation of the current day (the area the maxDistance
     * setting sets), sorted by {@code sort}; "distance" sorts from the accommodation. Null when
     * the day has no accommodation. The area query does not filter by opening dates.
     */
    public static Cursor queryNearAccommodation(String sort, OffsetDateTime startDate, OffsetDateTime endDate, String search,
                                                boolean withBasicInformations, TripDatabase db) {
        return PointOfInterest2.queryPoisInArea(search, sort, "distance".equalsIgnoreCase(sort),
                PointOfInterest2.findAccommodationPoi(db), db);
    }
}
