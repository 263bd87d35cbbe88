/*
 * Maps one sort-key configuration item onto a ZSORTKEYCONFITEM row. Its two flags arrive through
 * NumericBooleanDeserializer and are stored as 0 or 1. setIndex() overrides the JSON "sortKey"
 * with a position supplied from outside, and that value is what bind() then writes to ZSORTKEY.
 */
package app.sync.db;

import app.database.GuideRepository;
import app.sql.DbStatement;
import app.sync2.SqlStatement;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.velbevik.tools.databind.NumericBooleanDeserializer;

public class SortKeyConfItem extends SqlStatement {
    @JsonProperty("default_sort_key")
    @JsonDeserialize(using = NumericBooleanDeserializer.class)
    public Boolean defaultSortKey;
    @JsonProperty("id")
    public int id;
    @JsonProperty("ascend")
    @JsonDeserialize(using = NumericBooleanDeserializer.class)
    public Boolean ascend;
    @JsonProperty("sortKey")
    public int sortKey;
    @JsonProperty("sort_key_conf_id")
    public int sortKeyConfId;

    @JsonCreator
    public SortKeyConfItem() {}

    @Override
    public final String sql() {
        return "insert or replace into ZSORTKEYCONFITEM ( ZASCEND,ZSORTKEY,ZDEFAULTKEY,ZSORTKEYCONF,ZIDMTRIP) VALUES (?,?,?,?,?)";
    }

    @Override
    public final void bind(DbStatement statement, int index, GuideRepository repository) {
        // A null flag is stored as 0, the same as false. For example, ascend=null and
        // defaultSortKey=true bind 0 at position 1 and 1 at position 3.
        statement.bindInt(1, ascend != null && ascend ? 1 : 0);
        statement.bindInt(2, sortKey);
        statement.bindInt(3, defaultSortKey != null && defaultSortKey ? 1 : 0);
        statement.bindInt(4, sortKeyConfId);
        // The item's own id goes last, into ZIDMTRIP.
        statement.bindInt(5, id);
    }

    @Override
    public final void setIndex(int index) {
        // Replaces the deserialized sortKey, so calling this after deserialization changes the
        // ZSORTKEY value bound at position 2.
        this.sortKey = index;
    }
}
