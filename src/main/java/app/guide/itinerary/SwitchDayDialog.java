/*
 * Dialog for switching the itinerary day, keeping the current Trip and the selected day up to date
 * from two live sources. onViewCreated wires the switch button to a ClickDispatcher and attaches a
 * kind-1 DayObserver to LegacyViewModel's live data for selectedDay. It also registers the kind-0
 * observer through RefreshViewModelFactory.observeMapData for the Trip. onDestroy removes that
 * kind-0 observer from the presenter and drops the references.
 */
package app.guide.itinerary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import app.dialog.BaseAlertDialogFragment;
import app.guide.poi.ClickDispatcher;
import app.poi2.Trip;
import app.support.TripHelper;
import app.viewmodel17.LegacyViewModel;

import com.globus.avalon.guides.R;

import data.live.GatedMutableLiveData;

import refresh.RefreshViewModelFactory;

import viewmodel.LiveDataViewModel;

public class SwitchDayDialog extends BaseAlertDialogFragment {

    /**
     * Starts at 1 and is replaced by the SyncStamp count whenever a non-null one arrives.
     */
    public int selectedDay = 1;
    public Trip itinerary;
    public RefreshViewModelFactory presenter;
    /**
     * The kind-0 observer writes into itinerary; onDestroy removes it from presenter and then sets
     * it to null.
     */
    public DayObserver observer = new DayObserver(this, 0);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TripHelper.registerChildFragmentListener(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.itinerary_switch_day_dialog, container, false);
        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        itinerary = null;
        // Removal has to come before presenter and observer are nulled, because both are its
        // arguments.
        LiveDataViewModel.removeViewModelObserverSafely(presenter, this.observer);
        presenter = null;
        observer = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.switchDayBtn).setOnClickListener(new ClickDispatcher(this, 13));

        // The kind-1 observer is registered with this dialog's view as lifecycle owner, so it
        // is detached when the dialog's view is destroyed.
        DayObserver observer2 = new DayObserver(this, 1);
        FragmentActivity activity = getActivity();
        LegacyViewModel viewModel = (LegacyViewModel) TripHelper.getViewModelForActivity(LegacyViewModel.class, activity);
        ((GatedMutableLiveData) viewModel.getLiveData(true)).observe(getViewLifecycleOwner(), observer2);
        // The returned presenter is kept so onDestroy can remove the same observer from it.
        presenter = RefreshViewModelFactory.observeMapData(observer, getActivity());
    }
}
