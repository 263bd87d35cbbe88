/*
 * Imports points of interest and their pictures from a server JSON array into the local trip
 * database, and collects the identities of favorite POIs into a caller-supplied JSON object. The
 * import walks each POI, inserts its pictures while choosing the POI's main picture from them, and
 * then saves the POI. After the loop it clears the guide repository and queues a download work
 * request. Both methods check a running flag between items, so stopping the status or worker ends
 * the work early and keeps whatever was already written.
 */
package datasync;

import android.content.Context;
import android.database.Cursor;

import app.database.GuideRepository;
import app.database.PoiSqlQueries;
import app.database.TripDatabase;
import app.poi2.PictureRecord;
import app.poi2.PointOfInterest2;
import app.state4.RunStatus;
import app.trip.util.TripUtils;
import androidx.work.OneTimeWorkRequest;
import app.util3.AppUtils;

import com.bumptech.glide.g_2;
import com.velbevik.view.browse.list.favorite.workers.FavoriteSaveWorker;
import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.app.DownloadWorker;

import androidx.work.ExistingWorkPolicy;
import java.time.OffsetDateTime;

import offline.OfflineRegion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SyncHelper {

    /**
     * The running check sits in both loops and again before the save. After a stop, some pictures
     * of the current POI may already be inserted while that POI is not saved.
     */
    public static void importPoisAndPictures(JSONArray poiJsonArray, RunStatus status, Context context) {

        // A null array imports nothing, and it also skips the repository clear and the download
        // request below.
        if (poiJsonArray == null) {
            return;
        }

        TripDatabase database = TripDatabase.getInstance(context);

        int poiCount = poiJsonArray.length();
        for (int i = 0; i < poiCount && status.isRunning(); ++i) {
            try {

                // Errors for this entry are caught at the end of the loop body, so one malformed
                // POI is skipped and the next one is tried.
                JSONObject poiJson = poiJsonArray.getJSONObject(i);
                PointOfInterest2 poi = PointOfInterest2.fromJson(poiJson);

                // IMPORT PICTURES
                JSONArray imagesArray = poiJson.optJSONArray("pictures");
                if (imagesArray != null) {
                    // Any exception while reading pictures ends this POI's picture loop. Pictures
                    // already inserted stay, and the POI itself is still saved below.
                    try {

                        int countImages = imagesArray.length();
                        for (int j = 0; j < countImages && status.isRunning(); ++j) {

                            PictureRecord pi = new PictureRecord();

                            JSONObject pictureJson = imagesArray.optJSONObject(j);

                            // Missing remote and share ids fall back to -1. The local id is copied
                            // from the parsed POI, so the picture row points at it even though the
                            // POI is saved only later.
                            pi.poiRemoteId = AppUtils.optIntOr(-1, "poi_id", pictureJson);
                            pi.poiShareId = AppUtils.optIntOr(-1, "user_poi_id", pictureJson);
                            pi.poiLocalId = poi.localId;

                            // parse created datetime, keep the default when it can't be parsed
                            String str_date_picture = pictureJson.optString("date_picture");
                            OffsetDateTime dateCreated = TripUtils.parseOffsetDateTime(str_date_picture);
                            if (dateCreated != null) {
                                pi.timestamp = dateCreated;
                            }

                            int user_id = pictureJson.optInt("user_id");
                            pi.uri = pictureJson.optString("image_path");

                            pi.imageFileName = pictureJson.optString("image_file_name");

                            // org.json's optDouble yields NaN when the key is absent or not
                            // numeric; b takes the latitude and a the longitude.
                            pi.b = pictureJson.optDouble("latitude");
                            pi.a = pictureJson.optDouble("longitude");

                            // setup picture position
                            if (pictureJson.has("position")) {
                                pi.position = pictureJson.optInt("position");
                            } else {
                                // Without an explicit position, is_main maps to 0 and any other
                                // picture maps to 1.
                                pi.position = pictureJson.optBoolean("is_main") ? 0 : 1;
                            }

                            PictureRecord.insertPicture(pi, false, database);

                            // With an explicit position, only position 0 sets the POI picture;
                            // without one, is_main does. If
                            // several pictures qualify, the last one wins.
                            if (pictureJson.has("position")) {
                                if (pi.position == 0) {
                                    poi.picture = pi.imageFileName;
                                }
                            } else if (pictureJson.optBoolean("is_main")) {
                                poi.picture = pi.imageFileName;
                            }

                        }
                    } catch (Exception ex) {
                    }
                }

                // The POI is saved only after all its pictures are processed, so it carries the
                // picture name chosen in the loop above.
                if (status.isRunning()) {
                    PointOfInterest2.saveAndTrack(poi, false, false, false, database);
                }

            } catch (Exception ex) {
            }
        }

        try {
            // The guide repository is cleared even when the import was stopped, and a failure here
            // is ignored.
            GuideRepository.getInstance(database.context).clearAll();
        } catch (Exception ex) {

        }

        if (status.isRunning()) {
            OfflineRegion.getInstance(context);
            Class<DownloadWorker> workerClass = DownloadWorker.class;
            String workName = OfflineRegion.workName;
            OneTimeWorkRequest request = BaseWorker.buildWorkRequest(2020, true, workerClass, DownloadWorker.buildInputData(-1, workName, true, false, false));
            // With ExistingWorkPolicy.KEEP, if unique work under this name is already queued or
            // running, the new request is dropped and the existing work continues.
            TripUtils.getWorkManager(context).enqueueUniqueWork(BaseWorker.getUniqueWorkName(context, DownloadWorker.class, workName), ExistingWorkPolicy.KEEP, request);
        }
    }

    /**
     * Reads ZPOI rows where zfavorite is 1 and turns each row into one identity object. The array
     * is attached under user_favorites even when the query fails or the worker stops; in that case
     * it holds only the rows read so far.
     */
    public static void collectFavorites(JSONObject jsonObject, FavoriteSaveWorker worker, TripDatabase database) {

        JSONArray favorites = new JSONArray();

        try {
            String selection = "zfavorite=1";
            String[] projection = PoiSqlQueries.poiIdentityColumns;

            try (Cursor cursor = database.query2("ZPOI", projection, selection, null, null)) {
                while (cursor != null && cursor.moveToNext() && worker.isRunning()) {
                    JSONObject poiIdJson = new JSONObject();

                    int poi_id = g_2.H("ZA_ZIDMTRIP", cursor);
                    int user_poi_id = g_2.H("ZA_ZIDSHARE", cursor);
                    String poi_local_id = g_2.L("ZA_ZIDLOCAL", cursor);

                    // Only one identifier is written per favorite: the remote poi_id first, then
                    // user_poi_id, then the local id. A row with none of them still adds an empty
                    // object. Example: poi_id 0 and user_poi_id 17 gives {"user_poi_id":17}.
                    if (poi_id > 0) {
                        poiIdJson.put("poi_id", poi_id);
                    } else if (user_poi_id > 0) {
                        poiIdJson.put("user_poi_id", user_poi_id);
                    } else if (!AppUtils.isBlank(poi_local_id)) {
                        poiIdJson.put("poi_local_id", poi_local_id);
                    }

                    favorites.put(poiIdJson);
                }
            }
        } catch (Exception ex) {
        }

        try {
        jsonObject.put("user_favorites", favorites);
        } catch (JSONException e) {
            // The checked JSONException is rethrown as an unchecked IllegalStateException, so
            // callers need no handler.
            throw new IllegalStateException(e);
        }
    }
}
