/*
 * Writes one article category into ZARTICLECATEGORY. When the JSON carries a nested
 * ArticleCategoryConfItem, bind() links it to this category's id and saves it through the
 * repository before filling the four placeholders of sql() in column order.
 */
package app.sync.db;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.velbevik.tools.databind.ColorDeserializer;
import com.velbevik.tools.databind.SymbolDeserializer;
import app.sql.DbStatement;
import app.database.GuideRepository;
import app.sync2.SqlStatement;
import app.util3.AppUtils;

public class ArticleCategory extends SqlStatement {
    @JsonDeserialize(using = SymbolDeserializer.class)
    @JsonProperty("symbol")
    public String symbol;

    /**
     * Stays null when the JSON has no such key, in which case nothing extra is saved.
     */
    @JsonProperty("ArticleCategoryConfItem")
    public ArticleCategoryConfItem articleCategoryConfItem;
    @JsonProperty("name")
    public String name;
    @JsonDeserialize(using = ColorDeserializer.class)
    @JsonProperty("color_from")
    public String colorFrom;
    @JsonProperty("id")
    public int id;

    @JsonCreator
    public ArticleCategory() {
    }

    @Override
    public final String sql() {
        return "insert or replace into ZARTICLECATEGORY ( ZCOLOR,ZIDMTRIP,ZNAME,ZSYMBOL) VALUES (?,?,?,?)";
    }

    @Override
    public final void bind(DbStatement stmt, int i, GuideRepository dao) {
        // The nested item gets no category id from JSON, so it must be assigned before dao.save.
        // The save is a side effect of binding and runs once per bind call.
        if (articleCategoryConfItem != null) {
            articleCategoryConfItem.articleCategoryId = this.id;
            dao.save(articleCategoryConfItem, this.id);
        }
        // The color comes with its leading '#' (ColorDeserializer). A null or blank
        // color stores "", not NULL.
        stmt.bindString(1, AppUtils.isBlank(colorFrom) ? "" : colorFrom);
        stmt.bindInt(2, id);
        stmt.bindString(3, name);
        stmt.bindString(4, symbol);
    }
}
