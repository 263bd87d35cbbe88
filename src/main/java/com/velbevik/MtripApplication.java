/*
 * Application entry point. It installs multidex support and applies the user's saved locale to the
 * base context. On start-up it configures Firestore logging, the Crashlytics user id, analytics
 * and Branch attribution. Each configuration change re-measures the display and, on API 33 and
 * above, hands the new primary locale to a background task.
 */
package com.velbevik;

import android.content.Context;
import android.content.res.Configuration;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.firestore.FirebaseFirestore;

import app.support.TripHelper;

import io.branch.referral.Branch;
import io.branch.referral.Defines;

import app.trip.util.TripUtils;

import java.util.Locale;

import app.task.TaskExecutor;

import app.util3.AppContextProvider;
import app.util3.DeviceDisplayInfo;

import app.prefs.DispatchTask;
import app.prefs.UserPrefs;

public class MtripApplication extends MultiDexApplication implements AppContextProvider {
    public FirebaseAnalytics analytics;

    @Override // android.content.ContextWrapper
    public final void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Installed right after the base context is attached and before the rest of start-up, so
        // classes in secondary dex files can load.
        MultiDex.install(this);
        TripHelper.applyLocale(UserPrefs.getLocale(this), this);
    }

    @Override // android.app.Application, android.content.ComponentCallbacks
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (TripUtils.isApi33OrAbove()) {
            Locale locale = configuration.getLocales().get(0);
            if (locale != null) {
                // Only the first locale of the new configuration is passed on, and it is handled
                // off the main thread.
                TaskExecutor.runOnIoThread(new DispatchTask(this, locale, 0));
            }
        }
        // The display is re-measured on every configuration change, whatever the API level.
        DeviceDisplayInfo.getInstance(this).measureDisplay(this);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        FirebaseFirestore.setLoggingEnabled(false);
        try {
            // A failure to read or set the id is ignored, so start-up continues.
            String notificationId = DeviceDisplayInfo.getNotificationId(getApplicationContext());
            FirebaseCrashlytics.getInstance().setUserId(notificationId);
        } catch (Exception unused2) {
        }
        ((AppContextProvider) getApplicationContext()).getClass();
        this.analytics = FirebaseAnalytics.getInstance(this);
        try {
            // Any exception from the Branch call is swallowed, so start-up goes on.
            Branch.g(this).v(Defines.BranchAttributionLevel.NONE);
        } catch (Exception unused3) {
        }
    }
}
