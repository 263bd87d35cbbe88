/*
 * Writes one article category configuration item into ZARTICLECATEGORYCONFITEM;
 * ArticleCategory.bind fills articleCategoryId and saves it through the repository.
 */
package app.sync.db;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import app.sql.DbStatement;
import app.database.GuideRepository;
import app.sync2.SqlStatement;

public class ArticleCategoryConfItem extends SqlStatement {
    @JsonProperty("id")
    public int id;
    @JsonProperty("article_category_conf_id")
    public int articleCategoryConfId;
    /**
     * Not read from JSON; stays 0 unless ArticleCategory.bind assigns the owning category's id
     * before saving.
     */
    public int articleCategoryId;

    @JsonCreator
    public ArticleCategoryConfItem() {
    }

    @Override
    public final String sql() {
        return "insert or replace into ZARTICLECATEGORYCONFITEM ( ZARTICLECATEGORYCONF,ZIDMTRIP,ZARTICLECATEGORY) VALUES (?,?,?)";
    }

    @Override public final void bind(DbStatement stmt, int i, GuideRepository dao) {
        stmt.bindInt(1, articleCategoryConfId);
        stmt.bindInt(2, id);
        stmt.bindInt(3, articleCategoryId);
    }
}
