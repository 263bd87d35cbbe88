package app.network;

import java.util.Iterator;

import okhttp3.MediaType;
import okhttp3.Request;

import org.json.JSONObject;

/**
 * Starts the requests sent to the app's servers: a builder with the client header set, and the
 * JSON media type of their bodies.
 */
public final class RequestFactory {

    public static final MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

    public static final MediaType MEDIA_TYPE = mediaType;

    private RequestFactory() {
    }

    /** A request builder that carries the client header (a blank value sets none). */
    public static Request.Builder newRequestBuilder(String clientHeader) {
        Request.Builder builder = new Request.Builder();
        if (clientHeader != null && !clientHeader.trim().isEmpty()) {
            builder.header("User-Agent", clientHeader);
        }
        return builder;
    }

    public static Request.Builder newBuilder(String clientHeader) {
        return newRequestBuilder(clientHeader);
    }

    /** Adds every name/value pair of the JSON object as a header; null adds none. */
    public static void addHeaders(Request.Builder builder, JSONObject headers) {
        if (headers == null) {
            return;
        }
        Iterator<String> names = headers.keys();
        while (names.hasNext()) {
            String name = names.next();
            builder.header(name, headers.optString(name));
        }
    }
}
