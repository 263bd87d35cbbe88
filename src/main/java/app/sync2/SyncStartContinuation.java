/*
 * Starts the download of a guide's main file once the previous step has finished, then hands the
 * rest of the sync to SyncContinuation. It only acts while the worker is running. Otherwise it
 * returns null without starting anything or moving progress.
 */
package app.sync2;

import bolts.Continuation;
import bolts.Task;

import com.velbevik.workers.BaseWorker;

import app.proto.TripUtils;

import app.database.GuideRepository;

import app.sync.db.PoiStatus;

import app.synctasks.ErrorContinuation;
import app.synctasks.UrlContinuation;

import java.util.HashMap;

public final class SyncStartContinuation implements Continuation {
    public final GuideConfig config;
    public final BaseWorker worker;
    public final String sku;
    public final boolean useDetails;
    public final boolean useImages;
    public final boolean useMedia;
    public final String language;
    public final String tag;
    public final HashMap urlConfig;
    public final double[] array;
    public final PoiStatus tableCategoryCache;
    public final GuideRepository database;

    public SyncStartContinuation(GuideConfig config, BaseWorker worker, String sku, boolean useDetails, boolean useImages, boolean useMedia, String language, String tag, HashMap config_map, double[] array, PoiStatus tableCategoryCache, GuideRepository database) {
        this.config = config;
        this.worker = worker;
        this.sku = sku;
        this.useDetails = useDetails;
        this.useImages = useImages;
        this.useMedia = useMedia;
        this.language = language;
        this.tag = tag;
        this.urlConfig = config_map;
        this.array = array;
        this.tableCategoryCache = tableCategoryCache;
        this.database = database;
    }

    @Override
    public Object then(Task task) {
        if(worker.isRunning()) {
            // The incoming result is itself a Task, and that task's result is the String[] which
            // SyncContinuation later receives.
            Task result = (Task) task.getResult();
            final String[] results = (String[]) result.getResult();


            // first progress step
            array[1]++;
            // Progress is reported before the main-file chain below is started. In that chain, the
            // steps added with continueWithTask run whatever the outcome before them: the
            // ErrorContinuation steps, GuideCleanupContinuation in mode 2 and UrlContinuation.
            // StaticCallContinuation and SyncContinuation run only if every step before them
            // succeeded.
            worker.onLocationChanged(array);


            // main file
            TripUtils.fetchUrlTask(config.main, -1, this.sku, "main", null, -1, -1, false, tag, urlConfig)
                    .onSuccessTask(new TableSyncContinuation(database, 19))
                    .continueWithTask(new ErrorContinuation(database))
                    .continueWithTask(new GuideCleanupContinuation(database, sku, 2))
                    .continueWithTask(new ErrorContinuation(database))
                    .continueWithTask(new UrlContinuation(config.main, -1, null, false, -1, -1, "main", sku, urlConfig, database))
                    .onSuccessTask(new StaticCallContinuation(sku, this.useDetails, database))
                    .onSuccessTask(
                            new SyncContinuation(
                                    config, sku, language, useDetails, useImages,
                                    useMedia, urlConfig, results, tableCategoryCache,
                                    array, worker, tag, database));
        }
        // Returns null without waiting for the main-file chain, so anything continuing from this
        // task does not wait for it either.
        return null;
    }
}
