/*
 * Writes one source record into ZSOURCE and records which kind of model it belongs to. bind()
 * picks the model from whichever of the POI, review, description or picture ids is positive, and
 * setIndex can set the POI id first.
 */
package app.sync.db;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import app.sql.DbStatement;
import app.database.GuideRepository;
import app.sync2.SqlStatement;

public class Source extends SqlStatement {
    @JsonProperty("id")
    public int id;
    @JsonProperty("picture")
    public int picture;
    @JsonProperty("attraction")
    public int poi;
    @JsonProperty("description")
    public int description;
    @JsonProperty("external_link")
    public String externalLink;
    @JsonProperty("review")
    public int review;
    @JsonProperty("source_id")
    public int sourceId;

    @JsonCreator
    public Source() {
    }

    @Override
    public final String sql() {
        return " insert or replace into ZSOURCE ( ZIDMTRIP,ZSOURCETYPE,ZMODELID,ZMODELTYPE,ZURL ) VALUES (?,?,?,?,?) ";
    }

    @Override
    public final void bind(DbStatement stmt, int i, GuideRepository dao) {
        stmt.bindInt(1, id);
        stmt.bindInt(2, sourceId);
        // Only the first positive id counts, in the order poi, review, description, picture. For
        // example, review 7 and description 3 store model 7 with type "review". With no positive
        // id the row gets model id -1 and the fallback type string.
        if (0 < poi) {
            stmt.bindInt(3, poi);
            stmt.bindString(4, "poi");
        } else if (0 < review) {
            stmt.bindInt(3, review);
            stmt.bindString(4, "review");
        } else if (0 < description) {
            stmt.bindInt(3, description);
            stmt.bindString(4, "description");
        } else if (0 < picture) {
            stmt.bindInt(3, picture);
            stmt.bindString(4, "picture");
        } else {
            stmt.bindInt(3, -1);
            stmt.bindString(4, "unknow");
        }
        stmt.bindString(5, externalLink);
    }

    @Override
    public final void setIndex(int poi) {
        this.poi = poi;
    }
}
