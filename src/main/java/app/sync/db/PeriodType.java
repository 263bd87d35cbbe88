/*
 * Maps a period type to an insert-or-replace into ZPERIODTYPE and, when the payload nests a
 * PeriodTypeConfItem, saves that item through the repository first with its periodType pointing at
 * this id.
 */
package app.sync.db;

import app.database.GuideRepository;
import app.sql.DbStatement;
import app.sync2.SqlStatement;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.velbevik.tools.databind.NumericBooleanDeserializer;

public class PeriodType extends SqlStatement {

    @JsonProperty("id")
    public int id;

    @JsonProperty("name")
    public String name;

    @JsonProperty("is_accommodation")
    @JsonDeserialize(using = NumericBooleanDeserializer.class)
    public boolean isAccommodation;

    @JsonProperty("PeriodTypeConfItem")
    public PeriodTypeConfItem periodTypeConfItem;

    @Override
    public final String sql() {
        return "insert or replace into ZPERIODTYPE ( ZISACCOMMODATION,ZNAME,ZIDMTRIP) VALUES (?,?,?)";
    }

    @Override
    public final void bind(DbStatement statement, int startIndex, GuideRepository repository) {
        PeriodTypeConfItem periodTypeConf = this.periodTypeConfItem;
        // The nested item's periodType is overwritten with this id before saving, so the item is
        // linked to this row whatever its own JSON carried.
        if (periodTypeConf != null) {
            periodTypeConf.periodType = this.id;
            repository.save(periodTypeConf, this.id);
        }
        // The boolean goes into an integer column: true becomes 1, false 0.
        statement.bindInt(0 + 1, isAccommodation ? 1 : 0);
        statement.bindString(1 + 1, this.name);
        statement.bindInt(2 + 1, this.id);
    }


    @JsonCreator
    public PeriodType() {
    }
}
