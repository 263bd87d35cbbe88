/*
 * A settings dialog for a trip. onCreate reads the trip's start and end dates from the fragment
 * arguments. onViewCreated inflates the layout, gives the back, save and reset buttons their own
 * DatesClickListener, and registers the two DatesObserver instances with their view models.
 * onDestroy unregisters those observers and drops every view and model reference. A positive click
 * on dialog 55900 runs a DialogTask on the IO thread.
 */
package app.ui.createitinerary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dialog.BaseAlertDialogFragment;
import app.dispatch3.AppUtils;
import app.poi2.Trip;
import app.schedule.ScheduleRequest;
import app.schedule.ScheduleViewModel;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.util3.AnalyticsLogger2;
import refresh.RefreshViewModelFactory;
import viewmodel.LiveDataViewModel;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.EditTextFrameLayout;

import java.time.OffsetDateTime;

public class ItinerarySettingFragment extends BaseAlertDialogFragment
{
    public ScheduleViewModel syncHandle;
    public RefreshViewModelFactory tripObserver;
    public OffsetDateTime tripStartDate;
    public OffsetDateTime tripEndDate;
    public EditTextFrameLayout tripNameField;
    public Trip trip;

    public ScheduleRequest syncTask;

    /**
     * Each observer is built once with the fragment, under index 0 or 1; onDestroy detaches both
     * and sets them to null.
     */
    public DatesObserver tripListener = new DatesObserver(this, 0);
    public DatesObserver syncListener = new DatesObserver(this, 1);

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Each date is converted before the below-1 check, so a missing bound first becomes some
        // converted value and is then replaced with null.
        tripStartDate = AppUtils.epochToDateTime(TripHelper.getLongOrDefault(this.getArguments(), "tripStartDate"));
        tripEndDate = AppUtils.epochToDateTime(TripHelper.getLongOrDefault(this.getArguments(), "tripEndDate"));
        // A bound the itinerary lacks comes as -1 (DateUtils.toTimestamp of no date): no bound, as the date checks read null.
        if (TripHelper.getLongOrDefault(this.getArguments(), "tripStartDate") < 1) tripStartDate = null;
        if (TripHelper.getLongOrDefault(this.getArguments(), "tripEndDate") < 1) tripEndDate = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.itinerary_setting_activity, container, false);
    }

    @Override
    public void onPositiveBtnClick(int dialogId, String tag, Object trigger)
    {
        // Positive clicks from any other dialog id are ignored.
        if (dialogId == 55900)
            TaskExecutor.runOnIoThread(new DialogTask(this, 0));
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        tripNameField = null;
        trip = null;

        // Each observer is detached before its field is cleared, because clearing first would pass
        // null to the removal call and leave the observer attached.
        LiveDataViewModel.removeViewModelObserverSafely(tripObserver, tripListener);
        tripObserver = null;
        tripListener = null;

        LiveDataViewModel.removeObserverSafely(syncHandle, syncListener);
        syncHandle = null;
        syncListener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        applySystemMargin();

        // Each button gets its own DatesClickListener, with index 0, 1 or 2 for back, save and
        // reset.
        view.findViewById(R.id.backBtn).setOnClickListener(new DatesClickListener(this, 0));

        tripNameField = view.findViewById(R.id.yourTripNameET);
        View newTripNameLayout = view.findViewById(R.id.nameLayout);
        // The name layout is hidden, but tripNameField is still kept until onDestroy.
        newTripNameLayout.setVisibility(View.GONE);
        view.findViewById(R.id.saveBtn).setOnClickListener(new DatesClickListener(this, 1));
        view.findViewById(R.id.resetTripBtn).setOnClickListener(new DatesClickListener(this, 2));

        // The observers are registered only once the view exists, which matches their removal in
        // onDestroy.
        tripObserver = RefreshViewModelFactory.observeMapData(tripListener, getActivity());
        syncHandle = ScheduleViewModel.obtain(syncListener, getActivity());

        AnalyticsLogger2.logActivityView(getContext(), "Setting");
    }


}
