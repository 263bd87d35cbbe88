package app.map.cache;

import android.database.sqlite.SQLiteDatabase;

/** A helper bound to one database. */
public final class SqlHelper {
    public final SQLiteDatabase database;

    public SqlHelper(SQLiteDatabase database) {
        this.database = database;
    }
}
