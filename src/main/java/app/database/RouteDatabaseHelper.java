/*
 * Opens the route SQLite database at schema version 8 and creates or migrates its four tables:
 * T_MESSAGE, T_INSTRUCTION, T_ROUTE and T_RTRIP.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import text.NameUtils;

public final class RouteDatabaseHelper
extends SQLiteOpenHelper {
    public RouteDatabaseHelper(Context context, String string) {
        // Version 8 is compared with the stored version to decide whether onUpgrade runs.
        super(context, NameUtils.buildName("rh", string), null, 8);
    }

    @Override
    public final void onCreate(SQLiteDatabase sQLiteDatabase) {
        // Each table uses IF NOT EXISTS. A failing statement skips the rest of the block, and the
        // error is swallowed.
        try {
            sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS T_MESSAGE (ZID INTEGER PRIMARY KEY autoincrement,ZNOTIFICATION_ID INTEGER  NOT NULL,ZBROADCAST_MODE INTEGER , ZTITLE VARCHAR, ZBUNDLE VARCHAR , ZRAWDATA VARCHAR  );");
            sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS T_INSTRUCTION (ZID INTEGER PRIMARY KEY autoincrement,ZKEY INTEGER NOT NULL,ZNAME1 VARCHAR NOT NULL,ZNAME2 VARCHAR NOT NULL,ZNAME3 VARCHAR NOT NULL,ZDISTANCE FLOAT NOT NULL,ZINSTRUCTION_LAT FLOAT NOT NULL,ZINSTRUCTION_LON FLOAT NOT NULL,ZINSTRUCTION_MODE VARCHAR NOT NULL, ZINSTRUCTION VARCHAR NOT NULL  );");
            sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS T_ROUTE (ID INTEGER PRIMARY KEY autoincrement,ZIS_STATION INTEGER NOT NULL,ZLATITUDE FLOAT NOT NULL,ZLONGITUDE FLOAT NOT NULL,ZKEY INTEGER NOT NULL  );");
            sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS T_RTRIP (ID INTEGER PRIMARY KEY autoincrement,ZUSEMETRO INTEGER NOT NULL,ZSTARTLATITUDE FLOAT NOT NULL,ZSTARTLONGITUDE FLOAT NOT NULL,ZSTOPLATITUDE FLOAT NOT NULL,ZSTOPLONGITUDE FLOAT NOT NULL,ZTOTALTRAVELINGTIME FLOAT NOT NULL,ZKEY INTEGER NOT NULL  );");
        }
        catch (Exception exception) {
            // empty catch block
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sQLiteDatabase, int n, int n2) {
        // From versions below 4, all stored rows are lost: the four tables are dropped and
        // recreated with the current layout, ZRAWDATA included. A plain DROP of an absent table
        // throws, which skips every later statement in this block.
        if (n < 4) {
            try {
                sQLiteDatabase.execSQL("drop table T_ROUTE");
                sQLiteDatabase.execSQL("drop table T_INSTRUCTION");
                sQLiteDatabase.execSQL("drop table T_RTRIP");
                sQLiteDatabase.execSQL("drop table T_MESSAGE");
                sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS T_MESSAGE (ZID INTEGER PRIMARY KEY autoincrement,ZNOTIFICATION_ID INTEGER  NOT NULL,ZBROADCAST_MODE INTEGER , ZTITLE VARCHAR, ZBUNDLE VARCHAR , ZRAWDATA VARCHAR  );");
                sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS T_INSTRUCTION (ZID INTEGER PRIMARY KEY autoincrement,ZKEY INTEGER NOT NULL,ZNAME1 VARCHAR NOT NULL,ZNAME2 VARCHAR NOT NULL,ZNAME3 VARCHAR NOT NULL,ZDISTANCE FLOAT NOT NULL,ZINSTRUCTION_LAT FLOAT NOT NULL,ZINSTRUCTION_LON FLOAT NOT NULL,ZINSTRUCTION_MODE VARCHAR NOT NULL, ZINSTRUCTION VARCHAR NOT NULL  );");
                sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS T_ROUTE (ID INTEGER PRIMARY KEY autoincrement,ZIS_STATION INTEGER NOT NULL,ZLATITUDE FLOAT NOT NULL,ZLONGITUDE FLOAT NOT NULL,ZKEY INTEGER NOT NULL  );");
                sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS T_RTRIP (ID INTEGER PRIMARY KEY autoincrement,ZUSEMETRO INTEGER NOT NULL,ZSTARTLATITUDE FLOAT NOT NULL,ZSTARTLONGITUDE FLOAT NOT NULL,ZSTOPLATITUDE FLOAT NOT NULL,ZSTOPLONGITUDE FLOAT NOT NULL,ZTOTALTRAVELINGTIME FLOAT NOT NULL,ZKEY INTEGER NOT NULL  );");
            }
            catch (Exception exception) {
                // empty catch block
            }
        }
        // Versions 4 to 7 get only the ZRAWDATA column. An upgrade from version 2 runs both
        // blocks, so this ALTER fails on the column that already exists, and the error is
        // swallowed.
        if (n <= 7) {
            try {
                sQLiteDatabase.execSQL("alter table T_MESSAGE add column ZRAWDATA VARCHAR ");
            }
            catch (Exception exception) {
                // empty catch block
            }
        }
    }
}
