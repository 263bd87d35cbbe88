/*
 * Robolectric tests of RouteDatabaseHelper's schema at version 8 and of its onUpgrade. The helper
 * creates a fresh store, or in-memory databases built from older CREATE statements are upgraded.
 * Row counts and inserts into the new columns show which data survives and which tables and
 * columns exist afterwards.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Schema and upgrades of the store that holds received notification messages and cached routes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouteDatabaseHelperTest {

    /**
     * T_MESSAGE as it was before ZRAWDATA; the upgrade tests start from this schema.
     */
    private static final String OLD_MESSAGE = "CREATE TABLE T_MESSAGE (ZID INTEGER PRIMARY KEY autoincrement,"
            + "ZNOTIFICATION_ID INTEGER NOT NULL,ZBROADCAST_MODE INTEGER, ZTITLE VARCHAR, ZBUNDLE VARCHAR)";

    /**
     * Builds an in-memory database and runs the statements in the given order.
     */
    private static SQLiteDatabase db(String... sql) {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        for (String s : sql) db.execSQL(s);
        return db;
    }

    private static long count(SQLiteDatabase db, String table) {
        try (Cursor c = db.rawQuery("select count(*) from " + table, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    @Test
    public void freshStoreHasTheFourTablesAndSavesAMessageWithRawData() {
        RouteDatabaseHelper helper = new RouteDatabaseHelper(RuntimeEnvironment.getApplication(), "test");
        SQLiteDatabase db = helper.getWritableDatabase();
        // getWritableDatabase runs onCreate for a new store and sets the version to 8.
        assertEquals(8, db.getVersion());
        // Naming ZRAWDATA in this insert fails unless the created table has that column.
        db.execSQL("insert into T_MESSAGE (ZNOTIFICATION_ID, ZBUNDLE, ZRAWDATA) values (1, 'b', '{}')");
        for (String t : new String[] {"T_MESSAGE", "T_INSTRUCTION", "T_ROUTE", "T_RTRIP"}) {
            // The count can only be zero or more; the check shows that each of the four tables
            // exists, since a query on a missing table throws.
            assertTrue(t, count(db, t) >= 0);
        }
        assertEquals(1, count(db, "T_MESSAGE"));
        helper.close();
    }

    @Test
    public void upgradeFromFiveKeepsMessagesAndAddsRawData() {
        SQLiteDatabase db = db(OLD_MESSAGE, "insert into T_MESSAGE (ZNOTIFICATION_ID, ZTITLE) values (3, 'Gate change')");
        new RouteDatabaseHelper(RuntimeEnvironment.getApplication(), "u5").onUpgrade(db, 5, 8);
        assertEquals(1, count(db, "T_MESSAGE"));
        // The update succeeds only if the 5-to-8 upgrade added ZRAWDATA while keeping the existing
        // row.
        db.execSQL("update T_MESSAGE set ZRAWDATA = 'x'");
        // Running the 7-to-8 step on the same database leaves the message in place as well.
        new RouteDatabaseHelper(RuntimeEnvironment.getApplication(), "u7").onUpgrade(db, 7, 8);
        assertEquals(1, count(db, "T_MESSAGE"));
    }

    @Test
    public void upgradeFromThreeRebuildsEveryTableEmpty() {
        SQLiteDatabase db = db(OLD_MESSAGE, "insert into T_MESSAGE (ZNOTIFICATION_ID) values (3)",
                "CREATE TABLE T_ROUTE (ID INTEGER)", "insert into T_ROUTE values (1)",
                "CREATE TABLE T_INSTRUCTION (ZID INTEGER)", "CREATE TABLE T_RTRIP (ID INTEGER)");
        // From version 3, the upgrade drops and recreates the tables, so the old message and route
        // rows are lost.
        new RouteDatabaseHelper(RuntimeEnvironment.getApplication(), "u3").onUpgrade(db, 3, 8);
        assertEquals(0, count(db, "T_MESSAGE"));
        assertEquals(0, count(db, "T_ROUTE"));
        db.execSQL("insert into T_MESSAGE (ZNOTIFICATION_ID, ZRAWDATA) values (4, '{}')");
        // These inserts need the columns of the rebuilt T_MESSAGE and T_RTRIP, which the old
        // single-column tables lacked.
        db.execSQL("insert into T_RTRIP (ZUSEMETRO, ZSTARTLATITUDE, ZSTARTLONGITUDE, ZSTOPLATITUDE, ZSTOPLONGITUDE, ZTOTALTRAVELINGTIME, ZKEY) values (1, 0, 0, 1, 1, 12.5, 9)");
        assertEquals(1, count(db, "T_RTRIP"));
    }
}
