/*
 * Writes one nearby-POI relation into ZNEARBYPOI, pairing the owning POI with the nearby one.
 */
package app.sync.db;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import app.sql.DbStatement;
import app.database.GuideRepository;
import app.sync2.SqlStatement;

public class NearbyPoi extends SqlStatement {
    @JsonProperty("attraction")
    public int poi;
    @JsonProperty("id")
    public int id;
    @JsonProperty("nearby_poi_id")
    public int nearbyPoiId;

    @JsonCreator
    public NearbyPoi() {
    }

    @Override
    public final String sql() {
        return "insert or replace into ZNEARBYPOI ( ZPOI,ZIDMTRIP,ZNEARBYZPOI) VALUES (?,?,?)";
    }

    @Override
    public final void bind(DbStatement stmt, int i, GuideRepository dao) {
        stmt.bindInt(1, poi);
        stmt.bindInt(2, id);
        stmt.bindInt(3, nearbyPoiId);
    }

    /**
     * Replaces the POI read from the JSON key "attraction". When a caller invokes this before
     * bind, the row's ZPOI holds the caller's value rather than the JSON one.
     */
    @Override
    public final void setIndex(int poi) {
        this.poi = poi;
    }
}
