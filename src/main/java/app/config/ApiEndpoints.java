package app.config;

import java.util.Locale;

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

}
