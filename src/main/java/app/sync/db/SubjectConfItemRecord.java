/*
 * Writes one subject configuration item as an insert-or-replace row into ZSUBJECTCONFITEM.
 * SubjectRecord.bind sets subject to its own id, fills in show_full_description when it is null,
 * and saves this record through the repository.
 */
package app.sync.db;

import app.database.GuideRepository;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.velbevik.tools.databind.NumericBooleanDeserializer;
import app.sql.DbStatement;
import app.sync2.SqlStatement;

public class SubjectConfItemRecord extends SqlStatement {

  @JsonProperty("id")
  public int id;

  @JsonProperty("position")
  public int position;

  @JsonProperty("show_picture")
  @JsonDeserialize(using = NumericBooleanDeserializer.class)
  public Boolean showPicture;

  /**
   * Unlike the other flags, this one is read without NumericBooleanDeserializer. It is kept as a
   * nullable Boolean so that SubjectRecord can tell an absent value from false.
   */
  @JsonProperty("show_full_description")
  public Boolean show_full_description;

  @JsonProperty("show_rating")
  @JsonDeserialize(using = NumericBooleanDeserializer.class)
  public Boolean showRating;

  @JsonProperty("show_on_map")
  @JsonDeserialize(using = NumericBooleanDeserializer.class)
  public Boolean showOnMap;

  @JsonProperty("is_in_genius_fav")
  @JsonDeserialize(using = NumericBooleanDeserializer.class)
  public Boolean isInGeniusFav;

  @JsonProperty("subject")
  public int subject;

  @JsonProperty("subject_conf_id")
  public int subjectConfId;

  @JsonCreator
  public SubjectConfItemRecord() {
    super();
  }

  @Override
  public final String sql() {
    return "insert or replace into ZSUBJECTCONFITEM ( ZSHOW_PICTURE,ZSUBJECTCONF,ZSUBJECT,ZSHOW_RATING,ZIS_IN_GENIUS_FAV,ZSHOW_ON_MAP,ZIDMTRIP,ZPOSITION,ZSHOW_FULL_DESCRIPTION) VALUES (?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final void bind(DbStatement stmt, int pos, GuideRepository target) {
    // Every nullable flag except show_full_description turns null into 0.
    stmt.bindInt(1, (showPicture != null && showPicture) ? 1 : 0);
    stmt.bindInt(2, subjectConfId);
    stmt.bindInt(3, subject);
    stmt.bindInt(4, (showRating != null && showRating) ? 1 : 0);
    stmt.bindInt(5, (isInGeniusFav != null && isInGeniusFav) ? 1 : 0);
    stmt.bindInt(6, (showOnMap != null && showOnMap) ? 1 : 0);
    stmt.bindInt(7, id);
    stmt.bindInt(8, position);
    // Here null is written as -20, so it stays distinct from both true (1) and false (0). When the
    // record is saved through SubjectRecord, the value has already been filled in.
    stmt.bindInt(9, (show_full_description == null) ? -20 : (show_full_description ? 1 : 0));
  }
}
