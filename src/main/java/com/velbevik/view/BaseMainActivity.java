/*
 * Main-screen base activity that adds dialog button handling, activity results for a services
 * error resolution and a geofence request, a download-status check and location requests. Both the
 * positive and negative buttons of dialog 59200 call the same AppUtils action. Results for request
 * 309 are stored in UserPrefs as a boolean.
 */
package com.velbevik.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;

import app.dialog.DialogCallback;

import com.globus.avalon.guides.R;
import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.app.DownloadWorker;

import app.location.LocationListener;
import app.location.LocationHelper;

import util.AppUtils;

import app.prefs.UserPrefs;

public abstract class BaseMainActivity extends BaseInAppActivity implements DialogCallback,
        LocationListener {

    /**
     * When the user cancels this request, onActivityResult opens the Google Play services app
     * page.
     */
    private static final int REQUEST_RESOLVE_ERROR = 1001;

    public void errorDuringDownloadingTryAgainClick() {

        // Reports cancellation to the caller before closing.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    public boolean isDownloading() {

        // True while work 2020 of DownloadWorker is active for this application.
        return BaseWorker.isWorkActive(2020, DownloadWorker.class, getApplicationContext());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_RESOLVE_ERROR && resultCode == Activity.RESULT_CANCELED) {
            AppUtils.openAppPage("com.google.android.gms", this);
        } else if (requestCode == 309) {
            // RESULT_OK stores true and any other result stores false, so a cancel also records
            // the geofence as inactive.
            boolean status = resultCode == Activity.RESULT_OK;
            UserPrefs.getInstance(getApplicationContext())
                    .putBoolean("IS_GEOFENCE_ACTIVATED", status);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Requests a 32-bit RGBA window surface once the window is attached.
        getWindow().setFormat(PixelFormat.RGBA_8888);
    }

    @Override
    public void onNegativeBtnClick(int code, String tag, Object params) {
        // Neither button handler calls super, so only these codes are acted on.
        if (code == 59200) {
            AppUtils.handleDialogAction(this);
        }
    }

    @Override
    public void onNeutralBtnClick(int code, String tag, Object params) {
    }

    @Override
    public void onPositiveBtnClick(int code, String tag, Object params) {
        if (code == 59200) {
            AppUtils.handleDialogAction(this);
        } else if (code == R.string.Link_will_be_opened_in_STRING__) {
            AppUtils.openLink(tag, this);
        }

    }

    public void onTryCheckMemorySpace() {
    }

    public void requestLocation(int request, boolean stopAfterLoop, boolean showDatePicker) {
        // Passes all three flags with this activity to LocationHelper.fetchLastLocation.
        LocationHelper.fetchLastLocation(request, stopAfterLoop, showDatePicker, this);
    }
}
