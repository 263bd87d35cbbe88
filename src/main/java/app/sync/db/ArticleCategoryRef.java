/*
 * Specialises Translation for article categories: after the inherited common columns it binds the
 * category id at position 4 and the model type literal "article_category" at position 5.
 */
package app.sync.db;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import app.sql.DbStatement;
import app.database.GuideRepository;

public class ArticleCategoryRef extends Translation {
    @JsonProperty("article_category_id")
    public int article_category_id;

    @JsonCreator
    public ArticleCategoryRef() {
    }


    @Override
    public final void bind(DbStatement stmt, int i, GuideRepository dao) {
        bindCommonColumns(stmt);
        stmt.bindInt(4, article_category_id);
        stmt.bindString(5, "article_category");
    }
}
