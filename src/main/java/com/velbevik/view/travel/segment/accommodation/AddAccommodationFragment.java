/*
 * Builds and runs a form for adding or editing an accommodation, in edit mode when the
 * "ID_POI_KEY" argument is above zero. onCreateView inflates the layout and checks every required
 * view, collecting them into a FabricsBinding or throwing with the first missing ID. onViewCreated
 * wires the top bar, city field and delete button and registers two observers. A picked place
 * (request code 1437), a list item click or a new date range each lead to updateSaveState, which
 * decides whether saving is enabled. onDestroy resets the save button, removes both observers and
 * drops the binding, after which no method that reads binding may run.
 */
package com.velbevik.view.travel.segment.accommodation;

import dates.DateRange;
import android.content.Context;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentContainerView;

import places.PlaceSelectionListener;
import app.view.accommodation.AccommodationClickListener;
import app.view.accommodation.AccommodationObserver;
import bindings.FabricsBinding;
import app.database.MultiHandler;
import app.util.DateRangeListener2;
import app.dispatch6.MultiDispatchCallback;
import fragments.BaseFragment;
import com.velbevik.view.travel.segment.item.AddItemTopBarBinding;
import app.schedule.ScheduleRequest;
import app.schedule.ScheduleViewModel;
import app.stay.DefaultStayViewModel;
import app.stay.StayViewModelFactory;
import app.support.TripHelper;
import app.guide.sync.GuideSyncHelper;
import app.util3.AnalyticsLogger2;
import app.util3.AppUtils;
import viewmodel.LiveDataViewModel;

import com.globus.avalon.guides.R;
import com.google.android.libraries.places.api.model.Place;
import com.velbevik.view.component.AutoCompleteGooglePlaceEditText;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.component.police.WaitingButton;

import java.time.OffsetDateTime;

public class AddAccommodationFragment extends BaseFragment implements DateRangeListener2, AdapterView.OnItemClickListener, PlaceSelectionListener {
    /** The stay dates picked in the calendar; either end stays null until picked. */
    public final DateRange dateRange = new DateRange();

    /**
     * Built only when every required view is found in onCreateView, and set to null in onDestroy;
     * updateSaveState, hideKeyboard and setFieldsEnabled read it without a check, so they must not
     * run after destruction.
     */
    public FabricsBinding binding;
    /**
     * Registered with the ScheduleViewModel through obtain in onViewCreated; the same final
     * instance must reach removeObserverSafely in onDestroy or it stays attached.
     */
    public final AccommodationObserver cleanClickListener = new AccommodationObserver(this, 0);
    /**
     * True when the "ID_POI_KEY" argument is above zero: an ID of 42 means editing, while 0 or a
     * negative value means adding; it picks the Save or Add label.
     */
    public boolean isEditMode;
    public ScheduleViewModel dataLoader;
    /**
     * Observes the stay LiveData with the activity as lifecycle owner, so it would outlive this
     * fragment; onDestroy removes it explicitly.
     */
    public final AccommodationObserver stayObserver = new AccommodationObserver(this, 1);
    public StayViewModelFactory placeSearch;
    /**
     * Read by updateSaveState: while it is non-null with a null fromDate, saving stays disabled; a
     * null value does not block saving.
     */
    public ScheduleRequest placeState;

    public Geocoder geocoder;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_accommodation_fragment, container, false);

        // id is reassigned before each lookup, so when a lookup fails it still holds the missing
        // ID and the exception below names it.
        int id = R.id.addItemTopBarInc;
        Object topBarViewBinding = GuideSyncHelper.findViewByIdRecursive(view, id);
        if (topBarViewBinding != null) {
            AddItemTopBarBinding topBarBinding = AddItemTopBarBinding.bind((View) topBarViewBinding);

            id = R.id.additionalAccoInfoGroup;
            Group groupView = (Group) GuideSyncHelper.findViewByIdRecursive(view, id);
            if (groupView != null) {
                id = R.id.addressETM;
                EditTextFrameLayout addressEditTextLayoutView = (EditTextFrameLayout) GuideSyncHelper.findViewByIdRecursive(view, id);
                if (addressEditTextLayoutView != null) {
                    id = R.id.commentETM;
                    EditTextFrameLayout commentEditTextLayoutView = (EditTextFrameLayout) GuideSyncHelper.findViewByIdRecursive(view, id);
                    if (commentEditTextLayoutView != null) {
                        // From here on, several views are only checked for presence and are not
                        // passed to the binding; if any is absent, inflation still aborts with the
                        // exception.
                        id = R.id.containerCL;
                        ConstraintLayout containerClView = (ConstraintLayout) GuideSyncHelper.findViewByIdRecursive(view, id);
                        if (containerClView != null) {
                            id = R.id.containerSV;
                            NestedScrollView containerSvView = (NestedScrollView) GuideSyncHelper.findViewByIdRecursive(view, id);
                            if (containerSvView != null) {
                                id = R.id.dateFragment;
                                FragmentContainerView dateFragmentView = (FragmentContainerView) GuideSyncHelper.findViewByIdRecursive(view, id);
                                if (dateFragmentView != null) {
                                    id = R.id.dateLL;
                                    LinearLayout dateLlView = (LinearLayout) GuideSyncHelper.findViewByIdRecursive(view, id);
                                    if (dateLlView != null) {
                                        id = R.id.deleteBtn;
                                        TextViewStyleBase deleteBtnView = (TextViewStyleBase) GuideSyncHelper.findViewByIdRecursive(view, id);
                                        if (deleteBtnView != null) {
                                            id = R.id.depCityET;
                                            AutoCompleteGooglePlaceEditText depCityETView = (AutoCompleteGooglePlaceEditText) GuideSyncHelper.findViewByIdRecursive(view, id);
                                            if (depCityETView != null) {
                                                id = R.id.depCityIconTV;
                                                IconTextView depCityIconTVView = (IconTextView) GuideSyncHelper.findViewByIdRecursive(view, id);
                                                if (depCityIconTVView != null) {
                                                    id = R.id.feedbackMessageCL;
                                                    CoordinatorLayout feedbackMessageCLView = (CoordinatorLayout) GuideSyncHelper.findViewByIdRecursive(view, id);
                                                    if (feedbackMessageCLView != null) {
                                                        id = R.id.iconBarrier;
                                                        Barrier iconBarrierView = (Barrier) GuideSyncHelper.findViewByIdRecursive(view, id);
                                                        if (iconBarrierView != null) {
                                                            id = R.id.phoneETM;
                                                            EditTextFrameLayout phoneETMView = (EditTextFrameLayout) GuideSyncHelper.findViewByIdRecursive(view, id);
                                                            if (phoneETMView != null) {
                                                                id = R.id.reservationETM;
                                                                EditTextFrameLayout reservationETMView = (EditTextFrameLayout) GuideSyncHelper.findViewByIdRecursive(view, id);
                                                                if (reservationETMView != null) {
                                                                    id = R.id.titleBarrier;
                                                                    Barrier titleBarrierView = (Barrier) GuideSyncHelper.findViewByIdRecursive(view, id);
                                                                    if (titleBarrierView != null) {
                                                                        id = R.id.typeOfRoomETM;
                                                                        EditTextFrameLayout typeOfRoomETMView = (EditTextFrameLayout) GuideSyncHelper.findViewByIdRecursive(view, id);
                                                                        if (typeOfRoomETMView != null) {
                                                                            id = R.id.waitingDeleteBtn;
                                                                            WaitingButton waitingDeleteBtnView = (WaitingButton) GuideSyncHelper.findViewByIdRecursive(view, id);
                                                                            if (waitingDeleteBtnView != null) {
                                                                                // The root is cast to ConstraintLayout, so the
                                                                                // layout's top-level element must be one.
                                                                                binding = new FabricsBinding((ConstraintLayout) view, topBarBinding, groupView, addressEditTextLayoutView, commentEditTextLayoutView, depCityETView, feedbackMessageCLView, phoneETMView, reservationETMView, typeOfRoomETMView, waitingDeleteBtnView, 1);
                                                                                return view;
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
        // Reached only after some lookup returned null; for example, if commentETM is missing, the
        // message ends with that ID's full resource name in package:type/entry form.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The save button is reset first because that goes through binding, which is cleared last.
        binding.topBar.waitingValidationBtn.reset();
        geocoder = null;
        LiveDataViewModel.removeObserverSafely(dataLoader, cleanClickListener);
        // Each observer is removed with the helper that matches how it was added: dataLoader got
        // its observer through obtain, while placeSearch's LiveData was observed directly.
        LiveDataViewModel.removeViewModelObserverSafely(placeSearch, stayObserver);
        placeState = null;
        binding = null;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isEditMode = TripHelper.getIntOrDefault(getArguments(), "ID_POI_KEY") > 0;
        TripHelper.registerChildFragmentListener(this);
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Skips the recheck when TripHelper reports the fragment unavailable, so a late click does
        // not run updateSaveState.
        if (TripHelper.isFragmentUnavailable(this)) return;
        updateSaveState();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applySystemMargins(binding.topBar.root);
        binding.topBar.backBtn.setOnClickListener(new AccommodationClickListener(this, 0));
        binding.topBar.saveBtn.setText(this.isEditMode ? R.string.Save : R.string.Add);
        // Save starts disabled, and the updateSaveState call below sets its real state; with an
        // empty city field it stays disabled.
        binding.topBar.saveBtn.setEnabled(false);
        binding.topBar.waitingValidationBtn.setWaitingTask(new MultiHandler(this, 16));
        binding.cityField.setEditTextOnClickListener(new AccommodationClickListener(this, 1));
        binding.cityField.setCleanBtnOnClickListener(new AccommodationClickListener(this, 2));
        // Delete starts hidden and gets its own waiting task, separate from the save button's.
        binding.deleteButton.setVisibility(View.GONE);
        binding.deleteButton.setWaitingTask(new MultiDispatchCallback(this, 16));
        updateSaveState();
        dataLoader = ScheduleViewModel.obtain(cleanClickListener, getActivity());
        FragmentActivity activity = getActivity();
        // The stay view model comes from the activity, and its LiveData is observed with the
        // activity as owner, not the fragment's view.
        StayViewModelFactory stayModel = TripHelper.getViewModelForActivity(StayViewModelFactory.class, activity);
        ((DefaultStayViewModel) stayModel.getLiveData(true)).observe(activity, stayObserver);
        placeSearch = stayModel;
        AnalyticsLogger2.logActivityView(getContext(), "Search accommodation");
    }

    @Override
    public final boolean isSelectable(int day) {
        return true;
    }

    @Override
    public final void onRangeSelected(OffsetDateTime start, OffsetDateTime end) {
        // Both ends are replaced on every pick, then the save state is rechecked.
        dateRange.start = start;
        dateRange.end = end;
        updateSaveState();
    }

    /** Clears the error shown on the name field before the form is checked again. */
    public void resetFieldErrors() {
        binding.cityField.setError(null);
    }

    @Override
    public final void onPlaceSelected(int requestCode, Place place) {

        // Only results for request code 1437 are handled; a place arriving with any other code
        // changes nothing.
        if (requestCode == 1437) {
            String addr = place.getFormattedAddress();
            // A blank address or phone value leaves whatever the field already holds.
            if (!AppUtils.isBlankSequence(addr)) {
                binding.addressField.replaceText(addr.toString());
            }

            Integer utcOffsetMin = place.getUtcOffsetMinutes();
            if (utcOffsetMin != null) {
                // Converts the place's UTC offset from minutes to fractional hours for the address
                // field's tag: 330 gives 5.5, and -180 gives -3.0.
                double offsetHr = (double) utcOffsetMin / 60;
                binding.addressField.setTag(offsetHr);
            }

            String phone = place.getInternationalPhoneNumber();
            if (!AppUtils.isBlankSequence(phone)) {
                binding.phoneField.replaceText(phone.toString());
            }

            binding.cityField.setText(place.getDisplayName());
            // The location goes into the city field's plain tag, which updateSaveState requires;
            // typing a name alone therefore never enables saving.
            binding.cityField.setTag(place.getLocation());
            String city = AppUtils.getCityFromPlace(place);
            if (!AppUtils.isBlank(city)) {
                // The city name goes under a separate keyed tag, so it does not replace the
                // location stored just above.
                binding.cityField.setTag(R.string.place_city, city);
            }

            updateSaveState();
        }
    }

    /**
     * Saving is enabled and the extra info group shown only when the city field has non-blank text
     * and a non-null tag, and placeState is either null or has a fromDate. For example, the text
     * "Harbour Inn" with a location tag and a null placeState passes; the same with a placeState
     * lacking fromDate fails.
     */
    public final void updateSaveState() {
        boolean isValid = !AppUtils.isBlank(binding.cityField.getText().toString()) && binding.cityField.getTag() != null;
        if (isValid) {
            ScheduleRequest holder = placeState;
            isValid = !(holder != null && holder.fromDate == null);
        }
        // INVISIBLE rather than GONE keeps the group's space in the layout, so the form does not
        // jump when validity changes.
        binding.infoGroup.setVisibility(
                isValid ? View.VISIBLE : View.INVISIBLE
        );
        binding.topBar.saveBtn.setEnabled(isValid);
    }

    // Moves the focus off the input fields and closes the soft keyboard
    /** Leaves the screen: the keyboard is hidden, then the hosting dialog or activity goes back. */
    public final void closeScreen() {
        hideKeyboard();
        dismissOrGoBack();
    }

    /**
     * Focus is first cleared and parked on feedbackLayout so no input field keeps the cursor; that
     * view's window token is then used to hide the soft keyboard. Without an attached activity
     * there is no InputMethodManager, and the method stops after moving focus.
     */
    public final void hideKeyboard() {
        if (getView() != null) {
            View focused = getView().findFocus();
            if (focused != null) {
                focused.clearFocus();
            }
        }
        binding.feedbackLayout.requestFocus();
        binding.feedbackLayout.requestFocusFromTouch();
        View feedbackView = binding.feedbackLayout;
        Context activity = getActivity();
        InputMethodManager manager;
        if (activity == null) {
            manager = null;
        } else {
            manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (manager == null) {
            return;
        }
        manager.hideSoftInputFromWindow(feedbackView.getWindowToken(), 0);
    }

    /**
     * Static helper taking the fragment: it pushes the enabled flag to the activity's
     * ScheduleViewModel through submitEnabled and toggles each input field, so it needs a live
     * binding.
     */
    public static void setFieldsEnabled(AddAccommodationFragment observer, boolean enabled) {
        TripHelper.getViewModelForActivity(ScheduleViewModel.class, observer.getActivity()).submitEnabled(enabled);
        observer.binding.reservationField.setEnabled(enabled);
        observer.binding.addressField.setEnabled(enabled);
        observer.binding.phoneField.setEnabled(enabled);
        observer.binding.reservationField.setEnabled(enabled);
        observer.binding.roomTypeField.setEnabled(enabled);
        observer.binding.commentField.setEnabled(enabled);
        observer.binding.cityField.setEnabled(enabled);
    }

}
