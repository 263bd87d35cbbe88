/*
 * Writes one language as an insert-or-replace ZLANGUAGE row, after first saving its nested
 * configuration item linked to this language's id.
 */
package app.sync.db;

import app.database.GuideRepository;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import app.sql.DbStatement;
import app.sync2.SqlStatement;

/** Language row written to ZLANGUAGE. */
public class LanguageRecord extends SqlStatement {

  @JsonProperty("id")
  public int id;

  @JsonProperty("code")
  public String code;

  @JsonProperty("name")
  public String name;

  @JsonProperty("position")
  public int position;

  @JsonProperty("LanguageConfItem")
  public LanguageConfItemRecord languageConfItem;

  @JsonCreator
  public LanguageRecord() {
    super();
  }

  @Override
  public final String sql() {
    // Insert or replace removes the old row, so the subselect first reads the existing
    // ZUSERLANGUAGE for the same ZIDMTRIP. This keeps the value across writes and gives 0 for a
    // new language, and it is why id is bound twice.
    return "insert or replace into ZLANGUAGE ( ZCODE,ZNAME,ZIDMTRIP,ZPOSITION,ZUSERLANGUAGE) VALUES (?,?,?,?,ifnull((SELECT ZUSERLANGUAGE FROM ZLANGUAGE WHERE ZIDMTRIP = ?),0))";
  }

  @Override
  public final void bind(DbStatement stmt, int pos, GuideRepository target) {
    // The child item is saved before this row's parameters are bound.
    if (languageConfItem != null) {
      languageConfItem.language = id;
      target.save(languageConfItem, id);
    }

    stmt.bindString(1, code);
    stmt.bindString(2, name);
    stmt.bindInt(3, id);
    stmt.bindInt(4, position);
    stmt.bindInt(5, id);
  }
}
