package app.bundle;

import android.os.IInterface;

/**
 * A binder interface that bundles are delivered to.
 */
public interface BundleReceiver extends IInterface {
}
