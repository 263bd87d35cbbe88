/*
 * Writes one subject configuration category item as an insert-or-replace row into
 * ZSUBJECTCONFCATEGORYITEM; bind() fills the eight placeholders in the order of the column list in
 * sql().
 */
package app.sync.db;

import app.database.GuideRepository;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.velbevik.tools.databind.NumericBooleanDeserializer;
import app.sql.DbStatement;
import app.sync2.SqlStatement;

public class SubjectConfCategoryItemRecord extends SqlStatement {

  @JsonProperty("id")
  public int id;

  @JsonProperty("is_in_genius")
  @JsonDeserialize(using = NumericBooleanDeserializer.class)
  public Boolean isInGenius;

  @JsonProperty("max_num_genius")
  public int maxNumGenius;

  @JsonProperty("category")
  public int category;

  /**
   * Read from the JSON key intencity_weight and written to the column ZINTENSITY_WEIGHT; changing
   * the spelling on either side breaks that mapping.
   */
  @JsonProperty("intencity_weight")
  public double intencityWeight;

  @JsonProperty("duration")
  public double duration;

  @JsonProperty("subject_conf_subject_item_id")
  public int subjectConfSubjectItemId;

  @JsonProperty("subject_conf_id")
  public int subjectConfId;

  @JsonCreator
  public SubjectConfCategoryItemRecord() {
    super();
  }

  @Override
  public final String sql() {
    return "insert or replace into ZSUBJECTCONFCATEGORYITEM ( ZDURATION,ZMAX_NUM_GENIUS,ZINTENSITY_WEIGHT,ZSUBJECTCONF,ZSUBJECTCONFITEM,ZIDMTRIP,ZCATEGORY,ZIS_IN_GENIUS) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  public final void bind(DbStatement stmt, int pos, GuideRepository target) {
    // Binding follows the column order, not the field order: duration comes first, the subject
    // item id fifth as ZSUBJECTCONFITEM, and the record's own id sixth as ZIDMTRIP.
    stmt.bindDouble(1, duration);
    stmt.bindInt(2, maxNumGenius);
    stmt.bindDouble(3, intencityWeight);
    stmt.bindInt(4, subjectConfId);
    stmt.bindInt(5, subjectConfSubjectItemId);
    stmt.bindInt(6, id);
    stmt.bindInt(7, category);
    // A null isInGenius is written as 0, the same as false.
    stmt.bindInt(8, (isInGenius != null && isInGenius) ? 1 : 0);
  }
}
