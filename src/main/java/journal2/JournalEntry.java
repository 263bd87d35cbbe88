/*
 * Builds one journal list item from a cursor row by reading named columns through g_2 calls, and
 * precomputes display values: a type code, a localized time and a full-style date, using empty
 * strings when a value cannot be built. The type code comes from the type column, the text, the
 * image file columns and the POI link columns checked by hasPoiLink. areContentsTheSame compares
 * every field for list diffing, while equals, hashCode and id use the row id.
 */
package journal2;

import android.content.Context;
import android.database.Cursor;

import com.bumptech.glide.g_2;

import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.chrono.IsoChronology;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.FormatStyle;
import java.util.Locale;
import java.util.Objects;

import app.prefs.UserPrefs;

import datetime.DateTimeUtils;

import app.util3.AppUtils;

import v3.TripUtils;

import ui.listadapter.DiffItem;

public final class JournalEntry extends app.journal4.JournalEntry
        implements DiffItem {

    /**
     * The only mutable field. It takes part in areContentsTheSame but not in equals or hashCode,
     * so toggling it changes the diff result without changing the item's identity.
     */
    public boolean isChecked;

    public final boolean isLocal;

    public final int rowId, poiPk;

    public final String imagePoiFileName;

    public final int imageTripId;

    public final String poiName, subject, formattedTime;

    public final int typeCode;

    public final String formattedDate;

    public JournalEntry(boolean isLocal, Cursor reader, Context context) {
        this.isLocal = isLocal;
        // field value from cursor
        this.rowId = g_2.H("_ROWID", reader);
        // field value from cursor
        this.poiPk = g_2.H("ZPOI_PK", reader);
        // field value from cursor
        String id = g_2.L("_id", reader);
        this.idLocal = id;
        String imageFileName = g_2.L("ZTRIPJOURNALENTRY_ZIMAGEFILENAME", reader);
        this.imageFileName = imageFileName;
        String videoFileName = g_2.L("ZTRIPJOURNALENTRY_ZVIDEOFILENAME", reader);
        this.videoFileName = videoFileName;
        // field value from cursor
        int journalIdShare = g_2.H("ZJOURNAL_ZIDSHARE", reader);
        this.journalIdShare = journalIdShare;
        // field value from cursor
        String presignedUrl = g_2.L("ZTRIPJOURNALENTRY_ZURL", reader);
        this.presignedUrl = presignedUrl;
        // field value from cursor
        int idShare = g_2.H("ZTRIPJOURNALENTRY_ZIDSHARE", reader);
        this.idShare = idShare;
        // field value from cursor
        String imagePoiFilename = g_2.L("ZTRIPJOURNALENTRY_ZIMAGEPOIFILENAME", reader);
        this.imagePoiFileName = imagePoiFilename;
        // field value from cursor
        this.imageTripId = g_2.H("ZTRIPJOURNALENTRY_ZIMAGEIMTRIP", reader);
        // field value from cursor
        this.poiName = AppUtils.nonNullOr(g_2.X("ZTRIPJOURNALENTRY_ZPOINAME",
                reader), "");
        // field value from cursor
        int creatorId = g_2.H("ZTRIPJOURNALENTRY_ZCREATORID", reader);
        this.creatorId = creatorId;
        String creatorName = AppUtils.nonNullOr(g_2.X("ZTRIPJOURNALENTRY_ZCREATORNAME",
                reader), "");
        this.creatorName = creatorName;
        // field value from cursor
        String text = g_2.L("ZTRIPJOURNALENTRY_ZTEXT", reader);
        this.text = text;
        // field value from cursor
        this.subject = AppUtils.nonNullOr(g_2.X("ZTRIPJOURNALENTRY_ZSBJSMB",
                reader), "");
        // The time column holds epoch seconds and is converted to UTC; a null conversion leaves
        // formattedTime empty instead of failing.
        OffsetDateTime utcTime = DateTimeUtils.epochSecondsToOffsetUtc(
                g_2.I("ZTRIPJOURNALENTRY_ZTIME", reader));
        String formattedTime = utcTime == null ? "" : utcTime.format(AppUtils
                .getTimeFormatter(context));
        this.formattedTime = formattedTime;
        int imageType;
        try {
            // field value from cursor
            String type = g_2.L("ZTRIPJOURNALENTRY_ZTYPE", reader);
            // entry is a picture
            if ("picture".equalsIgnoreCase(type)) {
                imageType = 1;
            } else
                // entry is a video
                if ("video".equalsIgnoreCase(type)) {
                    imageType = 7;
                }
            else {
                imageType = 2;
            }
            // Video entries keep code 7 and skip the text and POI checks. Picture entries with
            // non-blank text become 4 whether or not a POI is linked.
            if (imageType != 7) {
                // field value from cursor
                String entryText = g_2.L("ZTRIPJOURNALENTRY_ZTEXT", reader);
                boolean hasText = !AppUtils.isBlank(entryText);
                if (imageType == 1 && hasText) {
                    imageType = 4;
                }
                else if (!hasText || !hasPoiLink(reader)) {
                    if (imageType == 1 && hasPoiLink(reader)
                            || (!AppUtils.isBlank(g_2.L("ZTRIPJOURNALENTRY_ZIMAGEFILENAME", reader))
                            || !AppUtils.isBlank(g_2.L("ZTRIPJOURNALENTRY_ZIMAGEPOIFILENAME", reader)))
                            && hasPoiLink(reader)) {
                        imageType = 3;
                    }
                    else if (hasPoiLink(reader)) {
                        imageType = 22;
                    }
                }
                else {
                    // entry has text and is linked to a POI
                    imageType = 22;
                }
            }
        } catch (Exception ignore) {
            // Any exception during classification, such as a failing column read, marks the entry
            // with -1.
            imageType = -1;
        }
        this.typeCode = imageType;
        // field value from cursor
        boolean synced = g_2.H("ZTRIPJOURNALENTRY_ZISSYNC", reader) == 1;
        this.isSynced = synced;
        // field value from cursor
        OffsetDateTime updatedAt = DateTimeUtils.epochSecondsToOffsetUtc(
                g_2.I("ZTRIPJOURNALENTRY_ZUPDATEDAT", reader));
        this.updatedAt = updatedAt;
        // The date column is parsed as an ISO local date (yyyy-MM-dd) and formatted with the
        // locale's full date pattern after cleanDatePattern. A null or malformed value, or any
        // formatting failure, leaves an empty string.
        String formattedDate;
        try {
            // field value from cursor
            String strDate = g_2.L("ZTRIPJOURNALENTRY_ZDATE", reader);
            // parse ISO date from database
            LocalDate localDate = LocalDate.parse(strDate);
            Locale locale = UserPrefs.getLocale(context);
            FormatStyle dateStyle = FormatStyle.FULL;
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern(AppUtils.cleanDatePattern
                    (DateTimeFormatterBuilder.getLocalizedDateTimePattern(dateStyle, null,
                            IsoChronology.INSTANCE, locale)), locale);
            formattedDate = localDate.format(formatter);
        } catch (Exception ignore) {
            formattedDate = "";
        }
        this.formattedDate = formattedDate;
    }

    /**
     * A POI counts as linked when any of the three id columns is positive or the local id is not
     * blank. Zero or negative ids count as no link.
     */
    public static boolean hasPoiLink(Cursor reader) {
        boolean b = g_2.H("ZPOI_PK", reader) > 0;
        return b || g_2.H("ZTRIPJOURNALENTRY_ZPOIIDMTRIP", reader) > 0 ||
                // field value from cursor
                g_2.H("ZTRIPJOURNALENTRY_ZPOIIDSHARE", reader) > 0 ||
                !AppUtils.isBlank(g_2.L("ZTRIPJOURNALENTRY_ZPOIIDLOCAL", reader));
    }

    @Override
    public final boolean areContentsTheSame(Object o) {
        // Only an object of exactly this class can match; any other class gives false.
        if (o.getClass() != JournalEntry.class) {
            return false;
        }
        JournalEntry other = (JournalEntry) o;
        // Doubles are compared with Double.compare, so NaN matches NaN but 0.0 and -0.0 differ.
        // Date and time values go through TripUtils.isSame, and the remaining fields use == or
        // Objects.equals.
        return idShare == other.idShare && journalIdShare == other.journalIdShare
                && Double.compare(longitude, other.longitude) == 0
                && Double.compare(latitude, other.latitude) == 0
                && userPoiId == other.userPoiId && poiId == other.poiId
                && creatorId == other.creatorId && isSynced == other.isSynced
                && Objects.equals(entryType, other.entryType) && Objects.equals(text, other.text)
                && Objects.equals(imageFileName, other.imageFileName)
                && Objects.equals(videoFileName, other.videoFileName)
                && TripUtils.isSame(time, other.time) && TripUtils.isSame(date, other.date)
                && TripUtils.isSame(createdAt, other.createdAt)
                && TripUtils.isSame(updatedAt, other.updatedAt)
                && Objects.equals(idLocal, other.idLocal)
                && Objects.equals(creatorName, other.creatorName)
                && Objects.equals(presignedUrl, other.presignedUrl)
                && Objects.equals(poiIdLocal, other.poiIdLocal)
                && isLocal == other.isLocal && rowId == other.rowId && poiPk == other.poiPk
                && imageTripId == other.imageTripId && typeCode == other.typeCode
                && isChecked == other.isChecked && Objects.equals(poiName, other.poiName)
                && Objects.equals(subject, other.subject)
                && Objects.equals(formattedTime, other.formattedTime)
                && Objects.equals(imagePoiFileName, other.imagePoiFileName)
                && Objects.equals(formattedDate, other.formattedDate);
    }

    @Override
    public final boolean equals(Object o) {
        // Equality needs both the superclass match and the same rowId. hashCode hashes idLocal
        // together with rowId.
        if (o == null || o.getClass() != JournalEntry.class) return false;

        return super.equals(o) && rowId == ((JournalEntry) o).rowId;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(idLocal, rowId);
    }

    @Override
    public final int id() {
        // The diff identity is rowId, the same key that equals checks.
        return rowId;
    }
}
