package permissions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.Map;

import app.util3.UserSessionManager;

/**
 * The fine location permission: granted now, or declined, meaning the user chose "Don't ask again"
 * in a location permission dialog (app.location5.LocationPermissionFlow keeps that choice as a
 * "DAA_" flag per request base).
 */
public class PermissionCheck {
    public final String permission;
    public final String declinedSuffix;

    public PermissionCheck() {
        this(Manifest.permission.ACCESS_FINE_LOCATION, "_4420000");
    }

    protected PermissionCheck(String permission, String declinedSuffix) {
        this.permission = permission;
        this.declinedSuffix = declinedSuffix;
    }

    public boolean isGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public final boolean isDeclined(Context context) {
        for (Map.Entry<String, ?> entry : UserSessionManager.getInstance(context).preferences.getAll().entrySet()) {
            if (entry.getKey().startsWith("DAA_") && entry.getKey().endsWith(declinedSuffix) && Boolean.TRUE.equals(entry.getValue())) {
                return true;
            }
        }
        return false;
    }
}
