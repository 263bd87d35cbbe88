/*
 * A bolts continuation that runs one of two guide-sync steps, chosen by which constructor built
 * it. Mode 0 takes the String array result of a successful antecedent task and hands it to
 * GuideConfig.fetchAndStoreGuide; a faulted antecedent is ignored. Mode 1 walks the loader's
 * cities, the subject ids read from the database and the language codes, starting a
 * fetch-then-import task chain for each file. It then queues guide POIs, languages, currency,
 * articles, POI relations and transport names. A shared progress array is bumped and reported to
 * the worker between steps, and worker.isRunning is checked repeatedly so a stopped worker ends
 * the walk early.
 */
package app.sync2;

import core.ContextHolder;

import android.content.Context;
import android.database.Cursor;

import app.config.DownloadClient;
import app.database.GuideRepository;
import app.database.TripDatabase;
import app.proto.TripUtils;
import app.query.SubjectQueries;
import app.sync.db.PoiFilterResponse;
import app.sync.db.PoiStatus;
import app.time.TimeUtils;
import app.util3.AppUtils;

import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

import com.velbevik.workers.BaseWorker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.logging.ResultLogger;

import app.synctasks.ErrorContinuation;
import app.synctasks.UrlContinuation;

import app.region.RegionInfo;

public final class SyncContinuation implements Continuation {

    public final String locale;
    /**
     * Selects the branch in then: 0 from the first constructor, 1 from the second.
     */
    public final int mode;
    public final boolean partial;
    /**
     * Shared two-slot counter mutated in place: index 0 is the expected step total and index 1 the
     * steps done; the same array is handed to worker.onLocationChanged.
     */
    public final double[] progress;
    public final boolean refresh;
    public final boolean skipCache;
    public final GuideConfig loader;
    public final BaseWorker worker;
    public final String token;
    public final GuideRepository session;
    /**
     * Holds a PoiStatus in mode 0 and the language code array in mode 1; then casts it according
     * to mode.
     */
    public final Object payload;
    /**
     * Holds the extra name string in mode 0 and the download map in mode 1.
     */
    public final Serializable extra;

    /**
     * Builds a mode 0 continuation that forwards the antecedent's String array result, together
     * with these options, to fetchAndStoreGuide.
     */
    public SyncContinuation(GuideConfig loader, String locale, boolean refresh, boolean partial, boolean skipCache, PoiStatus poiStatus, double[] progress, String token, String extra, BaseWorker worker, GuideRepository session) {
        this.mode = 0;
        this.loader = loader;
        this.locale = locale;
        this.refresh = refresh;
        this.partial = partial;
        this.skipCache = skipCache;
        this.payload = poiStatus;
        this.progress = progress;
        this.token = token;
        this.extra = extra;
        this.worker = worker;
        this.session = session;
    }

    /**
     * Builds a mode 1 continuation; the download map and language codes drive every per-file fetch
     * started in then.
     */
    public SyncContinuation(GuideConfig loader, String locale, String sourceName, boolean refresh, boolean partial, boolean skipCache, HashMap downloadMap, String[] languageCodes, PoiStatus poiStatus, double[] progress, BaseWorker worker, String token, GuideRepository session) {
        this.mode = 1;
        this.loader = loader;
        this.locale = locale;
        this.refresh = refresh;
        this.partial = partial;
        this.skipCache = skipCache;
        this.extra = downloadMap;
        this.payload = languageCodes;
        this.progress = progress;
        this.worker = worker;
        this.token = token;
        this.session = session;
    }

    @Override
    public final Object then(Task task) {
        int mode = this.mode;
        boolean refresh = this.refresh;
        String locale = this.locale;
        Object payload = this.payload;
        Serializable extra = this.extra;
        switch (mode) {
            case 0:
                PoiStatus poiStatus = (PoiStatus) payload;
                String extraName = (String) extra;
                GuideConfig guideConfig = this.loader;
                // A faulted antecedent skips the fetch silently, and the continuation still
                // returns null.
                if (!task.isFaulted()) {
                    String[] result = (String[]) task.getResult();
                    // The literal flags false and true are fixed for this path; only the
                    // caller-supplied options vary.
                    guideConfig.fetchAndStoreGuide(locale, result, refresh, this.partial, this.skipCache, false, true, poiStatus, this.progress, this.token, extraName, this.worker, this.session);
                }
                return null;
            default:
                HashMap downloadMap = (HashMap) extra;
                String[] languageCodes = (String[]) payload;
                final GuideRepository guideRepository = this.session;
                final double[] progress = this.progress;
                final BaseWorker worker = this.worker;
                // Reports the starting progress before any counting is added.
                worker.onLocationChanged(progress);
                final GuideConfig loader = this.loader;
                // The keys of cities are parsed as integer city ids further down.
                HashMap cities = loader.cities;
                final String token = this.token;
                final String sku = this.locale;
                if (cities != null) {
                    // The per-city subject sync is skipped when partial and skipCache are both
                    // true, and entirely when the loader has no cities map.
                    if (!this.partial || !this.skipCache) {
                        ContextHolder holder = guideRepository.helper;
                        ArrayList<Integer> subjectIds = null;
                        try {
                            TripDatabase database = TripDatabase.getInstance((Context) holder.context);
                            subjectIds = new ArrayList<>();
                            // Reads the integer in column 0 of each row as a subject id;
                            // try-with-resources closes the cursor, and any failure here is
                            // swallowed, keeping whatever ids were read so far.
                            try (Cursor cursor = SubjectQueries.querySubjectIds(sku, this.refresh, database)) {
                                while (cursor != null && cursor.moveToNext()) {
                                    subjectIds.add(Integer.valueOf(cursor.getInt(0)));
                                }
                            }
                        } catch (Exception unused) {
                        }
                        // Adds one unit per city-subject pair to the total, matching the
                        // per-subject increment below; for example, 3 cities and 4 subject ids add
                        // 12.
                        progress[0] = (loader.cities.entrySet().size() * subjectIds.size()) + progress[0];
                        for (final Map.Entry<String, SubjectsResponse> entry : loader.cities.entrySet()) {
                            // Returning here abandons every later step, including the guide-wide
                            // files after the loop.
                            if (!worker.isRunning()) {
                                return null;
                            }
                            final SubjectsResponse value = entry.getValue();
                            // A city with no subject ids starts no fetches; its key must parse as
                            // an integer, otherwise a NumberFormatException leaves then.
                            if (!subjectIds.isEmpty()) {
                                final int cityId = Integer.parseInt(entry.getKey());
                                final ResultLogger resultLogger = new ResultLogger();
                                for (final Integer subjectId : subjectIds) {
                                    if (subjectId != null) {
                                        // These breaks leave only the current loop; the city
                                        // loop's own check then returns null, unless this was the
                                        // last city, in which case execution goes on to the
                                        // guide-wide steps.
                                        if (!worker.isRunning()) {
                                            break;
                                        }
                                        progress[1] = progress[1] + 1.0d;
                                        worker.onLocationChanged(progress);
                                        // Subject entries are looked up by the id's decimal
                                        // string; a missing entry leads to -1 entry ids and null
                                        // URLs below.
                                        SubjectEntry subjectEntry = value.subjects.get(subjectId.toString());
                                        for (final String languageCode : languageCodes) {
                                            if (!worker.isRunning()) {
                                                break;
                                            }
                                            // No language URL is passed when the subject entry,
                                            // its language map, the language code or that code's
                                            // map entry is missing.
                                            TimedUrl languageUrl = subjectEntry == null || subjectEntry.urlLanguages == null || AppUtils.isEmpty(languageCode) || !subjectEntry.urlLanguages.containsKey(languageCode) ? null : (TimedUrl) subjectEntry.urlLanguages.get(languageCode);
                                            // onSuccessTask runs the cleanup only when the fetch
                                            // succeeds, while continueWithTask runs the
                                            // UrlContinuation after either outcome.
                                            TripUtils.fetchUrlTask(languageUrl, subjectEntry != null ? subjectEntry.id : -1, sku, "cities", languageCode, cityId, subjectId.intValue(), false, token, downloadMap).onSuccessTask(new CategoryCleanupContinuation(resultLogger, entry.getKey(), cityId, subjectId, languageCode, guideRepository, worker)).continueWithTask(new UrlContinuation(languageUrl, subjectEntry != null ? subjectEntry.id : -1, languageCode, false, cityId, subjectId.intValue(), "cities", sku, downloadMap, guideRepository));
                                        }
                                        if (!worker.isRunning()) {
                                            break;
                                        }
                                        int entryId = subjectEntry != null ? subjectEntry.id : -1;
                                        int subjectIdValue = subjectId.intValue();
                                        // The main-file record for this city and subject, with no
                                        // language, whose key is looked up in the download map.
                                        DownloadRecord record = DownloadRecord.create(entryId, "cities", null, cityId, subjectIdValue, true, sku);
                                        // A subject that is already in the download map but now
                                        // has no main URL is removed from the city; a failed
                                        // removal is ignored.
                                        if (downloadMap.containsKey(record.key()) && (subjectEntry == null || subjectEntry.urlMain == null || AppUtils.isEmpty(subjectEntry.urlMain.url))) {
                                            try {
                                                PoiFilterResponse.removeSubject(!AppUtils.isEmpty(entry.getKey()) ? cityId : -1, subjectId, guideRepository);
                                            } catch (Exception unused) {
                                            }
                                        }
                                        TimedUrl mainUrl = subjectEntry != null ? subjectEntry.urlMain : null;
                                        // The completion source is resolved synchronously, with
                                        // fetchFile blocking the current thread, before the import
                                        // chain is attached.
                                        TaskCompletionSource taskCompletionSource = new TaskCompletionSource();
                                        try {
                                            // There are three outcomes: a newer main file is
                                            // downloaded and its body becomes the result, an
                                            // existing URL that is not newer yields an empty
                                            // string, and a missing URL becomes an error naming
                                            // the entry and the download map.
                                            if (mainUrl != null && !AppUtils.isEmpty(mainUrl.url) && DownloadRecord.isNewer(record, mainUrl.timestamp, downloadMap)) {
                                                RegionInfo fetchResult = DownloadClient.fetchFile(mainUrl.url, token);
                                                if (fetchResult.isSuccess()) {
                                                    taskCompletionSource.setResult((String) fetchResult.body);
                                                } else {
                                                    taskCompletionSource.setError((Exception) fetchResult.error);
                                                }
                                            } else if (mainUrl != null && !AppUtils.isEmpty(mainUrl.url)) {
                                                taskCompletionSource.setResult("");
                                            } else {
                                                taskCompletionSource.setError(new Exception("entry " + mainUrl + " for : " + downloadMap));
                                            }
                                        } catch (Exception e) {
                                            taskCompletionSource.setError(e);
                                        }
                                        // CategoryImportContinuation sees only successful results,
                                        // including the empty string; the continuation from
                                        // buildMainRequest runs after success or failure.
                                        Task mainTask = taskCompletionSource.getTask().onSuccessTask(new CategoryImportContinuation(resultLogger, entry.getKey(), cityId, subjectId, worker, guideRepository));
                                        UrlContinuation mainContinuation = TripUtils.buildMainRequest(subjectEntry, subjectEntry != null ? subjectEntry.id : -1, sku, "cities", cityId, subjectId, true, downloadMap, guideRepository);
                                        mainTask.continueWithTask(mainContinuation);
                                        TimedUrl popularityUrl = subjectEntry != null ? subjectEntry.poiPopularities : null;
                                        // Popularity data is fetched without a language and
                                        // flagged as a main file, then synced to a table on
                                        // success.
                                        TripUtils.fetchUrlTask(popularityUrl, subjectEntry != null ? subjectEntry.id : -1, sku, "poi_popularities", null, cityId, subjectId.intValue(), true, token, downloadMap).onSuccessTask(new TableSyncContinuation(resultLogger, guideRepository)).continueWithTask(new UrlContinuation(popularityUrl, subjectEntry != null ? subjectEntry.id : -1, null, true, cityId, subjectId.intValue(), "poi_popularities", sku, downloadMap, guideRepository));
                                    }
                                }
                            }
                        }
                    }
                }
                // Each guide-wide stage below adds one to the done count and reports it, whether
                // or not that stage actually starts a fetch.
                progress[1] = progress[1] + 1.0d;
                worker.onLocationChanged(progress);
                SubjectEntry guidePoisUrl = loader.guide_pois;
                // Guide POIs are fetched per language and as a main file, with an empty sku
                // argument; this call is not guarded by worker.isRunning.
                TripUtils.fetchLanguagesAndMain(guidePoisUrl, "", "guide_pois", languageCodes, token, downloadMap, new TranslationContinuation(worker, guideRepository), new TableSyncContinuation(guideRepository, 14), guideRepository);
                progress[1] = progress[1] + 1.0d;
                worker.onLocationChanged(progress);
                try {
                    // Stores a non-main preview_pois record stamped with the current time and tied
                    // to no city or subject, then calls clearAll on the repository; any exception
                    // is swallowed.
                    DownloadRecord downloadRecord = new DownloadRecord();
                    downloadRecord.timestamp = TimeUtils.now();
                    downloadRecord.language = "";
                    downloadRecord.isMain = false;
                    downloadRecord.cityId = -1;
                    downloadRecord.subjectId = -1;
                    downloadRecord.file = "preview_pois";
                    downloadRecord.sku = sku;
                    guideRepository.helper.saveRecord(downloadRecord, -1, guideRepository);
                    guideRepository.clearAll();
                } catch (Exception unused2) {
                }
                progress[1] = progress[1] + 1.0d;
                worker.onLocationChanged(progress);
                // Starts one languages fetch per code, with a null URL when the loader has no
                // languages map or no entry for that code.
                for (String languageCode : languageCodes) {
                    if (!worker.isRunning()) {
                        return null;
                    }
                    HashMap languages = loader.languages;
                    TimedUrl languagesUrl = languages != null ? (TimedUrl) languages.get(languageCode) : null;
                    TripUtils.fetchUrlTask(languagesUrl, -1, sku, "languages", languageCode, -1, -1, true, token, downloadMap).onSuccessTask(new TranslationContinuation(guideRepository, worker)).continueWithTask(new ErrorContinuation(guideRepository)).continueWithTask(new UrlContinuation(languagesUrl, -1, languageCode, true, -1, -1, "languages", sku, downloadMap, guideRepository));
                }
                progress[1] = progress[1] + 1.0d;
                worker.onLocationChanged(progress);
                if (worker.isRunning()) {
                    // A successful fetch feeds the table sync, ErrorContinuation follows whatever
                    // that yields, and the UrlContinuation runs last in any case.
                    Task currencyTask = TripUtils.fetchUrlTask(loader.currency, -1, sku, "currency", null, -1, -1, false, token, downloadMap).onSuccessTask(new TableSyncContinuation(guideRepository, 15)).continueWithTask(new ErrorContinuation(guideRepository));
                    TimedUrl currencyUrl = loader.currency;
                    currencyTask.continueWithTask(new UrlContinuation(currencyUrl, -1, null, false, -1, -1, "currency", sku, downloadMap, guideRepository));
                }
                progress[1] = progress[1] + 1.0d;
                worker.onLocationChanged(progress);
                if (worker.isRunning()) {
                    // Articles pass the sku where guide POIs passed an empty string.
                    TripUtils.fetchLanguagesAndMain(loader.articles, sku, "articles", languageCodes, token, downloadMap, new TableSyncContinuation(guideRepository, 16), new GuideCleanupContinuation(sku, guideRepository), guideRepository);
                }
                progress[1] = progress[1] + 1.0d;
                worker.onLocationChanged(progress);
                if (worker.isRunning()) {
                    Task relationsTask = TripUtils.fetchUrlTask(loader.poi_relations, -1, sku, "poi_relations", null, -1, -1, false, token, downloadMap).onSuccessTask(new TableSyncContinuation(guideRepository, 17)).continueWithTask(new ErrorContinuation(guideRepository));
                    TimedUrl relationsUrl = loader.poi_relations;
                    relationsTask.continueWithTask(new UrlContinuation(relationsUrl, -1, null, false, -1, -1, "poi_relations", sku, downloadMap, guideRepository));
                }
                if (worker.isRunning()) {
                    try {
                        // Transport URLs are looked up only when not refreshing; on refresh, both
                        // name files get an empty URL.
                        String[] transportFileUrls = refresh ? null : guideRepository.getTransportFileUrls(sku);
                        if (!worker.isRunning()) {
                            return null;
                        }
                        if (!refresh) {
                            // Progress for each transport file is counted only when not
                            // refreshing, and the worker gets a new two-element array rather than
                            // the shared one.
                            double total = progress[0];
                            double done = progress[1];
                            progress[1] = 1.0d + done;
                            worker.onLocationChanged(new double[]{total, done});
                        }
                        TimedUrl streetNamesUrl = new TimedUrl();
                        // Either index is used only when the array holds at least two URLs; with
                        // one URL or none, street and station names both get an empty URL.
                        streetNamesUrl.url = (transportFileUrls == null || transportFileUrls.length <= 1) ? "" : transportFileUrls[0];
                        // Street names import through KeyValueImportContinuation with index 0, and
                        // station names with index 1.
                        TripUtils.fetchUrlTask(streetNamesUrl, -1, sku, "street_names", null, -1, -1, false, token, downloadMap).onSuccessTask(new KeyValueImportContinuation(sku, guideRepository, streetNamesUrl, 0)).continueWithTask(new ErrorContinuation(guideRepository)).continueWithTask(new UrlContinuation(streetNamesUrl, -1, null, false, -1, -1, "street_names", sku, downloadMap, guideRepository));
                        if (!worker.isRunning()) {
                            return null;
                        }
                        if (!refresh) {
                            double total = progress[0];
                            double done = progress[1];
                            progress[1] = 1.0d + done;
                            worker.onLocationChanged(new double[]{total, done});
                        }
                        TimedUrl stationNamesUrl = new TimedUrl();
                        stationNamesUrl.url = (transportFileUrls == null || transportFileUrls.length <= 1) ? "" : transportFileUrls[1];
                        TripUtils.fetchUrlTask(stationNamesUrl, -1, sku, "station_names", null, -1, -1, false, token, downloadMap).onSuccessTask(new KeyValueImportContinuation(sku, guideRepository, stationNamesUrl, 1)).continueWithTask(new ErrorContinuation(guideRepository)).continueWithTask(new UrlContinuation(stationNamesUrl, -1, null, false, -1, -1, "station_names", sku, downloadMap, guideRepository));
                    } catch (Exception unused3) {
                    }
                }
                // The result is always null; the task chains started above are not awaited, so
                // their outcomes do not change this continuation's task.
                return null;
        }
    }
}
