/*
 * Stores a city area as a row of ZCITY, the table CityRecord also writes, with region type 6.
 * bind() first saves the area's bounding box through the repository, keyed by the area id, and
 * then fills the seven placeholders of sql().
 */
package app.sync.db;

import app.sql.DbStatement;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import app.database.GuideRepository;
import app.sync2.SqlStatement;

public class CityAreaRecord extends app.sync2.SqlStatement {

    @JsonProperty("id")
    public int id;
    @JsonProperty("name")
    public String name;
    @JsonProperty("BoundingBox")
    public BoundingBox boundingBox;

    @JsonProperty("city")
    public int city;


    @JsonCreator
    public CityAreaRecord() {
    }


    @Override
    public final String sql() {
        return "insert or replace into ZCITY " +
                "( ZSKU,ZREGIONTYPE,ZGUIDE,ZNAME,ZIDMTRIP,ZPOSITION,ZPARENTREGION) " +
                "VALUES (?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(DbStatement ps, int rank, GuideRepository r) {

        if (boundingBox != null) {
            // The box is tagged with this area's id before it is saved, so the stored box points
            // at the area rather than a city.
            boundingBox.cityArea = id;
            r.save(boundingBox, id);
        }

        // Values follow the column list: ZSKU is null, ZREGIONTYPE is 6, ZGUIDE and ZPOSITION are
        // -1, and the rank argument goes into ZPARENTREGION.
        int c = 1;
        ps.bindString(c++, null);
        Guide defaultCategory = new Guide();
        defaultCategory.productSku = "city_area";
        defaultCategory.id = 6;
        defaultCategory.name = "City area";
        ps.bindInt(c++, defaultCategory.id);
        ps.bindInt(c++,  -1);
        ps.bindString(c++, name);
        ps.bindInt(c++, id);
        ps.bindInt(c++, -1);
        ps.bindInt(c, rank);

    }


}
