/*
 * Consumer that cleans up in one of two ways, chosen by kind. Kind 2 closes the SurfaceOutput held
 * in resource, removes it from target's outputSurfaces map and unregisters the mapped Surface from
 * the renderer. Any other kind releases target as a Surface and resource as a SurfaceTexture.
 */
package camera.core;

import android.graphics.SurfaceTexture;
import android.view.Surface;

/**
 * Releases a preview Surface and its SurfaceTexture once the camera reports the surface result.
 */
public final class SurfaceCallback implements androidx.core.util.Consumer {
    /**
     * The meaning of target and resource depends on this value, and a mismatched pair fails with a
     * ClassCastException in accept.
     */
    public final int kind;
    public final Object target;
    public final Object resource;

    public SurfaceCallback(Object target, Object resource, int kind) {
        this.kind = kind;
        this.target = target;
        this.resource = resource;
    }

    @Override
    public void accept(Object t) {
        switch (kind) {
            case 2: {
                // The output is closed: its surface leaves the renderer.
                ((androidx.camera.core.SurfaceOutput) resource).close();
                // remove returns null for an output that was never mapped or was already removed,
                // and in that case nothing is unregistered.
                Surface surface = ((app.camera.surface.CityData) target).outputSurfaces.remove(resource);
                if (surface != null) {
                    ((app.camera.surface.CityData) target).renderer.unregisterOutputSurface(surface);
                }
                break;
            }
            default: {
                androidx.camera.core.SurfaceRequest.Result result = (androidx.camera.core.SurfaceRequest.Result) t;
                ((Surface) target).release();
                ((SurfaceTexture) resource).release();
                break;
            }
        }
    }
}
