package app.query;

import android.database.Cursor;

import app.database.DatabaseAccessor;

/** Subjects of a guide's subject configuration. */
public final class SubjectQueries {
    private SubjectQueries() {
    }

    /**
     * Ids (column 0) of the subjects configured for the guide: the active ones, or every one when
     * refreshing.
     */
    public static Cursor querySubjectIds(String sku, boolean refresh, DatabaseAccessor db) {
        return db.rawQuery2(" SELECT DISTINCT ZSUBJECTCONFITEM.ZSUBJECT FROM ZGUIDE LEFT JOIN ZSUBJECTCONFITEM ON ZSUBJECTCONFITEM.ZSUBJECTCONF=ZGUIDE.ZSUBJECTCONF LEFT JOIN ZSUBJECT ON ZSUBJECT.ZIDMTRIP=ZSUBJECTCONFITEM.ZSUBJECT WHERE ZGUIDE.ZSKU=? AND ZSUBJECTCONFITEM.ZSUBJECT > 0"
                + (refresh ? "" : " AND ZSUBJECT.ZISACTIVE=1"), new String[]{String.valueOf(sku)});
    }
}
