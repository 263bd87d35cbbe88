/*
 * Loads trip data in compute and hands it to a caller-specific receiver in onResult, with kind
 * selecting the pair. Kind 0 lists trip documents for an activity. Kind 1 gathers
 * point-of-interest data for a view model. Kind 2 and the default load a point of interest for a
 * map fragment. Kind 3 reads the next schedule date and a geofence end time and sets exact alarms
 * from them. Because source holds a different object per kind and each case casts it back, the
 * kind and the source type must agree. forceRefresh gates loading the visit, is forwarded to
 * fragments and to the schedule query, and suppresses notifications when no date is found.
 */
package app.fensaria;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.parcel.BackgroundTask;
import app.poi2.PointOfInterest;
import app.poi2.PointOfInterest2;
import app.model.ScheduleQueries;
import app.poi2.Trip;
import app.poi2.TalbeVo;
import app.database.DatabaseAccessor;
import app.database.TripDatabase;
import app.document.DocumentListFragment;
import app.document.model.DocumentEntry;
import app.jobs.JobTask;
import app.map.poi.PoiMapFragment;
import app.map.util.CameraHelper;
import app.map8.AbstractGoogleMapFragment;
import app.support.TripHelper;
import app.support.GuidePaths;
import app.task.TaskExecutor;
import util.AppUtils;
import v3.TripUtils;
import time.DateTimeUtils;
import intents.IntentFactory;
import format.SqlFormatter;
import app.viewmodel8.AppContextViewModel;
import com.bumptech.glide.g_2;
import com.velbevik.receiver.ScheduleNotificationBroadcastReceiver;
import map.poi2.RegionBounds;
import data.ValueTriple;

import java.time.Duration;
import java.time.OffsetDateTime;
import java.util.ArrayList;

public final class LoaderTask extends BackgroundTask {

    /**
     * Selects the branch in both compute and onResult. Any value other than 0 to 3 uses the
     * PoiMapFragment branch.
     */
    public final int kind;
    public final Object source;
    public final int tripId;
    public final boolean forceRefresh;

    /**
     * The caller must pass a source that matches kind: AppContextViewModel for 1,
     * AbstractGoogleMapFragment for 2, and PoiMapFragment for values above 3.
     */
    public LoaderTask(int tripId, int kind, Object source, boolean forceRefresh) {
        this.kind = kind;
        this.source = source;
        this.tripId = tripId;
        this.forceRefresh = forceRefresh;
    }

    /**
     * FragmentActivity is itself a Context, so an argument typed as FragmentActivity picks the
     * kind 0 constructor below. An activity reaches kind 3 only when its static type is Context.
     */
    public LoaderTask(int tripId, Context source, boolean forceRefresh) {
        this.kind = 3;
        this.forceRefresh = forceRefresh;
        this.tripId = tripId;
        this.source = source;
    }

    public LoaderTask(int tripId, FragmentActivity source, boolean forceRefresh) {
        this.kind = 0;
        this.tripId = tripId;
        this.source = source;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public final Object compute() {
        switch (kind) {
            case 0: {
                int tripId = this.tripId;
                TripDatabase db = TripDatabase.getInstance(((FragmentActivity) source).getApplicationContext());
                ArrayList<TalbeVo> result = new ArrayList<>();
                try (Cursor cursor = TalbeVo.queryByMainScreenVisit(tripId, db)) {
                    // The graphics directory is looked up once and reused for every row, both as
                    // doc.title and as the directory given to fromRecord.
                    String dir = GuidePaths.getInstance(db.context).getGraphicsDir();
                    // An exception while reading ends the loop, and the rows added so far are
                    // still returned, possibly as an empty list.
                    while (cursor != null && cursor.moveToNext()) {
                        DocumentEntry doc = new DocumentEntry();

                        doc.id = g_2.H("ZDOC_ZIDMTRIP", cursor);
                        doc.fileName = g_2.L("ZDOC_ZFILE_NAME", cursor);
                        doc.url = g_2.L("ZDOC_ZURL", cursor);
                        doc.presignedUrl = g_2.L("ZDOC_ZURL_TMP", cursor);
                        doc.type = g_2.H("ZDOC_ZTRAVELID", cursor);
                        doc.title = dir;
                        result.add(TalbeVo.fromRecord(false, doc, dir));
                    }
                } catch (Throwable e) {
                }
                return result;
            }
            case 1: {
                Context context = ((AppContextViewModel) source).context;
                TripDatabase db = TripDatabase.getInstance(context);
                PointOfInterest2 poiVisit = null;
                // The visit is loaded only on forceRefresh, from the current trip's day number and
                // key. Otherwise the third slot of the triple is null.
                if (forceRefresh) {
                    Trip trip = Trip.getCurrent(false, TripDatabase.getInstance(context));
                    poiVisit = PointOfInterest2.loadVisit(trip.currentDayNumber, trip.primaryKey, db);
                }
                RegionBounds bbox = CameraHelper.getCurrentBoundingBox(db);
                // Bundles the basic point list, the current camera bounding box and the optional
                // visit.
                return new ValueTriple(PointOfInterest2.loadPoiBasic(tripId, db), bbox, poiVisit);
            }
            // Kind 2 and the default run the same load with false and differ only in which
            // fragment type receives the point.
            case 2: {
                TripDatabase db = ((AbstractGoogleMapFragment) source).getTripDatabase();
                return CameraHelper.loadPoi(tripId, db, false);
            }
            case 3: {
                boolean forceRefresh = this.forceRefresh;
                int tripId = this.tripId;
                Context context = (Context) source;
                DatabaseAccessor db = TripDatabase.getInstance(context);
                OffsetDateTime next = null;
                // A query error leaves next null, which onResult treats as having no upcoming
                // date.
                try (Cursor cursor = db.rawQuery(ScheduleQueries.buildNextDateQuery(tripId, forceRefresh), null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        next = TripUtils.epochSecondsToOffsetUtc(g_2.I("nextDate", cursor));
                    }
                } catch (Exception e) {
                }
                OffsetDateTime geofence = null;
                db = TripDatabase.getInstance(context);
                // End of the first geofence validity window that no other geofence window continues
                try (Cursor cursor = db.rawQuery(" select mainnotif.ZENDDATEVALIDITY  from  znotification mainnotif  where ztype='geofence'  and mainnotif.zvoyageid=" + tripId + " and  ( select subnotif.zsku from   znotification subnotif  where subnotif.zvoyageid=" + tripId + " and subnotif.ztype='geofence'  and subnotif.zsku!= mainnotif.zsku   and abs(strftime('%s',datetime(datetime(mainnotif.ZENDDATEVALIDITY ,'unixepoch') ,'+1 minute' ))) *1000  between subnotif.ZSTARTDATEVALIDITY  and subnotif.ZENDDATEVALIDITY limit 1) is null  order by  mainnotif.ZENDDATEVALIDITY asc  limit 1 ", null)) {
                    if (cursor != null && cursor.moveToNext()) {
                        // The end value is read as epoch seconds. An empty result or an error
                        // leaves geofence null, so no off alarm is set.
                        geofence = TripUtils.epochSecondsToOffsetUtc(cursor.getLong(0));
                    }
                } catch (Exception e2) {
                }
                // The array itself is never null, but either slot may be.
                return new OffsetDateTime[]{next, geofence};
            }
            default: {
                TripDatabase db = ((PoiMapFragment) source).getTripDatabase();
                return CameraHelper.loadPoi(tripId, db, false);
            }
        }
    }

    @Override
    public final void onResult(Object result) {
        switch (kind) {
            case 0: {
                ArrayList<TalbeVo> docs = (ArrayList<TalbeVo>) result;
                FragmentActivity activity = (FragmentActivity) source;
                if (TripHelper.isFragmentActivityUnavailable(activity) || docs == null) {
                    return;
                }
                // Exactly one document is opened directly through JobTask with code 28, and only
                // while the host is not finished. Two or more documents open a list. An empty list
                // does nothing.
                if (docs.size() == 1) {
                    TalbeVo item = docs.get(0);
                    if (!TripHelper.isHostFinished(activity)) {
                        TaskExecutor.runOnIoThread(new JobTask(activity, item, 28));
                    }
                    return;
                }
                if (!AppUtils.isNullOrEmpty(docs)) {
                    FragmentManager fm = activity.getSupportFragmentManager();
                    DocumentListFragment.newInstance(tripId, forceRefresh, true, docs, null, fm);
                    return;
                }
                return;
            }
            case 1: {
                ValueTriple triple = (ValueTriple) result;
                AppContextViewModel model = (AppContextViewModel) source;
                // The triple is posted unchanged, including a null visit.
                model.post(triple);
                return;
            }
            case 2: {
                PointOfInterest poi = (PointOfInterest) result;
                AbstractGoogleMapFragment fragment = (AbstractGoogleMapFragment) source;
                fragment.onSelectionChanged(poi, forceRefresh);
                return;
            }
            case 3: {
                OffsetDateTime[] pair = (OffsetDateTime[]) result;
                Context context = (Context) source;
                if (pair != null) {
                    OffsetDateTime next = pair[0];
                    int tripId = this.tripId;
                    PendingIntent pi;
                    // With no upcoming date, notifications are checked only when forceRefresh is
                    // false, and no alarm is set in either case.
                    if (next == null) {
                        if (!forceRefresh) {
                            TripUtils.maybeShowNotifications(tripId, context, true);
                            return;
                        }
                        return;
                    }
                    OffsetDateTime geofence = pair[1];
                    OffsetDateTime now = OffsetDateTime.now();
                    // atZoneSimilarLocal keeps next's wall-clock time and reinterprets it in the
                    // device's current offset, so the target instant moves by the offset
                    // difference. For example, 12:00 at +00:00 read at +02:00 becomes 10:00 UTC.
                    Duration diff = DateTimeUtils.durationOf(now, next.atZoneSimilarLocal(now.getOffset()));
                    long millis = diff.toMillis();
                    // A date that has already passed still fires, 5 s from now. For example, a
                    // date 90 s ago gives -90000 ms, which is replaced by 5000.
                    if (millis < 0) {
                        millis = 5000;
                    }
                    Intent intent = TripUtils.buildGeofenceIntent(tripId, context);
                    // The two distinct request codes, 432908 here and 432909 below, keep the
                    // schedule PendingIntent and the geofence-off PendingIntent separate.
                    pi = PendingIntent.getBroadcast(context, 432908, intent, 201326592);
                    // The delay is added to SystemClock.elapsedRealtime rather than to wall-clock
                    // time.
                    long triggerAt = SystemClock.elapsedRealtime() + millis;
                    AppUtils.scheduleExactAlarm(2, triggerAt, pi, context);
                    if (geofence != null) {
                        OffsetDateTime now2 = OffsetDateTime.now();
                        Duration diff2 = DateTimeUtils.durationOf(now2, geofence.atZoneSimilarLocal(now2.getOffset()));
                        long millis2 = diff2.toMillis();
                        // A geofence end that has already passed schedules the off broadcast 60 s
                        // from now.
                        if (millis2 < 0) {
                            millis2 = 60000;
                        }
                        // The action is built by withPackageName from the context and the
                        // .action.SCHEDUL.GEOFENCE.off suffix, and the intent targets
                        // ScheduleNotificationBroadcastReceiver.
                        Intent intent2 = IntentFactory.createVoyageIntent(-1, SqlFormatter.withPackageName(context, new StringBuilder(), ".action.SCHEDUL.GEOFENCE.off"), ScheduleNotificationBroadcastReceiver.class, context);
                        pi = PendingIntent.getBroadcast(context, 432909, intent2, 201326592);
                        long triggerAt2 = SystemClock.elapsedRealtime() + millis2;
                        AppUtils.scheduleExactAlarm(2, triggerAt2, pi, context);
                    }
                }
                return;
            }
            default: {
                PointOfInterest poi = (PointOfInterest) result;
                PoiMapFragment fragment = (PoiMapFragment) source;
                fragment.onSelectionChanged(poi, forceRefresh);
            }
        }
    }
}
