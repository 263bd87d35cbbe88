/*
 * Downloads and installs travel-guide data for the main trip as a WorkManager job, and keeps the
 * download status and progress columns of ZTI_DESTINATION and ZTI_TRANSPORT in step with it.
 * resolveWorkResult reads the job input and then either walks every downloadable destination and
 * flight airport through downloadDestinations or handles one guide SKU through downloadItem.
 * downloadItem builds a PoiStatus for the SKU and marks it finished when that state is already
 * complete; otherwise it hands the state to processDownload, which checks network and storage and
 * then calls runSetupSteps. runSetupSteps runs the install steps in a fixed order, skips each step
 * whose PoiStatus flag marks it done, writes progress through updateProgress and returns -1, 0 or
 * -9. The caller worker's isRunning state is checked between steps so that a stop ends the work
 * early, and failures cancel pending downloads and report a code through VoyageSyncHelper.
 */
package com.velbevik.workers.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import androidx.work.WorkerParameters;

import com.bumptech.glide.e_2;
import com.bumptech.glide.g_2;
import com.globus.avalon.guides.R;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.velbevik.dao.model.container.travel.ItemType;
import com.velbevik.workers.BaseWorker;

import app.util3.AnalyticsLogger2;
import util.AppUtils;

import content.PhoneBookDao;

import app.database.DatabaseAccessor;
import app.database.GuideRepository;
import app.database.TripDatabase;

import app.sync.db.PoiStatus;
import app.voyage.VoyageDao;
import app.maps.MapInstaller;

import epub.EpubInfo;

import app.poi2.GuideQueries;

import app.guide.sync.GuideSyncHelper;

import journal.holder.InputDataBuilder;

import app.guide.ItineraryEntry;

import app.network.ApiResponse;
import app.remote.TravelApi;
import app.network.RequestFactory;

import app.config.DownloadClient;

import phonebook.PhoneBookQueries;

import places.PlacesImporter;

import app.prefs.UserPrefs;

import app.sync2.DownloadRecord;

import app.region.RegionInfo;

import app.support.GuidePaths;
import app.support.TripHelper;

import app.location4.VoyageSyncHelper;

import time.TimeUtils;

import androidx.work.Data;

import app.trip.util.TripUtils;
import androidx.work.ListenableWorker;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.slf4j.helpers.k_2;

import java.io.File;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no instance state. All logic is static and takes a BaseWorker as caller, whose context,
 * isRunning and wasStopped state and reporting drive every path, so any BaseWorker can run the
 * same download flow.
 */
public class DownloadWorker extends BaseWorker {

    public DownloadWorker(final Context context, final WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /** A guide without data of its own: the shared "avalon_guides" one or a ghost city. */
    public static boolean isSimpleGuide(final PoiStatus pcs) {
        // These guides skip setupDatabase in step 1, and in step 3 they skip the phone-book import
        // and the download of a guide-specific index.
        return pcs.isGhostGuide() || "avalon_guides".equals(pcs.guideName);
    }

    /**
     * Returns true when the setup steps finish, or the state is a transport, while the worker
     * still runs. It also returns true after an exception in the outer block, once that exception
     * is reported. False means no network, too little storage, a stop, an exception inside the
     * setup block, or a failed step already passed to retryDownload. downloadItem returns this
     * value unchanged, and downloadDestinations ends its loop on false.
     */
    public static boolean processDownload(final PoiStatus pcs, final int tripId, final int dtId, final boolean skipMaps, final boolean skipSteps, final boolean skipDestinations, final boolean periodical, final BaseWorker caller) {
        final Context context = caller.context;
        final String guideSku = pcs.guideName;
        // Without network nothing is attempted: the no-network code is reported and every pending
        // data query is cancelled before returning false.
        try {
            // Проверяем есть ли интернет
            if (!TripUtils.isNetworkAvailable(context)) {
                VoyageSyncHelper.reportStatusWithIds(121121, "C101", guideSku, caller);
                cancelDownloads(context);
                return false;
            }

            JSONObject fj = null;
            // The bundled asset's "default" object is checkStorageSpace's size reference. A
            // missing or malformed asset is recorded, and the check then runs with null.
            try (final InputStream inputStream = context.getAssets().open("data_default_size")) {
                fj = new JSONObject(AppUtils.readStreamToString(inputStream)).getJSONObject("default");
            } catch (final Exception e) {
                AppUtils.recordCrash(e, true);
                fj = null;
            }
            // Проверяем наличие места
            final String error_message = TripHelper.checkStorageSpace(pcs, fj, context);
            // checkStorageSpace signals a shortage only through a non-blank message. Downloads are
            // cancelled first, then code 130 is reported with that message as its text.
            if (!AppUtils.isBlank(error_message)) {
                cancelDownloads(context);
                VoyageSyncHelper.reportStatusWithIds(130, error_message, guideSku, caller);
                return false;
            }

            int ri = 0;
            // Arguments are passed by position. dtId arrives as runSetupSteps' gi and tripId as
            // its userId. skipMaps fills its force slot and skipSteps its skipMaps slot, so a
            // change to either signature must keep this mapping.
            try {
                // Запускаем шаги по установке данных
                ri = runSetupSteps(pcs, dtId, tripId, skipMaps, skipSteps, periodical, caller);
                if (pcs.isTransport) {
                    // Transport states count as finished whatever the steps returned. They are
                    // never sent to retryDownload from here and get status 10 while the worker
                    // runs.
                    ri = -1;
                }
                // Status 10 is written only for a full success on a running worker; anything else
                // writes 1. For example, ri = -9 writes 1, but updateDownloadStatus never touches
                // rows already at 10, so a finished row is not set back. skipDestinations fills
                // the isTransport slot and selects the table.
                int status = caller.isRunning() && ri == -1 ? 10 : 1;
                updateDownloadStatus(guideSku, tripId, status, skipDestinations, context);
                // 0 means the worker stopped mid-way and is reported with code 125. Any other
                // value except -1 goes to retryDownload; in practice that is -9 from a failed
                // step.
                if (0 == ri) {
                    VoyageSyncHelper.reportStatusWithIds(125, "", guideSku, caller);
                } else if (-1 != ri) {
                    retryDownload(pcs, tripId, dtId, skipMaps, caller);
                }
                if (caller.isRunning() && ri == -1) {
                    return true;
                }
            } catch (final Exception e) {
                AppUtils.recordCrash(e, true);
            }
        } catch (final Exception e) {
            // Network is checked again after the failure. A lost connection is reported as code
            // 121121, and any other error as 131 with the exception message. The crash record gets
            // the same network flag.
            final boolean isNetwork = TripUtils.isNetworkAvailable(context);
            AppUtils.recordCrash(e, isNetwork);
            try {
                cancelDownloads(context);
                if (isNetwork) {
                    VoyageSyncHelper.reportStatusWithIds(131, "C102 \n"+e.getMessage(), guideSku, caller);
                } else {
                    VoyageSyncHelper.reportStatusWithIds(121121, e_2.r(context) + " (450)", guideSku, caller);
                }
            } catch (final Exception oe) {
                AppUtils.recordCrash(oe, true);
            }
            // This path returns true, so downloadItem passes success upward and the destination
            // loop goes on to the next item.
            return true;
        }
        return false;
    }

    @Override
    public final int getWorkId() {
        return 132;
    }

    /**
     * The static resolver receives this worker as caller, so this worker's running and stopped
     * state and its context govern every check in the flow.
     */
    @Override
    public final ListenableWorker.Result doWork() {
        return resolveWorkResult(getInputData(), this);
    }

    /**
     * Decodes the job input into one of three modes: auto-verify, a whole-trip pass when KEY_AI5
     * is 232, or a single SKU from BCD_1. Every path returns a success result, and its KEY_MODE
     * code carries the outcome.
     */
    public static ListenableWorker.Result resolveWorkResult(final Data inputData, final BaseWorker caller) {
        // is_periodic is passed down to runSetupSteps, where it stops the work after the first two
        // steps, and through updateProgress to the progress broadcast.
        final boolean periodical = inputData.getBoolean("is_periodic", false);
        final TripDatabase dbm = TripDatabase.getInstance(caller.context);

        // Режим автоматической проверки загруженных данных
        if (inputData.getBoolean("auto_verify", false)) {
            // Auto-verify ends the job early unless a download is still pending. It stops when the
            // download is already verified, or when the state row is missing, negative or done.
            // Only a positive, finished state first re-checks every destination with stopLoading
            // set, which marks completed guides without downloading. A pending state falls through
            // to the normal path below.
            if (VoyageDao.isDownloadVerified(true, dbm)) {
                return createResult(122);
            }
            final ItineraryEntry c = VoyageDao.getDownloadState(-1, dbm);
            if (c == null || c.status < 0 || c.isDone()) {
                if (c != null && c.status > 0 && c.isDone()) {
                    // шаг 1
                    downloadDestinations(true, false, inputData.getBoolean("KEY_AI3", false), periodical, caller);
                }
                return createResult(122);
            }
        }

        // KEY_AI4 is read as ai1 and fills the skipSteps slot of the downloads below.
        final boolean ai1 = inputData.getBoolean("KEY_AI4", false);
        // 232 selects the whole-trip pass. buildInputData writes 2 here, so jobs built with it
        // take the single-guide path below.
        if (inputData.getInt("KEY_AI5", -1) == 232) {
            downloadDestinations(false, ai1, inputData.getBoolean("KEY_AI3", false), periodical, caller);
            return createResult(122);
        }

        final boolean ch = inputData.getBoolean("KEY_AI2", false);
        final String guideSku = inputData.getString("BCD_1");

        final Context context = caller.context;
        // With both flags set, the guide's 'index' row in ZDATADOWNLOAD is deleted first. Quotes
        // in the SKU are doubled for the SQL literal, so st_john's becomes st_john''s. Any failure
        // here is ignored and the download still proceeds.
        if (ai1 && ch) {
            final GuideRepository guideRepository = GuideRepository.getInstance(context);
            try {
                // Удаляем в базе index
                final String delete_query = " delete from ZDATADOWNLOAD  where  zfile='index'  and zsku = '" + String.valueOf(guideSku).replace("'", "''") + "'";
                guideRepository.deleteBySku(delete_query);
            } catch (final Exception e) {
            }
        }
        // -20 marks an absent value; without BCD_3 the main trip's id is used instead.
        int trid = inputData.getInt("BCD_3", -20);
        if (trid == -20) {
            trid = VoyageDao.getMainTripId(dbm);
        }
        final int user_id = VoyageDao.getMainVoyageId(TripDatabase.getInstance(context));
        // BCD_DL_NCP defaults to true when absent, but buildInputData always writes false. It
        // reaches downloadItem in the skipMaps slot.
        final boolean a2 = inputData.getBoolean("BCD_DL_NCP", true);
        // Positional mapping into downloadItem: ai1 becomes skipSteps, KEY_AI1 becomes
        // skipDestinations and ch becomes withDescriptions. skipDownloadStatus is always true for
        // this job-driven single download.
        boolean resul = downloadItem(guideSku, user_id, a2, trid, ai1, inputData.getBoolean("KEY_AI1", false), ch, true, periodical, caller);

        if (resul) {
            // When ch is set and the network is gone after a success, a freshly built state's text
            // is returned under KEY_MODE 121 instead of the plain finished code.
            if (ch && caller.isRunning() && !TripUtils.isNetworkAvailable(context)) {
                final PoiStatus pcs = TripHelper.buildTripState(guideSku, a2, trid, user_id, inputData.getBoolean("KEY_AI1", false), ai1, false, false, true, periodical, caller, context);
                final String msg = "C103.1-" + pcs;
                final LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                map.put("KEY_MODE", 121);
                map.put("BCD_51", msg);
                map.put("BCD_2", msg);
                map.put("BCD_1", pcs.guideName);
                final Data pushData = new Data(map);
                e_2.A(pushData);
                return ListenableWorker.Result.success(pushData);
            }
            // 122 is the ordinary finished result; both early paths above also return it.
            return createResult(122);
        } else {
            // A failed download is reported as 125 when the worker was stopped and as 121
            // otherwise. Every branch still returns success(), so WorkManager never retries the
            // job on its own.
            if (caller.wasStopped()) {
                return createResult(125);
            } else {
                return createResult(121);
            }
        }
    }

    /**
     * Each result built here is a success whose output Data holds only the KEY_MODE code the
     * caller picked, such as 122 for finished.
     */
    public static ListenableWorker.Result createResult(final int i) {
        final LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("KEY_MODE", i);
        final Data pushData = new Data(map);
        e_2.A(pushData);
        return ListenableWorker.Result.success(pushData);
    }

    /**
     * Works through the main trip in three steps: the shared avalon_guides data, then each
     * downloadable destination in date order, then the airports of flight transports. stopLoading
     * turns step 2 into a status check that only marks complete guides as finished, and it skips
     * step 3. ai3 resets every downloadable destination to status 2 and also skips step 3. Each
     * loop ends on the first failure or when the worker stops.
     */
    public static void downloadDestinations(final boolean stopLoading, final boolean ai1, final boolean ai3, final boolean periodical, final BaseWorker caller) {
        boolean all_succes = true;
        final Context context = caller.context;
        final DatabaseAccessor db = TripDatabase.getInstance(context);

        // 1 шаг
        int user_id = VoyageDao.getMainVoyageId(TripDatabase.getInstance(context));
        // tripId -1 makes updateDownloadStatus skip its destination write for this shared guide.
        // The result is ignored, so the destination pass runs even if this failed.
        downloadItem("avalon_guides", user_id, false, -1, false, false, false, false, periodical, caller);

        // ai3 marks every downloadable destination of the main voyage with status 2, finished ones
        // included. The branch below leaves rows already at 10 alone.
        if (ai3) {
            final ContentValues cv = new ContentValues();
            cv.put("ZDOWNLOADSTATUS", 2);
            final String hwtr = "   zvoyageid in (  select ZTI_TRIPROLE_RELATION.ZVOYAGEID FROM  ZTI_TRIPROLE_RELATION  WHERE   ZTI_TRIPROLE_RELATION.zismain=1  LIMIT 1)  AND  ZTI_DESTINATION.ZHASDOWNLOAD=1 ";
            db.update("ZTI_DESTINATION", hwtr, cv, null);
            cv.clear();
        } else if (!stopLoading) {
            // Обновляем все статусы городов старт загрузки
            final ContentValues cv = new ContentValues();
            cv.put("ZDOWNLOADSTATUS", 2);
            final String hwtr = " ZDOWNLOADSTATUS!= 10 AND zvoyageid = (  select ZTI_TRIPROLE_RELATION.ZVOYAGEID FROM  ZTI_TRIPROLE_RELATION  WHERE   ZTI_TRIPROLE_RELATION.zismain=1  LIMIT 1)  AND  ZTI_DESTINATION.ZHASDOWNLOAD=1 ";

            db.update("ZTI_DESTINATION", hwtr, cv, null);
        }


        // 2 шаг
        final List<String> skuList = new ArrayList<>();
        // Destinations not yet over come first. The first CASE yields 0 for a stay that has
        // already ended and NULL otherwise, and SQLite sorts NULL before 0. Next, stays already
        // begun come before future ones, each ordered by time to start and then by relation key.
        // With now 1000, A from 500 to 800, B from 900 to 2000 and C starting at 1500, the order
        // is B, C, A.
        try (final Cursor cursor = db.rawQuery("select distinct  ZTI_RELATION.ZTRIPITEMID as ZTI_R_ZIDM , abs(strftime('%s',datetime('now' ))) as NOW_TIME , ZTI_DESTINATION.ZGUIDESKU as ZTIDES_ZGUIDESKU, ZTI_DESTINATION.ZGUIDEID as ZTIDES_ZGUIDEID, STRFTIME( '%s',        DATETIME( ZTI_DESTINATION.zstartdate , 'unixepoch' )      ) as STARTDATE  FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID " + DatabaseAccessor.relationJoin(ItemType.DESTINATION) + " left join ZTI_DESTINATION ON ZTI_DESTINATION.ZID = ZTI_RELATION.ZTRIPITEMID  where  ZTI_TRIPROLE_RELATION.zismain=1  AND ZTI_DESTINATION.ZDOWNLOADSTATUS !=10 AND  ZTI_DESTINATION.ZHASDOWNLOAD=1  ORDER BY    CASE WHEN NOW_TIME >= ( ZTI_DESTINATION.zstartdate )    AND NOW_TIME >= ( ZTI_DESTINATION.zenddate )  THEN 0 end  , case when STARTDATE-NOW_TIME>-1 then 1 else 0 end   ,(STARTDATE-NOW_TIME) asc   , ZTI_RELATION.Z_PK asc", null)) {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext() && all_succes && caller.isRunning()) {
                    final String guideSku = g_2.L("ZTIDES_ZGUIDESKU", cursor);
                    final String guideId = g_2.L("ZTIDES_ZGUIDEID", cursor);
                    boolean isNoLocation = GuideQueries.isNoGuideSku(guideSku);
                    // A guided SKU is handled once even when several destinations share it,
                    // because its status is written per SKU. Destinations without a guide are each
                    // handled on their own, because their rows are matched by destination id.
                    if (isNoLocation || !skuList.contains(guideSku)) {
                        if (!isNoLocation) {
                            skuList.add(guideSku);
                        }
                        final int trip = g_2.H("ZTI_R_ZIDM", cursor);
                        if (!stopLoading) {
                            // A false return clears all_succes, which ends the loop before the
                            // next destination and skips step 3.
                            all_succes = downloadItem(guideSku, user_id, false, trip, ai1, false, false, false, periodical, caller);
                        } else {
                            final Context context1 = caller.context;
                            try {
                                // In check mode nothing is downloaded. The state is built only to
                                // see whether the guide is complete, and if it is, status 10 is
                                // written.
                                final PoiStatus pcs = TripHelper.buildTripState(guideSku, false, trip, user_id, false, ai1, false, false, false, periodical, caller, context1);
                                if (!caller.isRunning()) {
                                    break;
                                } else {
                                    // обновляем статус на скачались
                                    if (pcs.isComplete()) {
                                        updateDownloadStatus(pcs.guideName, trip, 10, false, context1);
                                    }
                                }
                            } catch (final Exception e) {
                                AppUtils.recordCrash(e, true);
                                if (caller.isRunning()) {
                                    // An error here cancels pending downloads while the worker
                                    // runs, and the cleared flag ends the loop.
                                    cancelDownloads(context1);
                                }
                                all_succes = false;
                            }
                        }
                    }
                }
            }
        } catch (final Exception e) {
            AppUtils.recordCrash(e, true);
        }

        // 3 шаг
        if (!stopLoading && !ai3 && all_succes && caller.isRunning()) {
            // Airports are handled only after a full, uninterrupted destination pass in normal
            // mode.
            final DatabaseAccessor db1 = TripDatabase.getInstance(context);
            // Each Plane or Private Flight transport contributes its arrival and departure codes,
            // lowercased with an '_airport' suffix; for example, JFK becomes jfk_airport. A code
            // is listed while its transport is unfinished or its stored index timestamp is -1.
            // UNION drops codes that appear in both halves.
            final String query = " select    (lower( ZTI_TRANSPORT.zarrival_iata) || '_airport')   as ZTITRA_ZDEPARTURE_IATA FROM ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID " + DatabaseAccessor.relationJoin(ItemType.TRANSPORT) + " left join ZTI_TRANSPORT ON ZTI_TRANSPORT.ZID = ZTI_RELATION.ZTRIPITEMID  LEFT join zdatadownload on zdatadownload.zfile='index'  and zdatadownload.zsku=ZTITRA_ZDEPARTURE_IATA where  ZTI_TRIPROLE_RELATION.zismain=1  AND ( ZTI_TRANSPORT.ZDOWNLOADSTATUS!=10 or zdatadownload.ztimestamp =-1)  AND ifnull( ZTI_TRANSPORT.zarrival_iata, '') != ''  AND ifnull(ZTI_TRANSPORT.ztransport_type, '')   in (  'Plane'  , 'Private Flight')  union   select    (lower( ZTI_TRANSPORT.zdeparture_iata) || '_airport')   as ZTITRA_ZDEPARTURE_IATA FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID "
                    + DatabaseAccessor.relationJoinFrom("zvoyage", "ZTI_TRIPROLE_RELATION", ItemType.TRANSPORT)
                    + " left join ZTI_TRANSPORT ON ZTI_TRANSPORT.ZID = ZTI_RELATION.ZTRIPITEMID  left join zdatadownload on zdatadownload.zfile='index'  and zdatadownload.zsku=ZTITRA_ZDEPARTURE_IATA WHERE  ZTI_TRIPROLE_RELATION.zismain=1  AND ( ZTI_TRANSPORT.ZDOWNLOADSTATUS!=10 or  zdatadownload.ztimestamp =-1)  AND ifnull( ZTI_TRANSPORT.zdeparture_iata, '') != ''  AND ifnull( ZTI_TRANSPORT.ztransport_type, '')   in (  'Plane'  , 'Private Flight')  GROUP BY  ZTITRA_ZDEPARTURE_IATA";
            try (final Cursor cursor = db1.rawQuery(query, null)) {
                if (cursor != null && cursor.getCount() > 0) {
                    boolean succes = true;
                    while (cursor.moveToNext() && succes && caller.isRunning()) {
                        final String iata = g_2.L("ZTITRA_ZDEPARTURE_IATA", cursor);
                        // Airports are downloaded with skipDestinations set, which sends their
                        // status writes to ZTI_TRANSPORT, and never in periodic mode. The first
                        // failure ends the loop.
                        succes = downloadItem(iata, user_id, false, -1, ai1, true, false, false, false, caller);
                    }
                }
            } catch (final Exception e) {
                AppUtils.recordCrash(e, true);
            }
        }
    }

    /**
     * Reports a failed install. With network and a running worker, a fresh state is built and
     * reported as code 121 with 'C103-' plus the state's text. Without network, code 121121 is
     * reported with an empty message. Pending downloads are then cancelled unless the worker has
     * stopped.
     */
    public static void retryDownload(final PoiStatus previous, final int tripId, final int dtId, final boolean skipMaps, final BaseWorker caller) {
        final Context context = caller.context;
        if (TripUtils.isNetworkAvailable(context)) {
            if (caller.isRunning()) {
                final PoiStatus pcs = TripHelper.buildTripState(previous.guideName, false, tripId, dtId, previous.isTransport, skipMaps, false, false, false, false, caller, caller.context);
                final String error_message = "C103-" + pcs;
                VoyageSyncHelper.reportStatusWithIds(121, error_message, pcs.guideName, caller);
            }
        } else {
            VoyageSyncHelper.reportStatusWithIds(121121, "", previous.guideName, caller);
        }
        if (caller.isRunning()) {
            cancelDownloads(context);
        }
    }

    /**
     * Turns a step number out of 14 into a percentage from 1 to 100 and writes it to the rows of
     * the guide being installed. Rows already at status 10 are never touched.
     */
    public static void updateProgress(final int gi, final int tripId, final int step, final boolean periodical, final PoiStatus pcs, final BaseWorker caller, final Context context) {
        final boolean isTransport = pcs.isTransport;
        final DatabaseAccessor db = TripDatabase.getInstance(context);
        long progress = 0;
        final long today = step;
        if (14 != 0) {
            // Integer division, then clamping: step 1 gives 7, step 2 gives 14, step 7 gives 50
            // and step 9 gives 64. Step 0 would give 0 and is raised to 1, and anything past 14 is
            // capped at 100.
            progress = Math.max(1L, Math.min(100L, (today * 100L) / 14L));
        }
        final String sku = pcs.guideName;
        if (isTransport) {
            final ContentValues cv = new ContentValues();
            cv.put("ZDOWNLOADPROGRESS", (int) progress);
            // The '_airport' suffix is stripped and the rest uppercased to match stored codes. So
            // jfk_airport updates every unfinished transport departing from or arriving at JFK.
            final String iata = sku.replace("_airport", "").toUpperCase().replace("'", "''");
            final String hwtr = " ZDOWNLOADSTATUS!= 10 and ( ZTI_TRANSPORT.zdeparture_iata='" + iata
                    + "'  or ZTI_TRANSPORT.zarrival_iata='" + iata + "' ) ";
            db.update("ZTI_TRANSPORT", hwtr, cv, null);
        } else {
            final int status = (int) progress;
            final ContentValues cv = new ContentValues();
            cv.put("ZDOWNLOADPROGRESS", status);
            // Status 4 is written with the progress for any value strictly between 0 and 100. A
            // value of 100 updates progress alone.
            if (status > 0 && status < 100) {
                cv.put("ZDOWNLOADSTATUS", 4);
            }
            // Destinations without a guide SKU are matched by destination id and voyage id. Guided
            // ones are matched by SKU, which updates every destination sharing it.
            if (GuideQueries.isNoGuideSku(sku)) {
                final String hwtr = " ZDOWNLOADSTATUS != 10" +
                        " and ZTI_DESTINATION.zid=" + gi +
                        " and zvoyageid = " + tripId;

                db.update("ZTI_DESTINATION", hwtr, cv, null);
            } else {
                final String hwtr = " ZDOWNLOADSTATUS!= 10 and ZTI_DESTINATION.zguidesku='"
                        + String.valueOf(sku).replace("'", "''") + "'";
                db.update("ZTI_DESTINATION", hwtr, cv, null);
            }
        }
        // The broadcast follows the periodical argument. runSetupSteps passes the negation of its
        // own periodic flag for steps 1 to 3 and false after that, so only the early steps of a
        // non-periodic run are broadcast.
        if (periodical && !isTransport) {
            VoyageSyncHelper.reportStatus(1261261267, null, caller);
        }
    }

    /**
     * Writes a download status to the matching transport or destination rows, and for status 10
     * also a progress of 100. The ZDOWNLOADSTATUS != 10 condition on each update means a finished
     * row is never changed again.
     */
    public static void updateDownloadStatus(final String guideSku, final int tripId, final int status, final boolean isTransport, final Context context) {
        final DatabaseAccessor db = TripDatabase.getInstance(context);
        String hwtr = null;
        final ContentValues cv = new ContentValues();
        cv.put("ZDOWNLOADSTATUS", status);
        if (status == 10) {
            cv.put("ZDOWNLOADPROGRESS", 100);
        }
        if (isTransport) {
            // Transport rows are matched by airport code, as in updateProgress. A blank SKU writes
            // nothing.
            if (!AppUtils.isBlank(guideSku)) {
                final String iata = guideSku.replace("_airport", "").toUpperCase().replace("'", "''");
                hwtr = " ZDOWNLOADSTATUS!= 10 and ( ZTI_TRANSPORT.zdeparture_iata='" + iata
                        + "'  or ZTI_TRANSPORT.zarrival_iata='" + iata + "' ) ";
                db.update("ZTI_TRANSPORT", hwtr, cv, null);
            }
        } else {
            // Destination writes need a positive id. A tripId of 0 or -1, as used for the shared
            // guide, leaves the destination table untouched.
            if (tripId >= 1) {
                // No-guide destinations, and any status 4 write, go to the one destination with
                // this id in the main voyage. Other statuses for a guided SKU go to every
                // destination with that SKU.
                if (GuideQueries.isNoGuideSku(guideSku) || status == 4) {
                    hwtr = " ZDOWNLOADSTATUS != 10 and ZTI_DESTINATION.zid=" + tripId
                            + " and zvoyageid in (  select ZTI_TRIPROLE_RELATION.ZVOYAGEID FROM  ZTI_TRIPROLE_RELATION  WHERE   ZTI_TRIPROLE_RELATION.zismain=1  LIMIT 1) ";

                    db.update("ZTI_DESTINATION", hwtr, cv, null);
                } else {
                    hwtr = " ZDOWNLOADSTATUS!= 10 and ZTI_DESTINATION.zguidesku='"
                            + String.valueOf(guideSku).replace("'", "''") + "'";
                    db.update("ZTI_DESTINATION", hwtr, cv, null);
                }
                cv.clear();
            }
        }
    }

    /**
     * Installs one guide or airport SKU and returns whether it ended complete. Every caller in
     * this class passes the main voyage id as userId. tripId is the destination id that status
     * writes match against. A state that is already complete is marked 10 without any setup step
     * running.
     */
    public static boolean downloadItem(final String gi, final int userId, final boolean skipMaps, final int tripId, final boolean skipSteps, final boolean skipDestinations, final boolean withDescriptions, final boolean skipDownloadStatus, final boolean periodical, final BaseWorker caller) {
        final Context context = caller.context;
        PoiStatus pcs = null;
        try {
            android.util.Log.i("DownloadWorker", "download " + gi + " user " + userId + " trip " + tripId + " lang " + UserPrefs.getLocale(context).getLanguage());
            pcs = TripHelper.buildTripState(gi, skipMaps, tripId, userId, skipDestinations, skipSteps, false, false, skipDownloadStatus, periodical, caller, context);
            // A stop while the state is being built returns false without writing any status.
            if (!caller.isRunning()) {
                return false;
            } else if (pcs.isComplete()) {
                // обновляем статус на скачались
                updateDownloadStatus(pcs.guideName, tripId, 10, skipDestinations, context);
                return true;
            } else {
                // Arguments shift position here: userId fills processDownload's dtId, skipSteps
                // fills its skipMaps and withDescriptions fills its skipSteps.
                return processDownload(pcs, tripId, userId, skipSteps, withDescriptions, skipDestinations, periodical, caller);
            }
        } catch (final Exception e) {
            // Any exception, including one from building the state, is recorded, and downloads are
            // cancelled while the worker runs. Code 121 is then reported under the guide name, or
            // under 'city_error' when no state was built.
            AppUtils.recordCrash(e, true);
            if (caller.isRunning()) {
                cancelDownloads(context);
            }
            final String msg = e_2.r(caller.context) + " (451)";
            String guide = "";
            if (pcs != null) {
                guide = pcs.guideName;
            } else {
                guide = "city_error";
            }
            VoyageSyncHelper.reportStatusWithIds(121, msg, guide, caller);
            return false;
        }
    }

    // Возвращает -1, если все шаги выполнены, 0, если работа остановлена, -9 при ошибке
    public static int runSetupSteps(final PoiStatus pcs, final int gi, final int userId, final boolean force, final boolean skipMaps, final boolean periodical, final BaseWorker caller) {
        // Each step is skipped when its PoiStatus flag already marks it done. A periodic run stops
        // after the first two steps and returns -1. A failed isRunning check in the non-periodic
        // path falls through to return 0, and the first failing step returns -9 at once.
        final Context context = caller.context;
        final boolean isTransport = pcs.isTransport;
        final String name = pcs.guideName;

        // ====================================================================
        // Шаг 1): Создаем базу
        // ====================================================================
        if (!pcs.isDetailed || !pcs.isDataMapped) {
            // Progress step 1 (7%) is written when either of the first two steps still has work to
            // do.
            updateProgress(userId, gi, 1, !periodical, pcs, caller, context);
        }

        // Installs the shared avalon_guides index when the data is not yet mapped. A failed
        // download records the error text and logs any cause other than an interruption. The
        // outcome of resetting that guide's tables is appended to the message.
        if (!pcs.isDataMapped) {
            boolean equalize_data = true;
            String data_equalize_error = "";
            try {
                final GuideRepository repository = GuideRepository.getInstance(context);
                if (caller.isRunning()) {
                    final boolean isMap = !pcs.isHidden;
                    final String[] languages = new String[]{
                            UserPrefs.getLocale(context).getLanguage()
                    };
                    // The double array has the same {total, stage} shape as the progress arrays
                    // reported in step 3; here it is 20 and 1.
                    final RegionInfo c = repository.downloadIndex("avalon_guides", true, true, false, isMap, languages, pcs, new double[]{20, 1.0}, GuidePaths.getInstance(context).getDataDir(), caller);
                    equalize_data = c.isSuccess();
                    if (caller.isRunning() && !equalize_data) {
                        data_equalize_error = " 5: " + pcs + ": " + c.errorMessage();
                        final Exception error = (Exception) c.error;
                        if (error != null && !(error instanceof InterruptedException)) {
                            AppUtils.recordCrash(error, !isTransport && k_2.t(context));
                        }

                        data_equalize_error += GuideQueries.resetTables("avalon_guides", true, false, true, TripDatabase.getInstance(context));
                    }
                }

                if (caller.isRunning() && equalize_data) {
                    // setupDatabase runs only for non-simple, non-transport guides. The
                    // avalon_guides update time is saved whenever the index succeeded, even if
                    // setupDatabase then failed.
                    if (!isSimpleGuide(pcs) && !isTransport) {
                        equalize_data = MapInstaller.setupDatabase(context, "avalon_guides");
                    }
                    if (!equalize_data) {
                        data_equalize_error = " 6: setupDatabase ";
                    }
                    GuideQueries.saveUpdateTime(TimeUtils.currentTimestamp(), "avalon_guides", TripDatabase.getInstance(context));
                }
            } catch (final Exception e) {
                equalize_data = false;
                // A socket timeout still fails the step but is not recorded as a crash.
                if (!(e instanceof SocketTimeoutException)) {
                    AppUtils.recordCrash(e, !isTransport && k_2.t(context));
                }
            } finally {
                // The analytics report in finally runs on success and failure alike, for
                // non-transport guides when k_2.t holds.
                if (!isTransport && k_2.t(context)) {
                    AnalyticsLogger2.reportDownloadError("trip_m_db_avalon_guides", equalize_data, caller.isRunning(), data_equalize_error, true);
                }
            }

            if (!equalize_data) {
                return -9;
            }
            updateProgress(userId, gi, 2, !periodical, pcs, caller, context);
        }

        // ====================================================================
        // Шаг 2)
        // ====================================================================
        if (!pcs.isDetailed) {
            // A downloadApp failure aborts with -9; success moves progress to step 3 (21%).
            final boolean download_result = GuideSyncHelper.downloadApp(pcs, caller, context);
            if (!download_result) {
                return -9;
            }
            if (download_result) {
                updateProgress(userId, gi, 3, !periodical, pcs, caller, context);
            }
        }

        // ====================================================================
        // Шаг 3): Обновляем данные для местоположения, кроме периодических вызовов
        // ====================================================================
        if (!periodical) {
            // Periodic runs skip this whole block and go straight to the final return of -1.
            if (caller.isRunning()) {
                if (!pcs.isHidden) {
                    // Clearing isUnlocked here means the picture sync near the end always runs for
                    // guides that are not hidden.
                    pcs.isUnlocked = false;
                    boolean result;
                    try {
                        final TripDatabase db = TripDatabase.getInstance(context);
                        try {
                            context.getString(R.string.Updating_Content);
                            caller.reportProgress(new double[]{18, 0});
                            // Если данные обновлялись не позже суток назад, пропускаем обновление
                            final boolean skipUpdatePhones = !force && TimeUtils.durationBetween(GuideQueries.getUpdateTime(name, db), Instant.now().atOffset(ZoneOffset.UTC)).toDays() < 1L;
                            // force bypasses the age check. toDays truncates, so an update 23
                            // hours old counts as 0 days, the data is kept and the step counts as
                            // successful.
                            if (skipUpdatePhones) {
                                result = true;
                            } else {
                                int seed;
                                int stage;
                                if (!isSimpleGuide(pcs)) {
                                    final PhoneBookDao phone_dao = new PhoneBookDao(context, db);
                                    caller.reportProgress(new double[]{18, 1});
                                    final String key = (String) GuidePaths.getInstance(context).phonesPath;
                                    final File phones_json_file = new File(key);
                                    AppUtils.deleteRecursive(phones_json_file);
                                    caller.reportProgress(new double[]{18, 2});
                                    phone_dao.download(caller);
                                    caller.reportProgress(new double[]{18, 3});
                                    phone_dao.prepare();
                                    caller.reportProgress(new double[]{18, 4});
                                    final ArrayList<String> cities = PhoneBookQueries.getCities(name, db);
                                    // По три подшага на каждый город
                                    seed = 18 + cities.size() * 3;
                                    // Each city adds three sub-steps: download, import and names.
                                    // With 4 cities, seed is 30 and the loop reports stages 6 to
                                    // 17. A stop or loss of network between sub-steps ends the
                                    // city loop but not the step.
                                    caller.reportProgress(new double[]{seed, 5});
                                    stage = 6;
                                    for (final String city : cities) {
                                        if (!caller.isRunning() || !TripUtils.isNetworkAvailable(context)) {
                                            break;
                                        } else {
                                            caller.reportProgress(new double[]{seed, stage});
                                            phone_dao.downloadCity(city, caller);
                                            stage++;
                                            if (!caller.isRunning() || !TripUtils.isNetworkAvailable(context)) {
                                                break;
                                            } else {
                                                caller.reportProgress(new double[]{seed, stage});
                                                phone_dao.importCity(city);
                                                stage++;
                                                if (!caller.isRunning() || !TripUtils.isNetworkAvailable(context)) {
                                                    break;
                                                } else {
                                                    caller.reportProgress(new double[]{seed, stage});
                                                    phone_dao.loadCityNames(city);
                                                    stage++;
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Simple guides skip the phone book and start the index part
                                    // at stage 1 of 18.
                                    seed = 18;
                                    stage = 1;
                                }

                                // Ошибка синхронизации не прерывает шаг описаний, а продолжает с текущим прогрессом
                                boolean toDescriptions = false;
                                int total = seed;
                                try {
                                    final GuideRepository repository = GuideRepository.getInstance(context);
                                    // For a simple guide, seed is 18 and stage is 1, so this
                                    // reports {38, 1} and passes {38, 2} to the index download. On
                                    // success it reports {38, 3} and leaves stage at 4 for
                                    // descriptions. A guide with its own data raises the total by
                                    // another 20 for its own index.
                                    final int first = stage;
                                    total = seed + 20;
                                    stage = first + 1;
                                    caller.reportProgress(new double[]{total, first});
                                    final boolean isMap = !pcs.isHidden;
                                    final String[] languages = new String[]{
                                            UserPrefs.getLocale(context).getLanguage()
                                    };
                                    stage = first + 2;
                                    // r5 holds the shared index result; for a guide with its own
                                    // data, it is ANDed with that guide's index download.
                                    boolean r5 = repository.downloadIndex("avalon_guides", true, false, pcs.isTransport, isMap, languages, pcs, new double[]{total, first + 1}, GuidePaths.getInstance(context).getDataDir(), caller).isSuccess();
                                    int lastStage;
                                    int progressTotal;
                                    if (!AppUtils.isBlank(name) && !isSimpleGuide(pcs)) {
                                        final int mapsTotal = seed + 40;
                                        total = mapsTotal;
                                        stage = first + 3;
                                        caller.reportProgress(new double[]{mapsTotal, first + 2});
                                        boolean r6 = true;
                                        if (!isSimpleGuide(pcs)) {
                                            final String guideSku = pcs.guideName;
                                            final boolean rh1 = pcs.isTransport;
                                            final String[] languages1 = new String[]{
                                                    UserPrefs.getLocale(context).getLanguage()
                                            };
                                            stage = first + 4;
                                            r6 = repository.downloadIndex(guideSku, false, false, rh1, !pcs.isHidden, languages1, pcs, new double[]{mapsTotal, first + 3}, GuidePaths.getInstance(context).getDataDir(), caller).isSuccess();
                                            lastStage = first + 4;
                                        } else {
                                            lastStage = first + 3;
                                        }
                                        r5 &= r6;
                                        progressTotal = mapsTotal;
                                    } else {
                                        lastStage = first + 2;
                                        progressTotal = seed + 20;
                                    }

                                    // A false result without an exception leaves toDescriptions
                                    // false, so the whole step fails with -9.
                                    if (r5) {
                                        stage = lastStage + 1;
                                        total = progressTotal;
                                        caller.reportProgress(new double[]{progressTotal, lastStage});
                                        toDescriptions = true;
                                    }
                                } catch (final Exception e) {
                                    toDescriptions = true;
                                }

                                if (toDescriptions) {
                                    final boolean descriptions;
                                    // Descriptions are refreshed only when the worker runs, the
                                    // guide is not a transport and the skipMaps argument is set;
                                    // otherwise they count as done. Progress then closes at total
                                    // out of total.
                                    if (caller.isRunning() && !isTransport && skipMaps) {
                                        caller.reportProgress(new double[]{total, stage});
                                        descriptions = GuideSyncHelper.updateDescriptions(name, db);
                                    } else {
                                        descriptions = true;
                                    }
                                    caller.reportProgress(new double[]{total, total});
                                    result = descriptions;
                                } else {
                                    result = false;
                                }
                            }
                        } catch (final Throwable e) {
                            AppUtils.recordCrash(e, true);
                            result = false;
                        } finally {
                            // The update time is saved whenever the worker still runs, even after
                            // a failure, so the one-day check above skips the next non-forced
                            // update.
                            if (caller.isRunning()) {
                                GuideQueries.saveUpdateTime(TimeUtils.currentTimestamp(), name, db);
                            }
                        }
                    } catch (final Throwable e) {
                        AppUtils.recordCrash(e, true);
                        result = false;
                    }
                    if (!result) {
                        return -9;
                    }
                }

                if (caller.isRunning()) {
                    if (caller.isRunning()) {
                        // ====================================================================
                        // Шаг 4): Проверяем кэш продукта
                        // ====================================================================
                        if (!pcs.isReadyForSync) {

                            // The product-cache step passes only if the file at inAppConfigPath
                            // exists afterwards. The result is reported to analytics either way.
                            TripUtils.prepareProductCache(context, name, true);
                            final File guideCache = new File((String) GuidePaths.getInstance(context).inAppConfigPath);
                            final boolean exists = guideCache.exists();
                            AnalyticsLogger2.reportDownloadError("product_" + name, exists, caller.isRunning(), null, TripUtils.isNetworkAvailable(context));

                            if (!exists) {
                                return -9;
                            }
                        }

                        // ====================================================================
                        // Шаг 5): Создаем маршруты для путеводителя
                        // ====================================================================
                        if (caller.isRunning()) {
                            // Routes are generated and then checked separately; if none are found
                            // afterwards, the run fails with -9. Success sets progress to step 7
                            // (50%).
                            if (!pcs.isRemoteMatched) {
                                final GuideRepository repository = GuideRepository.getInstance(context);
                                VoyageDao.generateRoutes(name, caller, repository, context);
                                if (!VoyageDao.areRoutesGenerated(name, TripDatabase.getInstance(context))) {
                                    return -9;
                                }
                                updateProgress(userId, gi, 7, false, pcs, caller, context);
                            }

                            //======================================================================================
                            // Шаг 6): Скачиваем карты мира (world.zip)
                            //======================================================================================
                            if (!pcs.isPublished) {

                                TripDatabase.getInstance(context);
                                // The record for the world archive is saved only after both saving
                                // and unzipping succeed. The request uses a client with 60-second
                                // timeouts. Any exception on the way is swallowed and becomes -9.
                                final DownloadRecord df = new DownloadRecord();
                                df.sku = "avalon_guides";
                                df.file = "20240930/world.zip";
                                boolean result = false;
                                try {

                                    final String url = "https://files.example/maplibre_maps/" + "20240930" + "/world.zip";
                                    final String clientHeader = k_2.q();
                                    final MediaType mediaType = RequestFactory.MEDIA_TYPE;
                                    final OkHttpClient client = DownloadClient.newClientWithTimeouts(60000L, 60000L);
                                    final Request.Builder builder = RequestFactory.newRequestBuilder(clientHeader);
                                    builder.url(url);
                                    builder.tag("DL_DATA_QUERY");
                                    final Request request = builder.build();

                                    try (final Response r = FirebasePerfOkHttpClient.execute(client.newCall(request))) {
                                        final String file_path = GuidePaths.getInstance(context).getMapLibreDir() + "/world.zip";
                                        if (AppUtils.saveResponse(file_path, r)) {
                                            if (AppUtils.unzip(file_path, GuidePaths.getInstance(context).getMapLibreDir(), caller)) {

                                                // Сохранение инфы о том, что файл скачался и распаковался
                                                final GuideRepository repository = GuideRepository.getInstance(context);
                                                repository.saveSafely(df, true);
                                                result = true;
                                            }
                                        }
                                    }
                                } catch (final Exception e) {
                                }

                                if (!result) {
                                    return -9;
                                }
                                // Progress becomes step 8, which is 57%.
                                updateProgress(userId, gi, 8, false, pcs, caller, context);
                            }

                            if (caller.isRunning()) {
                                if (!pcs.isMultiWindow) {
                                    // A guide-data failure returns -9. Success sets step 9 (64%),
                                    // the last percentage these steps write; status 10 later sets
                                    // 100.
                                    if (!GuideSyncHelper.downloadGuideData(pcs, userId, caller, context)) {
                                        return -9;
                                    }
                                    updateProgress(userId, gi, 9, false, pcs, caller, context);
                                }

                                if (caller.isRunning()) {
                                    // Загружаем epub путеводителя, если он еще не скачан
                                    if (!pcs.isMultiWindowMap) {
                                        boolean exists;
                                        try {
                                            final TripDatabase db = TripDatabase.getInstance(context);
                                            // A missing id or URL means the guide has no epub, and
                                            // it counts as present. An existing file named after
                                            // the id, such as 42.epub for id 42, is not downloaded
                                            // again.
                                            final EpubInfo info = VoyageDao.getEpubInfo(77, gi, name, db);
                                            final long id = info.id;
                                            if (id > 0L && !AppUtils.isBlank(info.url)) {
                                                final String fileName = id + ".epub";
                                                final String path = GuidePaths.getInstance(context).getEpubDir() + "/" + fileName;
                                                if (!new File(path).exists()) {
                                                    // The file counts as present only when the API
                                                    // answer succeeds with a non-blank link, the
                                                    // download succeeds and the file then exists. Any
                                                    // exception counts as missing.
                                                    final ApiResponse response = TravelApi.getEpubLink(id, info.url, VoyageDao.getMainVoyageId(db), context);
                                                    // The answer's data is the epub's download link; the file is written to path.
                                                    if (ApiResponse.isNonNullSuccess(response) && AppUtils.isNotBlank((String) response.data)
                                                            && DownloadClient.download((String) response.data, 60000, path, true, 60000).isSuccess()) {
                                                        exists = new File(path).exists();
                                                    } else {
                                                        exists = false;
                                                    }
                                                } else {
                                                    exists = true;
                                                }
                                            } else {
                                                exists = true;
                                            }
                                        } catch (final Exception e) {
                                            exists = false;
                                        }
                                        if (!exists) {
                                            return -9;
                                        }
                                    }

                                    if (caller.isRunning()) {
                                        final boolean[] transit;
                                        // transit stays null only when both flags are set. So the
                                        // read of transit[0] when map view is off, and the read of
                                        // transit[1] guarded by the null check, always see an
                                        // array.
                                        if (pcs.isMapView && pcs.isEditable) {
                                            transit = null;
                                        } else {
                                            transit = TripHelper.checkTransitData(name, caller, TripDatabase.getInstance(context));
                                        }
                                        if (!pcs.isMapView) {
                                            final boolean transitUpdated = transit[0];
                                        }

                                        if (caller.isRunning()) {
                                            // Metro data is skipped for editable guides and when
                                            // the transit check's second flag is set. Otherwise
                                            // its result goes to analytics, and a failure returns
                                            // -9.
                                            if (!pcs.isEditable && (transit == null || !transit[1])) {
                                                final boolean metro = GuideSyncHelper.downloadMetro(pcs, caller, context);
                                                AnalyticsLogger2.reportDownloadError("metro_" + name, metro, caller.isRunning(), null, TripUtils.isNetworkAvailable(context));
                                                if (!metro) {
                                                    return -9;
                                                }
                                            }

                                            if (caller.isRunning()) {
                                                // Errors from the places import are only recorded;
                                                // this step never fails the run.
                                                if (!pcs.isPriceSet) {
                                                    try {
                                                        PlacesImporter.importPlaces(null, name, TripDatabase.getInstance(context), context);
                                                    } catch (final Exception e) {
                                                        AppUtils.recordCrash(e, true);
                                                    }
                                                }

                                                if (caller.isRunning()) {
                                                    // Tours are downloaded unless isPrivacySet is
                                                    // already true; a failure returns -9.
                                                    if (!pcs.isPrivacySet && !GuideSyncHelper.downloadTours(pcs, caller, context)) {
                                                        return -9;
                                                    }

                                                    if (caller.isRunning()) {
                                                        // A picture-sync result goes to analytics, and a
                                                        // failure returns -9.
                                                        if (!pcs.isUnlocked) {
                                                            final boolean pictures = TripHelper.syncPictures(pcs, caller, context);
                                                            AnalyticsLogger2.reportDownloadError("picture_sync_" + name, pictures, caller.isRunning(), null, TripUtils.isNetworkAvailable(context));
                                                            if (!pictures) {
                                                                return -9;
                                                            }
                                                        }
                                                        // -1 is reached only when every step ran or was
                                                        // skipped while the worker stayed running.
                                                        return -1;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached when the worker stopped at any isRunning check in the non-periodic path,
            // including the check before step 3.
            return 0;
        }
        // Only periodic runs get here, after steps 1 and 2.
        return -1;
    }

    /**
     * Resets the stored download status through CancelDownloadWorker, then cancels the download
     * client's pending data queries. The error paths above call it, though several skip it once
     * the worker has stopped.
     */
    public static void cancelDownloads(final Context context) {
        CancelDownloadWorker.resetDownloadStatus(context);
        DownloadClient.cancelDataQueries();
    }

    /**
     * Builds input that resolveWorkResult reads back for a single-guide job. now becomes ai1 and
     * skipDownloadStatus becomes ch, so setting both deletes the stored index row first. KEY_AI5
     * of 2 keeps the job off the whole-trip path, and BCD_DL_NCP false passes skipMaps false.
     * periodical lands in KEY_AI1, which the job reads as skipDestinations, while is_periodic
     * stays unset.
     */
    @SuppressWarnings("unchecked")
    public static InputDataBuilder buildInputData(final int trid, final String sku, final boolean now, final boolean skipDownloadStatus, final boolean periodical) {
        final InputDataBuilder builder = new InputDataBuilder();
        final Map<String, Object> values = (LinkedHashMap<String, Object>) builder.values;
        values.put("KEY_AI4", now);
        values.put("KEY_AI2", skipDownloadStatus);
        values.put("KEY_AI5", 2);
        values.put("BCD_1", sku);
        values.put("BCD_DL_NCP", Boolean.FALSE);
        values.put("BCD_3", trid);
        values.put("KEY_AI4", now);
        values.put("KEY_AI1", periodical);
        return builder;
    }
}
