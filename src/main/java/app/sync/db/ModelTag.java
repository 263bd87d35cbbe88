/*
 * Maps a tag assignment from sync JSON to an insert-or-replace into ZMODELTAG, writing the tag id
 * plus the type and id of the model it belongs to. The owning POI comes from the "attraction"
 * property or from setIndex, which overwrites it.
 */
package app.sync.db;

import app.database.GuideRepository;
import app.sql.DbStatement;
import app.sync2.SqlStatement;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ModelTag extends SqlStatement {
    @JsonProperty("id")
    public int id;

    @JsonProperty("tag_id")
    public int tagId;

    @JsonProperty("attraction")
    public int poi;

    @Override
    public final String sql() {
        return "insert or replace into ZMODELTAG (ZIDMTRIP,ZTAG,ZMODELID,ZMODELTYPE,ZMODELIDSHARE) VALUES (?,?,?,?,?)";
    }

    @Override
    public final void setIndex(int index) {
        this.poi = index;
    }

    @Override
    public final void bind(DbStatement statement, int startIndex, GuideRepository repository) {
        statement.bindInt(0 + 1, this.id);
        statement.bindInt(1 + 1, this.tagId);
        // A positive poi binds it with type "poi"; zero or negative binds -1 and "unknow".
        // ZMODELIDSHARE is always -1.
        if (this.poi > 0) {
            statement.bindInt(2 + 1, this.poi);
            statement.bindString(3 + 1, "poi");
        } else {
            statement.bindInt(2 + 1, -1);
            statement.bindString(3 + 1, "unknow");
        }
        statement.bindInt(4 + 1, -1);
    }

    @JsonCreator
    public ModelTag() {
    }
}
