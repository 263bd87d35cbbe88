/*
 * Maps a JSON description (HTML text for an attraction or an article) onto a ZDESCRIPTION row.
 * Before its own eight values are bound, bind() first saves any nested ModelSource through the
 * repository, stamped with this description's id. Numeric ids left out of the JSON keep the -1 the
 * constructor sets.
 */
package app.sync.db;

import app.database.GuideRepository;
import app.sql.DbStatement;
import app.sync2.SqlStatement;
import app.util3.AppUtils;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.velbevik.tools.databind.NumericIntegerDeserializer;

public class Description extends SqlStatement {
    @JsonProperty("id")
    @JsonDeserialize(using = NumericIntegerDeserializer.class)
    public int id;
    @JsonProperty("text_html")
    public String textHtml;
    @JsonProperty("Attraction")
    @JsonDeserialize(using = NumericIntegerDeserializer.class)
    public int poi;
    /**
     * Has no JSON key of its own. The constructor sets it to -1, and bind() writes it to
     * ZPOIIDSHARE.
     */
    public final int poiShareIdFixed;
    @JsonProperty("external_link")
    public String externalLink;
    @JsonProperty("subject")
    public String subject;
    @JsonProperty("lang")
    public String lang;
    @JsonProperty("ModelSource")
    public Source modelSource;
    @JsonProperty("Article")
    @JsonDeserialize(using = NumericIntegerDeserializer.class)
    public int article;

    /**
     * Ids start at -1 so that a missing "id", "Attraction" or "Article" key is stored as -1, not
     * 0.
     */
    @JsonCreator
    public Description() {
        poiShareIdFixed = -1;
        article = this.id = -1;
        poi = -1;
    }

    @Override
    public final String sql() {
        return "insert or replace into ZDESCRIPTION ( ZTEXTHTML,ZPOI,ZPOIIDSHARE," +
                "ZEXTERNALLINK,ZSUBJECT,ZIDMTRIP,ZLANGUAGE" +
                ",ZARTICLE" +
                ") VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(DbStatement statement, int index, GuideRepository repository) {
        // The source's description field is overwritten with this id and saved before the insert
        // is bound. This happens on each bind() call, so binding twice saves the source twice.
        if (modelSource != null) {
            modelSource.description = id;
            repository.save(modelSource, modelSource.description);
        }

        // Positions follow sql(): text, poi, share id, link, subject, id, language, article.
        statement.bindString(1, textHtml);
        statement.bindInt(2, poi);
        statement.bindInt(3, poiShareIdFixed);
        statement.bindString(4, externalLink);
        statement.bindString(5, subject);
        statement.bindInt(6, id);
        // The language falls back to "en" through AppUtils.nonNullOr when lang is null.
        statement.bindString(7, AppUtils.nonNullOr(lang, "en"));
        statement.bindInt(8, article);
    }
}
