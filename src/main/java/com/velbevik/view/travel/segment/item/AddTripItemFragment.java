/*
 * Builds the form for adding or editing a trip item: it finds and wires the form fields in
 * onViewCreated, fills venue, address and contact fields from a selected Google Place, and enables
 * the validate button whenever the title is non-blank. Place results arrive through
 * onPlaceSelected for request code 4937, and placeSelectionCallback is handed to
 * ScheduleViewModel.obtain and removed again in onDestroy. Date selections and list item clicks
 * only refresh the validate button. onDestroy clears most view references, so updateValidateButton
 * checks for a null button.
 */
package com.velbevik.view.travel.segment.item;

import android.view.inputmethod.InputMethodManager;
import android.content.Context;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.globus.avalon.guides.R;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.velbevik.view.component.AutoCompleteGooglePlaceEditText;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.police.WaitingButton;

import app.dialog.GuideTask;

import app.dispatch2.MultiTypeHandler;
import app.dispatch2.TaggedDelegate;

import fragments.BaseFragment;

import java.time.OffsetDateTime;
import java.util.Locale;

import app.trip.ui.FragmentObserver;

import places.PlaceSelectionListener;

import app.schedule.ScheduleRequest;
import app.schedule.ScheduleViewModel;

import app.support.TripHelper;

import app.task.TaskExecutor;

import app.util.DateSelectionSink;

import app.util3.AppUtils;

import viewmodel.LiveDataViewModel;

public class AddTripItemFragment extends BaseFragment implements
    DateSelectionSink, AdapterView.OnItemClickListener, PlaceSelectionListener {
  public TextView validateButton;
  public WaitingButton waitingValidateButton;
  public WaitingButton waitingDeleteButton;
  public String itemType;
  public EditTextFrameLayout titleField;
  public AutoCompleteGooglePlaceEditText venueField;
  public Geocoder geocoder;
  public EditTextFrameLayout phoneField;
  public AutoCompleteGooglePlaceEditText addressField;
  public EditTextFrameLayout emailField;
  public EditTextFrameLayout websiteField;
  public EditTextFrameLayout noteField;
  public View feedbackView;
  public ScheduleViewModel placesSession;
  /**
   * Final so the same instance passed to ScheduleViewModel.obtain can be removed from
   * placesSession in onDestroy.
   */
  public final FragmentObserver placeSelectionCallback =
      new FragmentObserver(this, 4);
  public ScheduleRequest placesHelper;
  public boolean isEditMode;

  @Override
  public final void onPlaceSelected(
      int requestCode,
      Place result
  ) {
    // Only request code 4937 is handled, the same one isSelectable accepts; other results are
    // ignored.
    if (requestCode == 4937) {
      // A null display name becomes "", which leaves venueField unchanged but is still copied into
      // an empty title below.
      String venue = AppUtils.nonNullOr(result.getDisplayName(), "");
      if (!AppUtils.isBlank(venue)) {
        venueField.setText(venue);
      }
      String address = result.getFormattedAddress();
      if (!AppUtils.isBlankSequence(address)) {
        addressField.setText(address.toString());
      }
      LatLng location = result.getLocation();
      // The coordinates are kept as addressField's default tag rather than shown as text.
      if (location != null) {
        addressField.setTag(location);
      }
      Integer offset = result.getUtcOffsetMinutes();
      // Minutes are divided by 60.0 so fractional offsets survive: 330 becomes 5.5 and -150
      // becomes -2.5, stored as a Double tag on venueField.
      if (offset != null) {
        // UTC offset stored in hours
        venueField.setTag(offset / 60.);
      }

      // fill the title if empty, then the contact details
      if (titleField.isTextEmpty()) {
        titleField.setText(venue);
      }
      // The phone is always overwritten, with "" when the place has none, while the website is set
      // only when present.
      phoneField.setText(AppUtils.nonNullOr(result.getInternationalPhoneNumber(), ""));
      Uri website = result.getWebsiteUri();
      if (website != null) {
        websiteField.setText(website.toString());
      }
      String cityName = AppUtils.getCityFromPlace(result);
      if (!AppUtils.isBlank(cityName)) {
        // The city goes into a keyed tag on addressField, using the place_city string resource id
        // as key, separate from the LatLng in its default tag.
        addressField.setTag(R.string.place_city, cityName);
      }
      // Refreshes the button after the title may have been filled from the venue.
      updateValidateButton();
    }
  }

  @Override
  public final boolean isSelectable(int requestCode) {
    return requestCode == 4937;
  }

  public final void updateValidateButton() {
    TextView button = validateButton;
    // validateButton is null before onViewCreated and after onDestroy, so calls at those times do
    // nothing.
    if (button == null) {
      return;
    }
    // Only the title decides; no other field affects this button.
    button.setEnabled(!AppUtils.isBlank(titleField.getText().toString()));
  }

  @Override
  public final void setDate(OffsetDateTime date) {
    // The date itself is not stored; it only triggers a button refresh.
    updateValidateButton();
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Edit mode comes from the "is_edit_mode" argument and later picks the Save or Add label.
    isEditMode = TripHelper.getBooleanOrFalse(getArguments(), "is_edit_mode");
    // The item type defaults to "" and is later passed to AppUtils.getVehicleIcon for the icon
    // text.
    itemType = TripHelper.getStringOrDefault("NETWORK_3G_PING_SPEED_ID", "", getArguments());

    TripHelper.registerChildFragmentListener(this);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.add_trip_item_fragment, container, false);
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();

    validateButton = null;
    // The waiting validate button is reset, if one was found, and its reference is kept.
    if (waitingValidateButton != null) {
      waitingValidateButton.reset();
    }
    feedbackView = null;
    geocoder = null;
    waitingDeleteButton = null;
    itemType = null;
    titleField = null;
    websiteField = null;
    addressField = null;
    venueField = null;
    emailField = null;

    // placesSession is still null here if onViewCreated never ran.
    LiveDataViewModel.removeObserverSafely(placesSession, placeSelectionCallback);
  }

  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long id) {
    // Clicks are ignored once the fragment is unavailable.
    if (TripHelper.isFragmentUnavailable(this)) {
      return;
    }
    updateValidateButton();
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    view.findViewById(R.id.backBtn).setOnClickListener(new AddTripItemClickListener(
        this,
        0
    ));

    validateButton = view.findViewById(R.id.validateBtn);

    // The label depends on edit mode; the button starts disabled until updateValidateButton runs
    // below.
    validateButton.setText(isEditMode ? R.string.Save : R.string.Add);
    validateButton.setEnabled(false);
    waitingValidateButton = view.findViewById(R.id.waitingValidationBtn);
    // Both waiting buttons get a task built with this fragment and 21, through different handler
    // classes.
    waitingValidateButton.setWaitingTask(
        new MultiTypeHandler(
            this,
            21
        )
    );
    ((TextView) view.findViewById(R.id.iconTypeTV)).setText(
        AppUtils.getVehicleIcon(itemType));

    titleField = view.findViewById(R.id.titleET);
    venueField = view.findViewById(R.id.venueET);
    venueField.setEditTextOnClickListener(new AddTripItemClickListener(
        this,
        1
    ));

    addressField = view.findViewById(R.id.addressET);
    addressField.setEditTextOnClickListener(new AddTripItemClickListener(
        this,
        2
    ));

    phoneField = view.findViewById(R.id.phoneET);
    websiteField = view.findViewById(R.id.websiteET);
    emailField = view.findViewById(R.id.emailET);
    noteField = view.findViewById(R.id.noteET);

    feedbackView = view.findViewById(R.id.feedbackMessageCL);
    waitingDeleteButton = view.findViewById(R.id.waitingDeleteBtn);
    // The delete button is hidden at first.
    waitingDeleteButton.setVisibility(View.GONE);
    waitingDeleteButton.setWaitingTask(
        new TaggedDelegate(
            this,
            21
        )
    );

    // A geocoder in the default locale, held until onDestroy clears it.
    geocoder = new Geocoder(getActivity(), Locale.getDefault());

    // Called only after titleField is set, since updateValidateButton dereferences it once
    // validateButton is non-null.
    updateValidateButton();

    // The session is obtained with placeSelectionCallback, which onDestroy removes again.
    placesSession = ScheduleViewModel.obtain(placeSelectionCallback, getActivity());

    // GuideTask kind 28 runs on the disk thread after the form is wired.
    TaskExecutor.runOnDiskThread(
        new GuideTask(this, 28));
  }

    /** Called once the saved item's sync finished (FragmentObserver kind 5): the form closes. */
    public final void onSaved() {
        closeScreen();
    }

    /** Leaves the screen: the keyboard is hidden, then the hosting dialog or activity goes back. */
    public final void closeScreen() {
        View view = getView();
        // Without a view there is no window token, so only the dismissal runs.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        dismissOrGoBack();
    }
}
