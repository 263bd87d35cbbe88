package render;

import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera preview's GL surface processor: counts the input surfaces it handed out and frees
 * its output surfaces once it was released and the last input surface is gone.
 */
public class GlSurfaceProcessor {
    public int inputSurfaceCount;
    public boolean released;
    public final List<Surface> outputSurfaces = new ArrayList<>();

    public void release() {
        released = true;
        releaseIfIdle();
    }

    public void releaseIfIdle() {
        if (!released || inputSurfaceCount > 0) {
            return;
        }
        for (Surface surface : outputSurfaces) {
            surface.release();
        }
        outputSurfaces.clear();
    }
}
