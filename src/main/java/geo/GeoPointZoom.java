/*
 * Value object pairing a GeoCoordinate with a zoom level from 0 to 127, the non-negative byte
 * range. The constructor rejects negative levels, and equals and hashCode cover both fields.
 */
package geo;

import java.io.Serializable;
import java.util.Objects;

import format.SqlFormatter;

public final class GeoPointZoom extends SqlFormatter implements Serializable {
    public final GeoCoordinate geoPoint;
    public final byte zoomLevel;

    public GeoPointZoom(GeoCoordinate geoPoint, byte zoomLevel) {
        super(0);
        // A byte of -1 throws IllegalArgumentException; values 0 through 127 pass.
        if (zoomLevel < 0) {
            throw new IllegalArgumentException("zoomLevel must not be negative: " + zoomLevel);
        }
        this.geoPoint = geoPoint;
        this.zoomLevel = zoomLevel;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GeoPointZoom)) {
            return false;
        }
        GeoPointZoom geoPointZoom = (GeoPointZoom) obj;
        GeoCoordinate geoPoint = this.geoPoint;
        // A null point equals only another null point.
        if (geoPoint == null) {
            if (geoPointZoom.geoPoint != null) {
                return false;
            }
        } else if (!geoPoint.equals(geoPointZoom.geoPoint)) {
            return false;
        }
        return this.zoomLevel == geoPointZoom.zoomLevel;
    }

    public final int hashCode() {
        // Objects.hashCode gives 0 for a null point, so zoom 12 with a null point hashes to 372.
        return Objects.hashCode(this.geoPoint) + (this.zoomLevel * 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("geoPoint=");
        sb.append(this.geoPoint);
        sb.append(", zoomLevel=");
        sb.append(this.zoomLevel);
        return sb.toString();
    }
}
