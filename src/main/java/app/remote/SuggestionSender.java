/*
 * Collects locally stored user contributions (POI corrections, pictures, ratings, reviews and new
 * POI suggestions) and posts each kind as multipart form data to one suggestions URL. The
 * constructor gathers version, device, udid, guide name and language once. buildHeader turns these
 * into JSON, and each upload method UTF-8 encodes that JSON, AES-encrypts it with key,
 * Base64-encodes it into a header, and adds a product header of a city SKU, '|' and the app
 * version. Local rows are deleted or marked after a successful response, so rows from failed
 * uploads are not cleared by that call. Each upload method catches and discards its exceptions, so
 * callers get no error signal, and the picture and suggestion loops also stop once the worker is
 * no longer running.
 */
package app.remote;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;

import com.globus.avalon.guides.R;
import com.velbevik.workers.BaseWorker;

import app.database.DatabaseAccessor;
import app.database.TripDatabase;
import app.network.ApiResponse;
import app.network.HeaderContributors;
import app.network.MultipartContributors;
import app.poi2.GuideQueries;
import app.poi2.PoiRatings;
import app.poi2.PointOfInterest2;
import app.poi2.Review;
import app.prefs.UserPrefs;
import app.proto.TripUtils;
import app.util3.AppUtils;
import app.util3.Base64Coder;
import app.util3.DeviceDisplayInfo;

import com.bumptech.glide.d_2;
import com.bumptech.glide.g_2;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.helpers.k_2;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class SuggestionSender {
    public final Context context;
    public DatabaseAccessor database;
    public final String location;
    public final String language;
    public final String udid;
    /**
     * App version name; it follows a city SKU and '|' in the product header, e.g. 'abc|1.2'.
     */
    public final String appInfo;
    /**
     * Readable OS and device summary, built once and reused in every metadata header.
     */
    public final String deviceType;
    // Key used to encrypt the metadata sent in the X-mTrip-Dict header
    public final String key;

    /**
     * Media type given to every picture file part, whatever the file's actual format.
     */
    public static final MediaType pngType;

    static {
        pngType = MediaType.get("image/png");
    }

    public SuggestionSender(Context appContext, TripDatabase database) {
        this.context = appContext;
        this.database = database;
        // Any failure while decrypting leaves key null; the upload methods still pass key to
        // aesEncryptBytes.
        String decryptedKey = null;
        try {
            decryptedKey = AppUtils.decryptDesStrict(appContext.getString(R.string.sek_sk), appContext.getString(R.string.sek_em), appContext.getString(R.string.sek_ss));
        } catch (Throwable ignored) {
        }
        this.key = decryptedKey;

        this.appInfo = AppUtils.getAppVersionName(appContext);
        // The string begins with a space and joins release, incremental build, SDK level, device,
        // model and product in fixed label order.
        this.deviceType = " OS Version: " + Build.VERSION.RELEASE + "(" + Build.VERSION.INCREMENTAL + ")" + " OS API Level: " + Build.VERSION.SDK_INT + " Device: " + Build.DEVICE + " Model (and Product): " + Build.MODEL + " (" + Build.PRODUCT + ")";
        this.udid = DeviceDisplayInfo.getNotificationId(appContext);
        // Lower-casing uses the device's default locale, so the same guide name can give different
        // text on devices set to different locales.
        this.location = GuideQueries.getGuideName(true, this.database).toLowerCase(Locale.getDefault());
        this.language = UserPrefs.normalizeLanguageCode(UserPrefs.getLocale(appContext).getLanguage());
    }

    // Request metadata, sent encrypted in the X-mTrip-Dict header
    public final String buildHeader() {
        // Rebuilt on every call, so data_timestamp reflects the guide in the database at the
        // moment a request is prepared.
        JSONObject header = new JSONObject();

        try {
            header.put("schema_version", 4);
            header.put("data_timestamp", GuideQueries.getGuideUpdateTimestamp(null, database));
            header.put("device_type", deviceType);
            header.put("language", language);
            header.put("udid", udid);
            header.put("location", location);
            return header.toString();
        }
        catch (JSONException ignored) {
        }

        // Reached only when a put throws; the partly filled object is returned, so a header with
        // fewer keys can be sent.
        return header.toString();
    }

    /**
     * Reads every queued correction row into one JSON array and posts them all in a single
     * request; on success the rows that were read are deleted by primary key.
     */
    public final void uploadPoiCorrections() {
        JSONArray jaData = new JSONArray();
        List<String> sentIds = new ArrayList<>();

        try {
            // Column order fixes the cursor indexes read below: 0 to 8 become JSON fields and 9 is
            // the row key. The left join on zpoi keeps corrections that have no matching POI.
            String query = "select  ZSUGGESTPOICORRECTION.zpricinginfos ,ZSUGGESTPOICORRECTION.zcontactinfos,ZSUGGESTPOICORRECTION.ztransportinfos,ZSUGGESTPOICORRECTION.zidpoiiphone,ZSUGGESTPOICORRECTION.zopeninghours,ZSUGGESTPOICORRECTION.ZPOIIDMTRIP,ZSUGGESTPOICORRECTION.ztype,ZSUGGESTPOICORRECTION.zinfo,city.zsku,ZSUGGESTPOICORRECTION.Z_PK  from  ZSUGGESTPOICORRECTION  " +
                    "left join zpoi on  ZPOI.ZIDMTRIP>0 and zpoi.zidmtrip=ZSUGGESTPOICORRECTION.ZPOIIDMTRIP " + DatabaseAccessor.joinPoiCity();

            try (Cursor cursor = database.rawQuery2(query, null)) {
                while (cursor!=null && cursor.moveToNext()) {
                    Object joSuggestion = JSONObject.NULL;
                    // Each text column passes through nonNullOr with an empty-string fallback
                    // before it goes into the JSON.
                    String pricingInfos = AppUtils.nonNullOr(cursor.getString(0), "");
                    String contactInfos = AppUtils.nonNullOr(cursor.getString(1), "");
                    String transportInfos = AppUtils.nonNullOr(cursor.getString(2), "");
                    String iphonePoiId = AppUtils.nonNullOr(cursor.getString(3), "");
                    String openingHours = AppUtils.nonNullOr(cursor.getString(4), "");
                    int poiIdMtrip = cursor.getInt(5);
                    String type = AppUtils.nonNullOr(cursor.getString(6), "");
                    String info = AppUtils.nonNullOr(cursor.getString(7), "");
                    String citySku = AppUtils.nonNullOr(cursor.getString(8), "");
                    JSONObject joPoiCorrection = new JSONObject();
                    joPoiCorrection.put("pricing_infos", pricingInfos);
                    joPoiCorrection.put("contact_infos", contactInfos);
                    joPoiCorrection.put("transport_infos", transportInfos);
                    joPoiCorrection.put("iphone_poi_id", iphonePoiId);
                    joPoiCorrection.put("opening_hours", openingHours);
                    joPoiCorrection.put("poi_id", poiIdMtrip);
                    joPoiCorrection.put("type", type);
                    joPoiCorrection.put("info", info);
                    joPoiCorrection.put("city_sku", citySku);

                    String suggestion = joPoiCorrection.toString();
                    // Round-trips through a string so the array holds its own object rather than
                    // joPoiCorrection.
                    jaData.put(new JSONObject(suggestion));
                    // The key is added in the same iteration as the JSON entry, so sentIds and
                    // jaData stay in step; the delete below relies on that.
                    sentIds.add(String.valueOf(cursor.getLong(9)));
                }
            }
        } catch (Throwable ignored) {
        }

        // Rows collected before a read failure are still sent; with no rows at all, no request is
        // made.
        if (jaData.length() < 1) {
            return;
        }

        try {
            JSONObject joData = new JSONObject();
            joData.put("poi_correction", jaData);
            MultipartContributors multipartContribs = new MultipartContributors();
            // Every upload carries a data_type field naming the payload kind, here poi_correction.
            RequestBody data_type = RequestBody.Companion.create("poi_correction", null);
            MultipartBody.Part part1 = MultipartBody.Part.Companion.createFormData("suggestion[data_type]", null, data_type);
            multipartContribs.addPart(part1);
            // JSON text escapes a newline as backslash-n, and this swaps each such pair for a
            // space: an info of "a", newline, "b" is sent as "a b".
            RequestBody data = RequestBody.Companion.create(joData.toString().replace("\\n", " "), null);
            MultipartBody.Part part2 = MultipartBody.Part.Companion.createFormData("suggestion[data]", null, data);
            multipartContribs.addPart(part2);
            HeaderContributors headerContribs = new HeaderContributors();
            // Uses the city selected in the database rather than each correction's own city_sku.
            headerContribs.addHeader("X-mTrip-Prod", TripUtils.getSelectedCitySku(database)+"|"+appInfo);
            byte[] headerData = buildHeader().getBytes(StandardCharsets.UTF_8);
            // Encrypted metadata: UTF-8 bytes of buildHeader, AES with key, then Base64.
            headerContribs.addHeader("X-mTrip-Dict", Base64Coder.encode(AppUtils.aesEncryptBytes(key, headerData)));
            String url = "https://suggest.guides.example/suggestions";
            ApiResponse response = k_2.v(url, headerContribs, multipartContribs, false, context);
            // Needs a non-null successful response. For three ids the clause becomes 'Z_PK in
            // (?,?,?)' with the ids bound to it, so rows queued after the query stay.
            if (ApiResponse.isNonNullSuccess(response)) {
                // This clears only the rows that were included in this request.
                database.deleteRows("ZSUGGESTPOICORRECTION", "Z_PK in (" + String.join(",", Collections.nCopies(sentIds.size(), "?")) + ")",
                        sentIds.toArray(new String[0]));
            }
        } catch (Exception ignored) {
            return;
        }
    }

    /**
     * Sends one request per picture row, reusing headers built once before the loop; cursor
     * columns 0 to 3 are the local POI id, file path, picture id and city SKU.
     */
    public final void uploadPoiPictures(BaseWorker baseWorker) {
        try (Cursor cursor = d_2.z(this.database)) {
            // Returns before any headers are built when the cursor is null or empty.
            if (cursor == null || cursor.getCount() <= 0)
                return;

            HeaderContributors headerContribs = new HeaderContributors();
            headerContribs.addHeader("X-mTrip-Prod", TripUtils.getSelectedCitySku(this.database)+"|"+appInfo);
            byte[] headerData = buildHeader().getBytes(StandardCharsets.UTF_8);
            headerContribs.addHeader("X-mTrip-Dict", Base64Coder.encode(AppUtils.aesEncryptBytes(key, headerData)));

            // Counts only the pictures actually added to a request
            int loopCount = 0;
            // isRunning is checked before each row, so once the worker stops, the remaining rows
            // are left untouched in this call.
            while (cursor.moveToNext() && baseWorker.isRunning()) {
                int localPoiId = cursor.getInt(0);
                String picturePath = cursor.getString(1);
                int picId = cursor.getInt(2);
                String citySku = cursor.getString(3);

                // A failure on one picture is caught inside the loop, so the next row is still
                // tried.
                try {
                    // A picture whose file is missing is passed to d_2.M by id without any
                    // request.
                    if (!TripUtils.fileExists(this.context, picturePath)) {
                        d_2.M(picId, this.database);
                    } else {
                        MultipartContributors multipartContribs = new MultipartContributors();
                        RequestBody data_type = RequestBody.Companion.create("poi_correction", null);
                        MultipartBody.Part part1 = MultipartBody.Part.Companion.createFormData("suggestion[data_type]", null, data_type);
                        multipartContribs.addPart(part1);
                        RequestBody filePart = RequestBody.create(new File(TripUtils.getFilePath(this.context, picturePath)), pngType);
                        // The attribute index comes from loopCount, so the first picture sent uses
                        // index 0 and the second uses index 1, even though each request carries
                        // only one picture.
                        MultipartBody.Part part2 = MultipartBody.Part.Companion.createFormData("suggestion[pictures_attributes][" + loopCount + "][image]", picturePath, filePart);
                        multipartContribs.addPart(part2);
                        RequestBody poiIdData = RequestBody.Companion.create("" + localPoiId, null);
                        MultipartBody.Part part3 = MultipartBody.Part.Companion.createFormData("suggestion[pictures_attributes][" + loopCount + "][poi_id]", null, poiIdData);
                        multipartContribs.addPart(part3);
                        // The iphone_poi_id field is filled with the device udid.
                        RequestBody iphoneData = RequestBody.Companion.create(udid, null);
                        MultipartBody.Part part4 = MultipartBody.Part.Companion.createFormData("suggestion[pictures_attributes][" + loopCount + "][iphone_poi_id]", null, iphoneData);
                        multipartContribs.addPart(part4);
                        RequestBody citySkuData = RequestBody.Companion.create(citySku, null);
                        MultipartBody.Part part5 = MultipartBody.Part.Companion.createFormData("suggestion[pictures_attributes][" + loopCount + "][city_sku]", null, citySkuData);
                        multipartContribs.addPart(part5);
                        // Incremented before the request, so a failed upload still advances the
                        // index for the next picture.
                        loopCount++;
                        String url = "https://suggest.guides.example/suggestions";
                        ApiResponse response = k_2.v(url, headerContribs, multipartContribs, false, this.context);
                        // After a non-null success the picture id is passed to d_2.M, the same
                        // call used for missing files.
                        if (ApiResponse.isNonNullSuccess(response)) {
                            d_2.M(picId, this.database);
                        }
                    }
                } catch (Exception ignored) {
                }
            }

        } catch (Exception ignored) {
        }
    }

    /**
     * Posts every rating returned for citySku in one request and, after a successful response,
     * calls setRatingsSuggestedForCityID for that city.
     */
    public final void uploadPoiRatings(String citySku) {
        try {
            // The selected guide SKU, '_' and udid form the suffix passed to the ratings query;
            // SKU 'abc' and udid 'u1' give 'abc_u1'.
            String deviceId = GuideQueries.getSelectedGuideSku(this.database);
            String udidSuffix = deviceId+"_"+this.udid;
            JSONArray jaRatings = PoiRatings.getRatingsJSONForCityID(citySku, udidSuffix, this.database);
            // With no ratings, no request is made and nothing is marked.
            if (jaRatings.length() <= 0) {
                return;
            }

            JSONObject joData = new JSONObject();
            joData.put("poi_rating", jaRatings);
            MultipartContributors multipartContribs = new MultipartContributors();
            RequestBody data_type = RequestBody.Companion.create("poi_rating", null);
            MultipartBody.Part part1 = MultipartBody.Part.Companion.createFormData("suggestion[data_type]", null, data_type);
            multipartContribs.addPart(part1);
            RequestBody data = RequestBody.Companion.create(joData.toString().replace("\\n", " "), null);
            MultipartBody.Part part2 = MultipartBody.Part.Companion.createFormData("suggestion[data]", null, data);
            multipartContribs.addPart(part2);
            HeaderContributors headerContribs = new HeaderContributors();
            // The product header uses the citySku argument rather than the selected city.
            headerContribs.addHeader("X-mTrip-Prod", citySku+"|"+appInfo);
            byte[] headerData = buildHeader().getBytes(StandardCharsets.UTF_8);
            headerContribs.addHeader("X-mTrip-Dict", Base64Coder.encode(AppUtils.aesEncryptBytes(key, headerData)));
            String url = "https://suggest.guides.example/suggestions";
            ApiResponse response = k_2.v(url, headerContribs, multipartContribs, false, this.context);
            // Ratings are marked only when the response reports a success code.
            if (response.isSuccessCode()) {
                PoiRatings.setRatingsSuggestedForCityID(citySku, this.database);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Same flow as the ratings upload, but the suffix starts with citySku itself rather than the
     * selected guide SKU.
     */
    public final void uploadPoiReviews(String citySku) {
        try {
            // citySku 'abc' and udid 'u1' give 'abc_u1'.
            String udidSuffix = citySku + "_" + this.udid;
            JSONArray jaReviews = Review.collectUnsuggestedReviews(citySku, udidSuffix, this.database);
            // With no unsuggested reviews, no request is made.
            if (jaReviews.length() <= 0) {
                return;
            }

            JSONObject joData = new JSONObject();
            joData.put("poi_review", jaReviews);
            MultipartContributors multipartContribs = new MultipartContributors();
            RequestBody data_type = RequestBody.Companion.create("poi_review", null);
            MultipartBody.Part part1 = MultipartBody.Part.Companion.createFormData("suggestion[data_type]", null, data_type);
            multipartContribs.addPart(part1);
            RequestBody data = RequestBody.Companion.create(joData.toString().replace("\\n", " "), null);
            MultipartBody.Part part2 = MultipartBody.Part.Companion.createFormData("suggestion[data]", null, data);
            multipartContribs.addPart(part2);
            HeaderContributors headerContribs = new HeaderContributors();
            headerContribs.addHeader("X-mTrip-Prod", citySku + "|" + appInfo);
            byte[] headerData = buildHeader().getBytes(StandardCharsets.UTF_8);
            headerContribs.addHeader("X-mTrip-Dict", Base64Coder.encode(AppUtils.aesEncryptBytes(key, headerData)));
            String url = "https://suggest.guides.example/suggestions";
            ApiResponse response = k_2.v(url, headerContribs, multipartContribs, false, this.context);
            // Reviews for citySku are marked only after a non-null successful response; after a
            // failure they are not marked.
            if (ApiResponse.isNonNullSuccess(response)) {
                Review.markReviewsSuggested(citySku, this.database);
            }
        }
        catch (Exception ignored) {
        }
    }

    /**
     * Sends one request per POI and sets ZPOI.zalreadysuggested to 1 for each one accepted. Each
     * update is committed in its own short transaction.
     */
    public final void uploadPoiSuggestions(String citySku, BaseWorker baseWorker) {
        // queryPois supplies the columns that are read by name in the loop.
        try (Cursor cursor = PointOfInterest2.queryPois(citySku, this.database))
        {
            // Created once and reused: each put replaces poi_suggestion, so each request carries
            // only the current POI.
            JSONObject joData = new JSONObject();

            // The loop ends at the last row, when the worker stops, or at the first exception,
            // which the outer catch swallows, ending the whole run.
            while (cursor != null && cursor.moveToNext() && baseWorker.isRunning()) {
                PointOfInterest2 poi = new PointOfInterest2(g_2.H("_id", cursor));
                poi.b = g_2.E("ZA_ZLATITUDE", cursor);
                poi.a = g_2.E("ZA_ZLONGITUDE", cursor);
                poi.name = g_2.L("ZA_ZNAME", cursor);
                poi.picture = g_2.L("ZA_ZPICTURE", cursor);
                poi.subjectId = g_2.H("ZSUBJECT_ZIDMTRIP", cursor);
                poi.categoryId = g_2.H("ZA_ZCATEGORY_ZIDMTRIP", cursor);
                poi.descriptionHtml = g_2.L("ZDESCRIPTION_ZTEXTHTML", cursor);
                poi.phone = g_2.L("ZA_ZPHONE", cursor);
                poi.zip = g_2.L("ZA_ZZIP", cursor);
                poi.street = g_2.L("ZA_ZSTREET", cursor);
                poi.email = g_2.L("ZA_ZEMAIL", cursor);
                poi.houseNumber = g_2.L("ZA_ZHOUSE_NUMBER", cursor);
                // toJsonForm yields a JSON string that is parsed into an object here.
                JSONObject suggestion = new JSONObject(poi.toJsonForm());
                joData.put("poi_suggestion", suggestion);
                MultipartContributors multipartContribs = new MultipartContributors();
                RequestBody data_type = RequestBody.Companion.create("poi_suggestion", null);
                MultipartBody.Part part1 = MultipartBody.Part.Companion.createFormData("suggestion[data_type]", null, data_type);
                multipartContribs.addPart(part1);
                RequestBody data = RequestBody.Companion.create(joData.toString().replace("\\n", " "), null);
                MultipartBody.Part part2 = MultipartBody.Part.Companion.createFormData("suggestion[data]", null, data);
                multipartContribs.addPart(part2);
                File filePath;
                // The picture part is optional; without the file the request carries only
                // data_type and data. The empty [] index differs from the numbered index used for
                // picture uploads.
                if (TripUtils.fileExists(this.context, poi.picture)) {
                    filePath = new File(TripUtils.getFilePath(this.context, poi.picture));
                    RequestBody filePart = RequestBody.create(filePath, pngType);
                    MultipartBody.Part part3 = MultipartBody.Part.Companion.createFormData("suggestion[pictures_attributes][][image]", poi.picture, filePart);
                    multipartContribs.addPart(part3);
                }
                // Headers are rebuilt for each POI, so the metadata timestamp is read again for
                // every request.
                HeaderContributors headerContribs = new HeaderContributors();
                headerContribs.addHeader("X-mTrip-Prod", citySku+"|"+this.appInfo);
                byte[] headerData = buildHeader().getBytes(StandardCharsets.UTF_8);
                headerContribs.addHeader("X-mTrip-Dict", Base64Coder.encode(AppUtils.aesEncryptBytes(key, headerData)));
                String url = "https://suggest.guides.example/suggestions";
                ApiResponse apiResponse = k_2.v(url, headerContribs, multipartContribs, false, this.context);
                if (ApiResponse.isNonNullSuccess(apiResponse))
                {
                    int localPoiId = poi.localPoiId;
                    ContentValues updateVals = new ContentValues();
                    // Targets only the ZPOI row whose Z_PK is this POI's local id, which came from
                    // the cursor's _id column.
                    String where = "ZPOI.Z_PK=" + localPoiId;
                    updateVals.put("zalreadysuggested", "1");
                    this.database.beginTransaction2();
                    try {
                        database.updateRows("ZPOI", where, updateVals, null);
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                }
            }
        } catch (Exception ignored) {
        }

    }

}
