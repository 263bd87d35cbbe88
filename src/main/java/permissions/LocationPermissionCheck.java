package permissions;

import android.Manifest;
import android.content.Context;
import android.os.Build;

/**
 * Kind 1: background location (granted by fine location alone below API 29). Any other kind:
 * approximate (network) location.
 */
public final class LocationPermissionCheck extends PermissionCheck {
    public final int kind;

    public LocationPermissionCheck(int kind) {
        super(kind == 1 ? "android.permission.ACCESS_BACKGROUND_LOCATION" : Manifest.permission.ACCESS_COARSE_LOCATION,
                kind == 1 ? "_4410000" : "_4420000");
        this.kind = kind;
    }

    @Override
    public boolean isGranted(Context context) {
        if (kind == 1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return new PermissionCheck().isGranted(context);
        }
        return super.isGranted(context);
    }
}
