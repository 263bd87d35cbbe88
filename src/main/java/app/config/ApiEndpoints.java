package app.config;

import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * API endpoint constants.
 */
public abstract class ApiEndpoints {

  /**
   * Assigned in the static block, so reading them triggers class initialisation.
   */
  public static final String BASE_URL;

  public static final String GUIDES_PATH;

  static {
    // Reading this field initialises ImageUrls first
    Locale locale = ImageUrls.US_LOCALE;
    BASE_URL = "https://app.rivercruise.example";
    GUIDES_PATH = "api.guidevendor.example/v1/guides";
  }

  /**
   * The one setting that points the app at another backend (e.g. {@code http://127.0.0.1:8765}):
   * the system property {@code app.backend}. Unset, the URLs above are used as they are.
   */
  public static final String BACKEND_PROPERTY = "app.backend";

  /** Header that carries the host a redirected request was meant for. */
  public static final String ORIGINAL_HOST_HEADER = "X-Original-Host";

  /** The backend setting, or null when it is not set. */
  public static String backendUrl() {
    String value = System.getProperty(BACKEND_PROPERTY);
    return value == null || value.trim().isEmpty() ? null : value.trim();
  }

  /**
   * The request itself, or, when the backend setting is given and the URL is an https one, the
   * same request (path and query kept) sent to the backend, with the original host in
   * {@link #ORIGINAL_HOST_HEADER}.
   */
  public static Request redirect(Request request) {
    String backend = backendUrl();
    HttpUrl url = request.url();
    if (backend == null || !url.isHttps()) {
      return request;
    }
    HttpUrl base = HttpUrl.parse(backend);
    if (base == null) {
      return request;
    }
    HttpUrl target = url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    return request.newBuilder().url(target).header(ORIGINAL_HOST_HEADER, url.host()).build();
  }

}
