/*
 * Shows a form for adding or editing one transport segment of a trip, builds its view binding by
 * hand, adapts labels and visible fields to the transport type, and keeps the save button's
 * enabled state in step with the input. Arguments read in onCreate set edit mode and the type.
 * onCreateView must succeed before onViewCreated, which wires listeners, hints and visibility from
 * that type. Place picks, date picks and list clicks all lead to updateSaveState, which reads the
 * tags onPlaceSelected stores on the address and company fields, plus placeState. onDestroy resets
 * the top bar's waiting button and releases the binding, geocoder and the observer registered on
 * presenter.
 */
package com.velbevik.view.travel.segment.transport;

import android.view.inputmethod.InputMethodManager;
import android.content.Context;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentContainerView;

import com.globus.avalon.guides.R;
import com.google.android.libraries.places.api.model.Place;
import com.velbevik.view.component.AutoCompleteGooglePlaceEditText;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.SwitchButton;
import com.velbevik.view.component.police.ButtonBaseStyle;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.component.police.WaitingButton;

import app.dispatch2.MultiTypeHandler;
import app.guide.sync.GuideSyncHelper;
import app.schedule.ScheduleRequest;
import app.schedule.ScheduleViewModel;
import app.support.TripHelper;
import app.task.TaskExecutor;
import browser.BackgroundTask;
import app.ui.EditorActionHandler;
import app.util.DateSelectionSink;
import app.trip.ui.FragmentObserver;
import app.util3.AppUtils;
import journal.holder.InputDataBuilder;
import listeners.ClickDispatcher;
import places.PlaceSelectionListener;
import toggles.CheckedChangeDispatcher;
import com.velbevik.view.travel.segment.item.AddItemTopBarBinding;
import viewmodel.LiveDataViewModel;
import fragments.BaseFragment;

import java.time.OffsetDateTime;
import java.util.Locale;

/**
 * Implements three listener interfaces so that date picks, adapter item clicks and place
 * selections arrive here directly, and each ends in a revalidation of the save button.
 */
public class AddTransportFragment extends BaseFragment
        implements DateSelectionSink,
        AdapterView.OnItemClickListener,
        PlaceSelectionListener {

    /**
     * True when the "ID_POI_KEY" argument is greater than zero; in this code it only picks the
     * Save or Add label of the save button.
     */
    public boolean isEditMode;
    /**
     * Created in onViewCreated with the device's default locale and set to null again in
     * onDestroy.
     */
    public Geocoder geocoder;
    /**
     * Compared case-insensitively against "Car", "Train", "Bus" and "Private car"; any other value
     * takes the fallback branches in onViewCreated and updateSaveState.
     */
    public String transportType;
    /**
     * When null, updateSaveState does not ask for a date on the company check; when set, its
     * fromDate must be non-null.
     */
    public ScheduleRequest placeState;
    /**
     * Obtained in onViewCreated together with changeListener; the observer is removed from it in
     * onDestroy.
     */
    public ScheduleViewModel presenter;
    /**
     * Assigned only at the end of a successful onCreateView and cleared in onDestroy, so every
     * method that dereferences it must run between those two.
     */
    public AddACarFragmentBinding binding;
    /**
     * Handed to ScheduleViewModel.obtain and unregistered and cleared in onDestroy.
     */
    public FragmentObserver changeListener = new FragmentObserver(this, 10);

    /**
     * Forwards the flag to the activity-scoped ScheduleViewModel and toggles the confirmation
     * number, both address fields and the company name. It reads the fragment's binding, so it
     * must be called while the view exists.
     */
    public static void savePlace2(AddTransportFragment addTransportFragment, boolean enabled) {
        TripHelper.getViewModelForActivity(ScheduleViewModel.class, addTransportFragment.getActivity()).submitEnabled(enabled);
        addTransportFragment.binding.confirmationNumber.setEnabled(enabled);
        addTransportFragment.binding.departureAddress.setEnabled(enabled);
        addTransportFragment.binding.arrivalAddress.setEnabled(enabled);
        addTransportFragment.binding.companyName.setEnabled(enabled);
    }

    @Override
    public final void onPlaceSelected(int requestCode, Place place) {
        // Request code 4537 fills the arrival field, 4437 fills the departure and company fields,
        // and any other code is ignored without revalidating.
        if (requestCode == 4537) {
            String location = place.getFormattedAddress();
            // The formatted address is appended only when it has visible content, so a place
            // without an address still contributes its tags below.
            if (!AppUtils.isBlankSequence(location)) {
                this.binding.arrivalAddress.appendText(location.toString());
            }

            Integer offset = place.getUtcOffsetMinutes();
            if (offset != null) {
                // The offset is turned into hours through double division so fractions survive:
                // 330 minutes gives 5.5, -90 gives -1.5, whereas int division would give 5 and -1.
                double offsetHr = (double) offset.intValue() / (double) 60.0F;
                // Keyed tags keep offset, name and city apart from the default tag, which holds
                // the location.
                this.binding.arrivalAddress.setTag(R.string.utc_offset, offsetHr);
            }

            String placeName = place.getDisplayName();
            if (!AppUtils.isBlank(placeName)) {
                this.binding.arrivalAddress.setTag(R.string.place_name, placeName);
            }

            String destCity = AppUtils.getCityFromPlace(place);
            if (!AppUtils.isBlank(destCity)) {
                this.binding.arrivalAddress.setTag(R.string.place_city, destCity);
            }

            // updateSaveState requires this default tag to be non-null, so typing an arrival by
            // hand without picking a place does not count as valid.
            this.binding.arrivalAddress.setTag(place.getLocation());
            updateSaveState();
        } else if (requestCode == 4437) {
            // Same address handling as the arrival branch, applied to the departure field.
            String location = place.getFormattedAddress();
            if (!AppUtils.isBlankSequence(location)) {
                this.binding.departureAddress.appendText(location.toString());
            }

            Integer offset = place.getUtcOffsetMinutes();
            if (offset != null) {
                double offsetHr = (double) offset.intValue() / (double) 60.0F;
                // Here the offset becomes the departure field's default tag rather than a keyed
                // one.
                this.binding.departureAddress.setTag(offsetHr);
            }

            // The location, display name and city of a departure pick go onto the company name
            // field; its non-null default tag is one of the conditions updateSaveState checks for
            // the company.
            this.binding.companyName.setTag(place.getLocation());
            String placeName = place.getDisplayName();
            if (!AppUtils.isBlank(placeName)) {
                this.binding.companyName.setTag(R.string.place_name, placeName);
            }

            String cityFromPlace = AppUtils.getCityFromPlace(place);
            if (!AppUtils.isBlank(cityFromPlace)) {
                this.binding.companyName.setTag(R.string.place_city, cityFromPlace);
            }

            this.updateSaveState();
        }

    }

    @Override
    public final void setDate(OffsetDateTime newDate) {
        // The picked date is not stored here; the call only triggers a new validity check of the
        // save button.
        this.updateSaveState();
    }

    @Override
    public final boolean isSelectable(int dateFlag) {
        // Returns false for every flag passed in.
        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Edit mode is decided once at creation from the arguments; later argument changes are not
        // read again.
        this.isEditMode = TripHelper.getIntOrDefault(this.getArguments(), "ID_POI_KEY") > 0;
        // The type is read from the argument stored under this key, with an empty fallback that
        // matches none of the type names.
        this.transportType = TripHelper.getStringOrDefault("NETWORK_3G_PING_SPEED_ID", "", this.getArguments());
        TripHelper.registerChildFragmentListener(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the container adds the returned view itself.
        View view = inflater.inflate(R.layout.add_a_car_fragment, container, false);
        // missingId always holds the ID of the view currently looked up, so when a lookup returns
        // null the nesting falls through and the exception at the end names that view; for
        // example, a layout lacking arrivalTitleTV fails with its resource name.
        int missingId = R.id.addressDepETM;
        AutoCompleteGooglePlaceEditText departureAddress = (AutoCompleteGooglePlaceEditText) GuideSyncHelper.findViewByIdRecursive(view, R.id.addressDepETM);
        if (departureAddress != null) {
            missingId = R.id.arrivalContainerLL;
            // Some views are only checked for presence and not kept in the binding; the plain
            // findViewById calls in onViewCreated rely on this check having passed.
            if ((LinearLayout) GuideSyncHelper.findViewByIdRecursive(view, R.id.arrivalContainerLL) != null) {
                missingId = R.id.arrivalTitleTV;
                if ((TextViewStyleBase) GuideSyncHelper.findViewByIdRecursive(view, R.id.arrivalTitleTV) != null) {
                    missingId = R.id.barrier;
                    if ((Barrier) GuideSyncHelper.findViewByIdRecursive(view, R.id.barrier) != null) {
                        missingId = R.id.barrier2;
                        if ((Barrier) GuideSyncHelper.findViewByIdRecursive(view, R.id.barrier2) != null) {
                            missingId = R.id.carRentalArrTV;
                            AutoCompleteGooglePlaceEditText arrivalAddress = (AutoCompleteGooglePlaceEditText) GuideSyncHelper.findViewByIdRecursive(view, R.id.carRentalArrTV);
                            if (arrivalAddress != null) {
                                missingId = R.id.class_number_ETM;
                                EditTextFrameLayout classNumber = (EditTextFrameLayout) GuideSyncHelper.findViewByIdRecursive(view, R.id.class_number_ETM);
                                if (classNumber != null) {
                                    missingId = R.id.confirmationNumberETM;
                                    EditTextFrameLayout confirmationNumber = (EditTextFrameLayout) GuideSyncHelper.findViewByIdRecursive(view, R.id.confirmationNumberETM);
                                    if (confirmationNumber != null) {
                                        missingId = R.id.dateFragment;
                                        if ((FragmentContainerView) GuideSyncHelper.findViewByIdRecursive(view, R.id.dateFragment) != null) {
                                            missingId = R.id.deleteBtn;
                                            if ((ButtonBaseStyle) GuideSyncHelper.findViewByIdRecursive(view, R.id.deleteBtn) != null) {
                                                missingId = R.id.departureTitleTV;
                                                if ((TextViewStyleBase) GuideSyncHelper.findViewByIdRecursive(view, R.id.departureTitleTV) != null) {
                                                    missingId = R.id.feedbackMessageCL;
                                                    CoordinatorLayout feedbackMessage = (CoordinatorLayout) GuideSyncHelper.findViewByIdRecursive(view, R.id.feedbackMessageCL);
                                                    if (feedbackMessage != null) {
                                                        missingId = R.id.iconTransportNumberIV;
                                                        if ((IconTextView) GuideSyncHelper.findViewByIdRecursive(view, R.id.iconTransportNumberIV) != null) {
                                                            missingId = R.id.iconTypeTV;
                                                            if ((IconTextView) GuideSyncHelper.findViewByIdRecursive(view, R.id.iconTypeTV) != null) {
                                                                missingId = R.id.nameETM;
                                                                EditTextFrameLayout companyName = (EditTextFrameLayout) GuideSyncHelper.findViewByIdRecursive(view, R.id.nameETM);
                                                                if (companyName != null) {
                                                                    missingId = R.id.noteET;
                                                                    EditTextFrameLayout note = (EditTextFrameLayout) GuideSyncHelper.findViewByIdRecursive(view, R.id.noteET);
                                                                    if (note != null) {
                                                                        missingId = R.id.sameAsPickUpLL;
                                                                        if ((LinearLayout) GuideSyncHelper.findViewByIdRecursive(view, R.id.sameAsPickUpLL) != null) {
                                                                            missingId = R.id.sameAsPickedUpSB;
                                                                            SwitchButton sameAsPickedUp = (SwitchButton) GuideSyncHelper.findViewByIdRecursive(view, R.id.sameAsPickedUpSB);
                                                                            if (sameAsPickedUp != null) {
                                                                                missingId = R.id.seat_number_ETM;
                                                                                EditTextFrameLayout seatNumber = (EditTextFrameLayout) GuideSyncHelper.findViewByIdRecursive(view, R.id.seat_number_ETM);
                                                                                if (seatNumber != null) {
                                                                                    missingId = R.id.topInc;
                                                                                    View topView = GuideSyncHelper.findViewByIdRecursive(view, R.id.topInc);
                                                                                    if (topView != null) {
                                                                                        // The included top bar is bound as its own binding
                                                                                        // from the found view.
                                                                                        AddItemTopBarBinding topBar = AddItemTopBarBinding.bind(topView);
                                                                                        missingId = R.id.train_layout;
                                                                                        LinearLayout trainLayout = (LinearLayout) GuideSyncHelper.findViewByIdRecursive(view, R.id.train_layout);
                                                                                        if (trainLayout != null) {
                                                                                            missingId = R.id.transportNumberETM;
                                                                                            EditTextFrameLayout transportNumber = (EditTextFrameLayout) GuideSyncHelper.findViewByIdRecursive(view, R.id.transportNumberETM);
                                                                                            if (transportNumber != null) {
                                                                                                missingId = R.id.type_of_car_etm;
                                                                                                EditTextFrameLayout carType = (EditTextFrameLayout) GuideSyncHelper.findViewByIdRecursive(view, R.id.type_of_car_etm);
                                                                                                if (carType != null) {
                                                                                                    missingId = R.id.waitingDeleteBtn;
                                                                                                    WaitingButton waitingDeleteButton = (WaitingButton) GuideSyncHelper.findViewByIdRecursive(view, R.id.waitingDeleteBtn);
                                                                                                    if (waitingDeleteButton != null) {
                                                                                                        // The cast requires the layout's root element to be
                                                                                                        // a LinearLayout; the binding is only built once
                                                                                                        // every lookup above succeeded.
                                                                                                        LinearLayout root = (LinearLayout) view;
                                                                                                        this.binding = new AddACarFragmentBinding(root, departureAddress, arrivalAddress, classNumber, confirmationNumber, feedbackMessage, companyName, note, sameAsPickedUp, seatNumber, topBar, trainLayout, transportNumber, carType, waitingDeleteButton);
                                                                                                        return root;
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only when a lookup returned null; the resource name makes the failing ID
        // readable in the exception message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Copied into a local and null-checked because onCreateView may have thrown before the
        // binding was assigned.
        AddACarFragmentBinding binding = this.binding;
        if (binding != null) {
            binding.topBar.waitingValidationBtn.reset();
        }

        this.geocoder = null;
        this.transportType = null;
        // The observer is removed before presenter and changeListener are nulled; in the reverse
        // order the references needed to unregister it would already be gone.
        LiveDataViewModel.removeObserverSafely(this.presenter, this.changeListener);
        this.presenter = null;
        this.changeListener = null;
        this.binding = null;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Skips revalidation when the fragment is reported unavailable, since updateSaveState
        // dereferences the binding that onDestroy clears.
        if (TripHelper.isFragmentUnavailable(this)) {
            return;
        }
        this.updateSaveState();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Margins are applied to the top bar's root so it is laid out clear of the system bars.
        this.applySystemMargins(this.binding.topBar.root);
        this.binding.topBar.backBtn.setOnClickListener(new ClickDispatcher(this, 0));
        // The save button starts disabled; the updateSaveState call near the end of this method
        // sets its real state once all fields are configured.
        this.binding.topBar.saveBtn.setText(this.isEditMode ? R.string.Save : R.string.Add);
        this.binding.topBar.saveBtn.setEnabled(false);
        this.binding.topBar.waitingValidationBtn.setWaitingTask(new InputDataBuilder(this, 21));
        this.binding.companyName.setCleanBtnOnClickListener(new ClickDispatcher(this, 1));
        this.binding.companyName.setErrorEnabled(false);
        this.binding.companyName.setOnEditorActionListener(new EditorActionHandler(this, 1));
        this.binding.arrivalAddress.setEditTextOnClickListener(new ClickDispatcher(this, 2));
        this.binding.departureAddress.setEditTextOnClickListener(new ClickDispatcher(this, 3));
        this.binding.arrivalAddress.setCleanBtnOnClickListener(new ClickDispatcher(this, 4));
        this.binding.departureAddress.setCleanBtnOnClickListener(new ClickDispatcher(this, 5));
        ((TextView) view.findViewById(R.id.iconTypeTV)).setText(AppUtils.getVehicleIcon(this.transportType));
        // The literal-first equalsIgnoreCase calls also cope with a null transportType; types
        // other than Car and Train keep the hints defined in the layout.
        if ("Car".equalsIgnoreCase(this.transportType)) {
            this.binding.companyName.setHint(this.getString(R.string.Car_rental_company));
            this.binding.departureAddress.setHint(this.getString(R.string.Pick_up_address));
            this.binding.arrivalAddress.setHint(this.getString(R.string.Drop_off_address));
        } else if ("Train".equalsIgnoreCase(this.transportType)) {
            this.binding.companyName.setHint(this.getString(R.string.Railway_company));
            this.binding.departureAddress.setHint(this.getString(R.string.Departure_station));
            this.binding.arrivalAddress.setHint(this.getString(R.string.Arrival_station));
        }

        // The transport number field and its icon stay visible only for Train and Bus; 8 is
        // View.GONE.
        if (!"Train".equalsIgnoreCase(this.transportType) && !"Bus".equalsIgnoreCase(this.transportType)) {
            this.binding.transportNumber.setVisibility(8);
            view.findViewById(R.id.iconTransportNumberIV).setVisibility(8);
        } else {
            this.binding.transportNumber.setHint(this.getString(R.string.Transport__));
        }

        View arrivalContainer = view.findViewById(R.id.arrivalContainerLL);
        // trainLayout is shown (0 is View.VISIBLE) for Train and Bus; otherwise Car gets the
        // confirmation hint and every other type, including Private car, gets the reservation
        // hint.
        if (!"Train".equalsIgnoreCase(this.transportType) && !"Bus".equalsIgnoreCase(this.transportType)) {
            if ("Car".equalsIgnoreCase(this.transportType)) {
                this.binding.trainLayout.setVisibility(8);
                this.binding.confirmationNumber.setHint(this.getString(R.string.Confirmation__));
            } else {
                this.binding.trainLayout.setVisibility(8);
                this.binding.confirmationNumber.setHint(this.getString(R.string.Reservation__));
            }
        } else {
            this.binding.confirmationNumber.setHint(this.getString(R.string.Confirmation__));
            this.binding.trainLayout.setVisibility(0);
        }

        // Car and Private car show the car type field and the "same as pick-up" row; every other
        // type hides them and always shows the arrival container.
        if (!"Car".equalsIgnoreCase(this.transportType) && !"Private car".equalsIgnoreCase(this.transportType)) {
            this.binding.carType.setVisibility(8);
            view.findViewById(R.id.sameAsPickUpLL).setVisibility(8);
            arrivalContainer.setVisibility(0);
        } else {
            this.binding.carType.setVisibility(0);
            ((TextView) view.findViewById(R.id.departureTitleTV)).setText(R.string.Pick_up);
            ((TextView) view.findViewById(R.id.arrivalTitleTV)).setText(R.string.Drop_off);
            // For cars the arrival container starts hidden and is handed to the switch's change
            // listener, and the row's click listener goes to this fragment.
            arrivalContainer.setVisibility(8);
            this.binding.sameAsPickedUp.setOnCheckedChangeListener(new CheckedChangeDispatcher(arrivalContainer, 1));
            view.findViewById(R.id.sameAsPickUpLL).setOnClickListener(new ClickDispatcher(this, 6));
        }

        // The delete button starts hidden here.
        this.binding.waitingDeleteButton.setVisibility(8);
        this.binding.waitingDeleteButton.setWaitingTask(new MultiTypeHandler(this, 23));
        FragmentActivity activity = this.getActivity();
        // Built with the host activity as context and the device's current default locale.
        this.geocoder = new Geocoder(activity, Locale.getDefault());
        // Runs after the hints, visibility and listeners are set, but before presenter is
        // obtained, so it does not depend on presenter.
        this.updateSaveState();
        // The returned view model is stored so onDestroy can remove changeListener from it.
        this.presenter = ScheduleViewModel.obtain(this.changeListener, this.getActivity());
        TaskExecutor.runOnDiskThread(new BackgroundTask(this, 3));
    }

    // Enables the save action once the company and the arrival (or "same as pick-up" for cars) are set.
    public final void updateSaveState() {
        // The company name counts only when it is non-blank and carries a default tag, which
        // onPlaceSelected sets from a departure pick.
        boolean nameBlank = AppUtils.isBlank(this.binding.companyName.getText().toString());
        boolean nameValid;
        if (!nameBlank && this.binding.companyName.getTag() != null) {
            ScheduleRequest request = this.placeState;
            // With no placeState this check passes; with a placeState whose fromDate is null it
            // fails and the save button stays disabled.
            nameValid = request == null || request.fromDate != null;
        } else {
            nameValid = false;
        }

        boolean arrivalValid;
        // For types other than Car and Private car the arrival needs both non-blank text and a
        // picked place (non-null default tag).
        if (!"Car".equalsIgnoreCase(this.transportType) && !"Private car".equalsIgnoreCase(this.transportType)) {
            arrivalValid = !AppUtils.isBlank(this.binding.arrivalAddress.getText().toString())
                    && this.binding.arrivalAddress.getTag() != null;
        } else {
            // && binds tighter than ||, so for cars the check is (text and tag) or switch on; a
            // Car with an empty arrival and the switch checked is valid.
            arrivalValid = !AppUtils.isBlank(this.binding.arrivalAddress.getText().toString())
                    && this.binding.arrivalAddress.getTag() != null
                    || this.binding.sameAsPickedUp.isChecked();
        }

        // Both checks must pass: a valid company without an arrival, or the reverse, leaves the
        // button disabled.
        this.binding.topBar.saveBtn.setEnabled(arrivalValid && nameValid);
    }

    /** Called once the saved transport's sync finished (FragmentObserver kind 11): the form closes. */
    public final void onSaved() {
        closeScreen();
    }

    /** Leaves the screen: the keyboard is hidden, then the hosting dialog or activity goes back. */
    public final void closeScreen() {
        // getView returns null once the fragment's view is gone; the keyboard step is then skipped
        // but dismissOrGoBack still runs.
        View view = getView();
        if (view != null) {
            // The soft keyboard is hidden through the window token of the fragment's view, with no
            // flags.
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        dismissOrGoBack();
    }
}
