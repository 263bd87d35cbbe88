package app.ui.action2;

import geo.GeoCoordinate;
import map.poi2.RegionBounds;

/*
 * Initial map state: a center position with a zoom level, or the bounds of the map definition.
 *
 * Methods:
 *   hasLocation() — true if the position is valid, or (useMapDefaults && mapDef != null)
 */
public final class MapViewState
{
    public GeoCoordinate position;

    /**
     * Kept unless a saved value above 0 or a clamped zoom replaces it.
     */
    public float zoom = 17.0F;

    public boolean useMapDefaults;

    public RegionBounds mapDef;

    /**
     * Set only when the center came from the fragment arguments.
     */
    public boolean useDefaultCenter;


    public final boolean hasLocation()
    {
        return (this.position != null && this.position.isValid())
                || (this.useMapDefaults && this.mapDef != null);
    }
}
