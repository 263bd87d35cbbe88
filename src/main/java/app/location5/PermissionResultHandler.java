/*
 * Handles camera permission and settings results for an AlbumHelper and opens the camera through
 * that helper's launcher. Kind 0 receives a permission map: if every entry is true the camera
 * opens, and otherwise a dialog offers the camera settings. Every other kind receives an activity
 * result and opens the camera whatever that result says.
 */
package app.location5;

import androidx.lifecycle.LifecycleOwner;

import result.ActivityResultLauncherHolder;
import result.ActivityResultParcel;
import result.Callback2;
import app.util.AppHelpers;
import app.misc.AlbumHelper;
import app.proto.TripUtils;
import app.util3.AppUtils;

import java.util.Map;

public final class PermissionResultHandler implements Callback2 {

    public final int kind;
    public final AlbumHelper source;
    public final LifecycleOwner lifecycleOwner;

    public PermissionResultHandler(AlbumHelper source, LifecycleOwner owner, int kind) {
        this.kind = kind;
        this.source = source;
        this.lifecycleOwner = owner;
    }


    @Override
    public final void onResult(Object mUseCase) {
        switch (this.kind) {
            case 0 -> {
                Map<String, Boolean> result = (Map<String, Boolean>) mUseCase;
                LifecycleOwner owner = this.lifecycleOwner;
                // A single false entry is enough to show the settings dialog instead of the
                // camera.
                if (AppUtils.allValuesTrue(result)) {
                    TripUtils.launchCamera((ActivityResultLauncherHolder) this.source.launcher, owner);
                } else {
                    AppHelpers.showCameraSettingsDialog(owner);
                }
            }
            default -> {
                ActivityResultParcel result = (ActivityResultParcel) mUseCase;
                // The returned parcel is not inspected; the camera launch is attempted again
                // directly.
                TripUtils.launchCamera((ActivityResultLauncherHolder) this.source.launcher, this.lifecycleOwner);
            }
        }
    }
}
