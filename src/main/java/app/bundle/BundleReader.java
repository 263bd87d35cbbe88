package app.bundle;

import android.os.Bundle;
import android.os.Parcelable;

/**
 * Reads values from bundles that may be null.
 */
public final class BundleReader {
    private BundleReader() {
    }

    /** The parcelable under the key, or null without a bundle. */
    public static Parcelable getParcelable(Bundle bundle, String key) {
        return bundle == null ? null : bundle.getParcelable(key);
    }
}
