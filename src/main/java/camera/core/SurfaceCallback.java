package camera.core;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import render.SurfaceOutputHandle;
import render.SurfaceProcessor;
import render.SurfaceRenderer;

import processing.SecondarySurfaceProcessor;

import checks.RenderChecks;

import app.guide.sync.SurfaceResult;
import app.guide.sync.OutputEvent;

import app.pool2.ResultConsumer;

/**
 * Kind fixes the types: 0 expects Surface and SurfaceTexture, 1 expects SurfaceProcessor and an
 * output handle, and any other kind expects SecondarySurfaceProcessor and a handle. A mismatch
 * throws ClassCastException.
 */
public final class SurfaceCallback implements ResultConsumer {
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
            case 0: {
                // The result is not inspected, so both objects are released whatever it holds.
                SurfaceResult result = (SurfaceResult) t;
                ((Surface) target).release();
                ((SurfaceTexture) resource).release();
                break;
            }
            case 1: {
                SurfaceProcessor owner = (SurfaceProcessor) target;
                SurfaceOutputHandle entry = (SurfaceOutputHandle) resource;
                OutputEvent result = (OutputEvent) t;
                // The handle is closed even when it has no mapped surface.
                entry.close();
                Surface surface = (Surface) owner.outputSurfaces.remove(entry);
                // Only a surface still mapped is released, so a repeated call for the same handle
                // releases nothing.
                if (surface != null) {
                    SurfaceRenderer renderer = owner.renderer;
                    // The renderer checks run before the surface is released.
                    RenderChecks.checkInitialized(renderer.initialized, true);
                    RenderChecks.checkRenderThread(renderer.renderThread);
                    renderer.releaseSurface(surface, true);
                }
                break;
            }
            default: {
                SecondarySurfaceProcessor owner = (SecondarySurfaceProcessor) target;
                SurfaceOutputHandle entry = (SurfaceOutputHandle) resource;
                OutputEvent result = (OutputEvent) t;
                entry.close();
                Surface surface = (Surface) owner.outputSurfaces.remove(entry);
                if (surface != null) {
                    SurfaceRenderer renderer = owner.renderer;
                    RenderChecks.checkInitialized(renderer.initialized, true);
                    RenderChecks.checkRenderThread(renderer.renderThread);
                    renderer.releaseSurface(surface, true);
                }
                break;
            }
        }
    }
}
