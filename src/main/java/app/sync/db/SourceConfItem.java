/*
 * Maps one source configuration item onto a ZSOURCECONFITEM row via "insert or replace". Its two
 * Boolean flags come through NumericBooleanDeserializer and are bound as 1 or 0 only when present.
 * The remaining four ints are always bound, at fixed positions that follow the column order of
 * sql().
 */
package app.sync.db;

import app.database.GuideRepository;
import app.sql.DbStatement;
import app.sync2.SqlStatement;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.velbevik.tools.databind.NumericBooleanDeserializer;

public class SourceConfItem extends SqlStatement {
    @JsonProperty("id")
    public int id;
    @JsonProperty("source_conf_id")
    public int sourceConfId;
    @JsonProperty("sourceType")
    public int sourceType;
    @JsonProperty("visible")
    @JsonDeserialize(using = NumericBooleanDeserializer.class)
    public Boolean visible;
    @JsonProperty("send_to_mobile")
    @JsonDeserialize(using = NumericBooleanDeserializer.class)
    public Boolean sendToMobile;
    @JsonProperty("position")
    public int position;

    @JsonCreator
    public SourceConfItem() {}

    @Override
    public final String sql() {
        // ZSEND_TO_MOBILE comes first and ZVISIBLE second, the reverse of the order the fields are
        // declared. The binds at positions 1 and 2 follow this order.
        return "insert or replace into ZSOURCECONFITEM ( " +
                "ZSEND_TO_MOBILE,ZVISIBLE,ZSOURCECONF,ZSOURCETYPE,ZIDMTRIP,ZPOSITION" +
                ") VALUES (?,?,?,?,?,?)";
    }

    @Override
    public final void bind(DbStatement statement, int index, GuideRepository repository) {
        // A null sendToMobile gets no bind call at position 1. This differs from SortKeyConfItem,
        // which binds a null flag as 0.
        if (sendToMobile != null)
            statement.bindInt(1, sendToMobile ? 1 : 0);
        // The same rule applies to visible at position 2: true binds 1, false binds 0, and null is
        // skipped.
        if (visible != null)
            statement.bindInt(2, visible ? 1 : 0);
        statement.bindInt(3, sourceConfId);
        statement.bindInt(4, sourceType);
        // The item's own id goes to ZIDMTRIP at position 5, followed by its position at 6.
        statement.bindInt(5, id);
        statement.bindInt(6, position);
    }
}
