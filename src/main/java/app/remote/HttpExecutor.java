/*
 * Downloads a URL to a file, either with a yes/no result or with outcomes reported through an
 * OkHttp Callback. executeWithCallback runs the call on the caller's thread through the Firebase
 * Performance OkHttp wrapper. It writes a successful body to destinationPath and then calls
 * onResponse. A non-success status and IOExceptions become onFailure.
 */
package app.remote;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.slf4j.helpers.k_2;

import app.config.DownloadClient;
import app.network.RequestFactory;
import app.util3.AppUtils;

public abstract class HttpExecutor {
    /**
     * Passes url, path and two 60000 values to DownloadClient.fetchUrl, and reports only whether
     * the result was successful.
     */
    public static boolean postAndCheck(String url, String path) {
        return DownloadClient.fetchUrl(url, 60000, path, true, 60000).isSuccessful();
    }

    public static void executeWithCallback(String url, String destinationPath, Callback callback) {
        String requestId = k_2.q();
        MediaType mediaType = RequestFactory.mediaType;
        OkHttpClient client = DownloadClient.getClient();
        Request.Builder builder = RequestFactory.newRequestBuilder(requestId);
        builder.url(url);
        builder.tag("DL_DATA_QUERY");
        Request request = builder.build();
        Call call = client.newCall(request);
        try {
            Response response = FirebasePerfOkHttpClient.execute(call);
            try {
                if(response.isSuccessful()) {
                    try {
                        // The body is saved before onResponse, so the callback runs after the file
                        // is written. An exception from either the save or onResponse is wrapped
                        // in an IOException and reported as onFailure.
                        AppUtils.saveResponseBody(destinationPath, response);
                        if(callback != null) {
                            callback.onResponse(call, response);
                        }
                    }
                    catch(Exception exception) {
                        if(callback != null) {
                            callback.onFailure(call, new IOException(exception));
                        }
                    }
                }
                else if(callback != null) {
                    // For a non-success status, the response's reason phrase becomes the
                    // IOException message.
                    callback.onFailure(call, new IOException(response.message()));
                }
            }
            catch(Throwable throwable) {
                // Closes the response on any throwable, attaches a close error as suppressed and
                // rethrows. The normal path closes the response right after this block.
                if(response != null) {
                    try {
                        response.close();
                    }
                    catch(Throwable closeError) {
                        throwable.addSuppressed(closeError);
                    }
                }
                throw throwable;
            }
            response.close();
        }
        catch(IOException exception) {
            // Receives IOExceptions from execute as well as ones rethrown above. With a null
            // callback, failures are dropped silently.
            if(callback != null) {
                callback.onFailure(call, exception);
            }
        }
    }
}
