/*
 * Retries the security provider install when the user cancels the Play services error dialog,
 * using a fresh ProviderInstallCallback for the same fragment.
 */
package app.splash;

import android.content.DialogInterface;

import com.google.android.gms.security.ProviderInstaller;
import com.velbevik.view.splashscreen.SplashScreenFragment;

import app.support.TripHelper;

public final class ProviderInstallCancelListener implements DialogInterface.OnCancelListener {
    public final ProviderInstallCallback callback;

    public ProviderInstallCancelListener(ProviderInstallCallback providerInstallCallback) {
        this.callback = providerInstallCallback;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        ProviderInstallCallback providerInstallCallback = this.callback;
        SplashScreenFragment splashScreenFragment = providerInstallCallback.fragment;
        // When the fragment is no longer available, the cancel is ignored and no retry starts, so
        // the new callback never runs against that fragment.
        if (TripHelper.isFragmentUnavailable(splashScreenFragment)) {
            return;
        }
        ProviderInstaller.installIfNeededAsync(splashScreenFragment.getContext(), new ProviderInstallCallback(splashScreenFragment));
    }
}
