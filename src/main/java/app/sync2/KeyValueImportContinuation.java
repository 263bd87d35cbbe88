/*
 * Imports a flat JSON object of key-value pairs from the previous task into the database for one
 * sku. Mode 0 writes StreetName rows with the sku in city, and any other mode writes StationName
 * rows with the sku in sku. After a non-blank result is fully saved, the shared TimedUrl status
 * gets the current time.
 */
package app.sync2;

import bolts.Continuation;
import bolts.Task;

import java.util.Iterator;

import app.database.GuideRepository;

import app.sync.db.StationName;
import app.sync.db.StreetName;

import app.time.TimeUtils;

import app.util3.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class KeyValueImportContinuation implements Continuation {
    public final int mode;
    public final String sku;
    public final GuideRepository database;
    public final TimedUrl status;

    public KeyValueImportContinuation(String sku, GuideRepository database, TimedUrl status, int mode){
        this.mode = mode;
        this.sku = sku;
        this.database = database;
        this.status = status;
    }

    @Override
    public Object then(Task task) throws JSONException {

        switch (mode){
            case 0:{
                String json_string = (String) task.getResult();

                // A blank result saves nothing and leaves the status untouched, and the
                // continuation still returns null.
                if(!AppUtils.isBlank(json_string)) {
                    JSONObject json = new JSONObject(json_string);

                    // Any save error ends the loop and fails the task without stamping the status.
                    try {
                        Iterator<String> iterator = json.keys();
                        // One row is written per key, e.g. {"12":"Main"} becomes key 12 and name
                        // Main. optString gives the value's text form, so numbers are stored as
                        // text.
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            StreetName i = new StreetName();

                            i.key = key;
                            i.name = json.optString(key);
                            i.city = sku;

                            database.save(i, -1);
                        }
                    } catch (Exception exception) {
                        // Save failures are wrapped so then() can throw them, and Bolts turns the
                        // thrown exception into a failed task.
                        throw new RuntimeException(exception);
                    }

                    // The shared status object is stamped in epoch seconds once every key
                    // has been saved.
                    Long time_long = TimeUtils.currentEpochSeconds();
                    status.timestamp = time_long;
                }
                return null;
            }
            default:{

                // Same flow as mode 0, but each pair becomes a StationName tied to the sku.
                String json_string = (String) task.getResult();

                if(!AppUtils.isBlank(json_string)) {
                    JSONObject json = new JSONObject(json_string);

                    try {
                        Iterator<String> iterator = json.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            StationName i = new StationName();

                            i.key = key;
                            i.name = json.optString(key);
                            i.sku = sku;

                            database.save(i, -1);
                        }
                    } catch (Exception exception) {
                        throw new RuntimeException(exception);
                    }

                    // Same as mode 0: the stamp is set only after every key has been saved.
                    Long time_long = TimeUtils.currentEpochSeconds();
                    status.timestamp = time_long;
                }
                return null;
            }
        }


    }
}
