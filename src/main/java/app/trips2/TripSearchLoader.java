/*
 * Builds the searchable trip list from a database cursor of trip roles. Each row is checked
 * against the booking-status preference and the past-trip cutoff. It is then checked against the
 * search text, which can match the trip name or any traveler's first name, last name or email,
 * parsed from a JSON array. Matching rows become TripItems with a date range, a detail line, a
 * traveler summary and a text colour that is greyed when the trip is unloaded and the device is
 * offline. The loop stops early once the inherited active flag turns false, and any failure
 * returns whatever was gathered so far.
 */
package app.trips2;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import androidx.core.content.ContextCompat;

import app.database.TripDatabase;
import app.prefs.UserPrefs;
import app.books.BookStatus;
import app.viewmodel.base.BaseVoyageLoader;
import app.viewmodel.model.TripItem;
import app.trip.util.TripUtils;
import app.util3.AppUtils;
import app.voyage.VoyageDao;

import com.bumptech.glide.g_2;
import com.globus.avalon.guides.R;
import com.velbevik.dao.model.container.travel.TripRole;

import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Collections;


import org.json.JSONObject;
import org.json.JSONTokener;

public final class TripSearchLoader extends BaseVoyageLoader {

    public TripSearchLoader(final Application applicationContext) {
        super(applicationContext);
    }

    @Override
    public final BookStatus loadVoyages(boolean isFromTripList, final CharSequence searchQuery, final Context ctx) {
        // match is true for a blank query, which lets every trip that passes the filters through
        // without any text matching.
        final boolean match = AppUtils.isBlankSequence(searchQuery);
        final BookStatus book = new BookStatus();
        book.fromTripList = isFromTripList;
        boolean showPastTrips = UserPrefs.getInstance(ctx).getBoolean("BOOK_INCLUDE_PAST_TRIP", false);
        try (final Cursor possible = VoyageDao.queryNonTravelerRoles(showPastTrips, TripDatabase.getInstance(ctx))) {
            final int default_color = ContextCompat.getColor(ctx, R.color.darkGreyColor);
            final int grey_color = ContextCompat.getColor(ctx, R.color.lightGreyColor);

            String status_raw_string = UserPrefs.getInstance(ctx).getString("BOOK_STAT_USER_SELEC", "_none_");
            // Entries are kept exactly as stored, untrimmed, and are later compared with the
            // status wrapped in single quotes. So the stored list must read like 'Booked','Paid'
            // for a status Booked to pass.
            final String[] array = status_raw_string.split(",");
            final ArrayList<String> status_list = new ArrayList<>();
            Collections.addAll(status_list, array);

            // 1: no filter, 2: only trips without booking status, 3: selected statuses or none
            int booking_status_pref_state = 1;
            if ("_none_".equalsIgnoreCase(status_raw_string)) {
                booking_status_pref_state = 1;
            } else if (AppUtils.isBlank(status_raw_string)) {
                booking_status_pref_state = 2;
            } else {
                booking_status_pref_state = 3;
            }
            // Rows are read in cursor order until the cursor ends or active turns false. Trips
            // added before a stop are still returned.
            while (possible != null && possible.moveToNext() && this.active) {
                if (possible.getPosition() == 0) {
                    // Taken once, from the first row only, and never below -1.
                    book.maxBookingStatus = Math.max(-1, g_2.H("TRAVEL_MAX_BOOKING_STATUS", possible));
                }

                final TripItem trip = new TripItem(g_2.H("ZVOYAGE_ZIDMTRIP", possible), 3, TripRole.getRoleById(g_2.H("ZTI_T_ROLE_ZTRIPROLEID", possible)));


                trip.name = AppUtils.nonNullOr(g_2.X("ZVOYAGE_ZNAME", possible), "");
                trip.identifier = AppUtils.nonNullOr(g_2.X("ZVOYAGE_IDENTIFIER", possible), "");

                trip.bookingStatus = g_2.L("ZVOYAGE_ZBOOKINGSTATUS", possible);

                // State 2 drops any trip that has a status. State 3 keeps trips with no status and
                // trips whose quoted status is in the list.
                if (booking_status_pref_state == 2) {
                    if (!AppUtils.isBlank(trip.bookingStatus)) {
                        continue;
                    }
                }
                else if (booking_status_pref_state == 3) {
                    if (!AppUtils.isBlank(trip.bookingStatus)) {
                        if (!status_list.contains("'" + trip.bookingStatus + "'")) {
                            continue;
                        }
                    }
                }
                final OffsetDateTime endDate = TripUtils.epochSecondsToOffsetUtc(g_2.I("ZTI_T_ROLE_ZENDDATE", possible));
                // Unless past trips are shown, a trip stays as long as its end date, moved to the
                // last instant of that day, is not before now. So a trip ending today is kept all
                // day, and a missing end date always passes.
                final boolean past_trip_match = showPastTrips || (endDate == null || !endDate.with(LocalTime.MAX).isBefore(OffsetDateTime.now()));

                if (past_trip_match) {

                    // Case-insensitive substring match on the trip name. Travelers are tested
                    // below only when this fails.
                    boolean name_match = !match && (AppUtils.nonNullOr(trip.name, "").toLowerCase().contains(searchQuery.toString().toLowerCase()));
                    StringBuilder summary = new StringBuilder();

                    final String data = g_2.F("ZDATA", possible, ctx);

                    // Blank data or an empty array skips parsing and leaves travelers unset.
                    if (!AppUtils.isBlank(data) && !"[]".equalsIgnoreCase(data)) {
                        try {

                            // parse the travelers JSON array
                            final JSONTokener obj = new JSONTokener(data);
                            final ArrayList<Object> data_array = new ArrayList<Object>();
                            // Hand-rolled array parse. An empty slot becomes JSONObject.NULL, so
                            // "[,1]" gives [NULL, 1]. A closing bracket right after a comma ends
                            // the array, so "[1,]" gives [1]. The end of input or any other
                            // separator throws, and the catch below absorbs it.
                            if (obj.nextClean() == '[') {
                                char k = obj.nextClean();
                                if (k == '\0') {
                                    throw obj.syntaxError("Expected a ',' or ']'");
                                }
                                else if (k != ']') {
                                    obj.back();
                                    while (true) {
                                        if (obj.nextClean() == ',') {
                                            obj.back();
                                            data_array.add(JSONObject.NULL);
                                        }
                                        else {
                                            obj.back();
                                            data_array.add(obj.nextValue());
                                        }
                                        k = obj.nextClean();
                                        if (k == '\0') {
                                            throw obj.syntaxError("Expected a ',' or ']'");
                                        }
                                        if (k != ',') {
                                            if (k != ']') {
                                                throw obj.syntaxError("Expected a ',' or ']'");
                                            }
                                            break;
                                        }

                                        char k2 = obj.nextClean();
                                        if (k2 == '\0') {
                                            throw obj.syntaxError("Expected a ',' or ']'");
                                        }
                                        if (k2 == ']' || k2 == ',') {
                                            break;
                                        }
                                        obj.back();
                                    }
                                }
                            }
                            else {
                                throw obj.syntaxError("A JSONArray text must start with '['");
                            }
                            // Entries that are not JSON objects, including the NULL slots, are
                            // skipped and add nothing to the summary.
                            int i = 0;
                            while (i < data_array.size() && this.active) {
                                final Object ip = (i >= 0 && i < data_array.size()) ? data_array.get(i) : null;
                                final JSONObject jsonObject = ((ip instanceof JSONObject) ? ((JSONObject)ip) : null);
                                if (jsonObject == null) {
                                    ++i;
                                    continue;
                                }
                                final String firstName = AppUtils.nonNullOr(jsonObject.optString("first_name"), "");
                                final String lastName = AppUtils.nonNullOr(jsonObject.optString("last_name"), "");
                                final String email = AppUtils.nonNullOr(jsonObject.optString("email"), "");
                                // Once one traveler matches, later travelers are only added to the
                                // summary and are no longer tested.
                                if (!match && !name_match) {
                                    name_match = (firstName.toLowerCase().contains(searchQuery.toString().toLowerCase()) || lastName.toLowerCase().contains(searchQuery.toString().toLowerCase()) || email.toLowerCase().contains(searchQuery.toString().toLowerCase()));
                                }
                                // Traveler entries are separated by a comma and a newline.
                                if (!AppUtils.isBlankSequence(summary)) {
                                    summary.append(",\n");
                                }
                                // Each entry reads first name, last name, then the email in
                                // parentheses, with single spaces only between the parts present.
                                // First name F and last name L give "F L", and an entry with only
                                // an email gives "(email)".
                                final int entryStart = summary.length();
                                if (!AppUtils.isBlank(firstName)) {
                                    summary.append(firstName);
                                }
                                if (!AppUtils.isBlank(lastName)) {
                                    if (summary.length() > entryStart) {
                                        summary.append(" ");
                                    }
                                    summary.append(lastName);
                                }
                                if (!AppUtils.isBlank(email)) {
                                    if (summary.length() > entryStart) {
                                        summary.append(" ");
                                    }
                                    summary.append("(" + email + ")");
                                }
                                ++i;
                            }
                            trip.travelers = summary.toString();
                        }
                        // malformed traveler data leaves the summary unset
                        catch (final Exception ex) {}
                    }
                    // Only trips matched by a blank query, by the name or by a traveler get dates,
                    // details and a colour, and are added.
                    if (match || name_match) {
                        final OffsetDateTime startDate = TripUtils.epochSecondsToOffsetUtc(g_2.I("ZTI_T_ROLE_ZSTARTDATE", possible));

                        // Created the first time it is needed, then reused for later rows and for
                        // later loads by this loader.
                        if (this.dateFormatter == null) {
                            this.dateFormatter = AppUtils.getLocalizedDateFormatter(ctx);
                        }
                        
                        trip.dates = formatDates(startDate, endDate, this.dateFormatter);

                        trip.details = buildDetails(possible, ctx);
                        
                        final int isLoadedValue = g_2.H("IS_LOADED", possible);
                        // Grey marks a trip whose data is not loaded while no network is
                        // available. Every other trip gets the dark grey default.
                        trip.textColor = (isLoadedValue != 1 && !TripUtils.isNetworkAvailable(ctx))? grey_color : default_color;
                        book.trips.add(trip);
                    }
                }
            }
            // Counts every row the cursor returned, including rows the filters dropped, not the
            // number of trips added.
            book.totalCount = ((possible != null)? possible.getCount() : 0);
        }
        // a failed query returns the trips collected so far
        catch (final Exception ex2) {}
        return book;
    }

    /** The row's detail line: the trip's reference and its booking status, those that are known. */
    private static String buildDetails(final Cursor row, final Context context) {
        // For identifier ABC and status Booked this gives "ABC - Booked". A blank identifier gives
        // just "Booked", and a blank status gives just "ABC".
        final StringBuilder details = new StringBuilder(AppUtils.nonNullOr(g_2.X("ZVOYAGE_IDENTIFIER", row), ""));
        final String status = g_2.L("ZVOYAGE_ZBOOKINGSTATUS", row);
        if (!AppUtils.isBlank(status)) {
            details.append(details.length() > 0 ? " - " : "").append(status);
        }
        return details.toString();
    }
}
