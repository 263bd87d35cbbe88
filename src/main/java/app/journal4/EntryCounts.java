/*
 * Holds the per-type entry counts mapped from the "entries_count" JSON object. Journal copies them
 * into JSON text for its own row.
 */
package app.journal4;

import app.database.GuideRepository;
import app.sql.DbStatement;
import app.sync2.SqlStatement;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class EntryCounts extends SqlStatement {

    @JsonProperty("notes")
    public int notes;
    @JsonProperty("pictures")
    public int pictures;
    @JsonProperty("check_in")
    public int check_in;

    @JsonCreator
    public EntryCounts() {
    }

    /**
     * Returns no SQL because these counts are never written as a row of their own.
     */
    @Override
    public final String sql() {
        return null;
    }

    @Override
    public final void bind(final DbStatement statement, final int index, final GuideRepository repository) {
        // no-op
    }
}
