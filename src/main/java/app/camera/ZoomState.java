/*
 * Holds a fixed zoom range together with the current zoom ratio and its linear position between
 * min and max. Within this class only resetZoomRatio sets the two mutable values, and both read 0
 * until it runs.
 */
package app.camera;

public final class ZoomState {
    public float linearZoom;
    public final float maxZoom;
    public final float minZoom;
    public float zoomRatio;

    /**
     * Arguments come max first, then min.
     */
    public ZoomState(float maxZoomRatio, float minZoomRatio) {
        this.maxZoom = maxZoomRatio;
        this.minZoom = minZoomRatio;
    }

    public final float getLinearZoom() {
        return this.linearZoom;
    }

    public final float getMaxZoom() {
        return this.maxZoom;
    }

    public final float getMinZoom() {
        return this.minZoom;
    }

    public final float getZoomRatio() {
        return this.zoomRatio;
    }

    // Sets the zoom ratio to 1.0 and maps it onto the linear range [0, 1] between min and max.
    public final void resetZoomRatio() {
        float maxZoomRatio = this.maxZoom;
        float minZoomRatio = this.minZoom;
        // Throws when 1.0 lies outside [min, max], e.g. with min 2.0 and max 8.0.
        if (1.0f > maxZoomRatio || 1.0f < minZoomRatio) {
            StringBuilder sb = new StringBuilder("Requested zoomRatio 1.0 is not within valid range [");
            sb.append(minZoomRatio);
            sb.append(" , ");
            sb.append(maxZoomRatio);
            sb.append(']');
            throw new IllegalArgumentException(sb.toString());
        }
        this.zoomRatio = 1.0f;
        float appliedRatio = 0.0f;
        // Equal bounds leave the linear zoom at 0, which also avoids dividing by zero below.
        if (maxZoomRatio != minZoomRatio) {
            float maxNormalizedRatio = (1.0f / maxZoomRatio);
            float minNormalizedRatio = (1.0f / minZoomRatio);
            if (1.0f != maxZoomRatio) {
                if (1.0f != minZoomRatio) {
                    // Works on reciprocals: with min 0.5 and max 4, (1 - 2) / (0.25 - 2) gives
                    // about 0.571, while a ratio equal to min gives 0 and one equal to max gives
                    // 1.
                    appliedRatio = (1.0f - minNormalizedRatio) / (maxNormalizedRatio - minNormalizedRatio);
                } else {
                    appliedRatio = 0.0f;
                }
            } else {
                appliedRatio = 1.0f;
            }
        }
        this.linearZoom = appliedRatio;
    }
}
