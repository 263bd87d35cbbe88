/*
 * Bundles two required surface edges with a list of output configs as one immutable value. The
 * constructor rejects null edges, and equals, hashCode and toString all use the same three fields,
 * so two instances built from equal parts can be used interchangeably as map keys.
 */
package app.camera.surface;

import java.util.ArrayList;

import androidx.camera.core.processing.SurfaceEdge;

public final class SurfaceEdgeConfigs {

    public final SurfaceEdge primarySurfaceEdge;
    public final SurfaceEdge secondarySurfaceEdge;
    /**
     * The constructor does not null-check this field, yet equals and hashCode call methods on it,
     * so callers must pass a list.
     */
    public final ArrayList outConfigs;

    public SurfaceEdgeConfigs(SurfaceEdge surfaceEdge, SurfaceEdge surfaceEdge1, ArrayList captureConfigs) {
        if (surfaceEdge == null) {
            throw new NullPointerException("Null primarySurfaceEdge");
        } else {
            this.primarySurfaceEdge = surfaceEdge;
            if (surfaceEdge1 == null) {
                throw new NullPointerException("Null secondarySurfaceEdge");
            } else {
                this.secondarySurfaceEdge = surfaceEdge1;
                this.outConfigs = captureConfigs;
            }
        }
    }

    @Override
    public final boolean equals(Object object) {
        if (object != this) {
            if (object instanceof SurfaceEdgeConfigs) {
                SurfaceEdgeConfigs other = (SurfaceEdgeConfigs) object;
                if (primarySurfaceEdge.equals(other.primarySurfaceEdge) && secondarySurfaceEdge.equals(other.secondarySurfaceEdge) && outConfigs.equals(other.outConfigs)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the three field hashes with the multiplier 1000003, wrapping on int overflow. It
        // uses exactly the fields that equals compares, so equal instances hash alike.
        int i = ((primarySurfaceEdge.hashCode() ^ 1000003) * 1000003 ^ secondarySurfaceEdge.hashCode()) * 1000003;
        return outConfigs.hashCode() ^ i;
    }

    @Override
    public final String toString() {
        return "In{primarySurfaceEdge=" + primarySurfaceEdge + ", secondarySurfaceEdge=" + secondarySurfaceEdge + ", outConfigs=" + outConfigs + "}";
    }
}
