/*
 * Lists calendar-provider column names and runs one event query. queryEvents asks the
 * CalendarContract event table, through the caller's ContentResolver, for one calendar's events
 * inside a time window and returns the raw cursor sorted by start time. The eventColumns array is
 * its projection, so the array order fixes each column's index in the returned cursor;
 * calendarColumns lists calendars-table columns the same way.
 */
package calendar2;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

public abstract class CalendarEvents {

    /**
     * A cursor built with this projection returns columns at indices in array order, such as _ID
     * at 0, VISIBLE at 3 and CALENDAR_TIME_ZONE at 11.
     */
    public static final String[] calendarColumns = {
            CalendarContract.Calendars._ID,
            CalendarContract.Calendars.NAME,
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
            CalendarContract.Calendars.VISIBLE,
            CalendarContract.Calendars.ACCOUNT_NAME,
            CalendarContract.Calendars.ACCOUNT_TYPE,
            CalendarContract.Calendars.CALENDAR_COLOR,
            CalendarContract.Calendars._SYNC_ID,
            CalendarContract.Calendars.DIRTY,
            CalendarContract.Calendars.OWNER_ACCOUNT,
            CalendarContract.Calendars.CALENDAR_LOCATION,
            CalendarContract.Calendars.CALENDAR_TIME_ZONE,
            CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
            CalendarContract.Calendars.DELETED
    };
    /**
     * Readers of the queryEvents cursor can use fixed indices in this order, for example TITLE at
     * 3, DTSTART at 7 and DTEND at 8, so inserting or moving an entry shifts every later index.
     */
    public static final String[] eventColumns = {
            CalendarContract.Events._ID,
            CalendarContract.Events.CALENDAR_ID,
            CalendarContract.Events.ORGANIZER,
            CalendarContract.Events.TITLE,
            CalendarContract.Events.EVENT_LOCATION,
            CalendarContract.Events.DESCRIPTION,
            CalendarContract.Events.EVENT_COLOR,
            CalendarContract.Events.DTSTART,
            CalendarContract.Events.DTEND,
            CalendarContract.Events.EVENT_TIMEZONE,
            CalendarContract.Events.EVENT_END_TIMEZONE,
            CalendarContract.Events.DURATION,
            CalendarContract.Events.ALL_DAY,
            CalendarContract.Events.RRULE,
            CalendarContract.Events.RDATE,
            CalendarContract.Events.EXRULE,
            CalendarContract.Events.EXDATE,
            CalendarContract.Events.ORIGINAL_ID,
            CalendarContract.Events.ORIGINAL_SYNC_ID,
            CalendarContract.Events.ORIGINAL_INSTANCE_TIME,
            CalendarContract.Events.ORIGINAL_ALL_DAY,
            CalendarContract.Events.ACCESS_LEVEL,
            CalendarContract.Events.AVAILABILITY,
            CalendarContract.Events.DIRTY,
            CalendarContract.Events.DELETED
    };

    /**
     * With calendarId 3 and a window from 1000 to 5000, an event of calendar 3 starting at 4000
     * and ending at 6000 is left out because it ends past the window, while one starting at 4000
     * with a null or zero DTEND is returned. Both bounds are compared as raw numbers against
     * DTSTART and DTEND, so they must be epoch milliseconds like those columns.
     */
    public static Cursor queryEvents(int calendarId, long startWindow, long endWindow, Context context) {
        // Events of the calendar starting in the window and ending in it or having no end
        String selection = "( " + CalendarContract.Events.CALENDAR_ID + " = ? ) and ( " + CalendarContract.Events.DTSTART + " >= " + startWindow + " ) and ( " + CalendarContract.Events.DTSTART + " <= ? ) and ( " + CalendarContract.Events.DTEND + " <= " + endWindow + " or ifnull(" + CalendarContract.Events.DTEND + ",0)=0 )";
        ContentResolver resolver = context.getContentResolver();
        Uri eventUri = CalendarContract.Events.CONTENT_URI;
        // Binds the calendar id and the window's end to the placeholders. The other window bounds
        // are written into the selection as numbers.
        String[] selectionArgs = new String[]{String.valueOf(calendarId), String.valueOf(endWindow)};
        String sortOrder = CalendarContract.Events.DTSTART + " asc ";
        // The caller owns the returned cursor and must close it; ContentResolver.query can return
        // null, and without calendar read permission the provider throws a SecurityException.
        return resolver.query(eventUri, eventColumns, selection, selectionArgs, sortOrder);
    }
}
