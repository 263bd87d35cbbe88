/*
 * Schedules a voyage's notifications as background work. It picks a voyage: for auto-verify runs
 * this is the first main voyage, otherwise the VOYAGE_ID input. It then reads that voyage's
 * scheduled-notification rows and, per row, derives a message, a time window and coordinates from
 * the row's query type. Rows with a "location" trigger become geofence registrations, and rows
 * with a "time" trigger become alarms timed against elapsed realtime. The voyage's scheduled flag
 * is cleared and geofencing disabled before the loop. Both are restored afterwards only if the
 * worker is still running, and the run time is stored so later auto-verify runs can be skipped.
 */
package com.velbevik.workers.travel;

import android.content.Context;
import android.database.Cursor;
import android.os.SystemClock;

import androidx.work.WorkerParameters;

import com.bumptech.glide.g_2;
import com.velbevik.workers.BaseWorker;
import com.zentatec.ngx.SKCoordinate;

import app.voyage.VoyageDao;


import androidx.work.ListenableWorker;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;

import app.database.TripDatabase;

import app.dispatch3.AppUtils;

import app.util3.PrivatePrefs;
import app.util3.UserSessionManager;
import app.util3.StringUtils;

import app.prefs.UserPrefs;

import v3.TripUtils;

import app.poi2.PoiDisplayName;
import app.poi2.GuideQueries;

import geo.CoordinateUtils;

import app.database.GuideRepository;

import geofence.GeofenceManager;

import org.json.JSONObject;

/**
 * WorkManager entry point whose doWork only forwards to the public static scheduling method, which
 * takes any BaseWorker for its context, input data and running state.
 */
public class ScheduledNotificationWorker extends BaseWorker {
    public ScheduledNotificationWorker(final Context context, final WorkerParameters workerParameters) {
        super(context, workerParameters);
    }

    @Override
    public final int getWorkId() {
        return 142;
    }

    @Override
    public final ListenableWorker.Result doWork() {
        // A missing "auto_verify" key means false, so the voyage id is then taken from the
        // VOYAGE_ID input.
        return scheduleNotifications(getInputData().getBoolean("auto_verify", false), this);
    }

    /**
     * Performs the actual scheduling logic.
     * Finds the relevant voyage and iterates through its notification entries,
     * registering time and location triggers with their handlers.
     *
     * @param fromAutoVerify Whether this was triggered by an auto-verify event.
     * @param worker The context provider worker.
     * @return The result contract for WorkManager.
     */
    public static ListenableWorker.Result scheduleNotifications(final boolean fromAutoVerify, final BaseWorker worker) {
        Context appContext = worker.context;
        TripDatabase database = TripDatabase.getInstance(appContext);
        // -1 means nothing is stored, and in that case the skip check below is bypassed so the
        // auto-verify run goes ahead.
        long lastAutoVerifyTime = PrivatePrefs.getDownloadPrefs(appContext).getLong(-1L, "lt_time_2001");

        int targetVoyageId;
        if (fromAutoVerify) {
            // The run is skipped when the time saved at the end of an earlier run (written under
            // 2002 at the bottom of this method) is at or after the stored value. If the voyage is
            // locked, the run is also skipped.
            if (lastAutoVerifyTime != -1L && PrivatePrefs.getLaunchTime(2002, appContext) >= lastAutoVerifyTime) return ListenableWorker.Result.success();
            if (VoyageDao.isVoyageLocked(true, database)) return ListenableWorker.Result.success();
            targetVoyageId = VoyageDao.loadFirstMainVoyageId(database);
        } else {
            targetVoyageId = worker.getInputData().getInt("VOYAGE_ID", -1);
        }
        // A voyage id of -1 from either path ends the run with success and leaves all flags and
        // geofences untouched.
        if (targetVoyageId == -1) return ListenableWorker.Result.success();

        try (Cursor cursor = GuideQueries.queryScheduledNotifications(targetVoyageId, database)) {
            int voyageId = targetVoyageId;
            int travelType = -1;

            // travel type of the voyage, 1 when it cannot be read
            try (Cursor c = database.rawQuery("select ZTI_TRIPROLE_RELATION.ZTRAVELTYPE FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID  WHERE   zvoyage.zidmtrip=" + voyageId, null)) {
                if (c != null && c.moveToFirst()) {
                    travelType = c.getInt(0);
                }
            } catch (Throwable ignored) {
                travelType = -1;
            }

            // This default covers both a failed query and a query that returned no row.
            if (travelType == -1) {
                travelType = 1;
            }

            // The flag is cleared before any row is processed. It is set back to true only when
            // the loop ends while the worker is still running, so a stopped run leaves it false.
            VoyageDao.updateScheduledFlag(voyageId, database, false);
            Context context = database.context;
            // Geofencing is turned off up front and re-registered after the loop, but only if at
            // least one location entry was registered.
            GeofenceManager.setGeofenceEnabled(context, false);
            UserPrefs appPrefs = UserPrefs.getInstance(context);
            PoiDisplayName user = UserSessionManager.getInstance(context).loadUserFromPrefs(context);
            if (cursor != null) {
                // the count itself is unused
                cursor.getCount();
            }
            boolean geofenceRegistered = false;
            // The running state is checked before each row. A stop request therefore ends the loop
            // between rows, never partway through one.
            while (cursor != null && cursor.moveToNext() && worker.isRunning()) {
                try {
                    String notificationGuid = g_2.L("znotificationid", cursor);
                    String trigger = StringUtils.orDefault(g_2.L("ZSCHEDULENOTIFICATION_ZTRIGGER", cursor), "");
                    String message = g_2.L("ZSCHEDULENOTIFICATION_ZMESSAGE", cursor);
                    String objectType = StringUtils.orDefault(g_2.L("ZSCHEDULENOTIFICATION_ZOBJECT", cursor), "");
                    String objectStatus = g_2.L("ZSCHEDULENOTIFICATION_ZOBJECTSTATUS", cursor);
                    g_2.L("ZSCHEDULENOTIFICATION_ZNAME", cursor);
                    String scheduledAction = StringUtils.orDefault(g_2.L("ZSCHEDULENOTIFICATION_ZACTION", cursor), "");
                    int queryType = g_2.H("SCHEDULENOTIFICATION_QUERY_TYPE", cursor);
                    int objectCodeExpected = g_2.H("ZSCHEDULENOTIFICATION_ZGUIDEID", cursor);

                    String distanceUnit = StringUtils.orDefault(g_2.L("ZSCHEDULENOTIFICATION_ZUNIT", cursor), "");
                    String sendAt = StringUtils.orDefault(g_2.L("ZSCHEDULENOTIFICATION_ZSENDAT", cursor), "");
                    // An unparsable or missing offset becomes 0. For time triggers that means
                    // notifying exactly at the anchor time, and for location triggers it means
                    // keeping the default radius.
                    int offset = StringUtils.parseInt(0, g_2.L("ZSCHEDULENOTIFICATION_ZOFFSET", cursor));
                    if (voyageId == -1) {
                        voyageId = g_2.H("ZVOYAGE_ZIDMTRIP", cursor);
                    }
                    if (voyageId == -1 || StringUtils.isEmpty(notificationGuid)) {
                        continue;
                    }

                    String dataStr;
                    // Types 4 to 7 are read through a context-aware call because their data is
                    // parsed as JSON further down. The other types read it as a plain delimited
                    // string.
                    if (queryType == 4 || queryType == 5 || queryType == 6 || queryType == 7) {
                        dataStr = g_2.F("ZSCHEDULENOTIFICATION_DATA", cursor, database.context);
                    } else {
                        dataStr = StringUtils.orDefault(g_2.L("ZSCHEDULENOTIFICATION_DATA", cursor), "");
                    }

                    OffsetDateTime startDate = TripUtils.parseDate(g_2.I("ZTI_TRIPROLE_RELATION_ZSTARTDATE", cursor));
                    OffsetDateTime endDate = TripUtils.parseDate(g_2.I("ZTI_TRIPROLE_RELATION_ZENDDATE", cursor));
                    // Type 7 goes through the same JSON branch as 4 to 6, but its dates are not
                    // read with timezone handling.
                    boolean useTimezone = queryType == 4 || queryType == 5 || queryType == 6;
                    OffsetDateTime[] dateRange = TripUtils.readDateRange(useTimezone, cursor);
                    OffsetDateTime offsetStart = dateRange[0];
                    OffsetDateTime offsetEnd = dateRange[1];
                    String processedMessage = TripUtils.formatMessage(message, user, cursor, context);
                    if (processedMessage == null) {
                        continue;
                    }

                    // The default radius is in metres, as the km conversion below multiplies by
                    // 1000. Type 4 gets 2000, types 5 and 6 get 1000, and all others 500.
                    int defaultRadius;
                    if (queryType == 4) {
                        defaultRadius = 2000;
                    } else if (queryType == 6 || queryType == 5) {
                        defaultRadius = 1000;
                    } else {
                        defaultRadius = 500;
                    }
                    double radius = defaultRadius;
                    double latitude;
                    double longitude;
                    boolean hasTime = false;
                    String detail = "";
                    int queryId = -1;
                    int objectId = -1;
                    switch (queryType) {
                        case 1:
                            offsetStart = TripUtils.withTime(offsetStart, "09:00");
                            offsetEnd = TripUtils.withTime(offsetEnd, "16:00");
                            latitude = 0.0;
                            longitude = 0.0;
                            break;
                        case 2: {
                            // The fields are: 0 destination name, 1/2 latitude/longitude, 4
                            // detail, 5 query id, 6 radius, 7/8 start/end time, 9 guide id.
                            String[] parts = dataStr.split("---###---");
                            if (parts.length < 1) continue;
                            processedMessage = TripUtils.replacePlaceholder(
                                    processedMessage,
                                    "[destination]",
                                    parts[0]
                            );
                            if (processedMessage == null) continue;
                            // -500 lies outside any real latitude or longitude, so an unparsable
                            // value is caught by the coordinate validity check in the location
                            // branch.
                            latitude = StringUtils.parseDouble(parts[1], -500.0);
                            longitude = StringUtils.parseDouble(parts[2], -500.0);
                            detail = StringUtils.orDefault(parts[4], "");
                            queryId = StringUtils.parseInt(-1, parts[5]);
                            // An unparsable radius keeps the default, which is 500 for this type.
                            radius = StringUtils.parseDouble(parts[6], radius);
                            hasTime = !StringUtils.isEmpty(parts[7]);
                            // Time triggers default to a 09:00–16:00 window; other triggers
                            // default to the whole day, 00:00–23:59. hasTime records whether a
                            // start time was given.
                            String timeStart = StringUtils.orDefault(parts[7], "time".equalsIgnoreCase(trigger) ? "09:00" : "00:00");
                            String timeEnd = StringUtils.orDefault(parts[8], "time".equalsIgnoreCase(trigger) ? "16:00" : "23:59");
                            offsetStart = TripUtils.withTime(offsetStart, timeStart);
                            offsetEnd = TripUtils.withTime(offsetEnd, timeEnd);

                            int guideId = StringUtils.toInt(parts[9]);
                            // A guide id of 0 or less on the row accepts any data, while a
                            // positive one skips rows whose data names a different guide.
                            if (objectCodeExpected > 0 && objectCodeExpected != guideId) {
                                continue;
                            }
                            break; }
                        case 3: {
                            String[] parts = dataStr.split("---###---");
                            if (parts.length < 1) continue;
                            processedMessage = TripUtils.fillPlaceholders(
                                    processedMessage,
                                    parts
                            );
                            if (processedMessage == null) continue;
                            // The fields are: 0 query id, 2/3 start/end time (defaulting to 12:00
                            // and 09:00), 4/5 latitude/longitude, 8 UTC offset.
                            queryId = StringUtils.parseInt(-1, parts[0]);
                            String timeStart = StringUtils.orDefault(parts[2], "12:00");
                            String timeEnd = StringUtils.orDefault(parts[3], "09:00");
                            offsetStart = TripUtils.withTime(offsetStart, timeStart);
                            offsetEnd = TripUtils.withTime(offsetEnd, timeEnd);
                            latitude = StringUtils.parseDouble(parts[4], -500.0);
                            longitude = StringUtils.parseDouble(parts[5], -500.0);
                            // parts[8] holds the UTC offset in hours
                            ZoneOffset newOffset = ZoneOffset.ofTotalSeconds((int) (StringUtils.parseDouble(parts[8], 0.0) * 3600.0));
                            // The wall-clock time is kept and only the offset changes. For
                            // example, "5.5" gives 19800 seconds, so 09:00 becomes 09:00+05:30.
                            offsetStart = offsetStart.withOffsetSameLocal(newOffset);
                            offsetEnd = offsetEnd.withOffsetSameLocal(newOffset);
                            break; }
                        case 4:
                        case 5:
                        case 6:
                        case 7: {
                            JSONObject data_json = StringUtils.toJsonObject(dataStr);
                            objectId = data_json.optInt("id");
                            // cancelled entries that are tracked are not scheduled
                            if (queryType == 4 && data_json.optBoolean("cancelled") && data_json.optBoolean("is_tracked")) {
                                continue;
                            }

                            processedMessage = TripUtils.formatObjectMessage(processedMessage, data_json, queryType, objectType, cursor, context);
                            if (processedMessage == null) continue;

                            SKCoordinate coordinate = TripUtils.getCoordinate(objectType, data_json);
                            latitude = coordinate.b;
                            longitude = coordinate.a;
                            boolean is_bnb = queryType == 7;

                            // Without a departure time the start is set to 09:00. Without an
                            // arrival time the end is set to 18:00 for type 7 and 16:00 for the
                            // others.
                            if (!data_json.optBoolean("departure_has_time")) {
                                offsetStart = TripUtils.withTime(offsetStart, "09:00");
                            }
                            if (!data_json.optBoolean("arrival_has_time")) {
                                offsetEnd = TripUtils.withTime(offsetEnd, is_bnb ? "18:00" : "16:00");
                            }
                            break; }
                        default:
                            continue;
                    }
                    OffsetDateTime currentDateTime = OffsetDateTime.now();

                    // Every non-"time" trigger is handled inside this block and ends with
                    // continue, so only "time" triggers reach the alarm code below.
                    if (!"time".equalsIgnoreCase(trigger)) {
                        if ("location".equalsIgnoreCase(trigger)) {
                            // window around the object's time during which the geofence is active
                            OffsetDateTime geofenceStart;
                            OffsetDateTime geofenceEnd;
                            switch (objectType) {
                                case "departure_train_station":
                                case "departure_airport":
                                case "accommodation_check_in":
                                case "car_rental_pick-up": {
                                    OffsetDateTime base = offsetStart != null ? offsetStart : startDate;
                                    // Departure-side objects centre the window on the start. For
                                    // example, a "leaving" status with a 10:00 start gives
                                    // 08:00–12:00; any other status gives 05:00–15:00.
                                    geofenceStart = base.minusHours("leaving".equalsIgnoreCase(objectStatus) ? 2L : 5L);
                                    geofenceEnd = base.plusHours("leaving".equalsIgnoreCase(objectStatus) ? 2L : 5L);
                                    break;
                                }
                                case "arrival_airport":
                                case "accommodation_check_out":
                                case "car_rental_drop-off":
                                case "arrival_train_station": {
                                    // Arrival-side objects centre the window on the end instead,
                                    // with the same ±2 or ±5 hours.
                                    OffsetDateTime base = offsetEnd != null ? offsetEnd : endDate;
                                    geofenceStart = base.minusHours("leaving".equalsIgnoreCase(objectStatus) ? 2L : 5L);
                                    geofenceEnd = base.plusHours("leaving".equalsIgnoreCase(objectStatus) ? 2L : 5L);
                                    break;
                                }
                                case "destination": {
                                    OffsetDateTime base;
                                    if ("leaving".equalsIgnoreCase(objectStatus)) {
                                        base = offsetEnd != null ? offsetEnd : endDate;
                                    } else {
                                        base = offsetStart != null ? offsetStart : startDate;
                                    }
                                    // With a known time the window is the base ±5 hours. Without
                                    // one it runs from the base date's set time through the
                                    // following 24 hours.
                                    geofenceStart = hasTime ? base.minusHours(5L) : base;
                                    geofenceEnd = base.plusHours(hasTime ? 5L : 24L);
                                    break;
                                }
                                default:
                                    // Other object types use the entry's own start and end,
                                    // falling back to the trip dates.
                                    geofenceStart = offsetStart != null ? offsetStart : startDate;
                                    geofenceEnd = offsetEnd != null ? offsetEnd : endDate;
                                    break;
                            }
                            //analyze time and date information
                            if (geofenceStart == null || geofenceEnd == null) {
                                continue;
                            }

                            // "now" is the current instant in each bound's offset.
                            // The entry is dropped only when the durations to both the start and
                            // the end are negative.
                            long seconds = dates.DateUtils.durationBetween(
                                    OffsetDateTime.now(geofenceStart.getOffset()), geofenceStart).getSeconds();
                            // For example, a window of 08:00–12:00 checked at 10:00 has a negative
                            // start duration but a positive end duration, so it is kept. At 13:00
                            // both are negative and the entry is dropped.
                            if (seconds < 0L) {
                                long seconds2 = dates.DateUtils.durationBetween(
                                        OffsetDateTime.now(geofenceEnd.getOffset()), geofenceEnd).getSeconds();
                                if (seconds2 < 0L) {
                                    continue;
                                }
                            }

                            JSONObject data_json = TripUtils.buildNotificationData(scheduledAction, voyageId, travelType, queryType, detail, objectId, queryId, cursor);
                            //register location notification
                            if (!CoordinateUtils.isValidCoordinate(latitude, longitude)) {
                                if ("specific_location".equalsIgnoreCase(objectType)) {
                                    JSONObject locationData = StringUtils.toJsonObject(
                                            g_2.L("ZSCHEDULENOTIFICATION_ZLOCATIONDATA",
                                                    cursor));
                                    latitude = locationData.optDouble("latitude");
                                    longitude = locationData.optDouble("longitude");
                                }
                                if (!CoordinateUtils.isValidCoordinate(latitude, longitude)) {
                                    continue;
                                }
                            }
                            data_json.put("latitude", latitude);
                            data_json.put("longitude", longitude);
                            data_json.put("message", processedMessage);
                            // Transition type 2 is sent for leaving and 1 for arriving. Any other
                            // status leaves the key absent.
                            if ("leaving".equalsIgnoreCase(objectStatus)) {
                                data_json.put("transition_type", 2);
                            } else if ("arriving".equalsIgnoreCase(objectStatus)) {
                                data_json.put("transition_type", 1);
                            }
                            // For non-type-2 rows, the offset and unit are read here as a
                            // distance. For example, offset 3 with "mi" gives 3 × 1.609344 × 1000
                            // = 4828.032 metres. Any other unit, or an offset of 0, keeps the
                            // default radius.
                            float finalRadius = defaultRadius;
                            if (queryType == 2) {
                                finalRadius = (float) radius;
                            } else {
                                if (offset > 0) {
                                    if ("km".equalsIgnoreCase(distanceUnit)) {
                                        finalRadius = offset * 1000;
                                    } else if ("mi".equalsIgnoreCase(distanceUnit)) {
                                        finalRadius = (float) (offset * 1.609344 * 1000.0);
                                    }
                                }
                            }

                            data_json.put("radius", (double) finalRadius);

                            TripUtils.registerNotification(
                                    user,
                                    voyageId,
                                    notificationGuid,
                                    processedMessage,
                                    geofenceStart,
                                    geofenceEnd,
                                    data_json,
                                    "geofence", appPrefs, context);
                            // Setting this flag is what allows geofences to be registered after
                            // the loop.
                            geofenceRegistered = true;
                        } else if ("status".equalsIgnoreCase(trigger)) {
                            // status triggers are not scheduled here
                        }
                        continue;
                    }

                    // register time scheduled notification
                    if (queryType == 3) {
                        // For type 3, the anchor is the start for "starts" or "check_in" and the
                        // end otherwise. The anchor's local time is re-read at the device's
                        // current offset.
                        if ("starts".equalsIgnoreCase(objectStatus) || "check_in".equalsIgnoreCase(objectStatus)) {
                            offsetEnd = offsetStart.toLocalDateTime().atOffset(currentDateTime.getOffset());
                        } else {
                            offsetEnd = offsetEnd.toLocalDateTime().atOffset(currentDateTime.getOffset());
                        }
                    } else {
                        if ("starts".equalsIgnoreCase(objectStatus) || "departure".equalsIgnoreCase(objectStatus)) {
                            if (useTimezone) {
                                // Shifting now into the start's offset keeps the same instant, so
                                // the later duration is unchanged. The anchor becomes the start as
                                // parsed.
                                currentDateTime = OffsetDateTime.now().atZoneSameInstant(offsetStart.getOffset()).toOffsetDateTime();
                                offsetEnd = offsetStart;
                            } else {
                                offsetEnd = offsetStart.toLocalDateTime().atOffset(currentDateTime.getOffset());
                            }
                        } else {
                            // With timezone handling the end is kept as parsed. Without it, the
                            // end's local time is re-read at the device's offset.
                            if (useTimezone) {
                                currentDateTime = OffsetDateTime.now().atZoneSameInstant(offsetEnd.getOffset()).toOffsetDateTime();
                            } else {
                                offsetEnd = offsetEnd.toLocalDateTime().atOffset(currentDateTime.getOffset());
                            }
                        }
                    }

                    // Here the unit field is read as a time unit, defaulting to minutes: "days"
                    // gives 86400 seconds and "hours" gives 3600.
                    int multiplyValue = 60;
                    if ("days".equalsIgnoreCase(distanceUnit)) {
                        multiplyValue = 86400;
                    } else if ("hours".equalsIgnoreCase(distanceUnit)) {
                        multiplyValue = 3600;
                    }

                    // For example, offset 2 with "hours" and "prior" gives -7200 seconds, so the
                    // notification falls two hours before the anchor. Any other send-at value adds
                    // the time after it.
                    if ("prior".equalsIgnoreCase(sendAt)) {//prior to arrive/departure
                        offset = offset * -1;
                    }
                    int offsetMultiplied = offset * multiplyValue;
                    OffsetDateTime notifyAt = offsetEnd.plusSeconds(offsetMultiplied);

                    //validating if notification already passed
                    long millis = dates.DateUtils.durationBetween(currentDateTime, notifyAt).toMillis();
                    long when = SystemClock.elapsedRealtime() + millis;

                    // A negative duration means the notification time has already passed, and then
                    // nothing is registered or scheduled for this row.
                    if (when < 0 || millis < 0) {
                        when = -1;
                    }

                    if (when != -1) {
                        JSONObject data_json2 = TripUtils.buildNotificationData(scheduledAction, voyageId, travelType, queryType, detail, objectId, queryId, cursor);

                        // The registration window is notifyAt ±5 hours for types 2 and 7 and ±2
                        // hours for the rest.
                        TripUtils.registerNotification(
                                user,
                                voyageId,
                                notificationGuid,
                                processedMessage,
                                notifyAt.plusHours(queryType == 2 || queryType == 7 ? -5 : -2),
                                notifyAt.plusHours(queryType == 2 || queryType == 7 ? 5 : 2),
                                data_json2,
                                "schedule", appPrefs, context);

                        // The request id is derived from the notification GUID rather than from
                        // the row's position in the cursor.
                        int startId = StringUtils.hashToInt(notificationGuid);

                        long when_migrated;
                        // Without timezone handling the trigger time is recomputed from a fresh
                        // elapsed-realtime reading, using the same current time and notifyAt.
                        if (!useTimezone) {
                            when_migrated = SystemClock.elapsedRealtime() + dates.DateUtils.durationBetween(currentDateTime, notifyAt).toMillis();
                        } else {
                            when_migrated = when;
                        }

                        TripUtils.scheduleNotification(processedMessage, startId, notificationGuid, when_migrated, voyageId, data_json2, context);
                    }
                } catch (Exception ignored) {
                    // a faulty entry does not stop the remaining ones
                }
            }
            // This runs once the loop ends, whether the cursor was exhausted or the worker
            // stopped.
            GuideRepository.getInstance(context).clearAll();

            if (worker.isRunning()) {
                VoyageDao.updateScheduledFlag(voyageId, database, true);
            }
            if (geofenceRegistered && worker.isRunning()) {
                TripUtils.registerGeofences(voyageId, context, false);
            }
        } catch (Exception ignored) {
        }

        if (worker.isRunning()) {
            // This time is what the auto-verify check at the top compares against on the next run.
            PrivatePrefs.setLaunchTime(2002, System.currentTimeMillis(), appContext);
        }
        // Every return in this method reports success, including after caught failures.
        return ListenableWorker.Result.success();
    }
}
