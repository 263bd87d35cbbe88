/*
 * Background job that runs one of four loads chosen by taskType: accommodation stay times for a
 * view model, a guide state for a fixed guide name, a guide state for a named guide, or a page of
 * guide points near a coordinate. doInBackground does the database and settings work, then
 * onPostExecute consumes the result by the same taskType. The two Object fields and three ints
 * mean different things per job, and each cast depends on the constructor that set taskType. Jobs
 * 1 and 2 queue follow-up work and start downloads only while the activity is still available.
 */
package app.stay;

import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.g_2;
import com.zentatec.ngx.SKCoordinate;

import app.parcel.BackgroundTask;

import app.fensaria.RegistrationTaskListener;
import app.fensaria.TripStateObserver;
import app.fensaria.ItineraryLoadTask;
import app.fensaria.ActivityActionTask;

import app.database.TripDatabase;

import app.poi2.PointOfInterest2;
import app.poi2.VisitEntry;
import app.poi2.GuideQueries;

import app.view.accommodation.DateAmount;

import app.dispatch3.AppUtils;

import app.util3.AppSettings;
import app.util3.StringUtils;

import v3.TripUtils;

import app.support.TripHelper;

import app.sync.db.PoiStatus;

import app.prefs.UserPrefs;

import app.map.util.CameraHelper;

import app.voyage.VoyageDao;

import app.task.TaskExecutor;

import app.location2.CoordinatesLoader;


import geo.GeoCoordinate;

import offline.OfflineRegion;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

public final class StayLoadTask extends BackgroundTask
{
    // Selects which of the four jobs this task runs
    public final int taskType;
    /**
     * Holds the view model, listener, guide name or loader, depending on the job.
     */
    public final Object primary;
    /**
     * Holds the application context, the activity, or the coordinate for job 3, which may be null.
     */
    public final Object context;
    /**
     * For jobs 0 to 2 the first two ints are trip id and share id; job 3 stores page, page size
     * and zone id.
     */
    public final int firstValue;
    public final int secondValue;
    public final int thirdValue;

    public StayLoadTask(@NonNull DefaultStayViewModel viewModel, @NonNull Context appContext, int tripId, int shareId,
                        int accommodationId)
    {
        taskType = 0;
        primary = viewModel;
        context = appContext;
        firstValue = tripId;
        secondValue = shareId;
        thirdValue = accommodationId;
    }

    public StayLoadTask(@NonNull FragmentActivity activity, int tripId, int shareId, int live,
                        @NonNull TripStateObserver listener)
    {
        taskType = 1;
        context = activity;
        firstValue = tripId;
        secondValue = shareId;
        thirdValue = live;
        primary = listener;
    }

    public StayLoadTask(@NonNull FragmentActivity activity, @NonNull String guideName, int tripId, int shareId,
                        int live)
    {
        taskType = 2;
        context = activity;
        primary = guideName;
        firstValue = tripId;
        secondValue = shareId;
        thirdValue = live;
    }

    public StayLoadTask(@NonNull CoordinatesLoader loader, int page, int pageSize, int zoneId,
                        GeoCoordinate coordinate)
    {
        taskType = 3;
        primary = loader;
        firstValue = page;
        secondValue = pageSize;
        thirdValue = zoneId;
        context = coordinate;
    }

    @Nullable
    @Override
    public final Object doInBackground()
    {
        // Any value other than 0, 1 or 2 runs the point query; the constructors only ever set 0 to
        // 3.
        switch (taskType)
        {
            case 0:
            {
                return getTripStayTimes();
            }
            case 1:
            {
                return loadGuideStatus();
            }
            case 2:
            {
                return getGuideSyncResult();
            }
            default:
            {
                return getCameraLoadResult();
            }
        }
    }

    @Override
    public final void onPostExecute(@Nullable Object result)
    {
        switch (taskType)
        {
            case 0:
            {
                // The non-null StayResult built in getTripStayTimes is pushed into the view model
                // through setValue.
                StayResult r = (StayResult)result;
                DefaultStayViewModel viewModel = (DefaultStayViewModel)primary;
                viewModel.setValue(r);
                return;
            }
            case 1:
            {
                PoiStatus status = (PoiStatus)result;
                FragmentActivity activity = (FragmentActivity)context;
                // Nothing is done when the activity is unavailable on arrival, nor when the status
                // is null.
                if (!TripHelper.isFragmentActivityUnavailable(activity))
                {
                    if (status != null)
                    {
                        String extra = status.guideName;
                        if (!TripHelper.isFragmentActivityUnavailable(activity))
                        {
                            // The follow-up task gets the guide name from the status, and the
                            // download worker gets the share id and the same activity twice.
                            TaskExecutor.runOnIoThread(new ActivityActionTask(extra, activity, 1));
                        }
                        if (PoiStatus.isUsable(status))
                        {
                            String guideName = status.guideName;
                            TripStateObserver listener = (TripStateObserver)primary;
                            TripHelper.startDownloadWorker(guideName, secondValue, false, listener, activity, activity);
                        }
                    }
                }
                return;
            }
            case 2:
            {
                PoiStatus status = (PoiStatus)result;
                FragmentActivity activity = (FragmentActivity)context;
                if (!TripHelper.isFragmentActivityUnavailable(activity))
                {
                    if (status != null)
                    {
                        String guideName = status.guideName;
                        if (!TripHelper.isFragmentActivityUnavailable(activity))
                        {
                            // Here the follow-up task takes the trip id, while startDownload takes
                            // the share id plus the current network availability.
                            TaskExecutor.runOnIoThread(new ItineraryLoadTask(guideName, firstValue, 0, activity));
                        }
                        if (PoiStatus.isUsable(status))
                        {
                            Context appContext = activity.getApplicationContext();
                            boolean hasInternet = app.trip.util.TripUtils.isNetworkAvailable(appContext);
                            TripHelper.startDownload(secondValue, activity, guideName, hasInternet);
                        }
                    }
                }
                return;
            }
            default:
            {
                Cursor cursor = (Cursor)result;
                CoordinatesLoader loader = (CoordinatesLoader)primary;
                // The cursor is handed over first; paging values are stored after, and a null
                // coordinate leaves the loader's latitude and longitude unchanged.
                loader.dispatchCursor(cursor);
                loader.page = firstValue;
                loader.pageSize = secondValue;
                loader.zoneId = thirdValue;
                SKCoordinate coordinate = (GeoCoordinate)context;
                if (coordinate != null)
                {
                    loader.latitude = coordinate.b;
                    loader.longitude = coordinate.a;
                }
                // Set last, after all other loader fields are in place.
                loader.deferred = true;
            }
        }
    }

    @Nullable
    private StayResult getTripStayTimes()
    {
        Context appContext = (Context)context;
        TripDatabase db = TripDatabase.getInstance(appContext);
        StayResult result;
        // Only a positive trip id looks up the accommodation; zero or negative falls through to
        // defaultStayTimes with no stay attached.
        if (firstValue > 0)
        {
            int tripId = firstValue;
            int shareId = secondValue;
            int accommodationId = thirdValue;
            PointOfInterest2 stay = null;
            if (tripId >= 0)
            {
                try
                {
                    PointOfInterest2 loaded = null;
                    // Only the first row is used and the cursor is closed on exit; any Throwable
                    // here leaves stay null, so the default times are used.
                    try (Cursor stayCursor = PointOfInterest2.queryVisitPois(tripId, shareId, accommodationId, db))
                    {
                        if (stayCursor != null && stayCursor.moveToNext())
                        {
                            // Trip and share ids passed to the constructor are later overwritten
                            // by the row's own id columns.
                            loaded = new PointOfInterest2(tripId);
                            // Missing text columns become empty strings; comments are read through
                            // the database context instead.
                            loaded.extraInfo = util.AppUtils.nonNullOr(
                                    g_2.L("ZVISIT_ZRESERVATION_CODE", stayCursor), "");
                            loaded.extraText = util.AppUtils.nonNullOr(g_2.L("ZVISIT_ZTYPE_OF_ROOM", stayCursor), "");
                            loaded.comments = g_2.F("ZVISIT_ZCOMMENTS", stayCursor, db.context);
                            loaded.houseNumber = util.AppUtils.nonNullOr(g_2.L("ZA_ZHOUSE_NUMBER", stayCursor), "");
                            loaded.street = util.AppUtils.nonNullOr(g_2.L("ZA_ZSTREET", stayCursor), "");
                            loaded.name = util.AppUtils.nonNullOr(g_2.L("ZA_ZNAME", stayCursor), "");
                            loaded.phone = util.AppUtils.nonNullOr(g_2.L("ZA_ZPHONE", stayCursor), "");
                            // House number goes in front of the street only when both are known
                            if (!StringUtils.isEmpty(loaded.houseNumber) && !StringUtils.isEmpty(loaded.street))
                            {
                                loaded.address = loaded.houseNumber + " " + loaded.street;
                            }
                            else
                            {
                                loaded.address = loaded.street;
                            }
                            loaded.b = g_2.E("ZA_ZLATITUDE", stayCursor);
                            loaded.a = g_2.E("ZA_ZLONGITUDE", stayCursor);
                            loaded.tripId = g_2.H("ZA_ZIDMTRIP", stayCursor);
                            loaded.shareId = g_2.H("ZA_ZIDSHARE", stayCursor);
                        }
                    }
                    stay = loaded;
                }
                catch (Throwable ignored)
                {
                }
            }
            if (stay != null)
            {
                List<DateAmount> dateAmounts = new ArrayList<>();
                // Every accommodation row becomes a DateAmount; a failure mid-loop keeps the rows
                // already read.
                try (Cursor visitCursor = VisitEntry.queryAccommodations(stay, false, db))
                {
                    while (visitCursor != null && visitCursor.moveToNext())
                    {
                        OffsetDateTime[] dateTimes = new OffsetDateTime[2];
                        dateTimes[0] = AppUtils.toOffsetDateTime2(g_2.I(
                                "ZACCO_ZSTARTDATE", visitCursor), null);
                        dateTimes[1] = AppUtils.toOffsetDateTime2(g_2.I(
                                "ZACCO_ZENDDATE", visitCursor), null);
                        double utcOffset = g_2.E("ZACCO_ZUTCOFFSET", visitCursor);
                        DateAmount dateAmount = new DateAmount(dateTimes, utcOffset);
                        dateAmounts.add(dateAmount);
                    }
                }
                catch (Throwable ignored)
                {
                }
                if (!dateAmounts.isEmpty())
                {
                    // Only the first accommodation's dates and offset are used; the offset is also
                    // stored on the stay.
                    DateAmount dateAmount = dateAmounts.get(0);
                    stay.utcOffset = dateAmount.amount;
                    result = new StayResult();
                    result.startTime = dateAmount.dates[0];
                    result.endTime = dateAmount.dates[1];
                    LocalDateTime[] localDateTimes = VoyageDao.loadMainTripDatesOrNull(db);
                    // Without trip dates this returns start and end only, with createdTime,
                    // updatedTime and stay unset.
                    if (localDateTimes == null)
                    {
                        return result;
                    }
                    // While now lies in the trip, the range is clamped and its end set one day
                    // after the new start, so the next check normally passes.
                    if (AppUtils.isBetweenLocal(AppUtils.nowLocalUtc(), localDateTimes[0], localDateTimes[1]))
                    {
                        TripUtils.clampToNow(localDateTimes);
                        localDateTimes[1] = localDateTimes[0].plusDays(1L);
                    }
                    if (AppUtils.isBetweenLocal(AppUtils.nowLocalUtc(), localDateTimes[0], localDateTimes[1]))
                    {
                        result.createdTime = AppUtils.maxOffset(Instant.now().atOffset(ZoneOffset.UTC),
                                AppUtils.toOffsetDateTime2(localDateTimes[0], null));
                    }
                    else
                    {
                        result.createdTime = AppUtils.toOffsetDateTime2(localDateTimes[0], null);
                    }
                    // Unlike defaultStayTimes, updatedTime here is the possibly shortened end.
                    result.updatedTime = AppUtils.toOffsetDateTime2(localDateTimes[1], null);
                    result.stay = stay;
                    return result;
                }
                // Accommodation found but no date rows: default trip times are used, with the stay
                // still attached.
                result = DefaultStayViewModel.defaultStayTimes(db);
                result.stay = stay;
                return result;
            }
        }
        result = DefaultStayViewModel.defaultStayTimes(db);
        return result;
    }

    @NonNull
    private PoiStatus loadGuideStatus()
    {
        FragmentActivity activity = (FragmentActivity)context;
        Context appContext = activity.getApplicationContext();
        // Uses the fixed guide name "ghost_city": the region is prepared with an empty name, the
        // selection written, settings reloaded, then the trip queried, in that order.
        OfflineRegion.prepare(appContext, "");
        TripDatabase db = TripDatabase.getInstance(appContext);
        GuideQueries.updateTripSelection("ghost_city", firstValue, secondValue, thirdValue, false, db);
        AppSettings.getInstance(appContext).reload(appContext);
        boolean hasTripData = VoyageDao.isTripBookable(-1, TripDatabase.getInstance(appContext));
        // Tag 2 here, tag 5 in getGuideSyncResult.
        RegistrationTaskListener listener = new RegistrationTaskListener(2, activity);
        PoiStatus status = TripHelper.buildTripState("ghost_city",
                false, secondValue, firstValue, false,
                false, false, true,
                false, false, listener, appContext);
        // The flag is only ever set to true here, never cleared.
        if (hasTripData || status.isMapFull)
        {
            AppSettings.setFlag(true);
        }
        return status;
    }

    @Nullable
    private PoiStatus getGuideSyncResult()
    {
        String nameOrPath = (String)primary;
        FragmentActivity activity = (FragmentActivity)context;
        @Nullable
        PoiStatus status;
        // A null status makes onPostExecute skip all follow-up work.
        if (TripHelper.isFragmentActivityUnavailable(activity))
        {
            status = null;
        }
        else
        {
            Context appContext = activity.getApplicationContext();
            OfflineRegion.prepare(appContext, nameOrPath);
            TripDatabase db = TripDatabase.getInstance(appContext);
            GuideQueries.updateTripSelection((String)primary, firstValue, secondValue, thirdValue, false, db);
            // Here the bookable check runs before the settings reload, the reverse of
            // loadGuideStatus.
            boolean hasTripData = VoyageDao.isTripBookable(-1, db);
            AppSettings.getInstance(appContext).reload(appContext);
            RegistrationTaskListener listener = new RegistrationTaskListener(5, activity);
            status = TripHelper.buildTripState((String)primary,
                    false, secondValue, firstValue, false,
                    false, true, false,
                    false, false,
                    listener, appContext);
            if (hasTripData || status.isMapFull)
            {
                AppSettings.setFlag(true);
            }
            // Map mode -1 is stored for this guide when it is bookable, the map is full, or the
            // guide is not synced.
            if (hasTripData || status.isMapFull || !status.isSynced())
            {
                UserPrefs.setMapModeFor(db.context, -1, nameOrPath);
            }
        }
        return status;
    }

    @Nullable
    private Cursor getCameraLoadResult()
    {
        CoordinatesLoader loader = (CoordinatesLoader)primary;
        GeoCoordinate coordinate = (GeoCoordinate)context;
        Context appContext = loader.context;
        TripDatabase db = TripDatabase.getInstance(appContext);
        Cursor cursor = CameraHelper.queryGuidePois(1, firstValue, secondValue, thirdValue, coordinate, db);
        if (cursor != null)
        {
            try
            {
                // Rewinds to before the first row so the loader can read it with moveToNext; a
                // failure is ignored and the cursor still returned.
                cursor.moveToPosition(-1);
            }
            catch (Exception ignored)
            {
            }
        }
        return cursor;
    }
}
