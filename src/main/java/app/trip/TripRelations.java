package app.trip;

import android.content.ContentValues;

import app.database.DatabaseAccessor;

/** Rows that hang off a trip's transports. */
public final class TripRelations {
    private TripRelations() {
    }

    /**
     * Stores the airline check-in link of a transport for one language (ZAIRLINECOMPANY; a link
     * already stored for that transport and language is replaced).
     */
    public static void insertAirlineCompany(int transportId, String url, String language, DatabaseAccessor accessor) {
        ContentValues values = new ContentValues();
        values.put("ZTRANSPORTID", transportId);
        values.put("ZURL", url);
        values.put("ZLANGUAGE", language);
        accessor.insertRow("ZAIRLINECOMPANY", values);
    }
}
