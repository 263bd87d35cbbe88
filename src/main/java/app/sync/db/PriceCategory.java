/*
 * Maps a JSON price category onto a ZPRICECATEGORY row. It also carries an optional nested
 * PriceCategoryConfItem, which bind() links back to this category and saves through the repository
 * before the category's own values are bound.
 */
package app.sync.db;

import app.database.GuideRepository;
import app.sql.DbStatement;
import app.sync2.SqlStatement;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class PriceCategory extends SqlStatement {
    @JsonProperty("PriceCategoryConfItem")
    public PriceCategoryConfItem priceCategoryConfItem;
    @JsonProperty("name")
    public java.lang.String name;
    @JsonProperty("id")
    public int id;

    @JsonCreator
    public PriceCategory() {}

    @Override
    public final String sql() {
        return "insert or replace into ZPRICECATEGORY ( ZNAME,ZIDMTRIP) VALUES (?,?)";
    }

    @Override
    public final void bind(DbStatement statement, int index, GuideRepository repository) {
        // A null item is skipped. Otherwise its priceCategory, which was read from JSON, is
        // replaced by this id, so the saved item always points at this category.
        PriceCategoryConfItem item = this.priceCategoryConfItem;
        if (item != null) {
            item.priceCategory = id;
            repository.save(item, item.priceCategory);
        }

        // The name goes at position 1 and the id at position 2, matching ZNAME, ZIDMTRIP.
        statement.bindString(1, name);
        statement.bindInt(2, id);
    }
}
