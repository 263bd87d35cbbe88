package status;

import androidx.camera.core.SurfaceRequest;

import com.google.common.util.concurrent.ListenableFuture;

import callback.MarginCallback;

/**
 * Surface state of a texture-view camera preview: the surface request it serves, the future that
 * completes once the camera is done with its surface, and the listener told when the surface is no
 * longer in use. MapTask kind 2 clears them when the request is cancelled.
 */
public final class TripStatus {
    public SurfaceRequest activeEntity;
    public ListenableFuture<SurfaceRequest.Result> activeHandle;
    public MarginCallback marginCallback;
}
