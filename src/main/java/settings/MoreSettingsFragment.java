/*
 * Dialog fragment that shows the more-settings layout: onViewCreated applies the system margin,
 * registers a FragmentObserver and logs an App setting view, and onDestroy unregisters the stored
 * handle and clears it.
 */
package settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dialog.BaseAlertDialogFragment;

import com.globus.avalon.guides.R;

import app.util3.AnalyticsLogger2;

import app.dispatch6.DialogItineraryNameBinding;

import app.trip.ui.FragmentObserver;

public class MoreSettingsFragment extends BaseAlertDialogFragment {
    public DialogItineraryNameBinding settingsHandle;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.more_settings_activity, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        DialogItineraryNameBinding.unregister(this.settingsHandle);
        this.settingsHandle = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.applySystemMargin();
        // The returned handle is kept in settingsHandle because onDestroy needs it for unregister;
        // the observer is tied to this fragment with the value 16.
        DialogItineraryNameBinding dialogItineraryNameBindingRegisterObserver = DialogItineraryNameBinding.register(new FragmentObserver(this, 16), this.getActivity());
        this.settingsHandle = dialogItineraryNameBindingRegisterObserver;

        AnalyticsLogger2.logActivityView(this.getContext(), "App setting");
    }
}
