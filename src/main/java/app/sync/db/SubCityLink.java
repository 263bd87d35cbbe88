/*
 * Turns a city-to-sub-city link into an update of ZCITY: the row whose remote id is sub_city_id
 * gets city_id as its ZPARENTREGION. Nothing is inserted, so the update changes no row unless that
 * sub-city row already exists.
 */
package app.sync.db;

import app.sql.DbStatement;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import app.database.GuideRepository;
import app.sync2.SqlStatement;

public class SubCityLink extends app.sync2.SqlStatement {

    @JsonProperty("id")
    public int id;
    @JsonProperty("city_id")
    public int cityId;
    @JsonProperty("sub_city_id")
    public int subCityId;

    @JsonCreator
    public SubCityLink() {
    }

    @Override
    public final String sql() {
        return "update ZCITY set ZPARENTREGION = ? where ZIDMTRIP = ?";
    }

    @Override
    public final void bind(DbStatement ps, int binderId, GuideRepository r) {
        int c = 1;
        ps.bindInt(c++, cityId);
        ps.bindInt(c, subCityId);
    }

}
