/*
 * Result callback for GeneralSettingsFragment: each branch treats the delivered object as an
 * ActivityResultParcel and re-reads the fragment's switches, and actionId 0 also posts event 901
 * with the host activity.
 */
package settings;

import com.velbevik.view.settings.app.GeneralSettingsFragment;

import events.EventBus;

public final class GeneralSettingsCallback implements result.Callback2 {
    public final GeneralSettingsFragment fragment;
    public final int actionId;

    public GeneralSettingsCallback(final GeneralSettingsFragment fragment, final int actionId) {
        this.actionId = actionId;
        this.fragment = fragment;
    }

    @Override
    public final void onResult(final java.lang.Object o) {
        switch (this.actionId) {
            case 0: {
                // The cast throws ClassCastException for a non-null result of any other type.
                final result.ActivityResultParcel activityResultParcel = (result.ActivityResultParcel) o;
                final GeneralSettingsFragment fragmentRef = this.fragment;
                fragmentRef.refreshSwitches();
                // getActivity returns null when the fragment is not attached to an activity, so in
                // that case the post carries null.
                EventBus.post(901, fragmentRef.getActivity());
                return;
            }

            case 1: {
                final result.ActivityResultParcel activityResultParcel2 = (result.ActivityResultParcel) o;
                this.fragment.refreshSwitches();
                return;
            }
            default: {
                final result.ActivityResultParcel activityResultParcel3 = (result.ActivityResultParcel) o;
                this.fragment.refreshSwitches();
                return;
            }
        }
    }
}
