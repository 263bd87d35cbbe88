/*
 * A Translation row for a price category. The SQL and the shared columns come from Translation,
 * and this class binds the category id at position 4 and the type tag "price_category" at position
 * 5.
 */
package app.sync.db;

import app.database.GuideRepository;
import app.sql.DbStatement;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class PriceCategoryRef extends Translation {

    @JsonProperty("PriceCategory")
    public int priceCategory;

    @JsonCreator
    public PriceCategoryRef() {}


    @Override
    public final void bind(DbStatement statement, int index, GuideRepository repository) {
        super.bindCommonColumns(statement);
        statement.bindInt(4, priceCategory);
        statement.bindString(5, "price_category");
    }
}
