/*
 * Binds the parent Translation statement for a city area. bindCommonColumns fills the leading
 * parameters, parameter 4 takes the city area id and parameter 5 takes the literal type tag
 * "city_area".
 */
package app.sync.db;

import app.sql.DbStatement;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import app.database.GuideRepository;
import app.sync2.SqlStatement;

public class CityAreaCategory extends Translation {
    @JsonProperty("CityArea")
    public int cityArea;
    @JsonCreator
    public CityAreaCategory() {
    }

    @Override
    public final void bind(DbStatement ps, int binderId, GuideRepository r) {
        bindCommonColumns(ps);
        ps.bindInt(4, cityArea);

        ps.bindString(5, "city_area");
    }

}
