/*
 * Stores one price of an attraction in ZPOIPRICECATEGORY, keyed by its remote id in ZIDMTRIP.
 * setIndex can replace the attraction that the price belongs to before binding.
 */
package app.sync.db;

import app.sql.DbStatement;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import app.database.GuideRepository;
import app.sync2.SqlStatement;

public class PoiPriceCategory extends app.sync2.SqlStatement {

    @JsonProperty("price_category_id")
    public int priceCategoryId;

    @JsonProperty("price")
    public double price;

    @JsonProperty("id")
    public int id;

    @JsonProperty("attraction")
    public int attraction;

    @JsonCreator
    public PoiPriceCategory() {
    }

    @Override
    public final String sql() {
        return "insert or replace into ZPOIPRICECATEGORY " + "( ZPOI,ZPRICECATEGORY,ZPRICE,ZIDMTRIP) VALUES (?,?,?,?)";    }

    @Override
    public final void bind(DbStatement ps, int binderId, GuideRepository r) {
        int c=1;
        ps.bindInt(c++, attraction);
        ps.bindInt(c++, priceCategoryId);
        // Negative prices are stored as 0. For example, Math.max(0f, -5.0) widens 0f to double and
        // yields 0.0, while a price of 12.5 passes through unchanged.
        ps.bindDouble(c++, Math.max(0f, price));
        ps.bindInt(c, id);
    }

    @Override
    public final void setIndex(int idx){
        attraction = idx;
    }
}
