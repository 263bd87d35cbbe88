/*
 * Writes one subject-to-period-type link into ZPERIODTYPESUBJECT.
 */
package app.sync.db;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import app.sql.DbStatement;
import app.database.GuideRepository;
import app.sync2.SqlStatement;

public class PeriodTypeSubject extends SqlStatement {
    @JsonProperty("period_type_id")
    public int periodTypeId;
    @JsonProperty("subject")
    public int subject;
    @JsonProperty("id")
    public int id;

    @JsonCreator
    public PeriodTypeSubject() {
    }

    @Override
    public final String sql() {
        return "insert or replace into ZPERIODTYPESUBJECT ( ZSUBJECT,ZPERIODTYPE,ZIDMTRIP) VALUES (?,?,?)";
    }

    @Override
    public final void bind(DbStatement stmt, int i, GuideRepository dao) {
        // Binding order is subject, period type, then id, matching the column list of sql() rather
        // than the field declaration order.
        stmt.bindInt(1, subject);
        stmt.bindInt(2, periodTypeId);
        stmt.bindInt(3, id);
    }
}
