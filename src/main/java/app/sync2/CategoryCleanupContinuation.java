/*
 * Runs after a task that yields a JSON string and refreshes one city, subject and language. When
 * the string is not blank, it first deletes the review and description rows of the matching POIs.
 * It also deletes their translation rows of model type operation_hour, poi_price_category and poi.
 * It then walks the "categories" object and passes each category array to
 * Poi.saveAttractionDetails. The deletes run only when cityKey is non-blank, cityId and subjectId
 * are at least 1 and language is non-blank; otherwise only the import runs. The worker's isRunning
 * flag is read between categories, so a stopped worker ends the import early.
 */
package app.sync2;

import bolts.Continuation;
import bolts.Task;

import com.velbevik.workers.BaseWorker;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

import app.logging.ResultLogger;
import app.database.GuideRepository;
import app.sync.db.Poi;
import app.util3.AppUtils;

/**
 * Continuation that deletes the reviews, descriptions and translations of one language
 * for the POIs of a city and a subject, then imports the downloaded categories.
 */
public final class CategoryCleanupContinuation implements Continuation<String, Void> {
    public final String               language;
    public final GuideRepository      database;
    public final Integer              subjectId;
    public final int                  cityId;
    public final String               cityKey;
    public final BaseWorker           worker;

    public CategoryCleanupContinuation(final ResultLogger log,
                                       final String cityKey,
                                       final int cityId,
                                       final Integer subjectId,
                                       final String language,
                                       final GuideRepository database,
                                       final BaseWorker worker) {
        super();
        this.cityKey = cityKey;
        this.cityId = cityId;
        this.subjectId = subjectId;
        this.language = language;
        this.database = database;

        this.worker = worker;
    }

    @Override
    public Void then(final Task<String > task) {
        final String json = task.getResult();

        if (!AppUtils.isBlank(json)) {
            // A blank cityKey forces -1 whatever cityId holds. For example, cityKey "" with cityId
            // 7 gives -1, which fails the >= 1 test below and skips every delete.
            final int cId = AppUtils.isBlank(cityKey)
                            ? -1
                            : cityId;
            // Unboxing a null subjectId throws NullPointerException here, before any delete runs.
            final int subId = subjectId;
            if (cId >= 1 && subId >= 1 && !AppUtils.isBlank(language)) {
                // quotes are doubled so the language cannot break out of the SQL literal
                final String safeLanguage = language.replace("'", "''");

                // This subquery is shared by all three deletes. For example, cId 5 and subId 3
                // select the zidmtrip of zpoi rows with zidmtrip>0, zcity=5 and zsubject=3.
                // Reviews and descriptions are matched on zpoi and translations on zmodelid.
                final String poisInSubjectInCity = "    in( select zidmtrip"
                                                   + " from zpoi    where zidmtrip>0   and "
                                                   + "zcity" + '=' + cId + " and " + "zsubject"
                                                   + '=' + subId + ") ";

                database.deleteBySku("delete from ZREVIEW  where zpoi "
                                     + poisInSubjectInCity + " and ZLANGUAGE='"
                                     + safeLanguage + "' ");

                database.deleteBySku("delete from ZDESCRIPTION  where zpoi "
                                     + poisInSubjectInCity + " and ZLANGUAGE='"
                                     + safeLanguage + "' ");

                database.deleteBySku(" delete from ZTRANSLATION "
                                     + " where "
                                     + " "
                                     + "zidmtrip" + ">0 "
                                     + " and "
                                     + "(ZMODELTYPE='" + "operation_hour" + "' "
                                     + " or ZMODELTYPE='"
                                     + "poi_price_category"
                                     + "' or "
                                     + "ZMODELTYPE='"
                                     + "poi"
                                     + "') "
                                     + " and ZLANGUAGE='" + safeLanguage
                                     + "' "
                                     + " and "
                                     + "zmodelid   "
                                     + poisInSubjectInCity);

                // The whole cleanup, ending with this clearAll, finishes before any category is
                // saved.
                database.clearAll();

            }
        }

        // The blank check is repeated so the import still runs when the deletes were skipped for a
        // missing city, subject or language.
        if (!AppUtils.isBlank(json)) {
            try {
                final JSONObject obj = new JSONObject(json);
                final JSONObject categories = obj.optJSONObject("categories");
                // A missing "categories" object makes keys() throw. The catch below prints the
                // error and rethrows it so the task fails.
                final Iterator it = categories.keys();
                // isRunning is read before each category. Once it is false, the remaining
                // categories are skipped and the method returns null normally rather than
                // throwing.
                while (it.hasNext() && worker.isRunning()) {
                    final String s = (String) it.next();
                    final JSONArray data = categories.optJSONArray(s);
                    // Each category's array is handed to Poi.saveAttractionDetails as one batch.
                    Poi.saveAttractionDetails(data, worker, database);
                }
            } catch (final Exception e) {

                e.printStackTrace();
                throw new RuntimeException(e);
            }

        }

        return null;
    }
}
