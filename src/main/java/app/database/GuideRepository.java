/*
 * Persists guide data into the shared TripDatabase and reads guide, language and download metadata
 * back out of it by guide SKU. Writes go through the ContextHolder in helper. save hands a single
 * SqlStatement to it. saveAll and saveAllForKey compile each distinct statement once, cache it in
 * the holder's SparseArray, and begin a database transaction whenever the holder's openCount is
 * zero. Read methods turn cursors into arrays, maps or CodeLabel lists and mostly return partial,
 * -1 or null results instead of throwing. downloadIndex ties these together: it fetches a guide's
 * index JSON, lets GuideConfig store the content through this repository, writes an index download
 * record and calls the holder's endBatch in a finally block.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.util.SparseArray;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.globus.avalon.guides.R;
import com.velbevik.workers.BaseWorker;

import core.ContextHolder;

import app.config.DownloadClient;

import app.sync.db.Graphic;
import app.sync.db.PoiStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import app.region.RegionInfo;

import app.poi2.GuideQueries;
import app.poi2.GuideSubjectItem;

import sheet.ReadBuffer;

import app.sql.DbStatement;

import app.sync2.CodeLabel;
import app.sync2.DownloadRecord;
import app.sync2.GuideConfig;
import app.sync2.SqlStatement;

import time.TimeUtils;

import util.AppUtils;

public final class GuideRepository {
    /**
     * Set by getInstance on its first call and returned by every later call.
     */
    public static GuideRepository instance;
    /**
     * Supplies the Context, the compiled-statement cache and the openCount read by the batch write
     * methods.
     */
    public ContextHolder helper;
    /**
     * Used by parseAndSave; the static block below turns off failure on unknown JSON properties.
     */
    public static final ObjectMapper mapper = new ObjectMapper();

    /**
     * Deletes the file at prefix string plus realPath when the graphic's updatedTimestamp, in
     * seconds, is newer than the file's modification time. For example, a timestamp of 1000
     * against a lastModified of 999500 ms (999 s) deletes the file. A missing file reports 0, so
     * any positive timestamp leads to a delete attempt. Null entries and a null array are skipped.
     */
    public static void removeStaleFiles(Graphic[] graphicArray, String string) {
        if (graphicArray != null) {
            for (Graphic graphic : graphicArray) {
                if (graphic == null) continue;
                File file = new File(new StringBuilder(string).append(graphic.realPath).toString());
                if (graphic.updatedTimestamp > file.lastModified() / 1000L) {
                    file.delete();
                }
            }
        }
    }

    static {
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * The first call creates the repository and its ContextHolder from the given context; later
     * calls ignore their argument and return that instance.
     */
    public static GuideRepository getInstance(Context context) {
        if (instance == null) {
            GuideRepository repository = new GuideRepository();
            repository.helper = new ContextHolder(context);
            instance = repository;
        }
        return instance;
    }

    /**
     * n is passed through unchanged; every call in this class passes -1.
     */
    public final void save(SqlStatement statement, int n) {
        this.helper.saveRecord(statement, n, this);
    }

    /**
     * Every element is bound to the statement compiled from the first element's SQL, so all
     * elements must share that SQL shape. The compiled statement is cached under the hash of
     * describe(), so later calls with the same description skip compiling. A null or empty array,
     * a null first element or blank SQL saves nothing; with blank SQL the transaction may already
     * have been begun.
     */
    public final void saveAll(SqlStatement[] statementArray, int n) {
        ContextHolder contextHolder = this.helper;
        SparseArray sparseArray = (SparseArray)contextHolder.cache;
        Context context = (Context)contextHolder.context;
        if (statementArray != null && statementArray.length >= 1) {
            // When no batch is open, endBatch is called and a new transaction begun before any row
            // is bound.
            if (contextHolder.openCount == 0) {
                contextHolder.endBatch();
                TripDatabase.getInstance(context).beginTransaction2();
            }
            SqlStatement sqlStatement = statementArray[0];
            if (sqlStatement != null) {
                String string = sqlStatement.describe();
                // The key is only the hashCode, so two descriptions with equal hash codes share
                // one cached statement.
                DbStatement statement = (DbStatement)sparseArray.get(string.hashCode());
                if (statement == null) {
                    String string2 = sqlStatement.sql();
                    if (AppUtils.isBlank(string2)) {
                        return;
                    }
                    statement = new DbStatement(TripDatabase.getInstance(context).compileStatement2(string2));
                    sparseArray.put(string.hashCode(), statement);
                }
                this.helper.bindRow(n, this, sqlStatement, statement);
                for (int i = 1; i < statementArray.length; ++i) {
                    this.helper.bindRow(n, this, statementArray[i], statement);
                }
            }
        }
    }

    /**
     * Follows the same flow as saveAll, but each row is bound with the string key instead of the
     * integer n.
     */
    public final void saveAllForKey(SqlStatement[] statementArray, String string) {
        ContextHolder contextHolder = this.helper;
        SparseArray sparseArray = (SparseArray)contextHolder.cache;
        Context context = (Context)contextHolder.context;
        if (statementArray != null && statementArray.length >= 1) {
            if (contextHolder.openCount == 0) {
                contextHolder.endBatch();
                TripDatabase.getInstance(context).beginTransaction2();
            }
            SqlStatement sqlStatement = statementArray[0];
            if (sqlStatement != null) {
                String string2 = sqlStatement.describe();
                DbStatement statement = (DbStatement)sparseArray.get(string2.hashCode());
                if (statement == null) {
                    String string3 = sqlStatement.sql();
                    if (AppUtils.isBlank(string3)) {
                        return;
                    }
                    statement = new DbStatement(TripDatabase.getInstance(context).compileStatement2(string3));
                    sparseArray.put(string2.hashCode(), statement);
                }
                this.helper.bindRowForKey(string, this, sqlStatement, statement);
                for (int i = 1; i < statementArray.length; ++i) {
                    this.helper.bindRowForKey(string, this, statementArray[i], statement);
                }
            }
        }
    }

    public final void clearAll() {
        this.helper.clearBatch();
    }

    /**
     * Compiles a fresh statement outside the cache, binds it with -1 and returns the row id from
     * executeInsert. Blank SQL or any exception gives -1, and the compiled statement is closed in
     * either case.
     */
    public final long insertRecord(SqlStatement statement) {
        try {
            ContextHolder contextHolder = this.helper;
            String string = statement.sql();
            if (AppUtils.isBlank(string)) {
                return -1L;
            }
            SQLiteStatement statement2 = TripDatabase.getInstance((Context)contextHolder.context).compileStatement2(string);
            try {
                statement.bind(new DbStatement(statement2), -1, this);
                long l = statement2.executeInsert();
                return l;
            }
            finally {
                statement2.close();
            }
        }
        catch (Exception exception) {
            return -1L;
        }
    }

    /**
     * Caller-supplied codes come first in their given order, followed by default and user language
     * codes from the query. For example, {"fr"} with query rows "de", null, "fr" yields ["fr",
     * "de", "en"]. On an exception the codes collected so far are returned.
     */
    public final String[] getLanguageCodes(String string, String[] stringArray) {
        TripDatabase tripDatabase = TripDatabase.getInstance((Context)this.helper.context);
        ArrayList<String> arrayList = new ArrayList<String>();
        try {
            String string2 = " SELECT LANGUAGEDEFAULT.zcode FROM zguide  LEFT JOIN ZLANGUAGECONFITEM ON ZLANGUAGECONFITEM.ZLANGUAGECONF=ZGUIDE.ZLANGUAGECONF AND ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1  LEFT JOIN ZLANGUAGE LANGUAGEDEFAULT ON LANGUAGEDEFAULT.ZIDMTRIP=ZLANGUAGECONFITEM.ZLANGUAGE  WHERE  zguide.zsku= ? union  SELECT LANGUAGEDEFAULT.zcode FROM ZLANGUAGECONFITEM  LEFT JOIN ZLANGUAGE LANGUAGEDEFAULT ON LANGUAGEDEFAULT.ZIDMTRIP=ZLANGUAGECONFITEM.ZLANGUAGE  WHERE ZLANGUAGECONFITEM.ZDEFAULTLANGUAGE=1  union  select languageuserdefault.zcode from ZLANGUAGE  languageuserdefault WHERE languageuserdefault.zuserlanguage=1 ";
            String[] stringArray2 = new String[]{string};
            try (Cursor cursor = tripDatabase.rawQuery2(string2, stringArray2);){
                int n = 0;
                if (stringArray != null) {
                    while (n < stringArray.length) {
                        arrayList.add(stringArray[n]);
                        ++n;
                    }
                }
                while (cursor != null && cursor.moveToNext()) {
                    // A null code becomes "en", and codes already in the list are skipped.
                    String string3 = AppUtils.nonNullOr(cursor.getString(0), "en");
                    if (arrayList.contains(string3)) continue;
                    arrayList.add(string3);
                }
            }
        }
        catch (Exception exception) {
            // empty catch block
        }
        String[] stringArray3 = arrayList.toArray(new String[0]);
        return stringArray3;
    }

    /**
     * In the WHERE clause AND binds tighter than OR, so rows with an empty ZSKU are returned for
     * any SKU. Records with equal key() overwrite earlier ones, so the last row wins. An exception
     * is reported through recordCrash and the map built so far is returned.
     */
    public final HashMap getDownloadsBySku(String string) {
        ContextHolder contextHolder = this.helper;
        HashMap<String, DownloadRecord> hashMap = new HashMap<String, DownloadRecord>();
        try {
            String string2 = "SELECT ZTIMESTAMP, ZIDMTRIP , ZLANGUAGE , ZISMAIN  , ZCITYID, ZSUBJECT , ZFILE, ZSKU FROM ZDATADOWNLOAD  where  ZDATADOWNLOAD.ZSKU=?  and (select zidmtrip from zguide where ZDATADOWNLOAD.ZSKU=zguide.zsku )>0   or ZDATADOWNLOAD.ZSKU ='' ";
            String[] stringArray = new String[]{String.valueOf(string)};
            try (Cursor cursor = TripDatabase.getInstance((Context)contextHolder.context).rawQuery2(string2, stringArray);){
                while (cursor != null && cursor.moveToNext()) {
                    DownloadRecord downloadRecord = new DownloadRecord();
                    downloadRecord.timestamp = com.bumptech.glide.g_2.I("ZTIMESTAMP", cursor);
                    downloadRecord.tripId = com.bumptech.glide.g_2.H("ZIDMTRIP", cursor);
                    downloadRecord.language = com.bumptech.glide.g_2.L("ZLANGUAGE", cursor);
                    downloadRecord.isMain = com.bumptech.glide.g_2.H("ZISMAIN", cursor) == 1;
                    downloadRecord.cityId = com.bumptech.glide.g_2.H("ZCITYID", cursor);
                    downloadRecord.subjectId = com.bumptech.glide.g_2.H("ZSUBJECT", cursor);
                    downloadRecord.file = com.bumptech.glide.g_2.L("ZFILE", cursor);
                    downloadRecord.sku = com.bumptech.glide.g_2.L("ZSKU", cursor);
                    String string3 = downloadRecord.key();
                    hashMap.containsKey(string3);
                    hashMap.put(string3, downloadRecord);
                }
            }
        }
        catch (Exception exception) {
            AppUtils.recordCrash(exception, true);
        }
        return hashMap;
    }

    /**
     * Returns an empty array when ZLANGUAGE has no rows and null on any exception.
     */
    public final String[] getAllLanguageCodes() {
        ContextHolder contextHolder = this.helper;
        try {
            String string = "select distinct ZCODE from ZLANGUAGE";
            try (Cursor cursor = TripDatabase.getInstance((Context)contextHolder.context).rawQuery2(string, null);){
                ArrayList<String> arrayList = new ArrayList<String>();
                while (cursor != null && cursor.moveToNext()) {
                    arrayList.add(cursor.getString(0));
                }
                String[] stringArray = arrayList.toArray(new String[0]);
                return stringArray;
            }
        }
        catch (Exception exception) {
            return null;
        }
    }

    /**
     * Builds one pictures.zip URL per city, source configuration and active subject that has at
     * least one POI with a picture in that city. Each result has the subject id as code and the
     * URL as label. On an exception the list built so far is returned.
     */
    public final ArrayList getPictureLinks(String string) {
        TripDatabase tripDatabase = TripDatabase.getInstance((Context)this.helper.context);
        ArrayList<CodeLabel> arrayList = new ArrayList<CodeLabel>();
        try {
            String string2 = "SELECT distinct  'https://data.guides.example/export/v2/Pictures/'||zcity.zsku||'/'||zguide.zsourceconf||'/'||zsubjectconfitem.zsubject||'/pictures.zip' ,zsubjectconfitem.zsubject FROM zguide  LEFT JOIN zcity ON zcity.zguide=zguide.zidmtrip  LEFT JOIN zsubjectconfitem ON zsubjectconfitem.zsubjectconf=zguide.zsubjectconf  LEFT JOIN zsubject ON zsubject.zidmtrip=zsubjectconfitem.zsubject  WHERE zguide.zsku= ? AND zsubject.zisactive=1 AND ( SELECT zpoi.zidmtrip FROM zpoi WHERE zpoi.zcity=zcity.zidmtrip AND zsubject.zidmtrip=zpoi.zsubject AND zpoi.zpicture>0 AND zpoi.zidmtrip>0  limit 1 ) >0 ;";
            String[] stringArray = new String[]{string};
            try (Cursor cursor = tripDatabase.rawQuery2(string2, stringArray);){
                ReadBuffer readBuffer = GuideSubjectItem.loadAiRecommendations(string, tripDatabase);
                while (cursor != null && cursor.moveToNext()) {
                    int n = cursor.getInt(1);
                    // Subjects contained in this buffer are skipped and get no URL.
                    if (readBuffer.containsValue(n)) continue;
                    String string3 = cursor.getString(0);
                    CodeLabel codeLabel = new CodeLabel();
                    codeLabel.code = n;
                    codeLabel.label = string3;
                    arrayList.add(codeLabel);
                }
            }
        }
        catch (Exception exception) {
            // empty catch block
        }
        return arrayList;
    }

    /**
     * The first element is null in both branches. The second is the station URL from the query
     * when exactly one city row exists; otherwise it is built from the given SKU. A guide with two
     * cities therefore gets the fallback URL. Any exception returns null.
     */
    public final String[] getTransportFileUrls(String string) {
        TripDatabase tripDatabase = TripDatabase.getInstance((Context)this.helper.context);
        try {
            String string2 = "SELECT distinct 'https://data.guides.example/Guides_data_android/'||zcity.zsku||'/transportNameStreet.json.zip' ,'https://data.guides.example/Guides_data_android/'||zcity.zsku||'/transportNameStation.json.zip'  FROM zguide  LEFT JOIN zcity ON zcity.zguide=zguide.zidmtrip WHERE  zguide.zsku= ? ";
            String[] stringArray = new String[]{string};
            try (Cursor cursor = tripDatabase.rawQuery2(string2, stringArray);){
                String[] stringArray2;
                if (cursor != null && cursor.moveToFirst() && cursor.getCount() == 1) {
                    stringArray2 = new String[]{null, cursor.getString(1)};
                } else {
                    stringArray2 = new String[]{null, "https://data.guides.example/Guides_data_android/" + string + "/transportNameStation.json.zip"};
                }
                return stringArray2;
            }
        }
        catch (Exception exception) {
            return null;
        }
    }

    /**
     * Runs in a database transaction. For each array item, it copies the item's "id" into the
     * object stored under string2, using key string3, then parses and saves that object as clazz.
     * For example, {"id":7,"poi":{...}} with string2 "poi" and string3 "guideId" saves the poi
     * object with guideId 7. A missing id becomes 0 through optInt. Items without such an object
     * are skipped. endBatch runs even when parseAndSave throws, and the exception still
     * propagates.
     */
    public final void mergeJsonIntoTable(org.json.JSONArray jsonArray, Class clazz, String string2, String string3) {
        TripDatabase.getInstance((Context)this.helper.context).beginTransaction2();
        try {
            for (int i = 0; jsonArray != null && i < jsonArray.length(); ++i) {
                org.json.JSONObject item = jsonArray.optJSONObject(i);
                if (item == null) continue;
                org.json.JSONObject nested = item.optJSONObject(string2);
                if (nested == null) continue;
                try {
                    nested.put(string3, item.optInt("id"));
                } catch (org.json.JSONException nullName) {
                    continue;
                }
                this.parseAndSave(clazz, nested.toString());
            }
        }
        finally {
            this.helper.endBatch();
        }
    }

    /**
     * Returns true only when a non-null statement saves without an exception. When bl is set,
     * clearAll runs on every outcome, including a null statement and a failed save.
     */
    public final boolean saveSafely(SqlStatement statement, boolean bl) {
        if (statement != null) {
            try {
                this.save(statement, -1);
            }
            catch (Exception exception) {
                return false;
            }
            finally {
                if (bl) {
                    this.clearAll();
                }
            }
            return true;
        }
        if (bl) {
            this.clearAll();
        }
        return false;
    }

    /**
     * Blank input returns false. Parse errors, or a clazz whose value is not a SqlStatement, are
     * rethrown unchecked rather than returned as false.
     */
    public final boolean parseAndSave(Class clazz, String string) {
        try {
            if (AppUtils.isBlank(string)) {
                return false;
            }
            // The shared mapper ignores unknown JSON properties here, unlike the fresh mapper in
            // downloadIndex.
            Object object = mapper.readValue(string, clazz);
            SqlStatement sqlStatement = (SqlStatement)object;
            this.save(sqlStatement, -1);
            return true;
        }
        catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The fourth flag is true only for one fixed SKU literal, compared case-insensitively. Any
     * exception returns false.
     */
    public final boolean markAvailable(String string, boolean bl, boolean bl2) {
        ContextHolder contextHolder = this.helper;
        try {
            boolean bl3 = "avalon_guides".equalsIgnoreCase(string);
            return GuideQueries.hasDataFlagsSet(string, bl, bl2, bl3, TripDatabase.getInstance((Context)contextHolder.context));
        }
        catch (Exception exception) {
            return false;
        }
    }

    /**
     * The argument is executed as the full SQL text, with no bind arguments.
     */
    public final void deleteBySku(String string) {
        TripDatabase.getInstance((Context)this.helper.context).executeSqlSafely(string, null);
    }

    /**
     * Fetches the index JSON for SKU string into the location string2 and parses it into
     * GuideConfig. With bl set, it fills guide defaults using the SKU's existing download records;
     * otherwise it fetches and stores the full guide. It then saves an index DownloadRecord. The
     * returned RegionInfo carries success or the caught exception.
     */
    public final RegionInfo downloadIndex(String string, boolean bl, boolean bl2, boolean bl3, boolean bl4, String[] stringArray, PoiStatus poiStatus, double[] dArray, String string2, BaseWorker baseWorker) {
        String string3;
        // Returned with the exception as its error if one occurs before the fetch completes.
        RegionInfo regionInfo = new RegionInfo(5);
        try {
            // Read before the fetch and passed to both GuideConfig calls.
            String string4 = ((Context)this.helper.context).getString(R.string.Update_Content);
            string3 = "https://preview.guides.example/export/v2/download_index/" + string + ".json";
            AppUtils.callToStringOnAll(stringArray);
            regionInfo = DownloadClient.fetchFile(string3, string2);
            // A successful fetch whose worker has stopped also takes the else branch and is logged
            // as a failed download.
            if (baseWorker.isRunning() && regionInfo.isSuccessful()) {
                AppUtils.callToStringOnAll(stringArray);
                // This is a new mapper with Jackson's defaults, so unknown fields fail the parse.
                // That exception fails the download below.
                GuideConfig guideConfig = new ObjectMapper().readValue((String)regionInfo.body, GuideConfig.class);
                AppUtils.callToStringOnAll(stringArray);
                if (bl) {
                    guideConfig.fetchGuideDefaults(string, bl3, bl4, bl2, poiStatus, dArray, string4, string2, this.getDownloadsBySku(string), baseWorker, this);
                } else {
                    guideConfig.fetchAndStoreGuide(string, stringArray, bl3, bl4, bl2, true, false, poiStatus, dArray, string4, string2, baseWorker, this);
                }
                baseWorker.onLocationChanged(new double[]{20.0, 20.0});
                DownloadRecord downloadRecord = new DownloadRecord();
                // The config timestamp is stored only when markAvailable returns true; otherwise
                // -1 is saved.
                downloadRecord.timestamp = this.markAvailable(string, bl, bl3) ? guideConfig.timestamp : -1L;
                downloadRecord.language = "";
                downloadRecord.isMain = false;
                downloadRecord.cityId = -1;
                downloadRecord.subjectId = -1;
                downloadRecord.file = "index";
                downloadRecord.sku = string;
                this.helper.saveRecord(downloadRecord, -1, this);
                this.clearAll();
                // Runs after the index record is saved and clearAll has run, so the location
                // passed to fetchFile is removed only on this success path.
                AppUtils.deleteRecursively(new File(string2));
            } else {
                AppUtils.logLargeMessage("Error", "Can't download: " + string3, true);
                // With bl3 set, a failed fetch still records an index entry stamped with the
                // current time.
                if (bl3) {
                    DownloadRecord downloadRecord = new DownloadRecord();
                    downloadRecord.timestamp = TimeUtils.currentEpochSeconds();
                    downloadRecord.language = "";
                    downloadRecord.isMain = false;
                    downloadRecord.cityId = -1;
                    downloadRecord.subjectId = -1;
                    downloadRecord.file = "index";
                    downloadRecord.sku = string;
                    this.helper.saveRecord(downloadRecord, -1, this);
                }
            }
        }
        catch (Exception exception) {
            // Any exception, including a GuideConfig parse failure, is returned in the result
            // instead of thrown.
            regionInfo.success = false;
            regionInfo.error = exception;
        }
        finally {
            // Runs on every path, so the batch is finished even after a failure.
            this.helper.endBatch();
        }
        return regionInfo;
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException. The cast is unchecked, so any
        // throwable, checked or not, is thrown as it is.
        throw (T) thrown;
    }
}
