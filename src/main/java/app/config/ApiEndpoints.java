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
   * The one setting that points the app's own servers (every host under ".example") at another
   * server, e.g. {@code http://127.0.0.1:8080}: the system property {@code app.backend.url}, else
   * the environment variable {@code APP_BACKEND_URL}. Unset, the URLs above are used as they are.
   */
  public static final String BACKEND_URL_PROPERTY = "app.backend.url";

  /** Header that carries the host a redirected request was meant for. */
  public static final String ORIGINAL_HOST_HEADER = "X-Original-Host";

  public static String getBackendUrl() {
    String value = System.getProperty(BACKEND_URL_PROPERTY);
    if (value == null || value.trim().isEmpty()) {
      value = System.getenv("APP_BACKEND_URL");
    }
    return value == null || value.trim().isEmpty() ? null : value.trim();
  }

  /** The request itself, or, when the backend setting is given and the host is the app's own, the same request sent there. */
  public static Request redirect(Request request) {
    String backend = getBackendUrl();
    HttpUrl url = request.url();
    if (backend == null || !url.host().endsWith(".example")) {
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
