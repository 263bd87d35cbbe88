/*
 * Maps one journal entry from server JSON and builds an insert-or-replace of a ZJOURNALENTRY row.
 * The parent journal's local id is not in the JSON. It comes in through setName or bindString and
 * fills column 7. The SQL comes in two shapes, chosen by whether isUploaded is known. describe
 * reports which shape applies, and bindString fills parameter 18 to match it.
 */
package app.journal4;

import app.database.GuideRepository;
import app.sql.DbStatement;
import app.sync2.SqlStatement;
import app.util3.AppUtils;
import app.util3.DateFormats;
import v3.TripUtils;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.velbevik.tools.databind.NumericIntegerDeserializer;
import com.velbevik.tools.databind.ServerDateSerializer;

import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.util.Objects;

public class JournalEntry extends SqlStatement {

    @JsonProperty("id")
    @JsonDeserialize(using = NumericIntegerDeserializer.class)
    public int idShare;
    @JsonProperty("id_local")
    public String idLocal;
    @JsonProperty("journal_id")
    @JsonDeserialize(using = NumericIntegerDeserializer.class)
    public int journalIdShare;
    /**
     * Not mapped from JSON. setName sets it, and bind writes it to ZJOURNALIDLOCAL.
     */
    public String journalIdLocal;
    public String poiIdLocal;
    @JsonProperty("entry_type")
    public String entryType;
    @JsonProperty("longitude")
    public double longitude;
    @JsonProperty("latitude")
    public double latitude;
    @JsonProperty("text")
    public String text;
    @JsonProperty("image_file_name")
    public String imageFileName;
    @JsonProperty("video_file_name")
    public String videoFileName;
    @JsonProperty("user_poi_id")
    @JsonDeserialize(using = NumericIntegerDeserializer.class)
    public int userPoiId;
    @JsonProperty("poi_id")
    @JsonDeserialize(using = NumericIntegerDeserializer.class)
    public int poiId;
    @JsonProperty("date")
    @JsonDeserialize(using = ServerDateSerializer.class)
    public OffsetDateTime date;
    @JsonProperty("time")
    @JsonDeserialize(using = ServerDateSerializer.class)
    public OffsetDateTime time;
    public Boolean isUploaded;
    /**
     * Defaults to true and is written as 1 or 0 to ZISSYNC.
     */
    public boolean isSynced = true;
    public boolean isDownloaded;
    @JsonProperty("creator_id")
    @JsonDeserialize(using = NumericIntegerDeserializer.class)
    public int creatorId;
    @JsonProperty("creator_name")
    public String creatorName;
    @JsonProperty("presigned_url")
    public String presignedUrl;
    @JsonProperty("updated_at")
    @JsonDeserialize(using = ServerDateSerializer.class)
    public OffsetDateTime updatedAt;
    @JsonProperty("created_at")
    @JsonDeserialize(using = ServerDateSerializer.class)
    public OffsetDateTime createdAt;

    @JsonCreator
    public JournalEntry() {
    }

    /**
     * Only idLocal counts, so entries with the same idLocal collapse in hashed sets. Two entries
     * with a null idLocal are equal to each other.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(idLocal);
    }

    @Override
    public boolean equals(Object o) {

        // The exact class is compared, so a subclass instance never equals a plain JournalEntry.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        JournalEntry that = (JournalEntry) o;
        return Objects.equals(idLocal, that.idLocal);
    }

    @Override
    public final String describe() {
        // The suffix is 1 when isUploaded is null and 2 otherwise. These match the two shapes of
        // SQL that sql() builds.
        return getClass().getName() + (isUploaded == null ? 1 : 2);
    }

    @Override
    public final void bind(final DbStatement statement, final int index,
                           final GuideRepository repository) {
        // The index and repository are not used here. All 23 parameters are bound from this
        // entry's fields plus journalIdLocal.
        bindString(statement, journalIdLocal);
    }

    @Override
    public final void setName(final String value) {
        journalIdLocal = value;
    }

    @Override
    public final String sql() {
        // There are 23 columns. When isUploaded is null, parameter 18 is a subquery that keeps the
        // ZISUPLOADED value already stored for this ZIDLOCAL, or uses 1 for a new row. Otherwise
        // it is a plain placeholder. Both shapes still take 23 parameters.
        String sql = "insert " + " or replace into "
                + "ZJOURNALENTRY "
                + "(  "
                + "ZIDSHARE,"   //1
                + "ZIDLOCAL,"
                + "ZPOIIDMTRIP,"
                + "ZPOIIDSHARE,"
                + "ZPOIIDLOCAL,"
                + "ZJOURNALIDSHARE,"
                + "ZJOURNALIDLOCAL,"//7
                + "ZCREATEDAT,"
                + "ZUPDATEDAT,"
                + "ZDATE,"
                + "ZTIME,"
                + "ZIMAGEFILENAME,"
                + "ZVIDEOFILENAME,"
                + "ZTEXT,"
                + "ZTYPE,"      //15
                + "ZLATITUDE,"
                + "ZLONGITUDE,"
                + "ZISUPLOADED,"
                + "ZISSYNC,"
                + "ZISDOWNLOADED,"
                + "ZURL,"
                + "ZCREATORID,"
                + "ZCREATORNAME"  //23
                + ")"
                + " VALUES "
                + "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?"
                // without a known upload state the stored one is kept, defaulting to 1
                + (isUploaded == null ? ",coalesce((SELECT ZISUPLOADED FROM ZJOURNALENTRY WHERE ZIDLOCAL= ?),1)" : ",?")
                + ","
                + "?,?,?,?,?)";
        return sql;
    }

    @Override
    public final void bindString(final DbStatement statement, final String journalLocalId) {
        statement.bindInt(1, idShare);
        statement.bindString(2, idLocal);
        // poiId goes to ZPOIIDMTRIP and userPoiId goes to ZPOIIDSHARE, matching the column order
        // in sql().
        statement.bindInt(3, poiId);
        statement.bindInt(4, userPoiId);
        statement.bindString(5, poiIdLocal);
        statement.bindInt(6, journalIdShare);
        statement.bindString(7, journalLocalId);
        statement.bindLong(8, TripUtils.toTimestamp(createdAt));
        statement.bindLong(9, TripUtils.toTimestamp(updatedAt));
        {
            // Only the calendar date is kept, formatted as text. A null date is stored as an empty
            // string.
            final LocalDate dateZ = date == null ? null : date.toLocalDate();
            statement.bindString(10, dateZ == null
                    ? ""
                    : dateZ.format(DateFormats.dateFormatter));
        }
        statement.bindLong(11, TripUtils.toTimestamp(time));
        statement.bindString(12, imageFileName);
        statement.bindString(13, videoFileName);
        statement.bindString(14, text);
        statement.bindString(15, entryType);
        statement.bindDouble(16, latitude);
        statement.bindDouble(17, longitude);
        // This must agree with sql(). In the subquery shape, parameter 18 is the idLocal used to
        // look up the stored flag, not a flag value.
        if (isUploaded == null) {
            statement.bindString(18, idLocal);
        } else {
            statement.bindInt(18, isUploaded ? 1 : 0);
        }
        statement.bindInt(19, isSynced ? 1 : 0);
        // For example, a "Picture" entry with isDownloaded false gives 0. A "note" entry gives 1
        // even when not downloaded.
        statement.bindInt(20, isDownloaded || !"picture".equalsIgnoreCase(entryType) ? 1 : 0);
        // A null presigned URL is stored as an empty string.
        statement.bindString(21, AppUtils.nonNullOr(presignedUrl, ""));
        statement.bindInt(22, creatorId);
        statement.bindString(23, creatorName);
    }
}
