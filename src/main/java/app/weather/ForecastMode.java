package app.weather;

/**
 * What a weather request asks for: the current conditions, the light (hourly) forecast or the full
 * daily forecast. It picks the endpoint and how the answer is parsed.
 */
public enum ForecastMode {
    CURRENT_CONDITIONS,
    FORECAST_LIGHT_DETAIL,
    FORECAST_FULL_DETAIL
}
