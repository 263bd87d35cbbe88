/*
 * Pairs a RegionBounds with an AirportPoi in two final fields set once by the constructor, so both
 * travel together as one value.
 */
package app.pdf.util;

import map.poi2.AirportPoi;
import map.poi2.RegionBounds;

public final class ServiceBinding {

    public final AirportPoi settings;
    public final RegionBounds service;

    public ServiceBinding(RegionBounds serviceBinding, AirportPoi serviceSettings) {
        service = serviceBinding;
        settings = serviceSettings;
    }
}
