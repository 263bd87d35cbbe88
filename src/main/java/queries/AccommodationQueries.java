package queries;

import android.content.Context;

import app.database.DatabaseAccessor;
import app.prefs.UserPrefs;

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
}
