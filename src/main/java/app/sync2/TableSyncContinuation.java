/*
 * Imports one kind of synced JSON into the database, chosen once by caseIndex at construction; the
 * constructor taking the log fixes it to 0. then reads the task result and, when it is not blank,
 * parses it and takes one named array. Several cases read an "id" and, when it is above zero,
 * first delete the item rows tied to that id before saving each entry with parseAndSave. Other
 * cases merge the array through mergeJsonIntoTable or save POI records directly. Case 19 always
 * tries to save a fixed RegionType and then saves the whole result as a Guide. Every case returns
 * null.
 */
package app.sync2;

import bolts.Continuation;
import bolts.Task;

import com.fasterxml.jackson.core.JsonProcessingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.logging.ResultLogger;
import app.database.GuideRepository;
import app.sync.db.ArticleCategory;
import app.sync.db.ArticleCategoryRef;
import app.sync.db.CategoryCity;
import app.sync.db.Currency2;
import app.sync.db.Description;
import app.sync.db.Guide;
import app.sync.db.GuideScreenItem;
import app.sync.db.LanguageRecord;
import app.sync.db.PeriodType;
import app.sync.db.Poi;
import app.sync.db.PoiRelation;
import app.sync.db.PoiStats;
import app.sync.db.PriceCategory;
import app.sync.db.PriceCategoryRef;
import app.sync.db.RegionType;
import app.sync.db.SortKey;
import app.sync.db.SourceType;
import app.sync.db.SubjectRecord;
import app.sync.db.SubjectRef;
import app.sync.db.Tag;
import app.sync.db.Translation;
import app.util3.AppUtils;

/**
 * Continuation that imports one kind of synced JSON into the database,
 * chosen by the case index.
 */
public final class TableSyncContinuation implements Continuation<String, Task<Object>> {
    /**
     * Selects the branch in then. Values 0 through 19 have their own case, and any other value
     * falls to default.
     */
    public final int caseIndex;
    public final GuideRepository database;

    public TableSyncContinuation(final GuideRepository database, final int caseIndex) {
        this.caseIndex = caseIndex;
        this.database = database;
    }

    public TableSyncContinuation(final ResultLogger log,
                                 final GuideRepository database) {
        this.caseIndex = 0;
        this.database = database;
    }

    @Override
    public Task<Object> then(final Task<String > task) throws JsonProcessingException, JSONException {
        final JSONArray data;
        final String json;
        JSONObject obj;
        switch (caseIndex) {
            // Case 0 reads the poi_popularities array. It calls clearAll before the first save,
            // then saves each non-blank entry as a PoiStats.
            case 0: {
                json = task.getResult();
                if (!AppUtils.isBlank(json)) {

                    database.clearAll();
                    data = new JSONObject(json).optJSONArray("poi_popularities");
                    final int len1 = data.length();
                    for (int k = 0; k < len1; k++) {
                        final String obj1 = data.optString(k);
                        if (AppUtils.isBlank(obj1)) {
                            continue;
                        }
                        // optString turns each element into its JSON text, which the shared mapper
                        // reads into a PoiStats before it is saved.
                        database.save((PoiStats) GuideRepository.mapper.readValue(obj1, PoiStats.class), -1);
                    }

                }
                return null;
            }

            // Merges the ArticleCategory array through mergeJsonIntoTable as ArticleCategoryRef,
            // with ArticleCategoryTranslation and article_category_id as the two extra arguments.
            // Case 2 takes the same array as full ArticleCategory records.
            case 1: {
                json = task.getResult();
                if (!AppUtils.isBlank(json)) {

                    obj = new JSONObject(json);
                    data = obj.optJSONArray("ArticleCategory");
                    database.mergeJsonIntoTable(data, ArticleCategoryRef.class, "ArticleCategoryTranslation", "article_category_id");


                }
                return null;
            }
            case 2: {
                json = task.getResult();
                if (!AppUtils.isBlank(json)) {
                    obj = new JSONObject(json);
                    data = obj.optJSONArray("ArticleCategory");
                    // optInt gives 0 when "id" is missing or not numeric, so the delete runs only
                    // for an id above zero. For example, id 12 deletes the
                    // ZARTICLECATEGORYCONFITEM rows with ZARTICLECATEGORYCONF=12 before the new
                    // categories are saved.
                    final int catToClear = obj.optInt("id");
                    if (catToClear > 0) {
                        database.deleteBySku("delete from ZARTICLECATEGORYCONFITEM where "
                                             + "ZARTICLECATEGORYCONF="
                                             + catToClear);
                    }
                    // The data != null test lets a response with an id but no ArticleCategory
                    // array clear the old items and save nothing.
                    for (int i = 0; data != null && i < data.length(); i++) {
                        database.parseAndSave(ArticleCategory.class, data.optString(i));
                    }
                }
                return null;
            }
            case 3: {
                json = task.getResult();
                if (!AppUtils.isBlank(json)) {
                    obj = new JSONObject(json);
                    data = obj.optJSONArray("Subject");
                    final int length_a = data == null
                                         ? 0
                                         : data.length();

                    // Each Subject element yields a SubjectRef from its SubjectTranslation object.
                    // Each of its nested Category elements yields a CategoryCity from that
                    // element's CategoryTranslation object.
                    for (int i = 0; data != null && i < length_a; i++) {
                        final JSONObject cont = data.optJSONObject(i);
                        final JSONObject content = cont.optJSONObject("SubjectTranslation");
                        if (content != null) {
                            // put adds or overwrites the key in the parsed object, so the saved
                            // JSON carries the parent subject's id. For example, subject id 4 adds
                            // "Subject":4 to the translation.
                            content.put("Subject", cont.optInt("id"));
                            database.parseAndSave(SubjectRef.class, content.toString());
                        }
                        final JSONArray subCat = cont.optJSONArray("Category");
                        if (subCat != null) {
                            for (int j = 0; j < subCat.length(); j++) {
                                final JSONObject subCatCont = subCat.optJSONObject(j);
                                final JSONObject catCont = subCatCont.optJSONObject("CategoryTranslation");
                                catCont.put("Category", subCatCont.optInt("id"));
                                database.parseAndSave(CategoryCity.class, catCont.toString());
                            }
                        }

                        // Ancillary subjects are not supported, they are only logged
                        try {


                            if (cont.has("Ancillary")) {
                                throw new Exception(
                                        "Please handle Ancillary TODO NO FINISH IMPLEMENTED");
                            }
                        } catch (final Exception e) {
                            // The message holds the whole response obj, not only the subject that
                            // has the Ancillary key, and the loop then moves on to the next
                            // subject.
                            AppUtils.logLargeMessage("Error", "ERROR  : "
                                                              + obj, true);
                        }
                    }
                }
                return null;
            }
            // Case 4 clears ZSUBJECTCONFCATEGORYITEM by ZSUBJECTCONF, using the same id rule as
            // case 2. It then saves each Subject element as a SubjectRecord. optJSONObject returns
            // null for elements that are not objects, and those are skipped.
            case 4: {
                json = task.getResult();
                if (!AppUtils.isBlank(json)) {
                    final JSONObject obj1 = new JSONObject(json);

                    data = obj1.optJSONArray("Subject");
                    final int subToClear = obj1.optInt("id");
                    if (subToClear > 0) {
                        database.deleteBySku("delete from ZSUBJECTCONFCATEGORYITEM where "
                                             + "ZSUBJECTCONF = " + subToClear);
                    }
                    if (data != null) {
                        data.length();
                    }
                    for (int i = 0; data != null && i < data.length(); i++) {

                        final JSONObject cont = data.optJSONObject(i);
                        if (cont != null) {
                            database.parseAndSave(SubjectRecord.class, cont.toString());
                        }
                    }

                }
                return null;
            }
            // Same id-gated delete and loop as case 2, here for ZPRICECATEGORYCONFITEM rows and
            // PriceCategory records.
            case 5: {

                json = task.getResult();
                if (!AppUtils.isBlank(json)) {
                    obj = new JSONObject(json);
                    data = obj.optJSONArray("PriceCategory");
                    final int pcToClear = obj.optInt("id");
                    if (pcToClear > 0) {
                        database.deleteBySku("delete from ZPRICECATEGORYCONFITEM where "
                                             + "ZPRICECATEGORYCONF=" + pcToClear);
                    }
                    for (int i = 0; data != null && i < data.length(); i++) {
                        database.parseAndSave(PriceCategory.class, data.optString(i));
                    }
                }
                return null;
            }
            // Same pattern for screen items: ZGUIDESCREENITEM rows are matched on ZSCREENITEMCONF,
            // and each ScreenItem element is saved as a GuideScreenItem.
            case 6: {

                json = task.getResult();
                if (!AppUtils.isBlank(json)) {
                    obj = new JSONObject(json);
                    data = obj.optJSONArray("ScreenItem");
                    final int scToClear = obj.optInt("id");
                    if (scToClear > 0) {
                        database.deleteBySku("delete from ZGUIDESCREENITEM where "
                                             + "ZSCREENITEMCONF=" + scToClear);
                    }
                    for (int i = 0; data != null && i < data.length(); i++) {
                        database.parseAndSave(GuideScreenItem.class, data.optString(i));
                    }
                }
                return null;
            }

            // Case 7 merges the Tag array as Translation rows, with "Translation" and "Tag" as the
            // extra arguments. Cases 9 and 12 make the same kind of call, but unlike them, a
            // failure here, including a parse failure, does not leave then by an exception.
            case 7: {
                json = task.getResult();
                try {
                    if (!AppUtils.isBlank(json)) {
                        obj = new JSONObject(json);
                        data = obj.optJSONArray("Tag");
                        database.mergeJsonIntoTable(data, Translation.class, "Translation", "Tag");
                    }
                } catch (final Exception e) {
                    // tag sync errors are ignored
                }
                return null;
            }

            // Clears ZTAGCONFITEM by ZTAGCONF, using the same id rule as case 2. It then saves
            // each object element of Tag as a Tag record.
            case 8: {
                json = task.getResult();
                if (!AppUtils.isBlank(json)) {
                    obj = new JSONObject(json);
                    data = obj.optJSONArray("Tag");

                    final int tagToClear = obj.optInt("id");
                    if (tagToClear > 0) {
                        database.deleteBySku("delete from ZTAGCONFITEM where "
                                             + "ZTAGCONF=" + tagToClear);
                    }
                    for (int i = 0; i < data.length(); i++) {
                        final JSONObject cont = data.optJSONObject(i);
                        if (cont != null) {
                            database.parseAndSave(Tag.class, cont.toString());
                        }
                    }
                }
                return null;
            }
            // Merges the SortKey array as Translation rows, with "SortKey" as the last argument.
            // Case 10 then takes the same array as SortKey records.
            case 9: {
                json = task.getResult();
                if (!AppUtils.isBlank(json)) {
                    obj = new JSONObject(json);
                    data = obj.optJSONArray("SortKey");
                    database.mergeJsonIntoTable(data, Translation.class, "Translation", "SortKey");
                }
                return null;
            }
            // Same id-gated delete as case 2, for ZSORTKEYCONFITEM. Each element's text is then
            // parsed and saved as a SortKey.
            case 10: {
                json = task.getResult();
                if (!AppUtils.isBlank(json)) {
                    obj = new JSONObject(json);
                    data = obj.optJSONArray("SortKey");

                    final int sortKeyToClear = obj.optInt("id");
                    if (sortKeyToClear > 0) {
                        database.deleteBySku("delete from ZSORTKEYCONFITEM where "
                                             + "ZSORTKEYCONF=" + sortKeyToClear);
                    }
                    for (int i = 0; data != null && i < data.length(); i++) {
                        database.parseAndSave(SortKey.class, data.optString(i));
                    }
                }
                return null;
            }
            // Clears ZSOURCECONFITEM rows for the id, then saves each object element of Source as
            // a SourceType.
            case 11: {
                json = task.getResult();
                if (!AppUtils.isBlank(json)) {
                    obj = new JSONObject(json);
                    data = obj.optJSONArray("Source");
                    final int sourceToClear = obj.optInt("id");
                    if (sourceToClear > 0) {
                        database.deleteBySku("delete from ZSOURCECONFITEM where "
                                             + "ZSOURCECONF=" + sourceToClear);
                    }
                    for (int i = 0; data != null && i < data.length(); i++) {
                        final JSONObject cont = data.optJSONObject(i);
                        if (cont != null) {
                            database.parseAndSave(SourceType.class, cont.toString());
                        }
                    }
                }
                return null;
            }
            // Merges the PeriodType array as Translation rows. Case 13 saves the same array as
            // PeriodType records after clearing ZPERIODTYPECONFITEM by the id.
            case 12: {
                json = task.getResult();
                if (!AppUtils.isBlank(json)) {
                    obj = new JSONObject(json);
                    data = obj.optJSONArray("PeriodType");
                    database.mergeJsonIntoTable(data, Translation.class, "Translation", "PeriodType");
                }
                return null;
            }
            case 13: {
                json = task.getResult();
                if (!AppUtils.isBlank(json)) {
                    obj = new JSONObject(json);
                    data = obj.optJSONArray("PeriodType");

                    final int periodToClear = obj.optInt("id");
                    if (periodToClear > 0) {
                        database.deleteBySku("delete from ZPERIODTYPECONFITEM where "
                                             + "ZPERIODTYPECONF=" + periodToClear);
                    }
                    for (int i = 0; i < data.length(); i++) {
                        final JSONObject cont = data.optJSONObject(i);
                        if (cont != null) {
                            database.parseAndSave(PeriodType.class, cont.toString());
                        }
                    }
                }
                return null;
            }
            // Case 14 first sets zisactive to 0 on zpoi rows with zidmtrip>0 whose zcity is null
            // or below 1, then saves each non-blank Poi entry. When the result is blank, only that
            // deactivation runs.
            case 14: {
                json = task.getResult();
                if (!AppUtils.isBlank(json)) {
                    if (!AppUtils.isBlank(json)) {

                        final JSONObject jCat = new JSONObject(json);

                        //POIS
                        data = jCat.optJSONArray("Poi");

                        final int len1 = data.length();

                        database.clearAll();

                        database.deleteBySku(" update zpoi"
                                             + " set zisactive=0 "
                                             + " where"
                                             + " zidmtrip>0 and  (" + "zcity" + " is null or "
                                             + "zcity"
                                             + " < 1) ");
                        database.clearAll();

                        for (int k = 0; k < len1; k++) {
                            final String obj1 = data.optString(k);
                            if (AppUtils.isBlank(obj1)) {
                                continue;
                            }
                            // Each Poi is saved as read, with no city or subject stamped. Each row
                            // keeps the values from its own JSON, unlike
                            // CategoryImportContinuation.
                            database.save((Poi) GuideRepository.mapper.readValue(obj1,
                                                                                 Poi.class), -1);

                        }

                    }

                } else {
                    database.deleteBySku(" update zpoi"
                                         + " set zisactive=0 "
                                         + " where"
                                         + " zidmtrip>0 and  (" + "zcity"
                                         + " is null or "
                                         + "zcity"
                                         + " < 1) ");
                    database.clearAll();

                }
                return null;
            }
            // Each element of the Currency array is saved as a Currency2, parsed from its text
            // form.
            case 15: {
                json = task.getResult();
                if (!AppUtils.isBlank(json)) {
                    data = new JSONObject(json).optJSONArray("Currency");
                    for (int i = 0; i < data.length(); i++) {
                        database.parseAndSave(Currency2.class, data.optString(i));
                    }
                }
                return null;
            }
            // Merges the Article array into Description, with "Description" and "Article" as the
            // extra arguments.
            case 16: {
                json = task.getResult();
                if (!AppUtils.isBlank(json)) {
                    obj = new JSONObject(json);
                    data = obj.optJSONArray("Article");
                    database.mergeJsonIntoTable(data, Description.class, "Description", "Article");
                }
                return null;
            }
            // Each PoiRelation element is parsed and saved; a missing array saves nothing.
            case 17: {
                json = task.getResult();
                if (!AppUtils.isBlank(json)) {
                    data = new JSONObject(json).optJSONArray("PoiRelation");
                    for (int i = 0; data != null && i < data.length(); i++) {
                        database.parseAndSave(PoiRelation.class, data.optString(i));
                    }
                }
                return null;
            }
            // Same id-gated delete as case 2, for ZLANGUAGECONFITEM. Each Language element is then
            // saved as a LanguageRecord.
            case 18: {
                json = task.getResult();
                if (!AppUtils.isBlank(json)) {
                    obj = new JSONObject(json);
                    data = obj.optJSONArray("Language");

                    final int languageToClear = obj.optInt("id");
                    if (languageToClear > 0) {
                        database.deleteBySku("delete from ZLANGUAGECONFITEM where "
                                             + "ZLANGUAGECONF=" + languageToClear);
                    }
                    if (data != null) {
                        data.length();
                    }
                    for (int i = 0; data != null && i < data.length(); i++) {
                        database.parseAndSave(LanguageRecord.class, data.optString(i));
                    }

                }
                return null;
            }
            // The fixed RegionType with id 6, sku city_area and name City area is saved before the
            // task result is checked. It is saved even when the task faulted, and any failure
            // while saving it is ignored.
            case 19: {
                try {
                    final RegionType rt = new RegionType();
                    rt.productSku = "city_area";
                    rt.id = 6;
                    rt.name = "City area";
                    database.save(rt, -1);

                } catch (final Exception ex) {
                    //ignore
                }
                // Only this case checks isFaulted. The whole result is passed to parseAndSave as
                // one Guide rather than split into an array.
                if (!task.isFaulted() && !AppUtils.isBlank(task.getResult())) {
                    database.parseAndSave(Guide.class, task.getResult());
                }
                return null;
            }
            // Any caseIndex outside 0 to 19, including a negative one, lands here. The
            // PriceCategory array is merged as PriceCategoryRef rows, with "PriceCategoryLabel"
            // and "PriceCategory" as the extra arguments.
            default: {
                json = task.getResult();
                if (!AppUtils.isBlank(json)) {

                    final JSONObject jCat = new JSONObject(json);
                    data = jCat.optJSONArray("PriceCategory");
                    database.mergeJsonIntoTable(data, PriceCategoryRef.class, "PriceCategoryLabel", "PriceCategory");

                }
                return null;
            }

        }
    }

}
