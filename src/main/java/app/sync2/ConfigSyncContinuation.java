/*
 * Continues a guide sync once the language list is known. It takes the String[] result of the
 * previous task and starts one download-and-store chain per configuration block of the
 * GuideConfig, in a fixed order from price categories to subjects. Before each block it bumps the
 * shared progress counter array[1] and reports the whole array to the worker. The chains are
 * started but not awaited, and from the sort keys on it stops early once the worker is no longer
 * running.
 */
package app.sync2;

import bolts.Continuation;
import bolts.Task;

import com.velbevik.workers.BaseWorker;

import app.proto.TripUtils;

import app.database.GuideRepository;

import app.sync.db.PoiStatus;

import app.synctasks.ErrorContinuation;

import java.util.HashMap;

public final class ConfigSyncContinuation implements Continuation {
    public final GuideConfig config;
    /**
     * Progress array shared with the caller and the worker. Only index 1 is changed here, by one
     * per block, so a full run adds 8 and a run stopped after the sort keys adds 4.
     */
    public final double[] array;
    public final String sku;
    public final HashMap urlConfig;
    public final BaseWorker worker;
    public final GuideRepository database;

    public ConfigSyncContinuation(GuideConfig config, PoiStatus tableCategoryCache, double[] array, String text, final String sku, final HashMap urlConfig, final BaseWorker worker, GuideRepository database) {
        this.config = config;
        this.array = array;
        this.sku = sku;
        this.urlConfig = urlConfig;
        this.worker = worker;
        this.database = database;
    }

    @Override
    public Object then(Task task) {
        // Language results of the previous task, handed to each fetchLanguagesAndMain call below.
        // The single-URL fetches for screen items and sources do not use them.
        final String[] results = (String[]) task.getResult();

        // price categories
        array[1]++;
        worker.onLocationChanged(array);

        TripUtils.fetchLanguagesAndMain(
                config.price_category_conf, "", "price_category_conf",
                results, sku,  urlConfig,
                new TableSyncContinuation(database, 20),
                new TableSyncContinuation(database, 5),
                database);

        // screen items
        array[1]++;
        worker.onLocationChanged(array);


        SubjectEntry timed = config.screen_item_conf;
        // A missing screen item block gives id -1 and a null URL, and the fetch below is still
        // started with those values.
        Integer cat_id = timed != null ? timed.id: null;
        if (cat_id == null) {
            cat_id = -1;
        }

        TimedUrl url = null;
        if(timed != null){
            url = timed.urlMain;
        }

        boolean detail = false;

        // The download result reaches TableSyncContinuation 6 only on success. ErrorContinuation
        // and buildMainRequest are chained with continueWithTask, so they run whatever the outcome
        // of the steps before them.
        TripUtils.fetchUrlTask(url, cat_id, "", "screen_item_conf", null, -1, -1, detail, sku, urlConfig)
                .onSuccessTask(new TableSyncContinuation(database, 6))
                .continueWithTask(new ErrorContinuation(database))
                .continueWithTask(TripUtils.buildMainRequest(config.screen_item_conf, cat_id, "", "screen_item_conf", -1, -1, detail, urlConfig, database));

        // tags
        array[1]++;
        worker.onLocationChanged(array);
        TripUtils.fetchLanguagesAndMain(
                config.tag_conf, "", "tag_conf",
                results, sku, urlConfig,
                new TableSyncContinuation(database, 7),
                new TableSyncContinuation(database, 8),
                database);


        // sort keys
        array[1]++;
        worker.onLocationChanged(array);

        // Runs zero times when sort_key_conf is null. Each entry gets its own
        // fetchLanguagesAndMain call with the same pair of table continuations, and the loop quits
        // between entries once the worker stops.
        for (int index = 0; index < (config.sort_key_conf == null ? 0 : config.sort_key_conf.length) &&  worker.isRunning(); index++) {
            TripUtils.fetchLanguagesAndMain(
                    config.sort_key_conf[index], "", "sort_key_conf",
                    results, sku, urlConfig,
                    new TableSyncContinuation(database, 9),
                    new TableSyncContinuation(database, 10),
                    database);
        }


        // Returning here skips the remaining blocks and their progress steps. Nothing here cancels
        // the chains already started above.
        if(!worker.isRunning()){
            return task;
        }

        // sources
        array[1]++;
        worker.onLocationChanged(array);

        timed = config.source_conf;
        cat_id = timed != null ? timed.id: null;
        if (cat_id == null) {
            cat_id = -1;
        }
        url = null;
        if(timed != null){
            url = timed.urlMain;
        }

        // Unlike screen items, sources are fetched with detail set to true. The id and URL fall
        // back to -1 and null the same way.
        detail = true;

        TripUtils.fetchUrlTask(url, cat_id, "", "source_conf", null, -1, -1, detail, sku, urlConfig)
                .onSuccessTask(new TableSyncContinuation(database, 11))
                .continueWithTask(new ErrorContinuation(database))
                .continueWithTask(TripUtils.buildMainRequest(config.source_conf, cat_id, "", "source_conf", -1, -1, detail, urlConfig, database));

        if(!worker.isRunning()){
            return task;
        }

        // period_type_conf
        array[1]++;
        worker.onLocationChanged(array);
        TripUtils.fetchLanguagesAndMain(
                config.period_type_conf, "", "period_type_conf",
                results, sku, urlConfig,
                new TableSyncContinuation(database, 12),
                new TableSyncContinuation(database, 13),
                database);

        if(!worker.isRunning()){
            return task;
        }
        // article categories
        array[1]++;
        worker.onLocationChanged(array);
        TripUtils.fetchLanguagesAndMain(
                config.articleCategoryConf, "", "article_category_conf",
                results, sku, urlConfig,
                new TableSyncContinuation(database, 1),
                new TableSyncContinuation(database, 2),
                database);


        if(!worker.isRunning()){
            return task;
        }
        // subjects
        array[1]++;
        worker.onLocationChanged(array);
        TripUtils.fetchLanguagesAndMain(
                config.subject_conf, "", "subject_conf",
                results, sku, urlConfig,
                new TableSyncContinuation(database, 3),
                new TableSyncContinuation(database, 4),
                database);

        // The returned task is the incoming one, not any of the chains started above, so a
        // continuation after this one does not wait for them.
        return task;
    }
}
