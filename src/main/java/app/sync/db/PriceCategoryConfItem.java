/*
 * Maps one price-category configuration item onto a ZPRICECATEGORYCONFITEM row. When it arrives
 * nested inside a PriceCategory, that class's bind() sets priceCategory to the parent's id before
 * saving it, which overrides the JSON value.
 */
package app.sync.db;

import app.database.GuideRepository;
import app.sql.DbStatement;
import app.sync2.SqlStatement;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class PriceCategoryConfItem extends SqlStatement {
    @JsonProperty("priceCategory")
    public int priceCategory;
    @JsonProperty("id")
    public int id;
    @JsonProperty("price_category_conf_id")
    public int priceCategoryConfId;

    @JsonCreator
    public PriceCategoryConfItem() {}

    @Override
    public final String sql() {
        return "insert or replace into ZPRICECATEGORYCONFITEM ( ZPRICECATEGORYCONF,ZPRICECATEGORY,ZIDMTRIP) VALUES (?,?,?)";
    }

    @Override
    public final void bind(DbStatement statement, int index, GuideRepository repository) {
        // The order follows sql(), not the order of the fields: conf id, category, then the item's
        // own id into ZIDMTRIP.
        statement.bindInt(1, priceCategoryConfId);
        statement.bindInt(2, priceCategory);
        statement.bindInt(3, id);
    }
}
