/*
 * Maps a JSON region type onto a ZREGIONTYPE row via "insert or replace", with the product SKU
 * stored in ZSKU and the id in ZIDMTRIP.
 */
package app.sync.db;

import app.database.GuideRepository;
import app.sql.DbStatement;
import app.sync2.SqlStatement;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class RegionType extends SqlStatement {
    @JsonProperty("id")
    public int id;
    @JsonProperty("product_sku")
    public String productSku;
    @JsonProperty("name")
    public String name;

    @JsonCreator
    public RegionType() {}

    @Override
    public final String sql() {
        return "insert or replace into ZREGIONTYPE ( ZSKU,ZNAME,ZIDMTRIP) VALUES (?,?,?)";
    }

    @Override
    public final void bind(DbStatement statement, int index, GuideRepository repository) {
        // Positions follow the sql() column list (SKU, name, id), not the order the fields are
        // declared.
        statement.bindString(1, productSku);
        statement.bindString(2, name);
        statement.bindInt(3, id);
    }
}
