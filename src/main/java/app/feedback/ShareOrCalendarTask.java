/*
 * Loads a POI summary from the trip database in the background and turns it into an Intent. That
 * intent is then started from the host fragment when there is one, and from the activity
 * otherwise. The constructor used fixes the mode. A missing POI yields a null result, which
 * onPostExecute skips, so nothing is launched. In calendar mode the event times come from the
 * POI's accommodation reservations.
 */
package app.feedback;

import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.parcel.BackgroundTask;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;

import app.database.TripDatabase;

import app.poi2.PointOfInterest2;
import app.poi2.VisitEntry;

import app.document.model.ReservationInfo;

import v3.TripUtils;

import app.dispatch3.AppUtils;

import accessibility.AccessibilityActionArgs;

import fragments.BaseFragment;

import app.support.TripHelper;

// Mode 0 builds a plain-text share intent, mode 1 a calendar event intent.
public final class ShareOrCalendarTask extends BackgroundTask {
    public final FragmentActivity activity;
    /**
     * POI id loaded in either mode; the calendar constructor receives it as code.
     */
    public final int itemId;

    public final int mode;
    /**
     * Optional; when null, intents are started from activity.
     */
    public final BaseFragment host;

    /**
     * Only the parameter order separates the two constructors: (int, activity, host) is share mode
     * and (activity, int, host) is calendar mode.
     */
    public ShareOrCalendarTask(int itemId, FragmentActivity activity, BaseFragment host) {
        this.mode = 0;
        this.itemId = itemId;
        this.activity = activity;
        this.host = host;
    }

    public ShareOrCalendarTask(FragmentActivity activity, int code, BaseFragment host) {
        this.mode = 1;
        this.activity = activity;
        this.itemId = code;
        this.host = host;
    }

    @Override
    public final Object doInBackground() {
        switch (mode) {
            case 0:

                Intent shareIntent;
                shareIntent = new Intent("android.intent.action.SEND");
                Context context = activity;
                TripDatabase database = TripDatabase.getInstance(context.getApplicationContext());
                PointOfInterest2 poi = PointOfInterest2.loadPoiSummary(itemId, database);
                if (poi == null) {
                    shareIntent = null;
                } else {
                    // AppUtils.buildPoiHtml formats the POI with "\n" as separator, and the result
                    // becomes the EXTRA_TEXT of an ACTION_SEND text/plain intent.
                    String shareText = AppUtils.buildPoiHtml(poi, "\n", context);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra("android.intent.extra.TEXT", shareText);
                }
                return shareIntent;
            default:
                context = activity.getApplicationContext();

                TripDatabase database2 = TripDatabase.getInstance(context);
                PointOfInterest2 poiSummary = PointOfInterest2.loadPoiSummary(itemId, database2);
                Object result;
                if (poiSummary == null) {
                    result = null;
                } else {
                    // ACTION_EDIT on CalendarContract.Events.CONTENT_URI opens a calendar event
                    // editor prefilled with the extras set below.
                    Intent calendarIntent = new Intent("android.intent.action.EDIT");

                    // With no reservations, no time or timezone extra is set; only description,
                    // title and location are filled.
                    ArrayList reservations = VisitEntry.getAccommodations(poiSummary, false, true, TripDatabase.getInstance(context));
                    LocalDateTime lastStart = null;
                    LocalDateTime lastEnd = null;

                    int n = reservations.size();

                    // Intent extras are replaced on each put, so after the loop beginTime and
                    // endTime hold the values from the last reservation that had the matching
                    // date.
                    for (int i = 0; i < n; ++i) {
                        ReservationInfo reservation = (ReservationInfo) reservations.get(i);
                        LocalDateTime endDate = reservation.endDate;
                        LocalDateTime startDate = reservation.startDate;

                        if (endDate != null) {

                            // beginTime is derived from the reservation's endDate, taking hour and
                            // minute parsed from its email field. When that field does not parse,
                            // the hour becomes 12 and the minute is kept: an endDate at 09:30
                            // becomes 12:30.
                            LocalTime endTimeText = TripUtils.parseLocalTime(reservation.email);

                            endDate = endTimeText == null ? endDate.withHour(12) : endDate.withHour(endTimeText.getHour())
                                    .withMinute(endTimeText.getMinute());

                            // From the second dated reservation on, the value is combined with the
                            // previous one through AppUtils.minLocal.
                            if (lastStart != null) {
                                endDate = AppUtils.minLocal(endDate, lastStart);
                            }

                            // Scaled by 1000 because the calendar extras take milliseconds since
                            // the epoch.
                            calendarIntent.putExtra("beginTime", AppUtils.toEpochSeconds(endDate) * 1000L);

                            // Remembered so the next dated reservation is combined with this
                            // adjusted value rather than the raw one.
                            lastStart = endDate;
                        }

                        if (startDate != null) {

                            // Likewise, endTime comes from startDate, with its time parsed from
                            // the address field and the same 12 o'clock fallback. From the second
                            // reservation on it is combined with the previous value through
                            // AppUtils.maxLocal.
                            LocalTime startTimeText = TripUtils.parseLocalTime(reservation.address);

                            startDate = startTimeText == null ? startDate.withHour(12) : startDate.withHour(startTimeText.getHour())
                                    .withMinute(startTimeText.getMinute());

                            if (lastEnd != null) {
                                startDate = AppUtils.maxLocal(startDate, lastEnd);
                            }

                            calendarIntent.putExtra("endTime", AppUtils.toEpochSeconds(startDate) * 1000L);

                            lastEnd = startDate;
                        }

                        // Set on each pass, so the UTC timezone is present only when at least one
                        // reservation exists.
                        calendarIntent.putExtra("eventTimezone", "UTC");
                    }


                    // AppUtils.buildReservationText fills the description from the POI and the
                    // reservations, using the separators "" and "\n".
                    calendarIntent.putExtra("description", AppUtils.buildReservationText(poiSummary, reservations, "", "\n", context));

                    calendarIntent.putExtra("title", poiSummary.translatedName);
                    calendarIntent.setData(CalendarContract.Events.CONTENT_URI)
                            .putExtra("eventLocation", poiSummary.address3);

                    result = calendarIntent;
                }
                return result;

        }
    }

    @Override
    public final void onPostExecute(Object result) {
        switch (mode) {
            case 0:
                Intent intent = (Intent) result;
                FragmentActivity activity = this.activity;
                // The result is dropped if the activity became unavailable while the background
                // work ran.
                if (TripHelper.isFragmentActivityUnavailable(activity)) {
                    return;
                }
                if (intent != null) {
                    BaseFragment hostFragment = this.host;
                    if (hostFragment == null) {
                        // Share intents go through AccessibilityActionArgs.startIntent, from the
                        // host fragment when present.
                        AccessibilityActionArgs.startIntent(intent, activity);
                    } else {
                        AccessibilityActionArgs.startIntent(intent, hostFragment);
                    }
                }
                return;
            default:
                intent = (Intent) result;
                activity = this.activity;
                // Calendar intents are started directly with startActivity, under the same
                // availability check plus a null check.
                if (!TripHelper.isFragmentActivityUnavailable(activity) && intent != null) {
                    Fragment fragment = this.host;
                    if (fragment != null) {
                        fragment.startActivity(intent);
                    } else {
                        activity.startActivity(intent);
                    }
                }
                return;
        }
    }
}
