/*
 * Runs one of four database-backed jobs in doInBackground and applies its result in onPostExecute,
 * chosen by kind. The jobs are a check-in and check-out range for a date picker (0), the travel
 * tabs to show and select (1), the choice between an external maps route and cruise navigation
 * between two points (2), and an external route to a stored POI (3). Each constructor fixes kind
 * and fills index and the untyped arg1 to arg3, whose meaning differs per kind. Both methods cast
 * them back the same way, so changing one constructor's slots needs matching changes in both.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.database.TripDatabase;
import app.journal.sync.SyncRequest;
import app.map.util.CameraHelper;
import app.notification.MemoryCheckCallback;
import app.poi2.GuideQueries;
import app.poi2.PointOfInterest2;
import app.poi2.Trip;
import app.prefs.UserPrefs;
import app.support.TripHelper;
import app.util.DateRangeListener2;
import app.util3.AppSettings;
import app.util3.AppUtils;
import app.voyage.VoyageDao;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseNotificationActivity;
import com.velbevik.view.travel.destination.map.navigation.CruiseNavigationMapActivity;

import tabdata.TabSelection;
import tablist.TabCallback;
import geo.GeoCoordinate;
import offline.OfflineRegion;

import java.time.OffsetDateTime;
import java.util.LinkedList;

public final class BackgroundTask extends app.parcel.BackgroundTask {
    /**
     * Selects the branch in both doInBackground and onPostExecute; any value other than 0, 1 and 2
     * takes the default branch, which kind 3 uses.
     */
    public final int kind;
    public final Object arg1;
    /**
     * Request id for kinds 0 to 2, POI id for kind 3.
     */
    public final int index;
    public final Object arg2;
    public final Object arg3;

    // kind 1
    public BackgroundTask(TabCallback callback, int reqId, Context context, Integer defaultIndex) {
        this.kind = 1;
        this.arg3 = callback;
        this.index = reqId;
        this.arg1 = context;
        this.arg2 = defaultIndex;
    }

    // kind 2
    public BackgroundTask(BaseNotificationActivity activity, GeoCoordinate previousLocation, GeoCoordinate currentLoc, int reqId) {
        this.kind = 2;
        this.arg1 = activity;
        this.arg2 = previousLocation;
        this.arg3 = currentLoc;
        this.index = reqId;
    }

    // kind 0
    public BackgroundTask(int kind, FragmentManager fragmentManager, androidx.lifecycle.LifecycleOwner lifecycleOwner, DateRangeListener2 listener) {
        // The int parameter named kind is stored in index as the request id; the kind field itself
        // is always 0 here.
        this.kind = 0;
        this.arg1 = lifecycleOwner;
        this.index = kind;
        this.arg2 = listener;
        this.arg3 = fragmentManager;
    }

    // kind 3
    public BackgroundTask(int poiId, Context context, FragmentActivity activity, GeoCoordinate destination) {
        this.kind = 3;
        this.index = poiId;
        this.arg1 = context;
        this.arg2 = activity;
        this.arg3 = destination;
    }

    @Override
    public final Object doInBackground() {
        switch (kind) {
            case 0: {
                TripDatabase db = TripDatabase.getInstance(TripHelper.getContextOf((androidx.lifecycle.LifecycleOwner) arg1));
                Trip reservation = Trip.getCurrent(true, db);
                OffsetDateTime checkInDate = reservation.startDate;
                // Default span used when the trip has no start: check-in one month after today's
                // UTC date, check-out three days later.
                long nightsDuration = 3L;

                if (checkInDate == null) {
                    checkInDate = app.dispatch3.AppUtils.todayUtc().plusMonths(1L);
                    // nightsDuration is already 3L
                } else {
                    OffsetDateTime checkOutDate = reservation.endDate;
                    // The range covers one day more than daysBetweenOffset reports, so if it
                    // returns 4, check-out falls 5 days after check-in; with no end date the span
                    // is 1 + 2 = 3.
                    nightsDuration = 1L + (checkInDate != null && checkOutDate != null
                            ? app.dispatch3.AppUtils.daysBetweenOffset(checkInDate, checkOutDate) : 2L);
                }

                OffsetDateTime checkOutDate = checkInDate.plusDays(nightsDuration);
                return new OffsetDateTime[]{checkInDate, checkOutDate};
            }
            case 1: {
                TabSelection tabSelection = new TabSelection();
                tabSelection.requestId = index;

                Context context = (Context) arg1;
                TripDatabase db = TripDatabase.getInstance(context);

                final LinkedList<Integer> tabTitles = new LinkedList<>();

                // If opening the cursor throws, nothing is added and tabs end up empty; a failure
                // later still keeps 141 and any tab already added.
                try (Cursor cursor = VoyageDao.queryVoyageRoleIds(db)) {
                    tabTitles.add(141);

                    if (cursor != null && cursor.moveToFirst()) {
                        // Each optional tab is added only when com.bumptech.glide.g_2.H returns
                        // more than 1 for its key, giving the fixed order 141, 140, 142, 143.
                        if (com.bumptech.glide.g_2.H("ZPASTRIP", cursor) > 1) {
                            tabTitles.add(140);
                        }
                        if (com.bumptech.glide.g_2.H("ZHASMYTRAVELERS", cursor) > 1) {
                            tabTitles.add(142);
                        }
                        if (com.bumptech.glide.g_2.H("ZHASAPPOVER", cursor) > 1) {
                            tabTitles.add(143);
                        }
                    }
                } catch (Throwable t) {
                    // IGNORED
                }
                tabSelection.tabs = tabTitles;
                tabSelection.selectedIndex = 0;
                Integer defaultTab2 = (Integer) arg2;
                // The choice falls through three sources: first the caller's default index when
                // the request id is 1934, then the saved LAST_TRAVEL_TAB_SELECTION (-1 meaning
                // none saved), then the upcoming-trip query.
                if (index == 1934 && defaultTab2 != null) {
                    tabSelection.selectedIndex = defaultTab2;
                } else {
                    int lastTab = UserPrefs.getInstance(context).getInt(-1, "LAST_TRAVEL_TAB_SELECTION");
                    if (lastTab != -1) {
                        tabSelection.selectedIndex = lastTab;
                    } else {
                        Boolean hasUpcomingTrip;
                        // Checks whether any trip has no start date or starts from now on.
                        String viewTripQuery = " SELECT ZVOYAGE.zidmtrip from ZTI_TRIPROLE_RELATION "
                                + " left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID "
                                + " WHERE    ifnull(ZTI_TRIPROLE_RELATION.zstartdate,-1) < 1 "
                                + " or ZTI_TRIPROLE_RELATION.zstartdate >= " + app.dispatch3.AppUtils.currentEpochSeconds()
                                + " limit 1  ";
                        try (Cursor cursor = db.rawQuery2(viewTripQuery, null)) {
                            if (cursor != null && cursor.moveToFirst()) {
                                // A row counts as an upcoming trip only when its first column is
                                // above 0.
                                hasUpcomingTrip = cursor.getInt(0) > 0;
                            } else {
                                hasUpcomingTrip = null;
                            }
                        } catch (Throwable t) {
                            // IGNORED
                            hasUpcomingTrip = null;
                        }
                        // hasUpcomingTrip is still null when the query finds no row or throws, and
                        // that null goes to AppUtils.unboxBoolean; whenever the result is false,
                        // index 1 is selected.
                        if (!AppUtils.unboxBoolean(hasUpcomingTrip)) {
                            tabSelection.selectedIndex = 1;
                        }
                    }
                }
                // Clamps into range: if AppUtils.sizeOrZero gives 2, a stored index of 3 becomes
                // min(3, 1) = 1; with no tabs the upper bound is -1, and the max with 0 leaves 0.
                tabSelection.selectedIndex = Math.max(0, Math.min(tabSelection.selectedIndex, AppUtils.sizeOrZero(tabSelection.tabs) - 1));
                return tabSelection;
            }
            case 2: {
                BaseNotificationActivity activity = (BaseNotificationActivity) arg1;
                Context context = activity.getApplicationContext();
                TripDatabase db = TripDatabase.getInstance(context);
                GeoCoordinate previousLocation = (GeoCoordinate) arg2;
                SyncRequest sourceVoyage = CameraHelper.findVoyageTypeAt(previousLocation.b, previousLocation.a, db);
                GeoCoordinate currentLoc = (GeoCoordinate) arg3;
                SyncRequest destinationVoyage = CameraHelper.findVoyageTypeAt(currentLoc.b, currentLoc.a, db);
                // urgent is set when both labels are blank or when the two labels differ ignoring
                // case; onPostExecute then opens the external maps route.
                if ((AppUtils.isBlank(sourceVoyage.label) && AppUtils.isBlank(destinationVoyage.label)) || !AppUtils.nonNullOr(sourceVoyage.label, "").equalsIgnoreCase(destinationVoyage.label)) {
                    sourceVoyage.urgent = true;
                } else {

                    sourceVoyage.urgent = false;
                    MemoryCheckCallback callback = new MemoryCheckCallback(activity);
                    // Only when the two points share a label is the trip state built. If it
                    // reports complete, the offline region for that label is deleted, the trip
                    // selection updated and settings reloaded, and urgent stays false; otherwise
                    // urgent is set back to true.
                    if (TripHelper.buildTripState(sourceVoyage.label, false, -1, destinationVoyage.priority, false, false, false, true, false, false, callback, activity.getApplicationContext()).isComplete()) {
                        OfflineRegion.deleteRegion(context, sourceVoyage.label);
                        GuideQueries.updateTripSelection(sourceVoyage.label, sourceVoyage.priority, -1, 1, false, db);
                        AppSettings.getInstance(context).reload(context);
                    } else {
                        sourceVoyage.urgent = true;
                    }
                }
                return sourceVoyage;
            }
            default: {
                TripDatabase db = TripDatabase.getInstance((Context) arg1);
                return PointOfInterest2.loadLocation(index, db);
            }
        }
    }

    @Override
    public final void onPostExecute(Object data) {
        int localReq = this.index;
        switch (kind) {
            case 0: {
                OffsetDateTime[] dateRange = (OffsetDateTime[]) data;
                androidx.lifecycle.LifecycleOwner lifecycleOwner = (androidx.lifecycle.LifecycleOwner) arg1;

                // Skips the picker when the host is finished or no range came back.
                if (!TripHelper.isHostFinished(lifecycleOwner) && dateRange != null) {
                    FragmentActivity activity = TripHelper.asFragmentActivity(lifecycleOwner);
                    String title = activity.getString(R.string.Check_In) + " \u2014 " + activity.getString(R.string.Check_Out);
                    OffsetDateTime dateFrom = dateRange[0];
                    OffsetDateTime dateTo = dateRange[1];
                    DateRangeListener2 listener2 = (DateRangeListener2) arg2;
                    // The computed range is passed twice. The DateRangeListener wraps the caller's
                    // listener with the range and the request id, so the picked dates are turned
                    // into day numbers before the caller sees them.
                    app.util.AppUtils.showDatePickerDialog(title, dateFrom, dateTo, dateFrom, dateTo, true, false, new DateRangeListener(dateRange, localReq, activity, listener2), (FragmentManager) arg3);
                }
                break;
            }
            case 1: {
                ((TabCallback) arg3).deliver((TabSelection) data);
                break;
            }
            case 2: {
                SyncRequest npSource = (SyncRequest) data;
                GeoCoordinate destinationCoord = (GeoCoordinate) arg3;
                GeoCoordinate sourceCoord = (GeoCoordinate) arg2;
                BaseNotificationActivity activity = (BaseNotificationActivity) arg1;
                if (!TripHelper.isFragmentActivityUnavailable(activity) && npSource != null) {
                    // urgent from doInBackground picks the route: true opens an external maps
                    // route between the two coordinates, false opens CruiseNavigationMapActivity
                    // with both coordinates as strings and the request id under KRC.
                    if (npSource.urgent) {
                        CameraHelper.openMapsRoute(GeoCoordinate.createLocation(sourceCoord.getLatitude(), sourceCoord.getLongitude()), GeoCoordinate.createLocation(destinationCoord.getLatitude(), destinationCoord.getLongitude()), null, activity);
                    } else {
                        int REQ_CRUISE_NAVIGATION = CruiseNavigationMapActivity.DEFAULT_VALUE;
                        Intent cruiseIntent = new Intent(activity.getApplicationContext(), CruiseNavigationMapActivity.class);
                        cruiseIntent.putExtra("KGS", sourceCoord.toCoordString());
                        cruiseIntent.putExtra("KGE", destinationCoord.toCoordString());
                        cruiseIntent.putExtra("KRC", localReq);
                        app.navigation2.AppUtils.startIntentActivity(activity, cruiseIntent, false);
                    }
                }
                break;
            }
            default: {
                GeoCoordinate destinationCoord1 = (GeoCoordinate) data;
                FragmentActivity activity = (FragmentActivity) arg2;
                if (!TripHelper.isFragmentActivityUnavailable(activity)) {
                    // The route URL is built from the coordinate given to the constructor and the
                    // POI location loaded in doInBackground.
                    app.navigation2.AppUtils.openUrlExternal(activity, CameraHelper.buildRouteUrlWithMode((GeoCoordinate) arg3, destinationCoord1, (Context) arg1));
                }
                break;
            }
        }
    }
}
