/*
 * Maps a bounding-box record from sync JSON to an insert-or-replace into ZBOUNDINGBOX. sql() gives
 * the fixed statement, and bind() fills its twelve placeholders in the column order written there,
 * binding zoom and coordinate values as the strings they arrive in. The owning model is written as
 * a type and id pair chosen from city, cityArea and guide; setIndex feeds guide, so it only counts
 * when the other two are not positive.
 */
package app.sync.db;

import app.database.GuideRepository;
import app.sql.DbStatement;
import app.sync2.SqlStatement;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class BoundingBox extends SqlStatement {

    @JsonProperty("id")
    public int id;

    @JsonProperty("zentatec_package_name")
    public String zentatecPackageName;

    @JsonProperty("zoom_min")
    public String zoomMin;

    @JsonProperty("zoom_max")
    public String zoomMax;

    @JsonProperty("lat_min")
    public String latMin;

    @JsonProperty("lat_max")
    public String latMax;

    @JsonProperty("lon_min")
    public String lonMin;

    @JsonProperty("lon_max")
    public String lonMax;

    @JsonProperty("lat_city_center")
    public String latCityCenter;

    @JsonProperty("lon_city_center")
    public String lonCityCenter;

    @JsonProperty("city")
    public int city;

    @JsonProperty("cityArea")
    public int cityArea;

    @JsonProperty("guide")
    public int guide;

    @Override
    public final String sql() {
        return "insert or replace into ZBOUNDINGBOX ( ZMAXZOOM,ZMAXLONGITUDE,ZCENTERLONGITUDE, ZMINLATITUDE,ZIDMTRIP,ZCENTERLATITUDE,ZMAXLATITUDE,ZMAPPACKAGE,ZMINLONGITUDE,ZMINZOOM,ZMODELTYPE, ZMODELID) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(DbStatement statement, int startIndex, GuideRepository repository) {
        // Each bind position follows the SQL column list, so reordering one needs the other
        // changed too: position 5 is ZIDMTRIP from id and position 8 is ZMAPPACKAGE from
        // zentatecPackageName.
        statement.bindString(0 + 1, this.zoomMax);
        statement.bindString(1 + 1, this.lonMax);
        statement.bindString(2 + 1, this.lonCityCenter);
        statement.bindString(3 + 1, this.latMin);
        statement.bindInt(4 + 1, this.id);
        statement.bindString(5 + 1, this.latCityCenter);
        statement.bindString(6 + 1, this.latMax);
        statement.bindString(7 + 1, this.zentatecPackageName);
        statement.bindString(8 + 1, this.lonMin);
        statement.bindString(9 + 1, this.zoomMin);
        // The first positive owner wins, tried in order city, cityArea, guide; e.g. city 0,
        // cityArea 5, guide 9 binds "city_area" and 5. With none positive the row gets "unknow"
        // and -1.
        if (this.city > 0) {
            statement.bindString(10 + 1, "city");
            statement.bindInt(11 + 1, this.city);
        } else
            if (this.cityArea > 0) {
            statement.bindString(10 + 1, "city_area");
            statement.bindInt(11 + 1, this.cityArea);
        } else if (this.guide > 0) {
            statement.bindString(10 + 1, "guide");
            statement.bindInt(11 + 1, this.guide);
        } else {
            statement.bindString(10 + 1, "unknow");
            statement.bindInt(11 + 1, -1);
        }
    }

    /**
     * Sets the guide owner; a positive city or cityArea still takes precedence in bind().
     */
    @Override
    public final void setIndex(int index) {
        this.guide = index;
    }

    @JsonCreator
    public BoundingBox() {
    }
}
