/*
 * Handles the outcome of an asynchronous security provider install started for the splash screen.
 * On success it builds analytics parameters and queues SplashDataLoader kind 0 on the disk thread
 * to continue startup. On failure it records the error code on the fragment. A user-resolvable
 * error shows the Play services error dialog, and cancelling that dialog retries the install
 * through ProviderInstallCancelListener. Any other error goes straight to the fragment's provider
 * error.
 */
package app.splash;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.security.ProviderInstaller;
import com.velbevik.view.splashscreen.SplashScreenFragment;

import app.task.TaskExecutor;
import app.util3.AnalyticsLogger;
import app.util3.AnalyticsParams;

public final class ProviderInstallCallback implements ProviderInstaller.ProviderInstallListener {
    public final SplashScreenFragment fragment;

    public ProviderInstallCallback(SplashScreenFragment splashScreenFragment) {
        this.fragment = splashScreenFragment;
    }

    @Override // com.google.android.gms.security.ProviderInstaller.ProviderInstallListener
    public final void onProviderInstallFailed(int errorCode, Intent intent) {
        SplashScreenFragment fragment = this.fragment;
        // The error code is stored on the fragment before any other step, so it is recorded even
        // when no dialog is shown.
        fragment.playServicesErrorCode = errorCode;
        Context context = fragment.getContext();
        AnalyticsParams analyticsParams = new AnalyticsParams();
        analyticsParams.putParam("action", "provider_install");
        analyticsParams.putIdParam(errorCode, "response");
        AnalyticsLogger.checkApplication(context);
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        if (googleApiAvailability.isUserResolvableError(errorCode)) {
            // 9000 is the request code handed to the error dialog. getErrorDialog may return null,
            // in which case this method shows nothing and returns without calling
            // showProviderError.
            Dialog errorDialog = googleApiAvailability.getErrorDialog(fragment, errorCode, 9000, new ProviderInstallCancelListener(this));
            if (errorDialog != null) {
                errorDialog.show();
                return;
            }
            return;
        }
        fragment.showProviderError();
    }

    @Override // com.google.android.gms.security.ProviderInstaller.ProviderInstallListener
    public final void onProviderInstalled() {
        SplashScreenFragment splashScreenFragment = this.fragment;
        Context context = splashScreenFragment.getContext();
        AnalyticsParams analyticsParams = new AnalyticsParams();
        analyticsParams.putParam("action", "provider_install");
        analyticsParams.putIdParam(0, "response");
        AnalyticsLogger.checkApplication(context);
        TaskExecutor.runOnDiskThread(new SplashDataLoader(splashScreenFragment, 0));
    }
}
