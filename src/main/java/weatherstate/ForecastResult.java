/*
 * Groups a forecast list with flags for current and forecast data.
 */
package weatherstate;

import java.util.ArrayList;

public final class ForecastResult {
    public ArrayList forecastList;
    public boolean hasCurrent;
    public boolean hasForecasts;
}
