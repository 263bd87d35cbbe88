/*
 * Runs the SQL fragments built by DatabaseAccessor.buildPoiNameFilter and buildFilterClause
 * against small in-memory SQLite tables. Each table holds only the columns the fragments use. The
 * helpers find and filter wrap a fragment in a full query and return the matching place ids in
 * order, as "1;2;"-style strings, which are empty when nothing matches.
 */
package app.database;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Searching places by name ignores case and accents, in the name or its translation, and takes quotes;
 * the list filters of a subject list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PoiNameFilterTest {

    /**
     * Places are left-joined to their translations on ZMODELID, so a match can come from the
     * place's own name or from a translation of it.
     */
    private static String find(SQLiteDatabase db, String term) {
        StringBuilder out = new StringBuilder();
        try (Cursor c = db.rawQuery("select ZPOI.ZIDMTRIP from ZPOI left join ZTRANSLATION POITRANSLATION"
                + " on POITRANSLATION.ZMODELID = ZPOI.ZIDMTRIP where " + DatabaseAccessor.buildPoiNameFilter(term)
                + " order by ZPOI.ZIDMTRIP", null)) {
            while (c.moveToNext()) out.append(c.getInt(0)).append(';');
        }
        return out.toString();
    }

    @Test
    public void termsMatchTheFoldedNameOrTranslation() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // ZNAME_NFD holds names already folded to lower case without accents; the filter folds the
        // search term to match.
        db.execSQL("create table ZPOI (ZIDMTRIP integer, ZNAME_NFD varchar)");
        db.execSQL("create table ZTRANSLATION (ZMODELID integer, ZNAME_NFD varchar)");
        db.execSQL("insert into ZPOI values (1, 'musee d''orsay'), (2, 'louvre'), (3, 'tour eiffel')");
        db.execSQL("insert into ZTRANSLATION values (3, 'eiffelturm v')");
        // "Musée D'Or" folds to "musee d'or", which appears inside "musee d'orsay", so the quote
        // is kept and matched literally.
        assertEquals("1;", find(db, "Musée D'Or"));
        assertEquals("3;", find(db, "TURM"));
        // "v" matches "louvre" and, through its translation "eiffelturm v", place 3, which has a
        // single translation row and so appears once.
        assertEquals("2;3;", find(db, "V"));
        // A quote cannot end the literal early.
        assertEquals("", find(db, "x' or '1'='1"));
        db.close();
    }

    private static String filter(SQLiteDatabase db, int type) {
        StringBuilder out = new StringBuilder();
        // The clause is appended after "where 1", so it has to begin with its own connective to
        // form valid SQL.
        try (Cursor c = db.rawQuery("select ZPOI.ZIDMTRIP from ZPOI join zsubject on zsubject.zidmtrip = ZPOI.ZSUBJECT"
                + " where 1 " + DatabaseAccessor.buildFilterClause(type, "ZPOI.ZCATEGORY") + " order by ZPOI.ZIDMTRIP", null)) {
            while (c.moveToNext()) out.append(c.getInt(0)).append(';');
        }
        return out.toString();
    }

    @Test
    public void reservedListIdsSelectFavouritesHotelsAndAlertedPlacesOtherIdsACategory() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("create table zsubject (zidmtrip integer, ztype varchar, ZISSELECTEDBYUSER integer)");
        db.execSQL("create table ZPOI (ZIDMTRIP integer, ZSUBJECT integer, ZCATEGORY integer, zfavorite integer,"
                + " ZGEOFENCE_POSITION integer)");
        db.execSQL("insert into zsubject values (1, 'accommodation', 1), (2, 'museum', 1), (3, 'museum', 0)");
        db.execSQL("insert into ZPOI values (10, 1, 5, 0, 0), (11, 2, 6, 1, 2), (12, 3, 6, 1, 1), (13, 2, 7, 0, 0)");
        // 900001 returns only 11, the favourite of a selected subject; 12 is also a favourite, but
        // its subject 3 is not selected.
        assertEquals("11;", filter(db, 900001));
        // 900000 returns 10, the one place whose subject type is accommodation.
        assertEquals("10;", filter(db, 900000));
        assertEquals("11;", filter(db, 900011));
        // An ordinary id filters on ZCATEGORY alone: both category-6 places are returned,
        // including 12 from the unselected subject.
        assertEquals("11;12;", filter(db, 6));
        db.close();
    }
}
