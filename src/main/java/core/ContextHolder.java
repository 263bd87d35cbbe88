package core;

import android.content.Context;
import android.util.SparseArray;

import app.database.GuideRepository;
import app.database.TripDatabase;
import app.sql.DbStatement;
import app.sync2.SqlStatement;

/**
 * Batch writer behind GuideRepository: keeps the application context, the compiled statements
 * (keyed by the hash of each record's describe()) and the number of rows written in the open
 * transaction.
 */
public final class ContextHolder {
    public final Object context;
    public final SparseArray<DbStatement> cache = new SparseArray<>();
    public int openCount;

    public ContextHolder(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private TripDatabase database() {
        return TripDatabase.getInstance((Context) this.context);
    }

    /**
     * Writes one record with the statement cached for its shape, opening the batch transaction
     * first when none is open (as GuideRepository.saveAll does). Blank SQL writes nothing.
     */
    public final void saveRecord(SqlStatement record, int index, GuideRepository repository) {
        if (record == null) {
            return;
        }
        String key = record.describe();
        DbStatement statement = this.cache.get(key.hashCode());
        if (statement == null) {
            String sql = record.sql();
            if (sql == null || sql.trim().isEmpty()) {
                return;
            }
            statement = new DbStatement(database().compileStatement2(sql));
            this.cache.put(key.hashCode(), statement);
        }
        if (this.openCount == 0) {
            endBatch();
            database().beginTransaction2();
        }
        bindRow(index, repository, record, statement);
    }

    public final void bindRow(int index, GuideRepository repository, SqlStatement record, DbStatement statement) {
        if (record == null) {
            return;
        }
        statement.statement.clearBindings();
        record.bind(statement, index, repository);
        statement.statement.executeInsert();
        this.openCount++;
    }

    /** Same as bindRow, with the key handed to the record's bindString hook after bind. */
    public final void bindRowForKey(String key, GuideRepository repository, SqlStatement record, DbStatement statement) {
        if (record == null) {
            return;
        }
        statement.statement.clearBindings();
        record.bind(statement, -1, repository);
        record.bindString(statement, key);
        statement.statement.executeInsert();
        this.openCount++;
    }

    /** Commits the open transaction, if any, and starts counting again. */
    public final void endBatch() {
        TripDatabase db = database();
        db.setTransactionSuccessful();
        db.endTransaction();
        this.openCount = 0;
    }

    /** Ends the batch and drops the compiled statements. */
    public final void clearBatch() {
        endBatch();
        for (int i = 0; i < this.cache.size(); i++) {
            try {
                this.cache.valueAt(i).statement.close();
            } catch (Exception ignored) {
            }
        }
        this.cache.clear();
    }
}
