package org.slf4j.helpers;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

import app.config.DownloadClient;
import app.region.RegionInfo;
import app.network.ApiResponse;
import app.network.MultipartContributor;
import app.network.RequestContributor;
import app.network.RequestFactory;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * The HTTP helper every request to the app's servers goes through. All calls use the shared
 * client of {@link DownloadClient}, so the backend setting of app.config.ApiEndpoints applies to
 * them. Each call is synchronous: run it off the main thread. Failures give an ApiResponse with
 * responseCode -1 and the exception message as data.
 */
public final class HttpClient {

    /** Tag of the requests that DownloadClient.cancelDataQueries may cancel. */
    public static final String DATA_QUERY_TAG = "DL_DATA_QUERY";

    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");

    private HttpClient() {
    }

    /** The client header sent with every request. */
    public static String getAuthToken() {
        return "Android/" + Build.VERSION.RELEASE;
    }

    /**
     * Sends method to url with the JSON object's pairs as headers and body as text (JSON when a
     * Content-Type header says so); GET, DELETE and HEAD send none. A cancellable
     * request is tagged so that DownloadClient.cancelDataQueries can stop it.
     */
    public static ApiResponse execute(String method, String url, JSONObject headers, String body, boolean cancellable, Context context) {
        try {
            return send(DownloadClient.getClient(), buildRequest(method, url, headers, body, cancellable));
        } catch (IllegalArgumentException badRequest) {
            // A malformed URL or method gives the failure answer instead of an exception.
            ApiResponse result = new ApiResponse();
            result.data = badRequest.getMessage();
            return result;
        }
    }

    private static Request buildRequest(String method, String url, JSONObject headers, String body, boolean cancellable) {
        Request.Builder builder = RequestFactory.newRequestBuilder(getAuthToken());
        RequestFactory.addHeaders(builder, headers);
        builder.url(url);
        if (cancellable) {
            builder.tag(DATA_QUERY_TAG);
        }
        String type = headers == null ? null : headers.optString("Content-Type", null);
        MediaType mediaType = type == null ? TEXT : MediaType.parse(type);
        // GET, DELETE and HEAD go without a body, whatever text they are given.
        boolean noBody = "GET".equalsIgnoreCase(method) || "DELETE".equalsIgnoreCase(method) || "HEAD".equalsIgnoreCase(method);
        builder.method(method.toUpperCase(java.util.Locale.US), noBody ? null : RequestBody.create(body == null ? "" : body, mediaType));
        return builder.build();
    }

    /** As {@link #execute}, with a JSON body (a JSONObject, a JSONArray or any object's text). */
    public static ApiResponse execute(String method, String url, JSONObject headers, Object body, boolean cancellable, Context context) {
        return execute(method, url, headers, body == null ? "" : body.toString(), cancellable, context);
    }

    /**
     * POSTs a multipart body built by the parts (an empty body when there are none), with the
     * headers the contributor adds.
     */
    public static ApiResponse postMultipart(String url, RequestContributor headers, MultipartContributor parts, boolean cancellable, Context context) {
        Request.Builder builder = RequestFactory.newRequestBuilder(getAuthToken());
        if (headers != null) {
            headers.applyTo(builder);
        }
        builder.url(url);
        if (cancellable) {
            builder.tag(DATA_QUERY_TAG);
        }
        RequestBody body;
        if (parts != null) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            parts.applyTo(multipart);
            try {
                body = multipart.build();
            } catch (IllegalStateException noParts) {
                body = RequestBody.create(new byte[0], null);
            }
        } else {
            body = RequestBody.create(new byte[0], null);
        }
        builder.post(body);
        return send(DownloadClient.getClient(), builder.build());
    }

    /** POSTs the bytes as they are (an encoded dictionary); the caller reads and closes the response. */
    public static Response postBytes(String url, byte[] body) throws IOException {
        Request.Builder builder = RequestFactory.newRequestBuilder(getAuthToken());
        builder.url(url).tag(DATA_QUERY_TAG);
        builder.post(RequestBody.create(body == null ? new byte[0] : body, MediaType.parse("application/octet-stream")));
        return DownloadClient.getClient().newCall(builder.build()).execute();
    }

    /** GETs url into the file at path; the response's data is the path on success. */
    public static ApiResponse download(String url, JSONObject headers, String path, Context context) {
        Request.Builder builder = RequestFactory.newRequestBuilder(getAuthToken());
        RequestFactory.addHeaders(builder, headers);
        builder.url(url).tag(DATA_QUERY_TAG);
        OkHttpClient client = DownloadClient.getClient().newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();
        ApiResponse result = new ApiResponse();
        try (Response response = client.newCall(builder.build()).execute()) {
            result.responseCode = response.code();
            ResponseBody body = response.body();
            if (response.isSuccessful() && body != null) {
                File file = new File(path);
                File parent = file.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                try (InputStream in = body.byteStream()) {
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                result.data = path;
            } else {
                result.data = body == null ? null : body.string();
            }
        } catch (Exception e) {
            result.responseCode = -1;
            result.data = e.getMessage();
        }
        return result;
    }

    /** Fetches url as text, or into the file downFile (unzipped when zip); see DownloadClient.fetchUrl. */
    public static RegionInfo get(String url, int connectTimeout, String downFile, boolean zip, int readTimeout) {
        return DownloadClient.fetchUrl(url, connectTimeout, downFile, zip, readTimeout);
    }

    /** True when the device has a network connection that reaches the internet. */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /**
     * Opens a chat page: in the app's own web view when {@code inApp}, else in the browser.
     */
    public static void openChat(String url, boolean inApp, FragmentActivity activity) {
        if (url == null || activity == null) {
            return;
        }
        Intent intent;
        if (inApp) {
            intent = new Intent(activity, com.velbevik.view.web.InternalWebViewActivity.class);
            intent.putExtra("url_web_view_key", url);
            // The web view loads the page itself (without this it would show url as inline data).
            intent.putExtra("is_load_web_view_key", true);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        try {
            activity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException ignored) {
            // nothing can show the page
        }
    }

    private static ApiResponse send(OkHttpClient client, Request request) {
        ApiResponse result = new ApiResponse();
        try (Response response = client.newCall(request).execute()) {
            result.responseCode = response.code();
            ResponseBody body = response.body();
            result.data = body == null ? "" : body.string();
        } catch (IOException | RuntimeException e) {
            result.responseCode = -1;
            result.data = e.getMessage();
        }
        return result;
    }
}
