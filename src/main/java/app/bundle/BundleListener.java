/*
 * Binder interface with a single callback that delivers one Bundle.
 */
package app.bundle;

import android.os.Bundle;
import android.os.IInterface;

public interface BundleListener extends IInterface {

    void onBundleReceived(final Bundle bundle);
}
