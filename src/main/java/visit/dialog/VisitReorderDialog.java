/*
 * Dialog for reordering a day's visits, starting either from the device location or from the
 * trip's accommodation. Location callbacks come back through LocationRequestTask to
 * onLocationReceived, which starts refreshAction on a new thread. refreshAction rebuilds the
 * schedule and then posts orderAction to close the dialog. onDestroy releases the permission flow
 * and the live data observer and drops the views and the location.
 */
package visit.dialog;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import app.dialog.BaseAlertDialogFragment;
import app.dialog.LocationDialog;
import app.guide.task.LiveDataObserver;
import app.location5.LocationPermissionFlow;
import app.location5.LocationPermissionListener;
import app.misc.VttTrackHelper;
import app.poi2.Trip;
import app.prefs.UserPrefs;
import app.support.TripHelper;
import app.ui.action.ClickActionListener;
import app.util.AppHelpers;
import app.util3.AppSettings;
import app.widget.ToggleTouchListener;

import com.globus.avalon.guides.R;

import refresh.RefreshViewModelFactory;
import viewmodel.LiveDataViewModel;

public class VisitReorderDialog extends LocationDialog {
    /**
     * These must equal the codes LocationRequestTask passes on: 734 for its mode 0 (reorder) and
     * 735 for its mode 1 (starting point).
     */
    private static int reorderDeviceRequest = 734;
    private static int startedFromDeviceRequest = 735;
    /**
     * Holds the latest fix from onLocationReceived, which the mode 1 runnable reads on its worker
     * thread.
     */
    public Location lastLocation;
    public VttTrackHelper startingToggles;
    public final DialogActionRunnable orderAction = new DialogActionRunnable(this, 0);
    public DialogActionRunnable refreshAction;
    public LocationPermissionFlow locationRequest;
    public RefreshViewModelFactory loadingTracker;
    public LiveDataObserver observer = new LiveDataObserver(this, 14);
    public Trip visit;

    @Override
    public final LocationPermissionListener createLocationRequest() {
        return new LocationRequestTask(this, 0);
    }

    @Override
    public final void startLocationRequest() {
        super.startLocationRequest();
        // Each call raises the request code by 10 before building the flow, so 100 becomes 110 and
        // each new flow gets a fresh code.
        int i = this.requestCode + 10;
        this.requestCode = i;
        this.locationRequest = new LocationPermissionFlow(i, 2460000, false, new LocationRequestTask(this, 1), this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.visit_re_order_dialog, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.startingToggles = null;
        this.lastLocation = null;
        this.refreshAction = null;
        this.visit = null;
        LocationPermissionFlow.release(this.locationRequest);
        this.locationRequest = null;
        // The observer is removed while both references are still set, and only then are they
        // nulled.
        LiveDataViewModel.removeViewModelObserverSafely(this.loadingTracker, this.observer);
        this.loadingTracker = null;
        this.observer = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View window = view.findViewById(R.id.startingInclude);
        this.startingToggles = new VttTrackHelper((ToggleButton) window.findViewById(R.id.firstTB), (ToggleButton) window.findViewById(R.id.secondTB));
        // Without accommodation, the starting-point views are hidden (8 is View.GONE). Otherwise a
        // stored preference of 0 calls setChecked2(true), and any other value calls
        // setChecked2(false).
        if (!AppSettings.getInstance(getContext()).hasAccommodation) {
            window.setVisibility(8);
            view.findViewById(R.id.startingFromLayout).setVisibility(8);
        } else {
            window.setVisibility(0);
            VttTrackHelper tt = this.startingToggles;
            int o = UserPrefs.getInstance(getContext()).getOrderStartingPoint(0, "U_ORDER_STARTING_POINT");
            tt.setChecked2(o == 0);
        }
        this.refreshAction = new DialogActionRunnable(this, 1);
        view.findViewById(R.id.reOrderBtn).setOnClickListener(new ClickActionListener(this, 21));
        VttTrackHelper firstToggles = this.startingToggles;
        ((ToggleButton) firstToggles.first).setOnTouchListener(new ToggleTouchListener(firstToggles, new StartingPointTouchListener(this, 0), 1));
        VttTrackHelper secondToggles = this.startingToggles;
        ((ToggleButton) secondToggles.second).setOnTouchListener(new ToggleTouchListener(secondToggles, new StartingPointTouchListener(this, 1), 0));
        this.loadingTracker = RefreshViewModelFactory.observeMapData(this.observer, getActivity());
    }

    @Override
    public final void onNegativeBtnClick(int id, String btnText, Object tag) {
        super.onNegativeBtnClick(id, btnText, tag);
        // Every negative button starts the rebuild thread before the result reaches the permission
        // flow, so the reorder runs even without a new fix.
        new Thread(this.refreshAction).start();
        LocationPermissionFlow.dispatchResult(id, this, this.locationRequest);
    }

    @Override
    public final void onPositiveBtnClick(int id, String btnText, Object tag) {
        super.onPositiveBtnClick(id, btnText, tag);
        LocationPermissionFlow.dispatchAny(id, this, this.locationRequest);
    }

    @Override
    public final void onNeutralBtnClick(int id, String btnText, Object tag) {
        super.onNeutralBtnClick(id, btnText, tag);
        LocationPermissionFlow.recordSkip(id, this, this.locationRequest);
    }

    @Override
    public final void onLocationReceived(int requestCode, Location location) {
        // Ignored once the fragment is unavailable. Code 734 starts the rebuild with the new fix,
        // and code 735 stores starting point 1 and calls setChecked2(false).
        if (!TripHelper.isFragmentUnavailable(this)) {
            this.lastLocation = location;
            try {
                if (requestCode == reorderDeviceRequest) {
                    new Thread(this.refreshAction).start();
                } else if (requestCode == startedFromDeviceRequest) {
                    UserPrefs.getInstance(getContext()).setOrderStartingPoint(1, "U_ORDER_STARTING_POINT");
                    this.startingToggles.setChecked2(false);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public final void onLocationOutOfBound(int request, Location message) {
        // For a reorder request, the loading dialog is shown before the notice. For a
        // starting-point request, the preference and toggles go back to starting point 0.
        if (request == reorderDeviceRequest) {
            BaseAlertDialogFragment.showLoadingDialog(this);
            androidx.fragment.app.FragmentActivity activity = getActivity();
            AppHelpers.showDestinationNotReachedDialog(activity);
        }
        if (request == startedFromDeviceRequest) {
            AppHelpers.showDestinationNotReachedDialog(getActivity());
            UserPrefs.getInstance(getContext()).setOrderStartingPoint(0, "U_ORDER_STARTING_POINT");
            this.startingToggles.setChecked2(true);
        }
    }
}
