package app.sql;

import android.database.sqlite.SQLiteStatement;

/**
 * Binds the values of one compiled statement by 1-based index. A null string binds NULL.
 */
public final class DbStatement {
    public final SQLiteStatement statement;

    public DbStatement(SQLiteStatement statement) {
        this.statement = statement;
    }

    public final void bindInt(int index, int value) {
        statement.bindLong(index, value);
    }

    public final void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    public final void bindDouble(int index, double value) {
        statement.bindDouble(index, value);
    }

    public final void bindString(int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    /** A date given as its server text; null binds NULL. */
    public final void bindDate(int index, String value) {
        bindString(index, value);
    }

    public final void bindNull(int index) {
        statement.bindNull(index);
    }
}
