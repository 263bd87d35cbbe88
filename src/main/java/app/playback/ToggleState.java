package app.playback;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.g_2;
import com.globus.avalon.guides.R;

import app.dialog.AlertDialogFragment;
import app.location5.LocationFlowCallbacks;
import app.prefs.UserPrefs;
import app.support.TripHelper;
import render.MultiTaskCallback;
import result.ActivityResultLauncherHolder;
import result.Callback2;
import util.AppUtils;

/**
 * Two holders share this class.
 *
 * <p>The notification-permission flow of one screen: {@link #launch} checks POST_NOTIFICATIONS,
 * asks for it, or (when it was refused before and the flow shows a rationale) shows dialog
 * {@link #DIALOG_GET_NOTIFIED} whose Settings button opens the app's notification settings. The
 * callbacks hear onStart when the permission is there, onPause when the user says no, onStop when
 * it was refused before and no dialog is shown. The settings screen reports to the result callback
 * given at construction.
 *
 * <p>The row binder of the POI lists: it keeps the row's enabled/active flags, the favourite flag
 * of the bound cursor and the state of the row picture.
 */
public class ToggleState {

    /** "Get notified" dialog: Cancel / Settings. */
    public static final int DIALOG_GET_NOTIFIED = 59800;

    /** Set once the system request was shown, so that a later refusal counts as refused before. */
    public static final String PREF_REQUESTED = "PERMISSION_DTA_N";

    private static final String NOTIFICATION_PERMISSION = "android.permission.POST_NOTIFICATIONS";

    // Permission flow.
    public boolean rationaleEnabled;
    public Object callbacks;
    public ActivityResultLauncherHolder permissionRequest;
    public ActivityResultLauncherHolder settingsResult;

    // Row binder.
    public boolean enabled;
    public boolean active;
    public int kind;
    public View view;
    public Object target;
    public Object imageHolder;
    public Object imageController;
    public Object imageView;
    public Object category;
    public Object fallbackKey;
    public boolean loaded;
    public boolean defaultShown;

    // Playback receiver registration.
    public Object context;
    public Object receiver;

    /**
     * Permission flow of {@code owner}. With no context yet, no launcher is registered and the flow
     * does nothing.
     */
    public ToggleState(boolean rationaleEnabled, Object callbacks, Object settingsCallback, Fragment owner) {
        this.rationaleEnabled = rationaleEnabled;
        // callbacks must be a LocationFlowCallbacks and settingsCallback a Callback2.
        this.callbacks = callbacks;
        if (TripHelper.getContextOf(owner) == null) return;
        this.permissionRequest = TripHelper.registerPermissionLauncher(new MultiTaskCallback(this, owner, 0), owner);
        this.settingsResult = TripHelper.registerSettingsLauncher((Callback2) settingsCallback, owner);
    }

    /** Row binder over {@code view}. */
    public ToggleState(boolean enabled, boolean active, int kind, View view) {
        this.enabled = enabled;
        this.active = active;
        this.kind = kind;
        this.view = view;
        // The row's picture (photoIV), which the binders show, hide and load into (as imageHolder, or as target).
        View photo = view == null ? null : view.findViewById(R.id.photoIV);
        if (photo instanceof com.velbevik.view.component.ImageViewWithCallBack) {
            target = imageController = imageHolder = new app.image.ImageViewController(AppUtils.getFloatResource(R.dimen.dorriVoPercentWidth, view.getContext()),
                    AppUtils.getFloatResource(R.dimen.appBrowserPicturePercentHeight, view.getContext()), (com.velbevik.view.component.ImageViewWithCallBack) photo);
        }
    }

    /** Reads the favourite flag of the bound row; a missing column leaves it unset. */
    public void bindCursor(Cursor cursor) {
        if (cursor == null) return;
        this.loaded = false;
        this.defaultShown = false;
        this.active = g_2.H("ZA_ZFAVORITE", cursor) > 0;
    }

    // Starting the flow. The flag tells whether a refused permission may show the rationale dialog.

    public static void launch(boolean showRationale, ToggleState c, Fragment owner) {
        if (c == null) return;
        c.start(showRationale, owner);
    }

    public static void apply(boolean showRationale, ToggleState c, Fragment owner) {
        launch(showRationale, c, owner);
    }

    public static void update(boolean showRationale, ToggleState c, Fragment owner) {
        launch(showRationale, c, owner);
    }

    public static void requestPermission(boolean showRationale, ToggleState c, Fragment owner) {
        launch(showRationale, c, owner);
    }

    public static void promptLocation(boolean showRationale, ToggleState c, Fragment owner) {
        launch(showRationale, c, owner);
    }

    // Dialog answers.

    public static void onNegativeClick(int dialogId, ToggleState c) {
        if (c == null || dialogId != DIALOG_GET_NOTIFIED) return;
        c.callbacks().onPause();
    }

    public static void onNegative(int dialogId, ToggleState c) {
        onNegativeClick(dialogId, c);
    }

    public static void handleNegative(int dialogId, ToggleState c) {
        onNegativeClick(dialogId, c);
    }

    public static void dispatchNegative(int dialogId, ToggleState c) {
        onNegativeClick(dialogId, c);
    }

    public static void onNeutralClick(int dialogId, ToggleState c, Fragment owner) {
        onNegativeClick(dialogId, c);
    }

    public static void onNeutral(int dialogId, ToggleState c, Fragment owner) {
        onNegativeClick(dialogId, c);
    }

    public static void handleNeutral(int dialogId, ToggleState c, Fragment owner) {
        onNegativeClick(dialogId, c);
    }

    public static void dispatchNeutral(int dialogId, ToggleState c, Fragment owner) {
        onNegativeClick(dialogId, c);
    }

    /**
     * A Settings answer changes nothing by itself: the screens that show the dialog follow it with
     * their settings step (launchRequest, retry, confirmPositive, requestPermission with the id).
     */
    public static void onPositiveClick(int dialogId, ToggleState c, Fragment owner) {
    }

    public static void onPositive(int dialogId, ToggleState c, Fragment owner) {
        onPositiveClick(dialogId, c, owner);
    }

    public static void handlePositive(int dialogId, ToggleState c, Fragment owner) {
        onPositiveClick(dialogId, c, owner);
    }

    public static void dispatchPositive(int dialogId, ToggleState c, Fragment owner) {
        onPositiveClick(dialogId, c, owner);
    }

    // Settings step of screens that show the rationale dialog.

    public static void launchRequest(int dialogId, ToggleState c, Fragment owner) {
        if (c == null || dialogId != DIALOG_GET_NOTIFIED) return;
        c.openSettings(owner);
    }

    public static void retry(int dialogId, ToggleState c, Fragment owner) {
        launchRequest(dialogId, c, owner);
    }

    public static void confirmPositive(int dialogId, ToggleState c, Fragment owner) {
        launchRequest(dialogId, c, owner);
    }

    public static void requestPermission(int dialogId, ToggleState c, Fragment owner) {
        launchRequest(dialogId, c, owner);
    }

    /** Unregisters the flow's launchers; it can't launch anything afterwards. */
    public static void release(ToggleState c) {
        if (c == null) return;
        TripHelper.cancelCallback(c.permissionRequest);
        c.permissionRequest = null;
        TripHelper.cancelCallback(c.settingsResult);
        c.settingsResult = null;
    }

    private LocationFlowCallbacks callbacks() {
        return (LocationFlowCallbacks) this.callbacks;
    }

    private void start(boolean showRationale, Fragment owner) {
        Context ctx = TripHelper.getContextOf(owner);
        if (ctx == null) return;
        if (AppUtils.hasNotificationPermission(ctx)) {
            callbacks().onStart();
            return;
        }
        UserPrefs prefs = UserPrefs.getInstance(ctx);
        if (!prefs.getBoolean(PREF_REQUESTED, false)) {
            prefs.putBoolean(PREF_REQUESTED, true);
            TripHelper.launchPermissions(new String[]{NOTIFICATION_PERMISSION}, this.permissionRequest);
            return;
        }
        // Refused before: the system no longer asks, only the settings can grant it.
        FragmentManager fm = TripHelper.getFragmentManagerOf(owner);
        if (showRationale && this.rationaleEnabled && fm != null) {
            AlertDialogFragment.showAlertWithTitle(DIALOG_GET_NOTIFIED, ctx.getString(R.string.Get_notified__),
                    ctx.getString(R.string.Cancel), ctx.getString(R.string.Settings),
                    ctx.getString(R.string.Turn_on_notifications_to_receive_real_time_alerts_and_personalized_assistance_notification_features_to_keep_yourself_updated_about_flight_changes_or_trip_details),
                    null, fm);
            return;
        }
        callbacks().onStop();
    }

    private void openSettings(LifecycleOwner owner) {
        Context ctx = TripHelper.getContextOf(owner);
        if (ctx == null) return;
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, ctx.getPackageName());
        TripHelper.launchIntent(intent, this.settingsResult);
    }
}
