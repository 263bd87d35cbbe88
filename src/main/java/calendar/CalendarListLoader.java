/*
 * Loads the device's calendars from the calendar content provider on a background call and turns
 * each row into an ItemKey for a list. Any exception, such as a provider error, is swallowed, and
 * the rows read before it are returned, so callers always get a list, which may be empty.
 */
package calendar;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;

import app.task2.ContextTaskViewModel;
import calendar2.CalendarEvents;
import com.bumptech.glide.g_2;
import items.ItemKey;

import java.util.ArrayList;

public class CalendarListLoader extends ContextTaskViewModel {
    
    public CalendarListLoader(Application application) {
        super(application);
    }
    
    @Override
    public final Object computeInBackground(Context context, Object input) {
        ArrayList<ItemKey> calendarLists = new ArrayList<>();
        try {
            // local calendars first, then calendars owned by their account, then the rest
            final String s = " case when ownerAccount == 'local@phone' " +
                    " then  0 " +
                    " else  case when ownerAccount == account_name then  1 else 2" +
                    " end " +
                    "  end  asc ";
            // Calendars within one rank keep whatever order the provider returns. For example, a
            // calendar whose owner differs from its account name gets rank 2 and sorts after all
            // others.
            try (Cursor cursor = context.getContentResolver().query(
                    CalendarContract.Calendars.CONTENT_URI, CalendarEvents.calendarColumns, null, null, s)) {
                // A null cursor skips the loop and yields an empty list.
                while (cursor != null && cursor.moveToNext()) {
                    ItemKey calendarList = new ItemKey(g_2.H(CalendarContract.Calendars._ID, cursor));
                    calendarList.label = g_2.L(CalendarContract.Calendars.NAME, cursor);
                    calendarList.detail = g_2.L(CalendarContract.Calendars.CALENDAR_TIME_ZONE, cursor);
                    // ItemKey's count slot carries the calendar color here.
                    calendarList.count = g_2.H(CalendarContract.Calendars.CALENDAR_COLOR, cursor);
                    calendarLists.add(calendarList);
                }
            }
        } catch (Exception ignored) {
        }
        return calendarLists;
    }
}
