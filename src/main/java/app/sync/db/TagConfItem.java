/*
 * Writes one tag configuration item into ZTAGCONFITEM. When it arrives nested in a Tag, Tag.bind
 * sets its tag field to that tag's id before saving it.
 */
package app.sync.db;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import app.sql.DbStatement;
import app.database.GuideRepository;
import app.sync2.SqlStatement;

public class TagConfItem extends SqlStatement {
    @JsonProperty("id")
    public int id;
    @JsonProperty("tag")
    public int tag;
    @JsonProperty("tag_conf_id")
    public int tagConfId;

    @JsonCreator
    public TagConfItem() {
    }

    @Override
    public final String sql() {
        return "insert or replace into ZTAGCONFITEM ( ZTAGCONF,ZIDMTRIP,ZTAG) VALUES (?,?,?)";
    }

    @Override public final void bind(DbStatement stmt, int i, GuideRepository dao) {
        // Bound in column order: configuration id, then its own id into ZIDMTRIP, then the tag.
        stmt.bindInt(1, tagConfId);
        stmt.bindInt(2, id);
        stmt.bindInt(3, tag);
    }
}
