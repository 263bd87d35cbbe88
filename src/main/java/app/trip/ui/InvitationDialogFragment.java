/*
 * A dialog listing the trip's flights, each with its invited people, where the user can add
 * invitees. onViewCreated wires the buttons, builds a FlightAdapter over an empty list, observes
 * dataController and schedules a refresh to load the data. onDestroy removes the observer and
 * drops the view references. Edit mode is kept in isEditing, which both row adapters read while
 * binding, so setEditMode rebinds every row after changing it. addPerson copies the voyage list,
 * adds an invitee to one voyage, and swaps the copy into the adapter with a diff.
 */
package app.trip.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.DiffUtil;

import app.contact2.CreateContactDialog;
import app.dialog.BaseAlertDialogFragment;
import app.dialog.ObservableState;
import app.dispatch2.TaggedDelegate;
import app.guide.task.BackPressCallback;
import app.person.PersonOptionsDialog;
import app.trip.voyage.InviteeDiffCallback;
import app.trip.voyage.Voyage;
import app.util3.AnalyticsLogger2;
import app.util3.AppUtils;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;
import com.velbevik.view.component.police.WaitingButton;

import androidx.activity.ComponentDialog;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;

/**
 * Dialog listing flights together with the people invited to follow them.
 *
 */
public class InvitationDialogFragment extends BaseAlertDialogFragment  {


    // adapter list
    public StickyListHeadersRecyclerGridView recyclerView;
    /**
     * View references are looked up in onViewCreated and set to null in onDestroy.
     */
    public View backButton;
    public TextView editButton;
    public WaitingButton waitingButton;

    /**
     * Created in onViewCreated and set to null in onDestroy. addPerson and setEditMode check it
     * for null first.
     */
    public FlightAdapter adapter;

    /**
     * Read by FlightAdapter and PersonAdapter during binding. Change it through setEditMode so the
     * rows are rebound.
     */
    public boolean isEditing = false;
    /** True once the invitations were sent; sending is not offered again. */
    public boolean alreadySent;
    /**
     * Set in onCreate, before any row can bind.
     */
    public DateTimeFormatter dateFormatter;

    /**
     * Observed by dataObserver from onViewCreated until onDestroy removes the observer.
     */
    public final ObservableState dataController = new ObservableState(this, 3);
    public final FragmentObserver dataObserver = new FragmentObserver(this, 0);
    public final BackPressCallback backPressCallback = new BackPressCallback(this, 9);

    /**
     * Code 10 opens the contact-creation dialog and code 101 opens the person options dialog; any
     * other code does nothing. Both dialogs receive the flight position under "parentPosition".
     */
    public final void openPersonDialog(int parentPosition, int actionCode) {
        if (actionCode == 10) {
            FragmentManager fm = getChildFragmentManager();
            CreateContactDialog dialog = new CreateContactDialog();
            dialog.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
            Bundle args = new Bundle();
            args.putInt("parentPosition", parentPosition);
            dialog.setArguments(args);
            dialog.show(fm, CreateContactDialog.class.toString());

            // add person options
        } else if (actionCode == 101) {
            // open person options for selected person
            FragmentManager fm = getChildFragmentManager();
            PersonOptionsDialog dialog = new PersonOptionsDialog();
            dialog.setStyle(0, R.style.m_theme_top_toolbar_bottom_none);
            Bundle args = new Bundle();
            args.putInt("parentPosition", parentPosition);
            dialog.setArguments(args);
            dialog.show(fm, PersonOptionsDialog.class.toString());
        }
    }

    /**
     * Acts only when there is an adapter, a non-negative position and an email that passes
     * validation; otherwise the call does nothing. The invitee is added only if contains finds no
     * equal entry, so adding a duplicate produces no change in the list.
     */
    public final void addPerson(int parentPosition, app.trip.voyage.Invitee i) {
        if (adapter != null) {
            if (parentPosition > -1 && AppUtils.isValidEmail(i.email)) {
                FlightAdapter aSafe = this.adapter;
                ArrayList newItems = Voyage.copyVoyages(aSafe.items);
                Voyage updatedVoyage = (Voyage) AppUtils.getListItemOrNull( parentPosition, newItems);
                if (updatedVoyage != null) {
                    if (!updatedVoyage.invitees.contains(i)) {
                        updatedVoyage.invitees.add(i);
                    }
                }
                // Old and new lists are diffed, then the adapter's items are replaced before
                // dispatching, so the notifications match what the adapter now holds.
                DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new InviteeDiffCallback(aSafe.items, newItems));
                aSafe.items = newItems;
                diffResult.dispatchUpdatesTo(new AdapterListUpdateCallback(aSafe));
            }
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here, before any view exists, because binding a flight row formats its date with
        // it.
        dateFormatter = AppUtils.getLongDateTimeFormatter(getContext());
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // allow dialog to handle back button events
        ComponentDialog dialog = new ComponentDialog(requireContext(), getTheme());
        // Registered with this fragment as lifecycle owner, so the callback is active only while
        // the fragment is started. onDestroy also removes it explicitly.
        dialog.getOnBackPressedDispatcher().addCallback(this, backPressCallback);
        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here; the dialog attaches the view itself.
        return inflater.inflate(R.layout.flight_alert_invitation_dialog, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The observer is removed before the adapter and views are released.
        dataController.liveData.removeObserver(dataObserver);
        waitingButton = null;
        AppUtils.clearRecyclerItems(recyclerView);
        recyclerView = null;
        AppUtils.cancelQuietly(adapter);
        adapter = null;

        dateFormatter = null;
        editButton = null;
        backButton = null;
        backPressCallback.remove();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applySystemMargin();
        backButton = view.findViewById(R.id.backBtn);
        // Both buttons share one listener class, told apart by code 0 for back and 1 for edit.
        backButton.setOnClickListener(new FragmentClickListener( this, 0));
        editButton = view.findViewById(R.id.editBtnTV);
        // The edit button starts hidden.
        editButton.setVisibility(View.GONE);
        editButton.setOnClickListener(new FragmentClickListener( this, 1));

        recyclerView = view.findViewById(R.id.recyclerViewList);

        // make an adapter for this datatype
        adapter = new FlightAdapter( this, new ArrayList());
        recyclerView.setAdapter(adapter);
        app.util.AppUtils.setupRecyclerView(recyclerView, false, 34, getContext());
        waitingButton = view.findViewById(R.id.waitingValidationBtn);
        // The button stays in its loading state until something explicitly ends it.
        waitingButton.setAutoEndLoading(false);
        waitingButton.setWaitingTask(new TaggedDelegate( this, 17));
        // force is true because the adapter is still empty, so there are no rows to rebind.
        setEditMode(false, true);
        // Observation starts before the refresh is scheduled, so the first result reaches
        // dataObserver.
        dataController.liveData.observe(getViewLifecycleOwner(), dataObserver);
        dataController.scheduleRefresh();
        AnalyticsLogger2.logActivityView(getContext(), "flight invitation");
    }

    /**
     * Toggle edit mode
     *
     * @param enabled whether edit mode is enabled
     * @param force   when true the list rows are not refreshed
     */
    public final void setEditMode(boolean enabled, boolean force) {
        // Entering edit mode hides the back button and the waiting button. Leaving it shows the
        // back button, and shows the waiting button only while alreadySent is false.
        if (enabled) {
            editButton.setText("T");
            backButton.setVisibility(View.INVISIBLE);
            waitingButton.setVisibility(View.GONE);

        } else {
            waitingButton.setVisibility(alreadySent ? View.GONE : View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);

            editButton.setText(getString(R.string.edit_icon));
        }
        // Set before the rebind so that binding reads the new mode.
        isEditing = enabled;
        // rebind every row so it reflects the new mode
        if (!force && adapter != null) {
            ArrayList items = adapter.items;
            // The same list is passed as both old and new. InvitationDiffCallback reports every
            // row's contents as changed, so each row is rebound, updating the delete controls and
            // the add-person area. This needs the views from onViewCreated.
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new InvitationDiffCallback(items, items));
            diffResult.dispatchUpdatesTo(new AdapterListUpdateCallback(adapter));
        }
    }


    /** The key of the trip whose flights are shown: the current voyage's id. */
    public final String invitationKey() {
        // The current voyage id is returned as text, for example 42 becomes "42".
        return String.valueOf(app.voyage.VoyageDao.getCurrentVoyageId(getDatabase()));
    }
}
