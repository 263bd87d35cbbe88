/*
 * Holds one legal link that is built in code rather than from JSON, and writes it into ZLEGAL with
 * four placeholders bound in column order.
 */
package app.sync.db;

import app.sql.DbStatement;
import app.database.GuideRepository;
import app.sync2.SqlStatement;

public class LegalLink extends SqlStatement {
    public final int modelId;
    public final String language;
    public final String modelType;
    public final String link;

    /**
     * The id argument is stored as modelId and bound to ZMODELID. All fields are final, so each
     * instance writes one fixed row.
     */
    public LegalLink(int id, String language, String modelType, String link) {
        modelId = id;
        this.language = language;
        this.modelType = modelType;
        this.link = link;
    }

    @Override
    public final String sql() {
        return "insert or replace into ZLEGAL ( ZLANGUAGE,ZMODELTYPE,ZMODELID,ZLINK) VALUES (?,?,?,?)";
    }

    @Override
    public final String describe() {
        return getClass().getName();
    }

    @Override
    public final void bind(DbStatement stmt, int i, GuideRepository dao) {
        stmt.bindString(1, language);
        stmt.bindString(2, modelType);
        stmt.bindInt(3, this.modelId);
        stmt.bindString(4, link);
    }
}
