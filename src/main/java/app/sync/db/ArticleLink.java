/*
 * Carries one article link from sync JSON and turns it into an update that sets ZSUPERARTICLE on
 * the ZARTICLE row whose ZIDMTRIP matches.
 */
package app.sync.db;

import app.database.GuideRepository;
import app.sql.DbStatement;
import app.sync2.SqlStatement;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ArticleLink extends SqlStatement {

    @JsonProperty("id")
    public int id;

    @JsonProperty("article_id")
    public int articleId;

    @JsonProperty("sub_article_id")
    public int subArticleId;

    @JsonCreator
    public ArticleLink() {

    }

    @Override
    public final String sql() {
        return "update ZARTICLE set ZSUPERARTICLE = ? where ZIDMTRIP = ?";
    }

    @Override
    public final void bind(DbStatement statement, int startIndex, GuideRepository repository) {
        // Placeholders are 1-based, so 0 + 1 fills the first ?: articleId goes into ZSUPERARTICLE
        // and subArticleId picks the row by ZIDMTRIP; id is never bound.
        statement.bindInt(0 + 1, this.articleId);
        statement.bindInt(1 + 1, this.subArticleId);
    }



}
