/*
 * Translation row tied to a guide: it binds the shared translation columns first, then the guide
 * id and the owner kind "guide".
 */
package app.sync.db;

import app.sql.DbStatement;
import app.database.GuideRepository;
import app.sync2.SqlStatement;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class GuideRecord extends Translation {

  @JsonProperty("guide")
  public int guideId;

  @JsonCreator
  public GuideRecord() {
    super();
  }

  @Override
  public final void bind(DbStatement stmt, int pos, GuideRepository target) {
    bindCommonColumns(stmt);
    stmt.bindInt(4, guideId);
    stmt.bindString(5, "guide");
  }

  /**
   * Stores the given index as guideId, which bind then writes to parameter 4.
   */
  @Override
  public final void setIndex(int index) {
    guideId = index;
  }
}
