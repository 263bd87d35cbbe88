package org.slf4j.helpers;

import android.content.Context;

import java.io.File;

import app.network.ApiResponse;
import app.network.HeaderContributor;
import app.network.MultipartContributor;
import app.network.RequestContributor;

import org.json.JSONObject;

/**
 * Short-named entry points of the HTTP helper ({@link HttpClient}) and a few small helpers.
 */
public final class k_2 {

    private k_2() {
    }

    /** A request with a text body; see {@link HttpClient#execute(String, String, JSONObject, String, boolean, Context)}. */
    public static ApiResponse h(String method, String url, JSONObject headers, String body, boolean cancellable, Context context) {
        return HttpClient.execute(method, url, headers, body, cancellable, context);
    }

    /** A request with a JSON body. */
    public static ApiResponse i(String method, String url, JSONObject headers, Object body, boolean cancellable, Context context) {
        return HttpClient.execute(method, url, headers, body, cancellable, context);
    }

    /** A multipart POST. */
    public static ApiResponse v(String url, RequestContributor headers, MultipartContributor parts, boolean cancellable, Context context) {
        return HttpClient.postMultipart(url, headers, parts, cancellable, context);
    }

    /** A download into the file at path. */
    public static ApiResponse j(String url, JSONObject headers, String path, Context context) {
        return HttpClient.download(url, headers, path, context);
    }

    /** POSTs an encoded dictionary to url in the X-mTrip-Dict header. */
    public static ApiResponse n(Context context, String url, String encodedDict) {
        return HttpClient.postMultipart(url, new HeaderContributor("X-mTrip-Dict", encodedDict), null, true, context);
    }

    /** A raw POST of the bytes; the caller reads and closes the response. */
    public static okhttp3.Response l(String url, byte[] body) throws java.io.IOException {
        return HttpClient.postBytes(url, body);
    }

    /** The client header of the requests. */
    public static String q() {
        return HttpClient.getAuthToken();
    }

    /** True when the device is online. */
    public static boolean t(Context context) {
        return HttpClient.isNetworkAvailable(context);
    }

    /** Degrees to radians. */
    public static double f(double degrees) {
        return Math.toRadians(degrees);
    }

    /** The file a preferences data store of that file name is kept in. */
    public static File d(Context context, String fileName) {
        return new File(context.getApplicationContext().getFilesDir(), "datastore/" + fileName);
    }

    /**
     * The shown name of a travel-safety score filter (app.trip.model2.ScoreFilter ids 2-8, the
     * same titles as the safety balloon); null for the composite score (1) and unknown ids.
     */
    public static String o(int scoreFilterId, Context context) {
        switch (scoreFilterId) {
            case 2:
                return context.getString(com.globus.avalon.guides.R.string.Nightime_Safety);
            case 3:
                return context.getString(com.globus.avalon.guides.R.string.Physical_Safety);
            case 4:
                return context.getString(com.globus.avalon.guides.R.string.Women_s_Safety);
            case 5:
                return context.getString(com.globus.avalon.guides.R.string.Theft);
            case 6:
                return context.getString(com.globus.avalon.guides.R.string.Basic_Freedoms);
            case 7:
                return context.getString(com.globus.avalon.guides.R.string.Health___Medical);
            case 8:
                return context.getString(com.globus.avalon.guides.R.string.LBGTQ__Safety);
            default:
                return null;
        }
    }

    /**
     * Downloads the archive at url to filePath and unpacks it into that file's directory while the
     * worker runs; the archive file is removed afterwards. False on any failure.
     */
    public static boolean g(String url, String filePath, com.velbevik.workers.BaseWorker worker) {
        okhttp3.Request request = app.network.RequestFactory.newRequestBuilder(q()).url(url).tag("DL_DATA_QUERY").build();
        try (okhttp3.Response response = app.config.DownloadClient.newClientWithTimeouts(60000L, 60000L).newCall(request).execute()) {
            if (!response.isSuccessful() || !util.AppUtils.saveResponse(filePath, response)) {
                return false;
            }
            boolean unpacked = util.AppUtils.unzip(filePath, new File(filePath).getParent(), worker);
            new File(filePath).delete();
            return unpacked;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Selects the travel-safety score filter with this id (ZSCOREFILTER.ZISSELECTED); every other
     * filter is unselected.
     */
    public static void y(int scoreFilterId, app.database.DatabaseAccessor db) {
        db.executeSqlArgs("UPDATE ZSCOREFILTER SET ZISSELECTED = CASE WHEN ZIDMTRIP = ? THEN 1 ELSE 0 END",
                new String[]{String.valueOf(scoreFilterId)});
    }
}
