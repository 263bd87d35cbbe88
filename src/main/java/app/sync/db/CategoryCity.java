/*
 * Binds the parent Translation statement for a category. bindCommonColumns fills the leading
 * parameters, parameter 4 takes the category id and parameter 5 takes the literal type tag
 * "category".
 */
package app.sync.db;

import app.sql.DbStatement;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import app.database.GuideRepository;
import app.sync2.SqlStatement;

public class CategoryCity extends Translation {
    @JsonProperty("Category")
    public int category;

    @JsonCreator
    public CategoryCity() {
    }

    @Override
    public final void bind(DbStatement ps, int binderId, GuideRepository r) {
        bindCommonColumns(ps);
        ps.bindInt(4, category);
        ps.bindString(5, "category");
    }

}
