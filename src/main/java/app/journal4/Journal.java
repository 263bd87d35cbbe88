/*
 * Maps one journal from server JSON and turns it into an insert-or-replace of a ZJOURNAL row.
 * Before binding its own columns, bind hands the nested journal entries to the repository, keyed
 * by this journal's local id. The entry counts object is flattened into a JSON string column. The
 * journal's own row is always marked as synced.
 */
package app.journal4;

import app.database.GuideRepository;
import app.sql.DbStatement;
import app.sync.db.Poi2;
import app.sync2.SqlStatement;
import v3.TripUtils;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.velbevik.tools.databind.ServerDateSerializer;

import java.time.OffsetDateTime;

public class Journal extends SqlStatement {

    @JsonProperty("id")
    public int id;
    @JsonProperty("id_local")
    public String idLocal;
    @JsonProperty("user_id")
    public int userId;
    @JsonProperty("name")
    public String name;
    @JsonProperty("is_active")
    public boolean isActive;
    @JsonProperty("privacy")
    public int privacy;
    @JsonProperty("voyage_id")
    public int travelId;
    @JsonProperty("created_at")
    @JsonDeserialize(using = ServerDateSerializer.class)
    public OffsetDateTime createdAt;
    @JsonProperty("updated_at")
    @JsonDeserialize(using = ServerDateSerializer.class)
    public OffsetDateTime updatedAt;
    /**
     * Not read from JSON, so it stays false unless code sets it. It is stored as 1 or 0 in
     * ZISMAIN.
     */
    public boolean isMain = false;
    @JsonProperty("first_picture_url")
    public String firstPictureUrl;
    @JsonProperty("entries_count")
    public EntryCounts entriesCount;
    @JsonProperty("journal_entries")
    public JournalEntry[] journalEntries;
    @JsonProperty("user_pois")
    public Poi2[] user_pois;

    @JsonCreator
    public Journal() {
    }

    /**
     * There are 13 columns and 13 placeholders, and bind fills them by position 1 to 13 in this
     * order.
     */
    @Override
    public final String sql() {
        return " insert or replace into ZJOURNAL (   "
                + "ZIDSHARE,"
                + "ZUSERID,"
                + "ZNAME,"
                + "ZIDLOCAL,"
                + "ZISACTIVE,"
                + "ZTRIPJOURNALPRIVACY,"
                + "ZVOYAGEID,"
                + "ZCREATEDAT,"
                + "ZUPDATEDAT,"
                + "ZISMAIN,"
                + "ZFIRSTPICTUREURL,"
                + "ZENTRIESCOUNT,"
                + "ZISSYNC"
                + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(final DbStatement statement, final int index, final GuideRepository repository) {
        // The nested entries are saved first, linked by idLocal. A change to how idLocal is set
        // affects both this row and its entries.
        repository.saveAllForKey(journalEntries, idLocal);
        statement.bindInt(1, id);
        statement.bindInt(2, userId);
        statement.bindString(3, name);
        statement.bindString(4, idLocal);
        // Booleans are stored as integers: true becomes 1, false becomes 0.
        statement.bindInt(5, isActive ? 1 : 0);
        statement.bindInt(6, privacy);
        statement.bindInt(7, travelId);
        statement.bindLong(8, TripUtils.toTimestamp(createdAt));
        statement.bindLong(9, TripUtils.toTimestamp(updatedAt));
        statement.bindInt(10, isMain ? 1 : 0);
        statement.bindString(11, firstPictureUrl);
        // A missing counts object is stored as an empty string, not as JSON.
        String entriesCount = "";
        if (this.entriesCount != null) {
            try {
                // For example, notes 2, pictures 5 and check_in 1 give the text
                // {"notes":2,"pictures":5,"check_in":1}.
                entriesCount = new org.json.JSONObject()
                        .put("notes", this.entriesCount.notes)
                        .put("pictures", this.entriesCount.pictures)
                        .put("check_in", this.entriesCount.check_in)
                        .toString();
            } catch (org.json.JSONException e) {
                // A JSON failure is rethrown unchecked, which stops the bind of this row.
                throw new IllegalStateException(e);
            }
        }
        statement.bindString(12, entriesCount);
        // ZISSYNC is fixed at 1 because this row comes from server data.
        statement.bindInt(13, 1);
    }
}
