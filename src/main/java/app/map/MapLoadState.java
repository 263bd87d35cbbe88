package app.map;

import map.poi2.RegionBounds;

/**
 * Plain holder; nothing here keeps loading and loaded from both being true.
 */
public final class MapLoadState {

    public boolean loading;

    public boolean loaded;

    public RegionBounds position;

    /** Whether the selected guide filters by city area (then the place is geocoded). */
    public boolean hasCityFilter;
}
