/*
 * Base fragment offering shared helpers for closing dialogs, finding host callbacks, reaching the
 * database and preferences, and applying system-inset margins. onCreate fetches the preferences,
 * onViewCreated registers two activity-result launchers, and onDestroy cancels both launchers and
 * clears all three fields, so these fields hold values only between those callbacks. It also
 * serves as a dialog and location callback. The location hooks and most dialog hooks do nothing
 * here, while the negative button on dialog id 56800 or 58600 opens the wireless settings screen
 * through the matching launcher, and the positive button on 56800 runs onPositiveAction.
 */
package fragments;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.dialog.DialogCallback;
import app.location.LocationListener;

import com.velbevik.view.BaseActivity;
import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.search.SearchFragment;

import app.database.TripDatabase;

import org.apache.commons.lang3.function.NoOpListener;

import app.text2.MultiTaskAdapter;
import app.support.TripHelper;
import app.prefs.UserPrefs;
import app.guide.view.TitleProvider;
import app.splash.InsetsPaddingHandler;
import search.SearchResultInfo;
import render.MultiTaskCallback;
import result.ActivityResultLauncherHolder;

public class BaseFragment extends Fragment implements DialogCallback, LocationListener {
    /**
     * Set in onCreate and cleared to null in onDestroy.
     */
    public UserPrefs preferences;
    /**
     * Filled by registerLaunchers and used for negative-button id 56800; cancelled and nulled in
     * onDestroy.
     */
    public ActivityResultLauncherHolder primarySettingsLauncher;
    /**
     * Used for negative-button id 58600; it has the same lifecycle as the primary launcher.
     */
    public ActivityResultLauncherHolder secondarySettingsLauncher;

    /**
     * Closes the nearest enclosing dialog. That is the parent when it is a DialogFragment, or else
     * the grandparent when the parent is a SearchFragment hosted in a dialog; any other
     * arrangement is left alone.
     */
    public final void dismissParentDialog() {
        // Nothing is touched when TripHelper reports this fragment unavailable.
        if (TripHelper.isFragmentUnavailable(this)) {
            return;
        }
        Fragment parent = getParentFragment();
        if (parent instanceof DialogFragment) {
            ((DialogFragment) parent).dismiss();
        } else if (parent instanceof SearchFragment && parent.getParentFragment() instanceof DialogFragment) {
            ((DialogFragment) parent.getParentFragment()).dismiss();
        }
    }

    /**
     * If there is no dialog parent, the host activity, cast to BaseActivity, is asked to go back
     * instead.
     */
    public final void dismissOrGoBack() {
        if (getParentFragment() instanceof DialogFragment) {
            ((DialogFragment) getParentFragment()).dismiss();
        } else {
            ((BaseActivity) getActivity()).forceOnBackPressed();
        }
    }

    /**
     * All three database getters end here, returning the TripDatabase instance for the current
     * context; only getDatabase can be overridden.
     */
    public final TripDatabase getAppHelper() {
        return TripDatabase.getInstance(getContext());
    }

    public TripDatabase getDatabase() {
        return getAppHelper();
    }

    public final TripDatabase getTripDatabase() {
        return getAppHelper();
    }

    /**
     * The parent fragment is checked before the activity; the result is null when neither
     * implements TitleProvider.
     */
    @Nullable
    public final TitleProvider getListenerHost() {
        if (getParentFragment() instanceof TitleProvider) {
            return (TitleProvider) getParentFragment();
        } else if (getActivity() instanceof TitleProvider) {
            return (TitleProvider) getActivity();
        }
        return null;
    }

    /**
     * The search order is activity, then parent fragment, then grandparent; the first one
     * implementing SearchResultInfo wins, and null is returned if none does.
     */
    public final SearchResultInfo getNavigationHost() {
        if (getActivity() instanceof SearchResultInfo) {
            return (SearchResultInfo) getActivity();
        }

        Fragment parent = getParentFragment();
        if (parent != null) {
            if (parent instanceof SearchResultInfo) {
                return (SearchResultInfo) parent;
            } else if (parent.getParentFragment() instanceof SearchResultInfo) {
                return (SearchResultInfo) parent.getParentFragment();
            }
        }
        return null;
    }

    /**
     * Returns null instead of failing when the fragment has no activity.
     */
    @Nullable
    public final FragmentManager getFragmentManagerSafe() {

        FragmentActivity an_int = getActivity();
        if (an_int == null) {
            return null;
        }
        return an_int.getSupportFragmentManager();
    }

    public boolean isUnavailable() {
        return TripHelper.isFragmentUnavailable(this);
    }

    /**
     * Runs when the positive button of dialog 56800 is pressed; it is empty by default.
     */
    public void onPositiveAction() {
    }

    /**
     * Called from onViewCreated; it fills the two launcher fields that onNegativeBtnClick launches
     * through.
     */
    public void registerLaunchers() {

        MultiTaskAdapter multiTaskAdapter = new MultiTaskAdapter(this, 12);
        primarySettingsLauncher = TripHelper.registerLauncher(multiTaskAdapter, this);

        NoOpListener resultCallback = new NoOpListener(19);
        secondarySettingsLauncher = TripHelper.registerLauncher(resultCallback, this);
    }

    public final void applySystemMargins(View view) {

        InsetsPaddingHandler handler = new InsetsPaddingHandler(view, 5);
        BaseInAppActivity.setupSystemMargin(view, handler);
    }

    /**
     * Works on the fragment's current root view from getView, with the given ids handed to a
     * MultiTaskCallback.
     */
    public final void applyMarginsToIds(int... viewIds) {

        View view = getView();
        MultiTaskCallback callback = new MultiTaskCallback(this, viewIds, 8);

        BaseInAppActivity.setupSystemMargin(view, callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = UserPrefs.getInstance(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Each launcher is passed to TripHelper.cancelCallback and then dropped.
        ActivityResultLauncherHolder holder = primarySettingsLauncher;
        TripHelper.cancelCallback(holder);
        primarySettingsLauncher = null;

        holder = secondarySettingsLauncher;
        TripHelper.cancelCallback(holder);
        secondarySettingsLauncher = null;

        preferences = null;
    }

    /**
     * The dialog and location callbacks below are empty so that subclasses override only those
     * they need.
     */
    @Override
    public void onDialogDismiss(int id) {

    }

    @Override
    public void onLocationOutOfBound(int id, Location location) {

    }

    @Override
    public void onLocationReceived(int id, Location location) {

    }

    @Override
    public void onLocationWaitingEnd(int id) {

    }

    @Override
    public void onLocationWaitingStart(int id) {

    }

    @Override
    public void onNegativeBtnClick(int id, String tag, Object extra) {
        // Both ids launch the same wireless settings intent; they differ only in which launcher
        // receives the result.
        if (id == 56800) {
            ActivityResultLauncherHolder holder = primarySettingsLauncher;
            Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
            TripHelper.launchIntentWithCallback(intent, holder);
        }

        if (id == 58600) {
            ActivityResultLauncherHolder holder = secondarySettingsLauncher;
            Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
            TripHelper.launchIntentWithCallback(intent, holder);
        }
    }

    @Override
    public void onNeutralBtnClick(int id, String tag, Object extra) {

    }

    @Override
    public void onPositiveBtnClick(int id, String tag, Object extra) {
        // Only dialog 56800 reacts to the positive button.
        if (id == 56800) {
            onPositiveAction();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Launchers are registered once the view exists, on every view creation.
        registerLaunchers();
    }
}
