package app.poi2;

import android.content.ContentValues;

import app.database.DatabaseAccessor;

/** Tag filter state of the guide's tags. */
public final class TagQueries {
    private TagQueries() {
    }

    /** Selects or clears the tag as a filter. */
    public static void setSelected(int tagId, DatabaseAccessor db, boolean selected) {
        ContentValues values = new ContentValues();
        values.put("ZISSELECTED", selected ? 1 : 0);
        db.updateRows("ZTAG", "ZIDMTRIP=?", values, new String[]{String.valueOf(tagId)});
    }
}
