/*
 * Wrapper for the "journals" JSON array. sql returns null and bind does nothing, so this class
 * writes no row of its own.
 */
package app.journal4;

import app.database.GuideRepository;
import app.sql.DbStatement;
import app.sync2.SqlStatement;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class JournalList extends SqlStatement {

    @JsonProperty("journals")
    public Journal[] journals;

    @JsonCreator
    public JournalList() {
    }

    /**
     * No statement is produced here. Each Journal in the array has its own insert.
     */
    @Override
    public final String sql() {
        return null;
    }

    @Override
    public final void bind(final DbStatement statement, final int index,
                           final GuideRepository repository) {
        // no-op
    }
}
