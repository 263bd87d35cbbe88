/*
 * Writes one language configuration item as an insert-or-replace row into ZLANGUAGECONFITEM.
 * LanguageRecord.bind sets this item's language field to the parent language id and saves it
 * through the repository.
 */
package app.sync.db;

import app.database.GuideRepository;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.velbevik.tools.databind.NumericBooleanDeserializer;
import app.sql.DbStatement;
import app.sync2.SqlStatement;

public class LanguageConfItemRecord extends SqlStatement {

  @JsonProperty("id")
  public int id;

  @JsonProperty("language")
  public int language;

  @JsonProperty("language_conf_id")
  public int languageConfId;

  /**
   * Kept as a Boolean so that an absent value stays null; bind writes both null and false as 0.
   */
  @JsonProperty("default_language")
  @JsonDeserialize(using = NumericBooleanDeserializer.class)
  public Boolean defaultLanguage;

  @JsonCreator
  public LanguageConfItemRecord() {
    super();
  }

  @Override
  public final String sql() {
    return "insert or replace into ZLANGUAGECONFITEM ( ZDEFAULTLANGUAGE,ZLANGUAGECONF,ZLANGUAGE,ZIDMTRIP) VALUES (?,?,?,?)";
  }

  @Override
  public final void bind(DbStatement stmt, int pos, GuideRepository target) {
    stmt.bindInt(1, (defaultLanguage != null && defaultLanguage) ? 1 : 0);
    stmt.bindInt(2, languageConfId);
    stmt.bindInt(3, language);
    // The item's own id goes into ZIDMTRIP, which is last in the column list.
    stmt.bindInt(4, id);
  }
}
