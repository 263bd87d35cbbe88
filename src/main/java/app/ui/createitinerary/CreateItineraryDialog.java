/*
 * Dialog fragment with a single button for creating an itinerary. When its view is created it
 * registers travelObserver with the map data model and dateObserver with the schedule model of the
 * hosting activity. Those DialogObserver instances copy the latest Trip into itinerary and each
 * bounded date range into selectedDates. Button clicks go to ClickDispatcher with code 10.
 * onDestroy detaches both observers and clears every reference, so the view models no longer call
 * back into a destroyed dialog.
 */
package app.ui.createitinerary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.dialog.BaseDialogFragment;
import app.guide.poi.ClickDispatcher;
import app.schedule.ScheduleRequest;
import app.schedule.ScheduleViewModel;
import app.support.TripHelper;
import app.util3.AnalyticsLogger2;

import com.globus.avalon.guides.R;

import refresh.RefreshViewModelFactory;

import viewmodel.LiveDataViewModel;

import app.poi2.Trip;

public class CreateItineraryDialog extends BaseDialogFragment {
    public RefreshViewModelFactory travelRepository;
    public ScheduleViewModel dateRangeResult;

    public Trip itinerary;
    public ScheduleRequest selectedDates;


    /**
     * Creates the dialog with the translucent alert style, stores one integer argument, and shows
     * it tagged with the class name.
     */
    public static void showDialog(FragmentManager fmManager) {
        final CreateItineraryDialog fragment = new CreateItineraryDialog();
        fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.MtripAlertDialogStyle_translucent);
        final Bundle args = new Bundle();
        args.putInt("facebook-session", 58900);
        fragment.setArguments(args);
        fragment.show(fmManager, CreateItineraryDialog.class.toString());

    }

    /**
     * Kind 0 stores the observed Trip and kind 1 stores bounded ScheduleRequests. They are created
     * with the fragment so they already exist when onViewCreated registers them and when onDestroy
     * removes them.
     */
    public DialogObserver travelObserver = new DialogObserver(this, 0);
    public DialogObserver dateObserver = new DialogObserver(this, 1);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TripHelper.registerChildFragmentListener(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.create_itinerary_dialog, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        itinerary = null;

        // Each observer is removed before its model and observer fields are nulled, because
        // removal needs both references.
        LiveDataViewModel.removeViewModelObserverSafely(travelRepository, travelObserver);
        travelRepository = null;
        travelObserver = null;

        LiveDataViewModel.removeObserverSafely(dateRangeResult, dateObserver);
        dateRangeResult = null;
        dateObserver = null;
        selectedDates = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.createYourItineraryBtn).setOnClickListener(new ClickDispatcher(this, 10));

        // Both subscriptions use the activity rather than this fragment.
        travelRepository = RefreshViewModelFactory.observeMapData(travelObserver, getActivity());
        dateRangeResult = ScheduleViewModel.obtain(dateObserver, getActivity());
        AnalyticsLogger2.logActivityView(getContext(), "Set date setting");
    }


}
