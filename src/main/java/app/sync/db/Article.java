/*
 * Carries one article link record from JSON and writes it as a single insert-or-replace row into
 * ZARTICLE, binding its eight fields positionally.
 */
package app.sync.db;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import app.sql.DbStatement;
import app.database.GuideRepository;
import app.sync2.SqlStatement;

public class Article extends SqlStatement {
    @JsonProperty("subject_id")
    public int subjectId;
    @JsonProperty("guide_id")
    public int guideId;
    @JsonProperty("article_category_id")
    public int articleCategoryId;
    @JsonProperty("id")
    public int id;
    @JsonProperty("position")
    public int position;
    @JsonProperty("city_id")
    public int cityId;
    @JsonProperty("category_id")
    public String categoryId;
    @JsonProperty("guide_article_id")
    public int guideArticleId;

    @JsonCreator
    public Article() {
    }

    @Override
    public final String sql() {
        return "insert  or replace into ZARTICLE ( ZGUIDE,ZARTICLECATEGORY,ZIDMTRIP,ZPOSITION,ZCITY," +
                "ZSUBJECT,ZCATEGORY,ZGUIDEARTICLEID) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(DbStatement stmt, int i, GuideRepository dao) {
        // Positions follow the column list in sql(), not the field order: guideId goes first to
        // ZGUIDE and id third to ZIDMTRIP. categoryId is a string, so it is bound as text while
        // all the others are integers.
        stmt.bindInt(1, guideId);
        stmt.bindInt(2, articleCategoryId);
        stmt.bindInt(3, id);
        stmt.bindInt(4, position);
        stmt.bindInt(5, cityId);
        stmt.bindInt(6, subjectId);
        stmt.bindString(7, categoryId);
        stmt.bindInt(8, guideArticleId);
    }
}
