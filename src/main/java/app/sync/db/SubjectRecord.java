/*
 * Writes one subject as an insert-or-replace ZSUBJECT row after saving its nested records. bind()
 * first saves the configuration item, then every Category and every PeriodTypeSubject through
 * target.save, setting each one's subject field to this subject's id, and only then binds the
 * subject's own nine parameters.
 */
package app.sync.db;

import app.database.GuideRepository;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.velbevik.tools.databind.ColorDeserializer;
import com.velbevik.tools.databind.SymbolDeserializer;
import app.sql.DbStatement;
import app.sync2.SqlStatement;

public class SubjectRecord extends SqlStatement {

  @JsonProperty("id")
  public int id;

  @JsonProperty("name")
  public String name;

  @JsonProperty("symbol")
  @JsonDeserialize(using = SymbolDeserializer.class)
  public String symbol;

  @JsonProperty("color_from")
  @JsonDeserialize(using = ColorDeserializer.class)
  public String colorFrom;

  @JsonProperty("subject_type")
  public String subjectType;

  @JsonProperty("sort_key_conf_id")
  public int sortKeyConfId;

  /**
   * Only the first entry is stored; see bind().
   */
  @JsonProperty("Ancillary")
  public int[] ancillary;

  @JsonProperty("SubjectConfSubjectItem")
  public SubjectConfItemRecord subjectConfSubjectItem;

  // Nested Arrays
  @JsonProperty("Category")
  public Category[] category;

  @JsonProperty("SubjectPeriodType")
  public PeriodTypeSubject[] subjectPeriodType;

  @JsonCreator
  public SubjectRecord() {
    super();
  }

  @Override
  public final String sql() {
    return "INSERT or REPLACE INTO ZSUBJECT ( ZSYMBOL,ZCOLOR,ZNAME,ZSORTKEYCONF,ZIDMTRIP,ZANCILLARY,ZTYPE,ZISACTIVE,ZISSELECTEDBYUSER) VALUES (?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final void bind(DbStatement stmt, int pos, GuideRepository target) {
    if (subjectConfSubjectItem != null) {
      // Only a missing value gets a default: true when subjectType equals one of the two listed
      // types, ignoring case, and false otherwise, including when subjectType is null.
      if (subjectConfSubjectItem.show_full_description == null) {
        subjectConfSubjectItem.show_full_description =
            "amusement_park".equalsIgnoreCase(subjectType)
                || "kontiki_tip".equalsIgnoreCase(subjectType);
      }

      subjectConfSubjectItem.subject = id;
      target.save(subjectConfSubjectItem, id);
    }

    // A null array skips this loop, and the same holds for the period types below.
    for (int i = 0; category != null && i < category.length; i++) {
      Category cat = category[i];
      cat.subject = id;
      target.save(cat, id);
    }

    for (int j = 0; subjectPeriodType != null && j < subjectPeriodType.length; j++) {
      PeriodTypeSubject pts = subjectPeriodType[j];
      pts.subject = id;
      target.save(pts, id);
    }

    stmt.bindString(1, symbol);
    stmt.bindString(2, colorFrom);
    stmt.bindString(3, name);
    stmt.bindInt(4, sortKeyConfId);
    stmt.bindInt(5, id);
    // For example, [7, 9] stores 7, and a null or empty array stores -1.
    stmt.bindInt(6, (ancillary != null && ancillary.length > 0) ? ancillary[0] : -1);
    stmt.bindString(7, subjectType);
    // ZISACTIVE and ZISSELECTEDBYUSER are set to 1 on every write, replacing any earlier values in
    // the row.
    stmt.bindInt(8, 1);
    stmt.bindInt(9, 1);
  }
}
