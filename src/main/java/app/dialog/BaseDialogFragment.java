/*
 * Base for the app's dialog fragments. It keeps dismiss and show from throwing, logs a screen view
 * on each resume, makes the dialog window edge-to-edge on start, and supplies empty DialogCallback
 * methods for subclasses to override. When a subclass provides its own view, onViewCreated wraps
 * the dialog window in an AppCompatDelegate that holds that view. The delegate then receives
 * configuration changes and stop, and it is destroyed and cleared in onDismiss. Subclasses with no
 * view, such as AlertDialogFragment, never get a delegate, which is why each use checks for null.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatCallback;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.database.TripDatabase;
import a10.MultiDispatchListener;
import app.support.TripHelper;
import app.util3.AnalyticsLogger;

import com.velbevik.view.BaseInAppActivity;

/**
 * Base dialog fragment providing common functionality for all dialog fragments.
 * Handles lifecycle, preferences, fragment management, and callback notifications.
 */
public class BaseDialogFragment extends DialogFragment implements DialogCallback, AppCompatCallback {

    /**
     * This is null until onViewCreated and again after onDismiss; every use is null-checked.
     */
    public AppCompatDelegate dialogHelper;

    @Override
    public final void dismiss() {
        // Any exception from dismissing is swallowed, so callers cannot tell whether the dialog
        // actually closed.
        try {
            super.dismiss();
        } catch (Exception e) {
            // Ignore exceptions during dismiss
        }
    }

    public final TripDatabase getPreferences() {
        // getContext() is null while detached. getDatabase and getTripDatabase both delegate here.
        Context context = this.getContext();
        return TripDatabase.getInstance(context);
    }

    public TripDatabase getDatabase() {
        return getPreferences();
    }

    public final TripDatabase getTripDatabase() {
        return getPreferences();
    }

    public String getScreenName() {
        // The simple class name is passed through simplifyScreenName, and onResume reports the
        // result.
        String simpleName = this.getClass().getSimpleName();
        return AnalyticsLogger.simplifyScreenName(simpleName);
    }

    public final FragmentManager getFragmentManagerSafe() {
        // Returns the activity's support manager rather than this fragment's child manager, or
        // null while detached.
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            return activity.getSupportFragmentManager();
        }
        return null;
    }

    public final void applySystemMargin() {
        View root = this.getView();
        MultiDispatchListener listener = new MultiDispatchListener((BaseAlertDialogFragment) this, 14);
        BaseInAppActivity.setupSystemMargin(root, listener);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.dialogHelper != null) {
            this.dialogHelper.onConfigurationChanged(newConfig);
        }
    }

    /**
     * These callbacks are empty; this class implements DialogCallback only so that subclasses can
     * override the ones they need.
     */
    @Override
    public void onDialogDismiss(int facebookSessionId) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Destroys the delegate after the dialog closes and drops the reference, so a later
        // onViewCreated starts fresh.
        super.onDismiss(dialog);
        if (this.dialogHelper != null) {
            this.dialogHelper.onDestroy();
            this.dialogHelper = null;
        }
    }

    @Override
    public void onNegativeBtnClick(int facebookSessionId, String extraData, Object customData) {
    }

    @Override
    public void onNeutralBtnClick(int facebookSessionId, String extraData, Object customData) {
    }

    @Override
    public void onPositiveBtnClick(int facebookSessionId, String extraData, Object customData) {
    }

    @Override
    public void onResume() {
        super.onResume();
        String screenName = this.getScreenName();
        FragmentActivity activity = this.getActivity();

        // Nothing is logged while detached, since logScreenView needs the activity.
        if (activity == null) {
            return;
        } else {
            String className = this.getClass().getSimpleName();
            AnalyticsLogger.logScreenView(screenName, className, activity);
            return;
        }
    }

    @Override
    public final void onStart() {
        // This runs after super.onStart, which shows the dialog, so the dialog's window is
        // available for edge-to-edge setup.
        super.onStart();
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                TripHelper.setupEdgeToEdge(window);
            }
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (this.dialogHelper != null) {
            this.dialogHelper.onStop();
            ActionBar actionBar = this.dialogHelper.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setShowHideAnimationEnabled(false);
            }
        }
    }

    @Override
    public final void onSupportActionModeFinished(ActionMode mode) {
    }

    @Override
    public final void onSupportActionModeStarted(ActionMode mode) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = this.getDialog();
        Context context = dialog.getContext();
        Window window = dialog.getWindow();
        // An AppCompat delegate over the dialog's window, as AppCompatDialog has, holding the
        // fragment's view as content.
        AppCompatDelegate helper = AppCompatDelegate.create(context, window, this);
        this.dialogHelper = helper;
        // installViewFactory must come before onCreate for the delegate's view inflation to take
        // effect. setContentView then places the fragment's view inside the delegate's layout.
        this.dialogHelper.installViewFactory();
        this.dialogHelper.onCreate(null);
        this.dialogHelper.setContentView(view);
        // Applies the fragment theme chosen through setStyle.
        this.dialogHelper.setTheme(this.getTheme());
    }

    @Override
    public final ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
        // Returning null lets the delegate start its own action mode.
        return null;
    }

    @Override
    public final void show(FragmentManager fm, String tag) {
        // A null manager does nothing, and any exception from show is swallowed, so the dialog may
        // silently not appear.
        if (fm == null) {
            return;
        } else {
            try {
                super.show(fm, tag);
            } catch (Exception exception) {
                // Ignore exceptions during show
            }
            return;
        }
    }
}
