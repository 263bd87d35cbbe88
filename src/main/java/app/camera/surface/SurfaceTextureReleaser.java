/*
 * Runs when a surface request result arrives and disposes of one input surface. It clears the
 * frame listener and releases the texture and surface, then lowers the owner's input surface count
 * and lets the owner release itself if it is idle.
 */
package app.camera.surface;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import app.guide.sync.SurfaceRequestResult;
import androidx.core.util.Consumer;

import render.GlSurfaceProcessor;

public final class SurfaceTextureReleaser implements Consumer {

    public final GlSurfaceProcessor owner;
    public final SurfaceTexture surfaceTexture;
    public final Surface surface;

    public SurfaceTextureReleaser(GlSurfaceProcessor owner, SurfaceTexture surfaceTexture, Surface surface) {
        this.owner = owner;
        this.surfaceTexture = surfaceTexture;
        this.surface = surface;
    }

    @Override
    public final void accept(Object obj) {
        SurfaceRequestResult result = (SurfaceRequestResult) obj;
        GlSurfaceProcessor data = owner;
        // Throws NullPointerException here if no owner was given, before any resource is released.
        data.getClass();
        SurfaceTexture texture = surfaceTexture;
        texture.setOnFrameAvailableListener(null);
        texture.release();
        surface.release();
        data.inputSurfaceCount--;
        data.releaseIfIdle();
    }
}
