/*
 * Binds the geofence notification settings layout. inflate inflates
 * geofence_notification_settings, and bind finds the save button, top bar, tracking-radius row
 * with its seek bar, and the waiting button. It then wraps the row and its seek bar in a
 * MultiRoleAdapter. The current and renderer fields are the only mutable state, and nothing here
 * assigns them, so they stay null until set from outside.
 */
package ui.guidemap;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.dispatch6.MultiRoleAdapter;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.police.ButtonBaseStyle;
import com.velbevik.view.component.police.WaitingButton;

/**
 * View binding of layout geofence_notification_settings.xml (the geofence notification settings
 * dialog): save button, top bar, the tracking-radius row (its seek bar is the row binding's
 * secondary view) and the waiting button shown while the location is requested.
 */
public final class GeofenceSettingsBinding implements ViewBinding {
    public final LinearLayout root;
    public final ButtonBaseStyle saveBtn;
    public final FrameLayout topBarLayout;
    /**
     * Built in bind from the row and its itemSB seek bar, with the arguments false and 26.
     */
    public final MultiRoleAdapter trackRangeBinding;
    public final WaitingButton waitingButton;
    /** The shown trip (a Trip) and its RenderController, as LiveDataObserver kind 18 reads them. */
    public Object current;
    public Object renderer;

    public GeofenceSettingsBinding(LinearLayout root, ButtonBaseStyle saveBtn, FrameLayout topBarLayout,
            MultiRoleAdapter trackRangeBinding, WaitingButton waitingButton) {
        this.root = root;
        this.saveBtn = saveBtn;
        this.topBarLayout = topBarLayout;
        this.trackRangeBinding = trackRangeBinding;
        this.waitingButton = waitingButton;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static GeofenceSettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always inflated without attaching so bind gets the layout's root; when attachToParent is
        // true, parent must be non-null for addView.
        View view = inflater.inflate(R.layout.geofence_notification_settings, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static GeofenceSettingsBinding bind(View view) {
        ButtonBaseStyle saveBtn = view.findViewById(R.id.saveBtn);
        FrameLayout topBarLayout = view.findViewById(R.id.top_bar_layout);
        // A missing row leaves seekBar null, which the check below reports.
        ConstraintLayout trackRange = view.findViewById(R.id.trackRangeLL);
        // The seek bar is searched inside the row, not the whole layout, so an itemSB elsewhere
        // does not count.
        SeekBar seekBar = trackRange == null ? null : trackRange.findViewById(R.id.itemSB);
        WaitingButton waitingButton = view.findViewById(R.id.waitingValidationBtn);
        // The views are checked together, so the message does not say which view is missing. The
        // row needs no check of its own, because a null row gives a null seek bar.
        if (saveBtn == null || topBarLayout == null || seekBar == null || waitingButton == null) {
            throw new NullPointerException("Missing required view in geofence_notification_settings");
        }
        // The root cast assumes a LinearLayout root.
        return new GeofenceSettingsBinding((LinearLayout) view, saveBtn, topBarLayout,
                new MultiRoleAdapter(trackRange, seekBar, false, 26), waitingButton);
    }
}
