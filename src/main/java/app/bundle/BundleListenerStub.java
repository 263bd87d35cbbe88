/*
 * Receiving side of a BundleListener binder. Transaction code 2 is unpacked into a Bundle and
 * passed to the subclass's onBundleReceived. onTransact is final, so subclasses only supply the
 * callback.
 */
package app.bundle;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public abstract class BundleListenerStub extends BinderBase implements BundleListener {

    public BundleListenerStub(final String descriptor) {
        super(descriptor);
    }

    @Override
    public final boolean onTransact(final int code, final Parcel data, final Parcel reply,
                                    final int flags) throws RemoteException {

        if (code == 2) {
            // The token is checked first, so a parcel from another interface never reaches the
            // Bundle read.
            data.enforceInterface(getInterfaceDescriptor());
            final Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
            final Bundle bundle = (Bundle) ParcelHelper.readParcelable(data);
            ParcelHelper.enforceNoDataAvail(data);
            onBundleReceived(bundle);
            return true;
        }

        // Codes other than 2 return false and are left unhandled.
        return false;
    }
}
