/*
 * Records a directed link between two attractions as a row of ZPOIRELATION.
 */
package app.sync.db;

import app.sql.DbStatement;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import app.database.GuideRepository;
import app.sync2.SqlStatement;

public class PoiRelation extends app.sync2.SqlStatement {
    @JsonProperty("id")
    public int id;
    @JsonProperty("poi_id")
    public int poiId;


    @JsonProperty("relation_poi_id")
    public int relationPoiId;

    @JsonCreator
    public PoiRelation() {
    }

    @Override
    public final String sql() {
        return "insert or replace into ZPOIRELATION " + "( ZTOPOI,ZIDMTRIP,ZFROMPOI) VALUES (?,?,?)";
    }

    @Override
    public final void bind(DbStatement ps, int binderId, GuideRepository r) {
        // The bind order differs from the field order and has to follow the column list:
        // relation_poi_id goes to ZTOPOI, id goes to ZIDMTRIP and poi_id goes to ZFROMPOI.
        int c = 1;
        ps.bindInt(c++, relationPoiId);
        ps.bindInt(c++, id);
        ps.bindInt(c, poiId);
    }

}
