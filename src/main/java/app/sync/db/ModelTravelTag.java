/*
 * Maps a travel tag to an insert-or-replace into ZMODELTRAVELTAG, choosing which model it is
 * attached to and whether that model's id goes into ZMODELIDSHARE or ZMODELID. id and user_poi_id
 * pass through NumericIntegerDeserializer, while tagId and accommodationId carry no @JsonProperty
 * mapping.
 */
package app.sync.db;

import app.database.GuideRepository;
import app.sql.DbStatement;
import app.sync2.SqlStatement;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.velbevik.tools.databind.NumericIntegerDeserializer;

public class ModelTravelTag extends SqlStatement {

    @JsonProperty("id")
    @JsonDeserialize(using = NumericIntegerDeserializer.class)
    public int id;

    @JsonProperty("user_poi_id")
    @JsonDeserialize(using = NumericIntegerDeserializer.class)
    public int user_poi_id;

    public int tagId;

    public int accommodationId;

    @Override
    public final String sql() {
        return "insert or replace into ZMODELTRAVELTAG (ZTAG, ZMODELTYPE,ZMODELIDSHARE,ZMODELID) VALUES (?,?,?,?)";
    }

    @Override
    public final void bind(DbStatement statement, int startIndex, GuideRepository repository) {
        statement.bindInt(0 + 1, this.tagId);
        // Tried in order user_poi_id, id, accommodationId; the first positive one decides. A user
        // POI fills ZMODELIDSHARE and leaves ZMODELID at -1, while id fills ZMODELID; e.g.
        // user_poi_id 0, id 12 binds "poi", -1, 12. With none positive both ids are -1 and the
        // type is "unknow".
        if (this.user_poi_id > 0) {
            statement.bindString(1 + 1, "poi");
            statement.bindInt(2 + 1, this.user_poi_id);
            statement.bindInt(3 + 1, -1);
        } else
            if (this.id > 0) {
            statement.bindString(1 + 1, "poi");
            statement.bindInt(2 + 1, -1);
            statement.bindInt(3 + 1, this.id);
        } else
            if (this.accommodationId > 0) {
            statement.bindString(1 + 1, "accommodation");
            statement.bindInt(2 + 1, -1);
            statement.bindInt(3 + 1, this.accommodationId);
        } else
            {
            statement.bindString(1 + 1, "unknow");
            statement.bindInt(2 + 1, -1);
            statement.bindInt(3 + 1, -1);
        }
    }

    @JsonCreator
    public ModelTravelTag() {
    }
}
