/*
 * Maps one JSON country-info record onto a ZCOUNTRYINFO row, written with "insert or replace". The
 * id goes into ZIDMTRIP, and the other fields follow the column order of sql(), not the order the
 * fields are declared in.
 */
package app.sync.db;

import app.database.GuideRepository;
import app.sql.DbStatement;
import app.sync2.SqlStatement;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class CountryInfo extends SqlStatement {
    @JsonProperty("id")
    public int id;
    @JsonProperty("source_id")
    public int sourceId;
    @JsonProperty("data")
    public String data;
    @JsonProperty("city_id")
    public int cityId;
    @JsonProperty("language_id")
    public int languageId;

    @JsonCreator
    public CountryInfo() {}

    @Override
    public final String sql() {
        // The column list fixes the bind positions: ZIDMTRIP=1, ZCITY=2, ZLANGUAGEID=3,
        // ZSOURCEID=4, ZDATA=5. A new column needs a new placeholder and a bind at the matching
        // position.
        return "insert or replace into ZCOUNTRYINFO ( ZIDMTRIP  , ZCITY    , ZLANGUAGEID    , ZSOURCEID  , ZDATA ) VALUES (?,?,?,?,?)";
    }

    @Override
    public final void bind(DbStatement statement, int index, GuideRepository repository) {
        // Positions start at 1 and are fixed, and the index argument is not used here.
        statement.bindInt(1, id);
        statement.bindInt(2, cityId);
        statement.bindInt(3, languageId);
        statement.bindInt(4, sourceId);
        statement.bindString(5, data);
    }
}
