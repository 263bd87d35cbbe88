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
}
