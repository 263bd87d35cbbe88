/*
 * Holds an enabled flag, region info, a raw parameter map and airline state, all fixed at
 * construction. Only the map reference is final; its entries can still change.
 */
package app.trip2;

import java.util.HashMap;

import app.guide.TaltaNixState;
import app.region.RegionInfo;

public final class SearchParams {
    public final boolean enabled;
    public final RegionInfo regionInfo;
    public final HashMap paramsMap;
    public final TaltaNixState airlineInfo;

    public SearchParams(boolean enabled, RegionInfo regionInfo, HashMap paramsMap, TaltaNixState airlineInfo) {
        this.enabled = enabled;
        this.regionInfo = regionInfo;
        this.paramsMap = paramsMap;
        this.airlineInfo = airlineInfo;
    }
}
