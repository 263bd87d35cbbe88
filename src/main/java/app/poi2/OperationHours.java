/*
 * Loads a point of interest's opening-hour entries from ZOPERATIONHOURS and ranks them.
 * loadOperationHours passes the cursor from queryOperationHours through fromCursor, which builds
 * one instance per row using the column aliases that query defines. The query can be filtered to a
 * date period and brings in free text translated into the user's language. hasOpenHours runs a
 * lighter query that only checks for an 'open' row. compareTo puts other entries before free text
 * and open before closed, then orders by dates or by open-day count.
 */
package app.poi2;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.database.DatabaseAccessor;
import app.prefs.UserPrefs;
import app.travel.model.DateRangeType;
import com.bumptech.glide.g_2;

import static com.bumptech.glide.g_2.H;
import static com.bumptech.glide.g_2.I;
import static com.bumptech.glide.g_2.L;
import static com.bumptech.glide.g_2.W;
import time.DateTimeUtils;

import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;

/**
 * Comparable is raw, so compareTo casts its argument, and any argument that is not an
 * OperationHours fails with ClassCastException.
 */
public final class OperationHours extends g_2
    implements Comparable
{
    /**
     * Null when the row has no range type.
     */
    public DateRangeType rangeType;

    /**
     * Per-day values copied from the ZMONDAY to ZSUNDAY columns and summed by countOpenDays.
     */
    public int sunday, saturday, thursday, friday;
    public int monday, tuesday, wednesday;
    /**
     * The start and end times are kept as separate hour and minute parts, each from its own
     * column.
     */
    public int startTimeHour, endTimeHour;
    public int startTimeMin, endTimeMin;
    /** One of: 1 for state 'open', 2 for 'free_text', 0 for any other state. */
    public int stateValue;
    /**
     * The query supplies the translated name for free_text rows and an empty string for rows in
     * any other state.
     */
    @Nullable
    public String freeText;

    /**
     * Set only from stored values above 0. queryOperationHours checks startDate and endDate for
     * overlap with the requested period, and onDate for falling inside it.
     */
    @Nullable
    public OffsetDateTime startDate, endDate;
    @Nullable
    public OffsetDateTime onDate;


    /**
     * An id below 1 returns an empty list without touching the database. The dates filter the rows
     * only when both are non-null.
     */
    public static ArrayList<OperationHours> loadOperationHours(
        int poiId, OffsetDateTime startDate, OffsetDateTime endDate,
        DatabaseAccessor db)
    {
        final ArrayList<OperationHours> result = new ArrayList<>();

        if (poiId >= 1) {

            // Any Throwable while querying or reading ends the loop, and the entries read so far
            // are returned.
            try (Cursor c = queryOperationHours(poiId, startDate, endDate, db)) {

                while (c != null && c.moveToNext()) {
                    result.add(fromCursor(c));
                }
            }
            catch (Throwable ignored) {
            }
        }
        return result;
    }


    /**
     * Queries the operation hours of the given POI, with free texts translated into the
     * user's language. If both dates are given, only entries valid within that period are
     * returned.
     */
    public static Cursor queryOperationHours(
        int poiId, OffsetDateTime dateStart, OffsetDateTime dateEnd,
        DatabaseAccessor db)
    {
        final String langCode = UserPrefs.getLanguageCode(db.context);

        String wherePeriod = "";

        if (dateStart != null && dateEnd != null) {
            // Both bounds are cut to the start of their day. With dateEnd at 18:00 on the 5th, end
            // is midnight on the 5th, so an onDate later that day falls outside.
            // The rows hold their days as UTC midnights, so each bound is its local day's midnight at UTC.
            final long start = DateTimeUtils.toEpochSeconds(dateStart.with(LocalTime.MIN).withOffsetSameLocal(ZoneOffset.UTC));
            final long end = DateTimeUtils.toEpochSeconds(dateEnd.with(LocalTime.MIN).withOffsetSameLocal(ZoneOffset.UTC));

            // A row passes if it is all_year, if its start and end overlap the period, if its
            // zidmtrip is null or empty, or if its onDate lies between the bounds inclusive. For
            // example, with a period from the 3rd to the 5th, a row running from the 1st to the
            // 4th passes: it starts at or before the 5th and ends at or after the 3rd.
            wherePeriod += " AND ( "

                /* for all year */
                + "(ZOPERATIONHOURS.zrangetype = 'all_year' )"
                + " OR "
                + "("
                + "(ZOPERATIONHOURS.zstartDate <= " + end
                + " AND ZOPERATIONHOURS.zendDate >= " + start
                + ")"
                + ")"

                + " OR ifnull("
                + " ZOPERATIONHOURS.zidmtrip , '') = ''" + " OR"
                + " (ZOPERATIONHOURS.zondate between " + start
                + " AND " + end + ")"
                + ")"

                + " ";
        }

        // Matches the operation_hour translation whose model id is the row's zidmtrip, in the
        // user's language. As a left join, it keeps rows that have no translation, with a null
        // name.
        final String join = " left join ZTRANSLATION OPERATIONHOURTRANSLATION ON" +
            " OPERATIONHOURTRANSLATION.ZMODELTYPE='operation_hour' AND OPERATIONHOURTRANSLATION" +
            ".zlanguage= " + DatabaseAccessor.quote(langCode) +
            " AND ZOPERATIONHOURS.zidmtrip=OPERATIONHOURTRANSLATION.ZMODELID ";

        // Every column carries an alias, and fromCursor finds each column by that alias, so
        // renaming one here needs the same change there.
        final String select = "SELECT"
            + " ZOPERATIONHOURS.ZIDMTRIP as ZOPERATIONHOURS_ZIDMTRIP"
            + ", ZOPERATIONHOURS.ZMONDAY as ZOPERATIONHOURS_ZMONDAY"
            + ", ZOPERATIONHOURS.ZTUESDAY as ZOPERATIONHOURS_ZTUESDAY"
            + ", ZOPERATIONHOURS.ZWEDNESDAY as ZOPERATIONHOURS_ZWEDNESDAY"
            + ", ZOPERATIONHOURS.ZTHURSDAY as ZOPERATIONHOURS_ZTHURSDAY"
            + ", ZOPERATIONHOURS.ZFRIDAY as ZOPERATIONHOURS_ZFRIDAY"
            + ", ZOPERATIONHOURS.ZSATURDAY as ZOPERATIONHOURS_ZSATURDAY"
            + ", ZOPERATIONHOURS.ZSUNDAY as ZOPERATIONHOURS_ZSUNDAY"
            + ", ZOPERATIONHOURS.ZSTARTTIMEHOUR as ZOPERATIONHOURS_ZSTARTTIMEHOUR"
            + ", ZOPERATIONHOURS.ZSTARTTIMEMIN as ZOPERATIONHOURS_ZSTARTTIMEMIN"
            + ", ZOPERATIONHOURS.ZENDTIMEHOUR as ZOPERATIONHOURS_ZENDTIMEHOUR"
            + ", ZOPERATIONHOURS.ZENDTIMEMIN as ZOPERATIONHOURS_ZENDTIMEMIN"
            + ", ZOPERATIONHOURS.ZSTATE as ZOPERATIONHOURS_ZSTATE"
            + ", ZOPERATIONHOURS.ZRANGETYPE as ZOPERATIONHOURS_ZRANGETYPE"
            + ", ZOPERATIONHOURS.ZONDATE as ZOPERATIONHOURS_ZONDATE"
            + ", ZOPERATIONHOURS.ZENDDATE as ZOPERATIONHOURS_ZENDDATE"
            + ", ZOPERATIONHOURS.ZSTARTDATE as ZOPERATIONHOURS_ZSTARTDATE"
            + ", CASE WHEN ZOPERATIONHOURS.zstate='free_text' THEN OperationHourTRANSLATION.zname " +
            "ELSE '' END AS H_FREE_TEXT ";

        // poiId is an int and is pasted into the SQL directly.
        return db.rawQuery2("" +
            select +
            " FROM ZOPERATIONHOURS " +
            " left join zguide ON zguide.zisselected=1 " +
            join +
            " WHERE " +
            " ZPOI= " + poiId

                + wherePeriod

            // All-year entries first, then periods, then the rest.
            + " order by"
            + " CASE WHEN zrangetype = 'for_period'"
            + " THEN 1 "
            + "ELSE CASE WHEN "
            + "zrangetype='all_year' THEN 0 ELSE 2 END "
            + "END "

            , null);
    }


    /**
     * Columns are looked up by alias rather than by position, so the column order in the select of
     * queryOperationHours does not matter here.
     */
    public static OperationHours fromCursor(Cursor c)
    {
        final OperationHours op = new OperationHours();
        op.startTimeHour = -1;
        op.endTimeHour = -1;
        op.stateValue = -1;

        op.monday = H(
            "ZOPERATIONHOURS_ZMONDAY", c);
        op.tuesday = H(
            "ZOPERATIONHOURS_ZTUESDAY", c);
        op.wednesday = H(
            "ZOPERATIONHOURS_ZWEDNESDAY", c);
        op.thursday = H(
            "ZOPERATIONHOURS_ZTHURSDAY", c);
        op.friday = H(
            "ZOPERATIONHOURS_ZFRIDAY", c);
        op.saturday = H(
            "ZOPERATIONHOURS_ZSATURDAY", c);
        op.sunday = H(
            "ZOPERATIONHOURS_ZSUNDAY", c);

        op.startTimeHour = W(
            "ZOPERATIONHOURS_ZSTARTTIMEHOUR", c);
        op.startTimeMin = W(
            "ZOPERATIONHOURS_ZSTARTTIMEMIN", c);
        op.endTimeHour = W(
            "ZOPERATIONHOURS_ZENDTIMEHOUR", c);
        op.endTimeMin = W(
            "ZOPERATIONHOURS_ZENDTIMEMIN", c);

        // Case is ignored, so "OPEN" also gives 1, and a null or unknown state gives 0.
        String s = L(
            "ZOPERATIONHOURS_ZSTATE", c);

        if ("open".equalsIgnoreCase(s)) {
            op.stateValue = 1;
        }
        else if ("free_text".equalsIgnoreCase(s)) {
            op.stateValue = 2;
        }
        else {
            op.stateValue = 0;
        }
        op.freeText = L("H_FREE_TEXT", c);

        // rangeType stays null when the column is null; otherwise DateRangeType.valueOfName maps
        // the name.
        s = L("ZOPERATIONHOURS_ZRANGETYPE", c);

        if (s != null) {
            op.rangeType = DateRangeType.valueOfName(s);
        }
        // For each of the three dates, a value of 0 or below leaves the field null.
        long l = I("ZOPERATIONHOURS_ZONDATE", c);

        if (l > 0) {
            op.onDate = DateTimeUtils.toOffsetDateTime2(l, null);
        }
        l = I("ZOPERATIONHOURS_ZSTARTDATE", c);

        if (l > 0) {
            op.startDate = DateTimeUtils.toOffsetDateTime2(l, null);
        }
        l = I("ZOPERATIONHOURS_ZENDDATE", c);

        if (l > 0) {
            op.endDate = DateTimeUtils.toOffsetDateTime2(l, null);
        }
        return op;
    }


    /**
     * Adds the seven day values. With 1 for each open day and 0 otherwise, an entry open Monday to
     * Friday gives 5.
     */
    public final int countOpenDays() {
        return (monday + tuesday + wednesday + thursday + friday + sunday + saturday);
    }


    /**
     * True only for the state 'open'; free_text (2) and all other states (0) count as not open.
     */
    public final boolean isOpen() {
        return (stateValue == 1);
    }


    /**
     * Returns false for an id below 1, when no 'open' row exists, or when the query fails.
     */
    public static boolean hasOpenHours(int poiId, DatabaseAccessor db)
    {
        boolean hasOpen = false;

        if (poiId >= 1) {
            try {
                final String langCode = UserPrefs.getLanguageCode(db.context);

                final String join = " left join ZTRANSLATION OPERATIONHOURTRANSLATION ON" +
                    " OPERATIONHOURTRANSLATION.ZMODELTYPE='operation_hour' AND OPERATIONHOURTRANSLATION" +
                    ".zlanguage= " + DatabaseAccessor.quote(langCode) +
                    " AND ZOPERATIONHOURS.zidmtrip=OPERATIONHOURTRANSLATION.ZMODELID ";

                try (Cursor c = db.rawQuery2("SELECT "
                    + " ZOPERATIONHOURS.zidmtrip "
                    + " FROM "
                    + " ZOPERATIONHOURS "
                    + " left join zguide ON zguide.zisselected=1 "
                    + join +
                    " WHERE "
                    + " ZPOI= " + poiId +
                    " AND ZOPERATIONHOURS.zstate = 'open' "
                    + " limit 1 ", null)) {

                    // Needs a first row whose zidmtrip is above 0; a null cursor, an empty cursor
                    // or a zidmtrip of 0 gives false.
                    hasOpen = (c != null
                        && c.moveToFirst()
                        && c.getInt(0) > 0);
                }
            }
            catch (Throwable ignored) {
                hasOpen = false;
            }
        }
        return hasOpen;
    }


    /**
     * A negative result means this entry sorts first.
     */
    @Override
    public final int compareTo(Object oh1)
    {
        // Free text entries go to the end, open entries before closed ones.
        final OperationHours oh2 = (OperationHours) oh1;

        // A null argument sorts after this entry.
        if (oh2 == null) {
            return -1;
        }
        else if (oh2.stateValue == 2
            && stateValue != 2)
        {
            // Free text entry at the end.
            return -1;
        }
        else if (oh2.stateValue != 2
            && stateValue == 2)
        {
            return 1;
        }
        else if ((oh2.isOpen() && isOpen())
            || (! oh2.isOpen() && ! isOpen()))
        {
            // Within the same open state, this startDate is compared with the other's startDate.
            // When the other's needed date is missing, the result falls through to 1.
            if (startDate != null) {
                // When both startDates are set, the earlier one sorts first. Two free-text entries
                // are both not open, so they also reach this date comparison.
                if (oh2.startDate != null) {
                    return startDate.compareTo(oh2.startDate);
                }
            }
            else if (onDate != null) {
                // Used only when this entry has no startDate; the earlier onDate sorts first.
                if (oh2.onDate != null) {
                    return onDate.compareTo(oh2.onDate);
                }
            }
            else if (oh2.endDate != null || oh2.onDate != null) {
                // This entry has neither a startDate nor an onDate while the other has an endDate
                // or an onDate, so this one sorts first. When neither side has any date, fewer
                // open days sort first, so a 5-day entry comes before a 7-day one.
                return -1;
            }
            else {
                // Sort by open day count.
                return Integer.compare(countOpenDays(), oh2.countOpenDays());
            }
            // Reached when this entry has a date the other lacks, for example this startDate set
            // and the other's null, so this entry sorts after.
            return 1;
        }
        else if (! oh2.isOpen()) {
            // The open one first.
            return (isOpen()) ? -1 : 0;
        }
        else {
            // Reached only when exactly one entry is open; here this one is closed and the other
            // open, so the open one comes first.
            return 1;
        }
    }


    @NonNull
    @Override
    public final String toString()
    {
        // Debug text; stateValue is printed under the label stateStringValue.
        final StringBuilder sb = new StringBuilder("ZOperationsHours{");
        sb.append("sunday=").append(sunday);
        sb.append(", saturday=").append(saturday);
        sb.append(", thursday=").append(thursday);
        sb.append(", friday=").append(friday);
        sb.append(", monday=").append(monday);
        sb.append(", tuesday=").append(tuesday);
        sb.append(", wednesday=").append(wednesday);
        sb.append(", startTimeHour=").append(startTimeHour);
        sb.append(", endTimeHour=").append(endTimeHour);
        sb.append(", startTimeMin=").append(startTimeMin);
        sb.append(", endTimeMin=").append(endTimeMin);
        sb.append(", onDate=").append(onDate);
        sb.append(", endDate=").append(endDate);
        sb.append(", startDate=").append(startDate);
        sb.append(", stateStringValue=").append(stateValue);
        sb.append(", rangeType=").append(rangeType);
        sb.append(", freeText='").append(freeText).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
