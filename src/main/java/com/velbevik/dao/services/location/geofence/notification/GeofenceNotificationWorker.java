/*
 * A WorkManager job that turns triggered geofence ids into user notifications. The MODE input
 * picks one of two paths. In SKU mode it reads stored notification rows for the ids, posts one
 * notification per row, removes the matching geofences and marks every id notified. In the other
 * mode it clears all POI geofence positions, numbers the triggered POIs in order, and posts either
 * a detailed notification for one POI or a single summary for several. Before posting it checks
 * isRunning and skips the post when that is false, and buildForegroundInfo supplies the ongoing
 * location notification used while the job runs in the foreground.
 */
package com.velbevik.dao.services.location.geofence.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;

import androidx.work.WorkerParameters;

import androidx.core.app.NotificationCompat;
import androidx.work.ForegroundInfo;

import com.globus.avalon.guides.R;
import com.velbevik.view.GuideContainerSplashScreenActivity;
import com.velbevik.view.browse.list.geofence.GuideBrowserGeofenceListActivity;
import com.velbevik.view.poi.BrowseResultPoiGeofenceActivity;
import com.velbevik.view.travel.destination.FensaRiaActivity;
import com.velbevik.workers.BaseWorker;

import v1.ColorUtils;

import app.database.DatabaseAccessor;
import app.database.TripDatabase;

import geofence.GeofenceManager;

import jl.GuideUtils;

import app.location3.LocationCache;

import app.notification2.NotificationRecord;

import poi.NotificationRecordMapper;
import app.poi2.PointOfInterest2;

import app.prefs.UserPrefs;

import app.support.TripHelper;

import app.util3.AppUtils;
import app.util3.GeoUtils;
import app.util3.UserSessionManager;

import androidx.work.ListenableWorker;
import java.util.ArrayList;

public class GeofenceNotificationWorker extends BaseWorker {


    public GeofenceNotificationWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public final int getWorkId() {
        // buildForegroundInfo passes this same value to TripHelper.createForegroundInfo, so the
        // foreground notification is tied to id 121.
        return 121;
    }

    @Override
    public final ListenableWorker.Result doWork() {
        // In SKU mode these strings are SKUs; in the other mode each one is parsed as a POI
        // primary key.
        final String[] geofenceIds = getInputData().getStringArray("geofenceRequestIdList");
        // Without the id list there is nothing to notify.
        if (geofenceIds == null) {
            // The job reports success, not failure, so WorkManager does not run a job with no
            // input again.
            return ListenableWorker.Result.success();
        }
        // Mode 1 handles notifications by SKU, any other mode handles POI geofences
        boolean isAdvanceSearch = getInputData().getInt("MODE", -1) == 1;
        Context context = getApplicationContext();
        if (isAdvanceSearch) {
            ArrayList<String> identifiers = new ArrayList<>();
            StringBuilder joinedSKU = new StringBuilder();
            int i = 0;
            // This builds the quoted, comma-separated list for the SQL IN clause. For example, ids
            // A and O'B give 'A','O''B'. The comma is added only after i has moved on and is still
            // in range, so nothing follows the last item. A null element becomes the literal
            // 'null' through String.valueOf.
            while (i < geofenceIds.length) {
                joinedSKU.append("'");
                // Quotes are doubled so the value stays inside the SQL literal
                joinedSKU.append(String.valueOf(geofenceIds[i]).replace("'", "''"));
                joinedSKU.append("'");
                i++;
                if (i < geofenceIds.length) {
                    joinedSKU.append(",");
                }
            }
            DatabaseAccessor databaseManager = TripDatabase.getInstance(context);
            ArrayList<NotificationRecord> recordsArrayList = new ArrayList<>();
            try {

                // Only rows with non-empty zdata, an SKU in the list and a zuserid equal to the
                // session share id are selected, so rows stored for other users are never
                // notified.
                String query = "select  znotification.zsku as znotification_zsku , znotification.zdata as znotification_zdata , znotification.zmessage as znotification_zmessage , znotification.ZVOYAGEID as znotification_ZVOYAGEID , znotification.zuserid as znotification_ZUSERID  from znotification  where  ifnull(znotification.zdata,'')!=''  and znotification.zsku in (" + joinedSKU + ")  and znotification.zuserid=" + UserSessionManager.getShareId(databaseManager.context);


                // A null cursor is handled the same as a cursor with no rows.
                Cursor cursor = databaseManager.rawQuery2(query, null);
                try {
                    while (cursor != null && cursor.moveToNext()) {
                        NotificationRecord notificationRecord = NotificationRecordMapper.fromCursor(cursor);
                        recordsArrayList.add(notificationRecord);
                    }
                } catch (Throwable e) {
                    // If reading fails, the cursor is closed first and any close error is attached
                    // to the original error as suppressed. The original error is then rethrown; an
                    // Exception reaches the outer catch below.
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Throwable throwable) {
                            e.addSuppressed(throwable);
                        }
                    }
                    throw e;
                }
                // On the normal path the cursor is closed only after every row has been mapped.
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception exception) {
                // A retry is returned before any notification is posted or geofence removed, so
                // nothing from this run is left half done.
                return ListenableWorker.Result.retry();
            }
            for (NotificationRecord record : recordsArrayList) {
                int notificationId;
                // Null records are skipped. Each other record adds its SKU to the removal list,
                // posts one notification and is saved.
                if (record != null) {
                    String displayText;
                    identifiers.add(record.zSku);
                    String headingText = context.getString(R.string.app_icon_name);

                    String messageText = UserPrefs.getInstance(context).getMessageText(record.zData);
                    displayText = messageText;
                    // The id comes from the SKU, so the same SKU always gets the same notification
                    // id, and a later post replaces the earlier one instead of adding a second.
                    notificationId = AppUtils.hashCodeSha256(record.zSku);
                    // The extras give FensaRiaActivity the notification id, title, voyage id and
                    // body, with is_load_web_view_key set to true.
                    Intent intent = new Intent(context, FensaRiaActivity.class);
                    intent.putExtra("KEY_MODE", 11251125);
                    intent.putExtra("BCD_N_1", notificationId);
                    intent.putExtra("BCD_N_1", notificationId);
                    intent.putExtra("BCD_2", headingText);
                    intent.putExtra("is_load_web_view_key", true);
                    intent.putExtra("BCD_N_2", record.voyageId);
                    intent.putExtra("body_key", displayText);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // This posts on channel ALERT_SCHEDULER_1, using a content intent that
                    // AppUtils.buildBackStackPendingIntent builds from the notification id and the
                    // intent above.
                    AppUtils.createNotificationChannel(context.getString(R.string.Alert), "ALERT_SCHEDULER_1", true, context)
                            .notify(notificationId, AppUtils.buildNotification(headingText, displayText, displayText, "ALERT_SCHEDULER_1",
                                    AppUtils.buildBackStackPendingIntent(notificationId, context, intent), context).build());
                    // Each posted record is also stored through GuideUtils.saveNotification.
                    GuideUtils.saveNotification(record, context);
                }
            }
            // Geofences are removed only for SKUs that had a record, and only if there was at
            // least one. Ids with no record stay registered but are still marked below.
            if (!identifiers.isEmpty()) {
                GeofenceManager.removeGeofences2(identifiers, context);
            }
            // Every SKU of the trigger is marked, including SKUs for which no record was found.
            NotificationRecordMapper.markNotified(geofenceIds, TripDatabase.getInstance(context));
        } else {
            // POI path: every stored geofence position is cleared first, so the positions written
            // below start again at 1.
            TripDatabase databaseManager = TripDatabase.getInstance(context);
            databaseManager.executeSqlSafely("UPDATE ZPOI "
                    + " SET ZGEOFENCE_POSITION = null "
                    + " WHERE ZGEOFENCE_POSITION not null", null);
            // Every subject is flagged as selected by the user on each run of this path, even when
            // no id parses.
            databaseManager.executeSqlSafely("update zsubject set ZISSELECTEDBYUSER=1", null);
            // One id gives a detailed notification for that POI, two or more give one summary, and
            // an empty array posts nothing after the two updates above.
            if (geofenceIds.length == 1) {
                // An id that does not parse gives -1 and, like 0, fails the > 0 check, so nothing
                // more happens for it.
                int pointOfInterestId = AppUtils.toIntOrMinusOne(geofenceIds[0]);
                if (pointOfInterestId > 0) {
                    // All positions were just cleared, so MAX is null, coalesce turns it into 0,
                    // and this POI gets position 0 + 1 = 1 and is flagged as notified.
                    databaseManager.executeSqlSafely(
                            "UPDATE ZPOI "
                                    + " SET "
                                    + " ZGEOFENCE_POSITION = (SELECT coalesce(MAX(ZGEOFENCE_POSITION),0) FROM ZPOI ) +1 "
                                    + " , ZGEOFENCE_NOTIFIED=1 "
                                    + " WHERE ZPOI.Z_PK=" + pointOfInterestId, null);
                    PointOfInterest2 pointOfInterest = PointOfInterest2.loadPoiBasic(pointOfInterestId, databaseManager);
                    // If the POI is missing or its name is blank, nothing is posted, but the
                    // database updates above stay in place.
                    if (pointOfInterest != null && !AppUtils.isBlank(pointOfInterest.name)) {
                        int notificationId;
                        String headingText;
                        String displayText;
                        headingText = pointOfInterest.name;
                        // The distance is added only when there is a fresh cached location;
                        // otherwise the title is just the POI name.
                        Location freshLocation = LocationCache.instance.getFreshLocation();
                        if (freshLocation != null) {
                            double distanceKm = GeoUtils.distanceMeters(freshLocation.getLatitude(), freshLocation.getLongitude(),
                                    pointOfInterest.b, pointOfInterest.a);
                            // The distance is added only when the value from
                            // GeoUtils.distanceMeters is above 0.1 km.
                            if (distanceKm / 1000 > 0.1) {
                                // For example, a returned value of 250 gives 250 / 1000 = 0.25,
                                // which is above 0.1, so the "at" text and the distance formatted
                                // in the user's unit are added. A value of 80 gives 0.08 and
                                // leaves the title as it is.
                                headingText = com.google.android.gms.maps.model.a_2.t(headingText).append(" ").append(context.getString(R.string.at)).append(" ").append(GeoUtils.formatDistance(distanceKm, UserPrefs.isMetricDistanceUnit(context), context)).toString();
                            }
                        }
                        // If isRunning is false the post is skipped, but the database updates have
                        // already been made.
                        if (isRunning()) {
                            int subjectId = pointOfInterest.subjectId;
                            String subjectType = pointOfInterest.subjectType;
                            Intent resultActivity = new Intent(context, BrowseResultPoiGeofenceActivity.class);
                            resultActivity.putExtra("KEY_MODE", 399);
                            resultActivity.putExtra("_id", pointOfInterestId);
                            resultActivity.putExtra("ZSUBJECT_ZIDMTRIP", subjectId);
                            resultActivity.putExtra("ZSUBJECT_ZTYPE", subjectType);
                            // The POI id is used as both the notification id and the PendingIntent
                            // request code, so each POI gets its own notification and intent. The
                            // id is already above 0 here, so Math.max keeps it unchanged.
                            notificationId = Math.max(1, pointOfInterestId);
                            resultActivity.putExtra("BCD_N_1", notificationId);
                            // For example, POI 42 with subject 7 gives "42###7###" followed by the
                            // subject type.
                            resultActivity.putExtra("BCD_51", pointOfInterestId + "###" + subjectId + "###" + subjectType);
                            resultActivity.setAction(Intent.ACTION_VIEW);
                            resultActivity.addCategory(Intent.CATEGORY_LAUNCHER);
                            resultActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            displayText = headingText;
                            // The title is the New_Location_Found string, and the heading (name,
                            // plus any distance) is passed as both text arguments.
                            // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent
                            // that has the same request code.
                            AppUtils.createNotificationChannel(context.getString(R.string.Alert), "ALERT_CHANNEL_1", false, context)
                                    .notify(notificationId, AppUtils.buildNotification(context.getString(R.string.New_Location_Found), headingText, displayText, "ALERT_CHANNEL_1",
                                            PendingIntent.getActivity(context, notificationId, resultActivity, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE), context).build());
                        }
                    }
                }
            } else if (geofenceIds.length > 0) {
                StringBuilder poiName = new StringBuilder();
                // This counts POIs that were found with a usable name, not ids. Ids with no POI or
                // a blank name are not counted.
                int distintNameOfName = 0;
                String headingText = "";

                for (String geofenceId : geofenceIds) {
                    // Once the job stops running the loop ends, and the remaining ids get no
                    // position and no notified flag.
                    if (!isRunning()) {
                        break;
                    }
                    int geofenceIdInt = AppUtils.toIntOrMinusOne(geofenceId);
                    // Ids below 1, including ones that do not parse (-1), are skipped completely.
                    if (geofenceIdInt >= 1) {
                        // Positions follow the order of the array: ids 5, 9 and 3 get positions 1,
                        // 2 and 3, because every position was cleared above.
                        databaseManager.executeSqlSafely(
                                "UPDATE ZPOI "
                                        + " SET "
                                        + " ZGEOFENCE_POSITION = (SELECT coalesce(MAX(ZGEOFENCE_POSITION),0) FROM ZPOI ) +1 "
                                        + " , ZGEOFENCE_NOTIFIED=1 "
                                        + " WHERE ZPOI.Z_PK=" + geofenceIdInt, null);

                        // At most three names: the first is the title, the others go to the text
                        if (distintNameOfName < 3) {
                            // POIs are loaded only until three usable names have been found, but
                            // every valid id still gets its position.
                            PointOfInterest2 pointOfInterest = PointOfInterest2.loadPoiBasic(geofenceIdInt, databaseManager);
                            if (pointOfInterest != null && !AppUtils.isBlank(pointOfInterest.name)) {
                                if (AppUtils.isBlank(headingText)) {
                                    headingText = com.google.android.gms.maps.model.a_2.t(headingText).append(pointOfInterest.name).toString();
                                } else {
                                    poiName.append(pointOfInterest.name);
                                    // A newline follows the second name but not the third. With
                                    // names A, B and C the heading is A and poiName is "B\nC";
                                    // with only A and B, poiName is "B\n".
                                    poiName.append(distintNameOfName + 1 == 3 ? "" : "\n");
                                }
                                distintNameOfName++;
                            }
                        }
                    }
                }
                String locationNames = poiName.toString();
                // The summary is posted even if no name was found, in which case the heading and
                // locationNames are both empty.
                if (isRunning()) {
                    int notificationId;
                    Intent resultActivity = new Intent(context, GuideBrowserGeofenceListActivity.class);
                    resultActivity.putExtra("KEY_MODE", 399);
                    // Math.max(1, 900011) is always 900011. This fixed id means each new summary
                    // replaces the previous one and shares its PendingIntent.
                    notificationId = Math.max(1, 900011);
                    resultActivity.setAction(Intent.ACTION_VIEW);
                    resultActivity.addCategory(Intent.CATEGORY_LAUNCHER);
                    resultActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The text argument is built by a_2.j from the heading, a newline and
                    // locationNames.
                    AppUtils.createNotificationChannel(context.getString(R.string.Alert), "ALERT_CHANNEL_1", false, context)
                            .notify(notificationId, AppUtils.buildNotification(context.getString(R.string.New_Location_Found),
                                    headingText, com.google.android.gms.maps.model.a_2.j(headingText, "\n", locationNames), "ALERT_CHANNEL_1",
                                    PendingIntent.getActivity(context, notificationId, resultActivity, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE), context).build());
                }
            }
        }
        // The POI path always ends in success, even when nothing was posted. Only an Exception
        // while reading in SKU mode leads to a retry.
        return ListenableWorker.Result.success();
    }

    @Override
    public final ForegroundInfo buildForegroundInfo(int id, final String progressCaption) {
        final Context context = getApplicationContext();
        final String notificationChannelId = "LOC_CHANNEL_2";
        // The LOC_CHANNEL_2 channel is created before the builder refers to it.
        AppUtils.createNotificationChannel(context.getString(R.string.Location_updates), notificationChannelId, false, context);

        Intent intent = new Intent(context, GuideContainerSplashScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        final String message = context.getString(R.string.Providing_location_based_push_notifications);
        // The notification is ongoing, minimum priority and silent, marked as a service
        // notification. Request code 0 gives one shared PendingIntent for it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, notificationChannelId)
                .setColor(ColorUtils.getColor(context, R.color.mainColor))
                .setSmallIcon(android.R.drawable.ic_menu_mylocation)
                .setContentTitle(context.getString(R.string.Using_your_location))
                .setContentText(message)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setAutoCancel(true)
                .setSound(null)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // The notification id handed to TripHelper is getWorkId(), which is 121.
        return TripHelper.createForegroundInfo(getWorkId(), builder.build(), context);
    }
}
