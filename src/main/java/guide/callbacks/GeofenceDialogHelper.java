/*
 * Handles the guide fragment's geofence toggle. Switching it on, or switching it off while the
 * stored IS_GEOFENCE_ACTIVATED flag is already false, opens the geofence settings dialog in the
 * fragment's child fragment manager. Switching it off while the flag is true only clears the flag.
 * In every case the fragment's data loader then reloads.
 */
package guide.callbacks;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.globus.avalon.guides.R;
import com.velbevik.view.guide.GuideActivityFragment;

import app.geofence.settings.GeofenceSettingsDialogFragment;
import app.prefs.UserPrefs;

public final class GeofenceDialogHelper {
    public final GuideActivityFragment fragment;

    public GeofenceDialogHelper(GuideActivityFragment fragment) {
        this.fragment = fragment;
    }

    public final void onToggleGeofence(boolean isChecked) {
        GuideActivityFragment fragment = this.fragment;
        // Only an off-switch with the flag stored as true reaches the else branch.
        if (isChecked || !UserPrefs.getInstance(fragment.getContext()).getBoolean("IS_GEOFENCE_ACTIVATED", false)) {
            FragmentManager supportFragmentManager = fragment.getChildFragmentManager();
            GeofenceSettingsDialogFragment geofenceSettingsDialogFragment = new GeofenceSettingsDialogFragment();
            geofenceSettingsDialogFragment.setStyle(0, R.style.m_theme_top_toolbar_bottom_none);
            geofenceSettingsDialogFragment.setArguments(new Bundle());
            geofenceSettingsDialogFragment.show(supportFragmentManager, GeofenceSettingsDialogFragment.class.toString());
        } else {
            UserPrefs.getInstance(fragment.getActivity()).putBoolean("IS_GEOFENCE_ACTIVATED", false);
        }
        fragment.dataLoader.reload();
    }
}
