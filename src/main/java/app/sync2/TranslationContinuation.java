/*
 * Stores translated content from a downloaded JSON text. Mode 0 passes the Poi array to
 * Poi.saveAttractionDetails. Mode 1 saves article descriptions, city and city area translations,
 * and client ancillary translations. The two constructors take the same arguments in opposite
 * order, and that order alone picks the mode. Blank results store nothing, and both modes return
 * null.
 */
package app.sync2;

import bolts.Continuation;
import bolts.Task;

import com.velbevik.workers.BaseWorker;

import app.database.GuideRepository;

import app.sync.db.City;
import app.sync.db.CityAreaCategory;
import app.sync.db.Description;
import app.sync.db.Poi;
import app.sync.db.Translation;

import app.util3.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TranslationContinuation implements Continuation {
    public final int mode;
    public final BaseWorker worker;
    public final GuideRepository database;

    public TranslationContinuation(BaseWorker worker, GuideRepository database) {
        this.mode = 0;
        this.worker = worker;
        this.database = database;
    }

    public TranslationContinuation(GuideRepository database, BaseWorker worker) {
        this.mode = 1;
        this.database = database;
        this.worker = worker;
    }

    @Override
    public Object then(Task task) throws JSONException {
        switch (mode){
            case 0:{
                if(!AppUtils.isBlank((String) task.getResult())) {
                    JSONObject translation = new JSONObject((String) task.getResult());
                    Poi.saveAttractionDetails(translation.optJSONArray("Poi"), worker, database);
                }
                return null;
            }
            default:{
                String file_string = (String) task.getResult();
                if(!AppUtils.isBlank(file_string)){
                    JSONObject fileResponse = new JSONObject(file_string);
                    JSONArray descriptions = fileResponse.optJSONArray("Article");
                    // Article entries go to the Description table through mergeJsonIntoTable. The
                    // array is null when the response has no Article key.
                    database.mergeJsonIntoTable(descriptions, Description.class, "Description", "Article");

                    JSONArray cities = fileResponse.optJSONArray("City");
                    int cityIndex = 0;
                    // Cities are walked only while the worker runs. Stopping leaves later cities
                    // and areas unsaved, but the Client section below is still processed.
                    while (cities != null && cityIndex < cities.length() && worker.isRunning()) {
                        JSONObject city = cities.optJSONObject(cityIndex);

                        if(city != null) {
                            JSONObject translation = city.optJSONObject("CityTranslation");

                            if (translation != null) {
                                // Each translation is tagged with its parent city id before
                                // saving, e.g. city {"id":7,...} gives a translation with City 7.
                                // A missing id gives 0.
                                translation.put("City", city.optInt("id"));
                                database.parseAndSave(City.class, translation.toString());
                            }

                            JSONArray areas = city.optJSONArray("CityArea");

                            if (areas != null) {
                                int cityAreaIndex = 0;
                                while (cityAreaIndex < areas.length() && worker.isRunning()) {
                                    JSONObject area = areas.optJSONObject(cityAreaIndex);
                                    if(area != null){
                                        JSONObject areTranslation = area.optJSONObject("CityAreaTranslation");
                                        if(areTranslation != null) {
                                            // Areas get the same tagging: the area id is written
                                            // into the translation under CityArea before saving.
                                            areTranslation.put("CityArea", area.optInt("id"));

                                            database.parseAndSave(CityAreaCategory.class, areTranslation.toString());
                                        }
                                    }
                                    cityAreaIndex += 1;
                                }
                            }
                        }
                        cityIndex += 1;
                    }

                    JSONObject client = fileResponse.optJSONObject("Client");

                    // Ancillary translations are merged only when the response has a Client object
                    // with an Ancillary key.
                    if(client != null && client.has("Ancillary")){
                        JSONArray ancillaries = client.optJSONArray("Ancillary");
                        database.mergeJsonIntoTable(ancillaries, Translation.class, "Translation", "Ancillary");
                    }
                }
                return null;
            }
        }
    }
}
