package app.viewmodel.base;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import android.app.Application;
import android.content.Context;

import data.live.ApplicationLiveData;

/**
 * Live data of a voyage list (current, past, or searched trips): loadVoyages builds the list in the
 * background (JournalLoader kind 7 passes the search text; kind 3 loads without one) and the result
 * is posted as this live data's value.
 */
public abstract class BaseVoyageLoader extends ApplicationLiveData {

    /** The localized date format of the rows' date ranges, built on the first row. */
    public DateTimeFormatter dateFormatter;

    public BaseVoyageLoader(Application application) {
        super(application);
    }

    /** The list for the search text (blank: every trip the list shows); the flag is the caller's. */
    public abstract Object loadVoyages(boolean flag, CharSequence query, Context context);

    /** "start - end" in the given format; a missing end gives the start alone, a missing start "". */
    public static String formatDates(OffsetDateTime start, OffsetDateTime end, DateTimeFormatter formatter) {
        if (start == null) {
            return "";
        }
        return end == null ? start.format(formatter) : start.format(formatter) + " - " + end.format(formatter);
    }

    @Override
    public final Object load(Context context, boolean force) {
        return loadVoyages(force, null, context);
    }
}
