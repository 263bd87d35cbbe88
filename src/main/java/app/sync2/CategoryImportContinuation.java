/*
 * Replaces the POIs of one city and subject with those in a downloaded JSON string. When the task
 * result is not blank, it parses the "categories" object and calls database.clearAll and
 * Poi.clearCitySubject for the pair. It then reads each non-blank entry of every category array as
 * a Poi, stamps it with the city and subject, and saves it. The worker is polled before each
 * category and each entry, so a stop ends the import partway.
 */
package app.sync2;

import bolts.Continuation;
import bolts.Task;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.velbevik.workers.BaseWorker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

import app.logging.ResultLogger;
import app.database.GuideRepository;
import app.sync.db.Poi;
import app.util3.AppUtils;

public final class CategoryImportContinuation implements Continuation<String, Void> {

    public final Integer          subjectId;
    public final int              cityId;
    public final String           cityKey;
    public final BaseWorker       worker;
    public final GuideRepository  database;

    public CategoryImportContinuation(
                                        final ResultLogger log,
                                        final String cityKey,
                                        final int cityId,
                                        final Integer subjectId,
                                        final BaseWorker worker,
                                        final GuideRepository database) {
        super();
        this.cityKey = cityKey;
        this.cityId = cityId;
        this.subjectId = subjectId;
        this.worker = worker;
        this.database = database;
    }

    @Override
    public Void then(final Task<String > task) throws JsonProcessingException, JSONException {
        // A blank cityKey gives -1 here, and that -1 is passed to clearCitySubject and stamped on
        // every saved Poi.
        final int cId = AppUtils.isBlank(cityKey)
                        ? -1
                        : cityId;
        final int subId = subjectId;
        final String json = task.getResult();
        if (!AppUtils.isBlank(json)) {
            final JSONObject jCat = new JSONObject(json);
            final JSONObject categories = jCat.optJSONObject("categories");
            final int len2 = categories.length();
            final Iterator it = categories.keys();
            database.clearAll();
            // The clearing runs before the first entry is read. A worker stopped mid-loop
            // therefore leaves the city and subject holding only the entries saved so far.
            Poi.clearCitySubject(cId, subId, database);
            while (it.hasNext()) {
                if (!worker.isRunning()) {
                    return null;
                }

                final String s = (String) it.next();
                final JSONArray data = categories.optJSONArray(s);
                final int len1 = data.length();
                for (int k = 0; k < len1 && worker.isRunning(); k++) {
                    final String strJson = data.optString(k);
                    if (AppUtils.isBlank(strJson)) {
                        continue;
                    }
                    final Poi poi = GuideRepository.mapper.readValue(strJson, Poi.class);
                    // Any city or subject values read from the JSON are overwritten, so every
                    // saved row carries this continuation's pair.
                    poi.city = cId;
                    poi.subject = subId;
                    database.save(poi, -1);
                }
            }
        }

        return null;
    }
}
