package app.camera.surface;

import android.view.Surface;

import androidx.camera.core.SurfaceOutput;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * Processes the camera texture into the output surfaces it is given. Every output surface is
 * registered with the renderer and kept under its SurfaceOutput until that output is closed.
 */
public final class CityData {
    public final Executor glExecutor;
    public final OutputRenderer renderer = new OutputRenderer();
    public final Map<SurfaceOutput, Surface> outputSurfaces = new HashMap<>();

    public CityData(Executor glExecutor) {
        this.glExecutor = glExecutor;
    }

    /** The surfaces a processed frame is drawn into. */
    public static final class OutputRenderer {
        public final Set<Surface> surfaces = new LinkedHashSet<>();

        public void registerOutputSurface(Surface surface) {
            this.surfaces.add(surface);
        }

        public void unregisterOutputSurface(Surface surface) {
            this.surfaces.remove(surface);
        }
    }
}
