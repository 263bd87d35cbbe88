package app.permission;

import android.graphics.Typeface;

/**
 * Receives a typeface once it has been loaded.
 */
public interface PermissionCallback {
    void applyTypeface(Typeface typeface);
}
