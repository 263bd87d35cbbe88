/*
 * Builds one display row for a journal from the current cursor row, turning raw columns into
 * ready-to-show strings: three entry counts, an upper-cased date or date range, and an optional
 * picture. The constructor derives everything once, so every field except selected is fixed after
 * construction. areContentsTheSame and hashCode both cover the same derived fields plus selected,
 * so a change in any count, label, picture or selection makes two items differ in content.
 */
package journal;

import android.database.Cursor;

import app.config.ImageUrls;
import app.list2.ListItem;
import app.model2.Place2;
import app.util3.AppUtils;
import v3.TripUtils;

import com.bumptech.glide.g_2;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class JournalItem extends ListItem {

    /**
     * True only when the voyage id column is positive; zero or a negative value means no voyage.
     */
    public final boolean hasVoyage;
    /**
     * The three counts are stored as decimal strings and are never negative, because each source
     * value is clamped at zero before conversion.
     */
    public final String noteCount, checkInCount, pictureCount, journalId, dateRange, name;
    public final Place2 picture;
    /**
     * The only mutable field; the constructor never sets it, so it starts false, yet it takes part
     * in both areContentsTheSame and hashCode.
     */
    public boolean selected;

    public JournalItem(int itemType, int userId,
                DateTimeFormatter formatter, Cursor cursor) {

        super(itemType);

        //Journal
        hasVoyage = g_2.H("ZJOURNAL_ZVOYAGEID", cursor) > 0;

        String firstPicture = g_2.L("ZJOURNAL_ZFIRSTPICTUREURL", cursor);

        journalId = g_2.L("_id", cursor);
        name = g_2.L("ZJOURNAL_zname", cursor);

        final boolean hasEntries = g_2.H("ZJOURNAL_HASENTRIES", cursor) > 0;
        final String zEntriesCount = g_2.L("ZJOURNAL_ZENTRIESCOUNT", cursor);

        String checkIns;
        String notes;
        String pictures;

        // The per-type count columns are used when the stored entries-count text is blank or the
        // HASENTRIES value is positive; the JSON text is parsed only when it is present and that
        // value is zero or less.
        if (AppUtils.isBlank(zEntriesCount) || hasEntries) {
            checkIns = String.valueOf(Math.max(0, g_2.H("journal_numberNotePlace", cursor)));
            notes = String.valueOf(Math.max(0, g_2.H("journal_numberNote", cursor)));
            pictures = String.valueOf(Math.max(0, g_2.H("journal_numberNotePicture", cursor)));
        } else {
            try {
                // optInt gives 0 for a missing key, so a text of {"notes":3} yields notes "3" with
                // check-ins and pictures both "0"; a negative value such as -2 is clamped to "0".
                JSONObject jentriesCnt = new JSONObject(zEntriesCount);
                checkIns = String.valueOf(Math.max(0, jentriesCnt.optInt("check_in")));
                notes = String.valueOf(Math.max(0, jentriesCnt.optInt("notes")));
                pictures = String.valueOf(Math.max(0, jentriesCnt.optInt("pictures")));
            } catch (JSONException jex) {
                checkIns = String.valueOf(0);
                notes = String.valueOf(0);
                pictures = String.valueOf(0);
            }
        }

        checkInCount = checkIns;
        noteCount = notes;
        pictureCount = pictures;

        // Both bounds are epoch seconds turned into UTC times; either can be null, and the
        // branches below handle each combination.
        OffsetDateTime minDate = TripUtils.epochSecondsToOffsetUtc(g_2.I("journal_minDate", cursor));
        OffsetDateTime maxDate = TripUtils.epochSecondsToOffsetUtc(g_2.I("journal_maxDate", cursor));

        String date;

        if (minDate != null && maxDate != null) {
            String minDateStr = minDate.format(formatter);
            String maxDateStr = maxDate.format(formatter);
            // Two labels are joined with " | " only when their formatted text differs ignoring
            // case, so two times on the same day with a day-only pattern collapse to one label.
            if (!minDateStr.equalsIgnoreCase(maxDateStr)) {
                minDateStr = minDateStr.toUpperCase(Locale.getDefault());
                maxDateStr = maxDateStr.toUpperCase(Locale.getDefault());
                date = minDateStr + " | " + maxDateStr;
            } else {
                date = formatter.format(minDate).toUpperCase(Locale.getDefault());
            }
        } else if (minDate != null) {
            date = formatter.format(minDate).toUpperCase(Locale.getDefault());
        } else if (maxDate != null) {
            date = formatter.format(maxDate).toUpperCase(Locale.getDefault());
        } else {
            // With neither bound the label is an empty string, never null.
            date = "";
        }

        dateRange = date;

        String pictFile = g_2.L("journal_picture", cursor);
        // Picture priority: the journal picture file name first, then a valid HTTP first-picture
        // URL, otherwise no picture at all.
        if (!AppUtils.isBlank(pictFile)) {
            // A URL is built from the user id and file name only for userId of 1 or more; for 0 or
            // less the Place2 keeps the file name with a null URL.
            String pictoUrl = userId >= 1 ?
                String.format(ImageUrls.US_LOCALE,
                    "https://%s/user_pictures/%d/journal/%s",
                    "cdn.tourapp.example",
                    userId, pictFile) : null;
            picture = new Place2(pictFile, pictoUrl);
        } else if (AppUtils.isValidHttpUrl(firstPicture)) {
            // The file name shown with a first-picture URL is taken from that URL rather than from
            // a separate column.
            String fname = AppUtils.getFileNameFromUrl(firstPicture);
            picture = new Place2(fname, firstPicture);
        } else {
            picture = null;
        }
    }

    @Override
    public boolean areContentsTheSame(Object other) {
        // Rejects objects of any other class and anything the inherited equals does not accept,
        // before comparing the derived fields one by one.
        if (JournalItem.class != other.getClass() || !equals(other)) {
            return false;
        }
        JournalItem otherItem = (JournalItem) other;
        return hasVoyage == otherItem.hasVoyage
            && selected == otherItem.selected
            && Objects.equals(journalId, otherItem.journalId)
            && Objects.equals(picture, otherItem.picture)
            && Objects.equals(dateRange, otherItem.dateRange)
            && Objects.equals(name, otherItem.name)
            && Objects.equals(checkInCount, otherItem.checkInCount)
            && Objects.equals(noteCount, otherItem.noteCount)
            && Objects.equals(pictureCount, otherItem.pictureCount);
    }

    @Override
    public int hashCode() {
        // Hashes the superclass hash together with the same fields compared in areContentsTheSame,
        // selected included.
        return Objects.hash(
            super.hashCode()
            , hasVoyage
            , journalId
            , picture
            , dateRange
            , name
            , checkInCount
            , noteCount
            , pictureCount
            , selected
        );
    }
}
