/*
 * Drives a form that either adds a travel entry or saves an existing one, chosen by the "isCreate"
 * argument read in onCreate. onCreateView inflates the layout. onViewCreated binds the back
 * button, the name field and the validate and delete waiting buttons, picks the button label and
 * delete visibility from the mode, starts one of two disk-thread tasks and obtains the
 * ScheduleViewModel with dismissCallback as its observer. onDestroy undoes this: it resets the
 * validate button, drops every view reference and removes the observer.
 */
package com.velbevik.view.travel.segment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.task.TaskExecutor;
import app.database.MultiHandler;
import app.dispatch6.MultiDispatchCallback;
import fragments.BaseFragment;
import app.schedule.ScheduleRequest;
import app.schedule.ScheduleViewModel;
import app.support.TripHelper;
import app.guide.task.GuideTask;
import app.guide.task.LiveDataObserver;
import trip.create.TripCreateClickListener;
import app.util3.AnalyticsLogger2;
import viewmodel.LiveDataViewModel;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.police.WaitingButton;
import com.velbevik.view.email.ForwardEmailView;

public class TripCreateFragment extends BaseFragment {

    /**
     * Fixed for the fragment's life once onCreate reads it; it chooses the Add or Save label,
     * whether delete is shown and which disk-thread task runs.
     */
    public boolean isCreate;
    public TextView validateLabel;
    public WaitingButton validateButton;
    public WaitingButton deleteButton;
    public EditTextFrameLayout travelNameField;
    public View feedbackMessage;
    public ForwardEmailView forwardEmailView;
    public ScheduleViewModel tripLoader;
    /**
     * One final instance, so that onDestroy removes exactly the observer that obtain registered; a
     * fresh object there would leave this one attached.
     */
    public final LiveDataObserver dismissCallback = new LiveDataObserver(this, 6);
    public ScheduleRequest tripHolder;
    /** Server id of the voyage being edited (set when the edit screen loads it); what the delete button deletes. */
    public int voyageId;

    /** Closes the screen once the voyage was deleted (MultiHandler kind 10, the delete button's task). */
    public final void finishCreation() {
        dismissOrGoBack();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate because onViewCreated, which runs later, already branches on it.
        isCreate = TripHelper.getBooleanOrFalse(getArguments(), "isCreate");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.trip_create_fragment, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        validateLabel = null;
        // The button is reset before its reference is dropped; the null check covers a destroy
        // that comes before onViewCreated has run.
        if (validateButton != null) {
            validateButton.reset();
        }
        validateButton = null;
        travelNameField = null;
        deleteButton = null;
        feedbackMessage = null;
        forwardEmailView = null;
        LiveDataViewModel.removeObserverSafely(tripLoader, dismissCallback);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.backBtn).setOnClickListener(new TripCreateClickListener(this, 0));
        validateLabel = view.findViewById(R.id.validateBtn);
        validateLabel.setText(isCreate ? R.string.Add : R.string.Save);
        validateLabel.setEnabled(true);
        validateButton = view.findViewById(R.id.waitingValidationBtn);
        validateButton.setWaitingTask(new MultiDispatchCallback(this, 10));
        travelNameField = view.findViewById(R.id.travelNameET);
        travelNameField.setCleanBtnOnClickListener(new TripCreateClickListener(this, 1));
        travelNameField.setOnClickListener(new TripCreateClickListener(this, 2));
        deleteButton = view.findViewById(R.id.waitingDeleteBtn);
        // Hidden by default and made visible only in edit mode below, so the add form never offers
        // delete.
        deleteButton.setVisibility(View.GONE);
        deleteButton.setWaitingTask(new MultiHandler(this, 10));
        forwardEmailView = view.findViewById(R.id.forwardEmailFEV);
        feedbackMessage = view.findViewById(R.id.feedbackMessageCL);

        if (!isCreate) {
            deleteButton.setVisibility(View.VISIBLE);
        }

        View createNewLayout = view.findViewById(R.id.createNewLayout);
        createNewLayout.setVisibility(View.GONE);
        
        // The two mode checks exclude each other, so exactly one task is queued each time the view
        // is created; only in create mode does a task receive the hidden createNewLayout.
        if (isCreate) {
            TaskExecutor.runOnDiskThread(new GuideTask(this, createNewLayout, 3));
        }
        if (!isCreate) {
            TaskExecutor.runOnDiskThread(new app.dialog.GuideTask(this, 3));
        }

        tripLoader = ScheduleViewModel.obtain(dismissCallback, getActivity());
        AnalyticsLogger2.logActivityView(getContext(), "Add travel");
    }
}
