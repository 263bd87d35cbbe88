package trip2;

import android.database.Cursor;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;

import ui.listadapter.DiffItem;

/**
 * One row of the trip tab list of the suggested-itineraries screen: a header (viewType 0), the
 * empty-trip placeholder (-1001), the running trip to migrate (-442) or a suggested itinerary
 * (-443, a trip template row of ZTRIP).
 */
public final class TripInfo implements DiffItem {
    public int id;
    public int viewType;
    public String title;
    public OffsetDateTime startDate;
    public OffsetDateTime endDate;
    public String dateLabel;
    public String picture;
    public int pictureId;
    /** The template's share id (ZIDSHARE), the key the itinerary is copied by. */
    public int shareId = -1;
    public boolean hasReviewActivities;
    /** A suggested itinerary's length in milliseconds (0: not known), theme and description (null: none). */
    public long durationMillis;
    public String theme;
    public String description;

    public TripInfo() {
    }

    /** A suggested itinerary from a row of the trip templates (Z_PK, ZIDSHARE, ZNAME, ZSTARTDATE, ZENDDATE). */
    public TripInfo(Cursor cursor) {
        this.viewType = -443;
        this.id = intOf(cursor, "Z_PK", -1);
        this.shareId = intOf(cursor, "ZIDSHARE", -1);
        int name = cursor.getColumnIndex("ZNAME");
        this.title = name < 0 ? null : cursor.getString(name);
        this.startDate = dateOf(cursor, "ZSTARTDATE");
        this.endDate = dateOf(cursor, "ZENDDATE");
    }

    private static int intOf(Cursor cursor, String column, int fallback) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? fallback : cursor.getInt(index);
    }

    private static OffsetDateTime dateOf(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        if (index < 0 || cursor.isNull(index)) {
            return null;
        }
        return Instant.ofEpochSecond(cursor.getLong(index)).atOffset(ZoneOffset.UTC);
    }

    @Override
    public int id() {
        return id;
    }

    @Override
    public boolean areContentsTheSame(Object other) {
        if (!(other instanceof TripInfo)) {
            return false;
        }
        TripInfo that = (TripInfo) other;
        return id == that.id && viewType == that.viewType && shareId == that.shareId
                && java.util.Objects.equals(title, that.title) && java.util.Objects.equals(dateLabel, that.dateLabel)
                && java.util.Objects.equals(picture, that.picture);
    }
}
