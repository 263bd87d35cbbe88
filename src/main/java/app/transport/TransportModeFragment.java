/*
 * Shows the transport mode picker with walk, subway and car buttons, choosing a layout from a
 * stored flag and the hasStName setting. Once the view exists, it hides two optional buttons and
 * builds one ModeClickListener per available mode button. It also sets the initial checked states
 * from the saved route mode, which those listeners later rewrite. Subclasses may swap the layout
 * but share this wiring.
 */
package app.transport;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.AddRemoveButtonTextView;

import browser.BackgroundTask;
import app.prefs.UserPrefs;
import app.task.TaskExecutor;
import app.util3.AppSettings;

import fragments.BaseFragment;

public class TransportModeFragment extends BaseFragment {
    public View fakeUberButton;
    public View uberButton;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // When loadFlag is true the full layout is used regardless of hasStName; otherwise a false
        // hasStName selects the layout without the subway button.
        boolean flag = AppSettings.loadFlag(getContext());
        if (flag) {
            return layoutInflater.inflate(R.layout.transport_mode_view_fragment, container, false);
        }
        if (!AppSettings.getInstance(getContext()).hasStName) {
            return layoutInflater.inflate(R.layout.transport_mode_view_fragment_no_metro, container, false);
        }
        return layoutInflater.inflate(R.layout.transport_mode_view_fragment, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        uberButton = null;
        fakeUberButton = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.uberButton = view.findViewById(R.id.uberBtn);
        fakeUberButton = view.findViewById(R.id.fakeUberBtn);
        View uber = this.uberButton;
        // Both optional buttons are hidden together; the second is used unchecked, so it must
        // exist whenever the first does.
        if (uber != null) {
            uber.setVisibility(8);
            fakeUberButton.setVisibility(8);
        }
        AddRemoveButtonTextView subwayButton = null;
        // Without hasStName the subway button stays null even if the layout has one, so it gets no
        // listener and the listeners skip it.
        if (AppSettings.getInstance(getContext()).hasStName) {
            subwayButton = (AddRemoveButtonTextView) view.findViewById(R.id.subwayBtn);
        }
        AddRemoveButtonTextView carButton = (AddRemoveButtonTextView) view.findViewById(R.id.carBtn);
        UserPrefs userPrefs = UserPrefs.getInstance(getContext());
        AddRemoveButtonTextView walkButton = (AddRemoveButtonTextView) view.findViewById(R.id.walkBtn);
        walkButton.setOnClickListener(new ModeClickListener(this, userPrefs, subwayButton, walkButton, carButton, 0));
        if (subwayButton != null) {
            subwayButton.setOnClickListener(new ModeClickListener(this, userPrefs, subwayButton, walkButton, carButton, 1));
        }
        boolean oneMode = userPrefs.getInt(1, "KEY_ROUTE_MODE") == 1;
        boolean twoMode = userPrefs.getInt(1, "KEY_ROUTE_MODE") == 2;
        boolean threeMode = userPrefs.getInt(1, "KEY_ROUTE_MODE") == 3;
        // Walk is checked unless the stored mode is 2 or 3. For example, 3 gives oneMode false and
        // threeMode true, so walk is off and car is on, while an unknown value like 5 leaves walk
        // checked.
        walkButton.setChecked(!(!oneMode && (twoMode || threeMode)));
        if (subwayButton != null) {
            subwayButton.setChecked(twoMode);
        }
        if (carButton != null) {
            carButton.setChecked(threeMode);
            carButton.setOnClickListener(new ModeClickListener(this, userPrefs, subwayButton, walkButton, carButton, 2));
        }
        if (uberButton != null) {
            TaskExecutor.runOnDiskThread(new BackgroundTask(this, 14));
        }
    }
}
