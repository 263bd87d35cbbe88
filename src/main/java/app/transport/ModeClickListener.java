/*
 * Handles a tap on the walk, subway or car button of the transport mode picker; the mode given at
 * construction fixes which branch runs. Every branch marks the route as user-modified, checks the
 * tapped button and unchecks the others, and saves the subway state plus a route mode of 1, 2 or
 * 3. It then reports that number to the parent fragment if it implements ModeSelectionListener,
 * otherwise to the activity, otherwise to nobody. Each button gets its own instance, all sharing
 * the same three button references and preferences.
 */
package app.transport;

import android.view.View;

import com.velbevik.view.component.AddRemoveButtonTextView;

import app.prefs.UserPrefs;

public final class ModeClickListener implements View.OnClickListener {

    public final UserPrefs settings;
    public final TransportModeFragment fragment;
    public final AddRemoveButtonTextView walkButton;
    public final AddRemoveButtonTextView subwayButton;
    public final AddRemoveButtonTextView carButton;
    /**
     * 0 means walk, 1 subway and any other value car; TransportModeFragment passes 2 for car.
     */
    public final int mode;

    /**
     * Arguments arrive as subway, walk, car, the order TransportModeFragment passes them. Subway
     * and car may be null when they are not found.
     */
    public ModeClickListener(TransportModeFragment fragment, UserPrefs userPrefs, AddRemoveButtonTextView button1, AddRemoveButtonTextView button2, AddRemoveButtonTextView button3, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.settings = userPrefs;
        this.subwayButton = button1;
        this.walkButton = button2;
        this.carButton = button3;
    }

    @Override
    public final void onClick(View view) {
        final int mode = this.mode;
        TransportModeFragment fragment;
        UserPrefs userPrefs;
        ModeSelectionListener listener;
        switch (mode) {
            // Walk stores route mode 1; subway and car are null-checked because either may be
            // absent.
            case 0: {
                userPrefs = settings;
                userPrefs.setBoolean("KEY_ROUTE_MODIFY_BY_USER", true);
                AddRemoveButtonTextView subwayButton = this.subwayButton;
                if (subwayButton != null) {
                    subwayButton.setChecked(false);
                }
                AddRemoveButtonTextView walkButton = this.walkButton;
                walkButton.setChecked(true);
                AddRemoveButtonTextView carButton = this.carButton;
                if (carButton != null) {
                    carButton.setChecked(false);
                }
                fragment = this.fragment;
                // Records false when there is no subway button.
                UserPrefs.setSecondButtonChecked(fragment.getContext(), subwayButton != null && subwayButton.checked);
                userPrefs.putInt(1, "KEY_ROUTE_MODE");
                // The parent fragment takes priority, so an activity listener is not told when the
                // parent also listens.
                if (fragment.getParentFragment() instanceof ModeSelectionListener) {
                    listener = (ModeSelectionListener) fragment.getParentFragment();
                    listener.onModeSelected(1);
                    return;
                } else if (fragment.getActivity() instanceof ModeSelectionListener) {
                    listener = (ModeSelectionListener) fragment.getActivity();
                    listener.onModeSelected(1);
                    return;
                }
                return;
            }
            // subwayButton is used unchecked because this listener is only attached when that
            // button exists.
            case 1: {
                userPrefs = settings;
                userPrefs.setBoolean("KEY_ROUTE_MODIFY_BY_USER", true);
                AddRemoveButtonTextView subwayButton = this.subwayButton;
                subwayButton.setChecked(true);
                AddRemoveButtonTextView walkButton = this.walkButton;
                walkButton.setChecked(false);
                AddRemoveButtonTextView carButton = this.carButton;
                if (carButton != null) {
                    carButton.setChecked(false);
                }
                fragment = this.fragment;
                UserPrefs.setSecondButtonChecked(fragment.getContext(), subwayButton.checked);
                userPrefs.putInt(2, "KEY_ROUTE_MODE");
                if (fragment.getParentFragment() instanceof ModeSelectionListener) {
                    listener = (ModeSelectionListener) fragment.getParentFragment();
                    listener.onModeSelected(2);
                    return;
                } else if (fragment.getActivity() instanceof ModeSelectionListener) {
                    listener = (ModeSelectionListener) fragment.getActivity();
                    listener.onModeSelected(2);
                    return;
                }
                return;
            }
            // carButton is likewise used unchecked, since only a non-null car button gets this
            // listener; stores route mode 3.
            default: {
                userPrefs = settings;
                userPrefs.setBoolean("KEY_ROUTE_MODIFY_BY_USER", true);
                AddRemoveButtonTextView subwayButton = this.subwayButton;
                if (subwayButton != null) {
                    subwayButton.setChecked(false);
                }
                AddRemoveButtonTextView walkButton = this.walkButton;
                walkButton.setChecked(false);
                AddRemoveButtonTextView carButton = this.carButton;
                carButton.setChecked(true);
                fragment = this.fragment;
                UserPrefs.setSecondButtonChecked(fragment.getContext(), subwayButton != null && subwayButton.checked);
                userPrefs.putInt(3, "KEY_ROUTE_MODE");
                if (fragment.getParentFragment() instanceof ModeSelectionListener) {
                    listener = (ModeSelectionListener) fragment.getParentFragment();
                    listener.onModeSelected(3);
                    return;
                } else if (fragment.getActivity() instanceof ModeSelectionListener) {
                    listener = (ModeSelectionListener) fragment.getActivity();
                    listener.onModeSelected(3);
                    return;
                }
                return;
            }
        }
    }
}
