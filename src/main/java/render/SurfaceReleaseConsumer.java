/*
 * Tears down one input surface when a release event arrives. It first detaches the holder's
 * listener and executor under the holder's lock, then releases the texture and the surface.
 * Finally it decrements the owner's input-surface count and lets the owner release itself if it is
 * idle.
 */
package render;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import functions.ValueConsumer;
import sync.ReleaseEvent;
import sync.TranslationEntity;

/**
 * 클래스명 : SurfaceReleaseConsumer.java
 */

public final class SurfaceReleaseConsumer implements ValueConsumer {
    public final GlSurfaceProcessor owner;
    public final TranslationEntity holder;
    public final SurfaceTexture surfaceTexture;
    public final Surface surface;

    public SurfaceReleaseConsumer(GlSurfaceProcessor owner, TranslationEntity holder, SurfaceTexture surfaceTexture, Surface surface) {
        this.owner = owner;
        this.holder = holder;
        this.surfaceTexture = surfaceTexture;
        this.surface = surface;
    }

    @Override
    public void accept(Object input) {
        GlSurfaceProcessor owner = this.owner;
        TranslationEntity holder = this.holder;
        SurfaceTexture surfaceTexture = this.surfaceTexture;
        Surface surface = this.surface;
        ReleaseEvent event = (ReleaseEvent) input;
        // Clearing both fields under the lock means a thread that reads them under the same lock
        // sees either both set or both cleared.
        synchronized (holder.lock) {
            holder.eventListener = null;
            holder.eventExecutor = null;
        }
        // The frame listener is removed before release, so no frame callback is delivered for a
        // released texture.
        surfaceTexture.setOnFrameAvailableListener(null);
        surfaceTexture.release();
        surface.release();
        // The count drops before releaseIfIdle, so the owner's idle check already treats this
        // surface as gone.
        owner.inputSurfaceCount--;
        owner.releaseIfIdle();
    }
}
