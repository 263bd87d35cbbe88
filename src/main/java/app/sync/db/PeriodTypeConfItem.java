/*
 * Maps a period-type configuration item to an insert-or-replace into ZPERIODTYPECONFITEM; when it
 * arrives nested, PeriodType.bind sets periodType and saves it.
 */
package app.sync.db;

import app.database.GuideRepository;
import app.sql.DbStatement;
import app.sync2.SqlStatement;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class PeriodTypeConfItem extends SqlStatement {

    @JsonProperty("id")
    public int id;

    @JsonProperty("period_type_conf_id")
    public int periodTypeConfId;

    @JsonProperty("position")
    public int position;

    @JsonProperty("max_items")
    public int maxItems;

    /**
     * PeriodType.bind overwrites this with the parent id before saving a nested item.
     */
    @JsonProperty("periodType")
    public int periodType;

    @Override
    public final String sql() {
        return "insert or replace into ZPERIODTYPECONFITEM ( ZCLOSEADDAFTERSELECTION,ZPERIODTYPE,ZPERIODTYPECONF,ZIDMTRIP,ZPOSITION) VALUES (?,?,?,?,?)";
    }

    @Override
    public final void bind(DbStatement statement, int startIndex, GuideRepository repository) {
        // ZCLOSEADDAFTERSELECTION is derived rather than received: only maxItems exactly 1 gives
        // 1, so 0, 2 or 3 all give 0.
        statement.bindInt(0 + 1, maxItems == 1 ? 1 : 0);
        statement.bindInt(1 + 1, this.periodType);
        statement.bindInt(2 + 1, this.periodTypeConfId);
        statement.bindInt(3 + 1, this.id);
        statement.bindInt(4 + 1, this.position);
    }

    @JsonCreator
    public PeriodTypeConfItem() {
    }

}
