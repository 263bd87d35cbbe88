/*
 * A route advice that passes every instruction value unchanged to SKRouteAdvice's constructor and
 * adds a NavigationManeuver field.
 */
package app.poi2;

import app.travel.model.NavigationManeuver;
import com.zentatec.ngx.routing.SKRouteAdvice;

public final class RouteAdvice extends SKRouteAdvice
{
    /**
     * The constructor never sets this field, so it stays null until assigned.
     */
    public NavigationManeuver adviceInfo;


    public RouteAdvice(
        int tta, int distance, int time, int type,
        int adviceImageType, int roundaboutExitNumber, String locale,
        String story, String streetName, double longitude, double latitude,
        String[] signPostTexts, int adviceImageDim, int signPostTextType,
        int adviceSpeedLimit)
    {
        super(tta, distance, time, type, adviceImageType,
            roundaboutExitNumber, locale, story, streetName,
            longitude, latitude, signPostTexts, adviceImageDim,
            signPostTextType, adviceSpeedLimit);
    }
}
