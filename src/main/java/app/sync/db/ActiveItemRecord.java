/*
 * Maps JSON active-item objects to records and writes each one as an insert-or-replace row into
 * ZACTIVEITEM. importAll parses each array element with the repository's shared Jackson mapper,
 * stamps it with the caller's travel id and hands it to repo.save. bind() writes nothing when the
 * item id or the travel id is not usable, and it flattens subject_ids into one text column.
 */
package app.sync.db;

import app.database.GuideRepository;
import app.state4.RunStatus;
import app.util3.AppUtils;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.velbevik.tools.databind.NumericBooleanDeserializer;
import app.sql.DbStatement;
import app.sync2.SqlStatement;
import org.json.JSONArray;

/** Active item row written to ZACTIVEITEM. */
public class ActiveItemRecord extends SqlStatement {

  @JsonProperty("active_item_id")
  public String active_item_id;

  @JsonProperty("active_item_name")
  public String active_item_name;

  @JsonProperty("active_item_type")
  public String active_item_type;

  @JsonProperty("affiliate_id")
  public String affiliate_id;

  @JsonProperty("affiliate_sub_id")
  public String affiliate_sub_id;

  @JsonProperty("ancillary_type")
  public String ancillary_type;

  @JsonProperty("is_active")
  @JsonDeserialize(using = NumericBooleanDeserializer.class)
  public boolean is_active;

  @JsonProperty("provider_name")
  public String provider_name;

  @JsonProperty("subject_ids")
  public int[] subject_ids;

  /**
   * Jackson fills this from voyage_id, but importAll overwrites it with its own travelId argument.
   */
  @JsonProperty("voyage_id")
  public int travelId;

  @JsonCreator
  public ActiveItemRecord() {
    super();
  }

  /** Saves every item of the array for the given travel while the run is still active. */
  public static void importAll(int travelId, JSONArray items, RunStatus run, GuideRepository repo)
      throws JsonProcessingException {
    // An empty array returns at once, so clearAll is not called in that case.
    if (AppUtils.isJsonArrayEmpty(items)) return;
    // The loop stops as soon as run.isRunning() turns false, which leaves the later items unsaved;
    // clearAll still runs after the loop.
    for (int i = 0; i < items.length() && run.isRunning(); i++) {
      try {
      ActiveItemRecord item =
          GuideRepository.mapper.readValue(items.getString(i), ActiveItemRecord.class);
      item.travelId = travelId;
      repo.save(item, -1);
      } catch (org.json.JSONException e) {
        throw new IllegalStateException(e);
      }
    }
    repo.clearAll();
  }

  @Override
  public final String sql() {
    return " insert or replace into ZACTIVEITEM (  ZIDMTRIP   , ZVOYAGEID  , ZACTIVEITEMNAME   "
        + ",  ZACTIVEITEMTYPE   , ZAFFILIATEID  , ZAFFILIATESUBID  "
        + ",  ZANCILLARYTYPE   , ZISACTIVE   , ZPROVIDERNAME   "
        + ", ZDATA    )  VALUES (?,?,?,?,?,?,?,?,?,?) ";
  }

  @Override
  public final void bind(DbStatement stmt, int pos, GuideRepository target) {
    // Without a non-blank id and a travel id of at least 1, bind returns with no parameter bound.
    // parseInt throws NumberFormatException if the id is not numeric.
    if (AppUtils.isBlank(active_item_id) || travelId < 1) return;

    int parsedId = Integer.parseInt(active_item_id);
    if (parsedId < 1) return;

    stmt.bindInt(1, parsedId);
    stmt.bindInt(2, travelId);

    stmt.bindString(3, active_item_name);
    stmt.bindString(4, active_item_type);
    stmt.bindString(5, affiliate_id);
    stmt.bindString(6, affiliate_sub_id);
    stmt.bindString(7, ancillary_type);
    stmt.bindInt(8, is_active ? 1 : 0);
    stmt.bindString(9, provider_name);

    // Subject ids are stored as a comma-separated list
    int[] sIds = subject_ids;
    // For example, [3, 8, 12] becomes "3,8,12", and a null or empty array gives an empty string.
    StringBuilder sb = new StringBuilder();
    for (int i = 0; sIds != null && i < sIds.length; i++) {
      sb.append(sIds[i]);
      if (i < sIds.length - 1) sb.append(",");
    }
    stmt.bindString(10, sb.toString());
  }
}
