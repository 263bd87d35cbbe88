/*
 * Reads booked trip roles from the trip database and turns the rows that match the search into
 * TripItem entries of a BookStatus. One class serves both lists. When the runtime type is
 * ArchiveVoyageListLoader, it queries with false, gives every item kind 3, uses the normal text
 * color and leaves the start label empty. Otherwise it queries with true, gives the first row 1
 * and later rows 2, and uses the selected color. The row loop ends when the cursor runs out or the
 * inherited active flag becomes false. The date formatter is cached in an inherited field.
 */
package app.viewmodel.voyage;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;

import com.bumptech.glide.g_2;
import com.globus.avalon.guides.R;

import v1.ColorUtils;

import app.database.TripDatabase;


import app.time.TimeUtils;

import app.trip.util.TripUtils;

import app.util3.AppUtils;

import app.viewmodel.base.BaseVoyageLoader;

import app.books.BookStatus;
import app.viewmodel.model.TripItem;

import app.voyage.VoyageDao;

import com.velbevik.dao.model.container.travel.TripRole;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;

public class VoyageListLoader extends BaseVoyageLoader {

    @Override
    public BookStatus loadVoyages(final boolean timeEvoked, CharSequence query, @NonNull Context app) {
        final boolean isSearchEmpty = AppUtils.isBlankSequence(query);
        final BookStatus output = new BookStatus();
        try (
                Cursor trips = VoyageDao.queryBookedRoles(!(this instanceof ArchiveVoyageListLoader),
                        TripDatabase.getInstance(app))) {
            // The three colors are resolved once, before the loop, and shared by all items.
            final int selectedColor = ColorUtils.getColor(app, R.color.MainTxtWhiteColor);
            final int normalColor = ColorUtils.getColor(app, R.color.darkGreyColor);
            final int disconnectedColor = ColorUtils.getColor(app, R.color.lightGreyColor);

            while (trips != null && trips.moveToNext() && active) {
                final TripItem item = new TripItem(g_2.H("ZVOYAGE_ZIDMTRIP", trips),
                        !(this instanceof ArchiveVoyageListLoader) ? (trips.getPosition() == 0 ? 1 : 2) : 3,
                        TripRole.getRoleById(g_2.H("ZTI_T_ROLE_ZTRIPROLEID", trips)));
                item.name = AppUtils.nonNullOr(g_2.X("ZVOYAGE_ZNAME", trips), "");
                item.identifier = AppUtils.nonNullOr(g_2.X("ZVOYAGE_IDENTIFIER", trips), "");
                item.bookingStatus = g_2.L("ZVOYAGE_ZBOOKINGSTATUS", trips);
                // Both the name and the query are lowercased before comparing.
                final boolean match = !isSearchEmpty && AppUtils.nonNullOr(item.name, "").toLowerCase().contains(query.toString().toLowerCase());
                // The item, its name, identifier, status and creator are built for every row, even
                // rows the search then drops.
                item.creatorId = g_2.H("ZCREATORID", trips);
                if (isSearchEmpty | match) {
                    final OffsetDateTime startDate = TripUtils.epochSecondsToOffsetUtc(g_2.I("ZTI_T_ROLE_ZSTARTDATE", trips));
                    final OffsetDateTime endDate = TripUtils.epochSecondsToOffsetUtc(g_2.I("ZTI_T_ROLE_ZENDDATE", trips));
                    // The formatter is created on the first matching row and reused for all later
                    // rows and later loads.
                    if (dateFormatter == null) {
                        dateFormatter = AppUtils.getLocalizedDateFormatter(app);
                    }
                    item.dates = formatDates(startDate, endDate, dateFormatter);
                    item.subtitle = formatStartLabel(startDate, app);
                    // readGroupInfo queries the database again for each matching row.
                    item.groupInfo = readGroupInfo(trips, app);

                    final int isLoaded = g_2.H("IS_LOADED", trips);
                    // A trip is shown as disconnected only when IS_LOADED is not 1 and no network
                    // is available. For example, IS_LOADED 0 offline gives the light grey color,
                    // while IS_LOADED 1 offline keeps the normal color.
                    final boolean disconnected = isLoaded != 1 && !TripUtils.isNetworkAvailable(app);
                    item.textColor = disconnected ? disconnectedColor
                            : (!(this instanceof ArchiveVoyageListLoader) ? selectedColor : normalColor);
                    output.trips.add(item);
                }
            }
        } catch (Exception e) {
            // Failures leave the list with the trips read so far
        }
        return output;
    }

    /**
     * Returns "" for archived lists or a null start. Otherwise both the start and now are
     * truncated to the day, and TimeUtils.durationOf measures from today to the start day. A
     * duration of 3 days gives the in_STRING_days string with "3"; zero or negative days give "".
     */
    public final String formatStartLabel(OffsetDateTime startDate, Context context) {
        boolean past = this instanceof ArchiveVoyageListLoader;
        if (past || startDate == null) {
            return "";
        }
        LocalDateTime dayTripBegins = TimeUtils.truncateToDay(startDate);
        final LocalDateTime today = TimeUtils.truncateLocalToDay(LocalDateTime.now());
        final Duration tripInterval = TimeUtils.durationOf(today, dayTripBegins);
        return tripInterval.toDays() > 0 ? context.getString(R.string.in_STRING_days, tripInterval.toDays() + "")
                : "";
    }

    public VoyageListLoader(@NonNull Application application) {
        super(application);
    }

    /** The travel group (agency) the user's trips come from; null when none is stored. */
    public static Object readGroupInfo(Cursor trips, Context context) {
        return app.poi2.TravelGroup.loadCurrentGroup(TripDatabase.getInstance(context));
    }
}
