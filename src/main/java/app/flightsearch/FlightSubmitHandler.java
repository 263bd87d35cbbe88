/*
 * Sends the flight chosen in SearchFlightResultDialog to the server and handles the answer; action
 * 0 adds a new transport and any other value updates an existing one. clear2 disables the
 * reservation, seat, cabin class, comments and e-ticket fields. getSelection reads those fields
 * and flightData into a JSON request. contains takes the ApiResponse, re-enables the same fields
 * and reacts to success or failure. isEmpty2 passes the not-connected string and the dialog to
 * d_2.h and returns its result. The seat and cabin class fields and the search button are read
 * from the dialog on each use.
 */
package app.flightsearch;

import android.content.Context;

import com.bumptech.glide.d_2;
import com.bumptech.glide.e_2;
import com.globus.avalon.guides.R;
import com.velbevik.view.component.EditTextFrameLayout;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.helpers.k_2;

import app.common.source.ItemSource;

import app.config.ApiEndpoints;
import app.config.ImageUrls;

import events.EventBus;

import app.guide.task.LiveDataObserver;

import app.network.ApiResponse;

import app.remote.TravelApi;

import app.support.TripHelper;

import app.util.AppHelpers;

import app.util3.AppUtils;
import app.util3.DateFormats;

import app.voyage.VoyageDao;


import workers.WorkerStateObserver;

public final class FlightSubmitHandler implements ItemSource {

	/**
	 * Shared dialog whose seatField, cabinClassField, searchButton, context and activity are read
	 * on each call; its onDestroy sets its field references to null.
	 */
	public final SearchFlightResultDialog fragment;
	public final EditTextFrameLayout reservationField, commentsField, eTicketField;
        /**
         * For action 0 it must hold carrier, arrivalAirport, departureAirport, flightNumber and
         * the time keys to fill the request; for other actions only voyage_id and id are read,
         * each 0 when missing.
         */
        public final JSONObject flightData;
        /**
         * 0 posts a new transport and any other value updates one; the value is fixed here and
         * picks the branch in every method.
         */
        public final int action;

	public FlightSubmitHandler(SearchFlightResultDialog f, EditTextFrameLayout reservationField,
        EditTextFrameLayout commentsField, EditTextFrameLayout eTicketField, JSONObject jsonObject,
	int action) {
	this.action = action;
        fragment = f;
        this.reservationField = reservationField;
        this.commentsField = commentsField;
        this.eTicketField = eTicketField;
        this.flightData = jsonObject;
	}

	@Override
	public final void clear2() {
	// Both branches disable the same five fields so they cannot be edited meanwhile; contains
	// turns them back on when a response comes in.
	switch (action) {
	case 0:
	{
	EditTextFrameLayout reservationField = this
		.reservationField; // reservation
		reservationField.setEnabled(false);
		SearchFlightResultDialog fragment = this
		.fragment;
		fragment.seatField.setEnabled(false); // seat
		fragment.cabinClassField.setEnabled(false); // cabin class
		commentsField.setEnabled(false); // comments
		eTicketField.setEnabled(false); // ticket
	}
	break;
	default:
	{
		reservationField.setEnabled(false); // reservation
		SearchFlightResultDialog fragment = this
		.fragment;
		fragment.seatField.setEnabled(false); // seat
		fragment.cabinClassField.setEnabled(false); // cabin class
		commentsField.setEnabled(false); // comments
		eTicketField.setEnabled(false); // ticket
	}
	break;
	}
	}

	@Override
	public final boolean isEmpty2() {
	switch (action) {
	case 0:
	return d_2.h(R.string.You_are_not_connected_to_the_Internet,
		fragment);
	default:
	return d_2.h(R.string.You_are_not_connected_to_the_Internet,
		fragment);
	}
	}

	/**
	 * Returns false on every path; its work is done through side effects on the dialog.
	 */
	@Override
	public final boolean contains(Object object) {
	switch (action) {
	case 0:
	{
	final ApiResponse apiResponse = (ApiResponse) object;
	final SearchFlightResultDialog fragment = this
	.fragment;
	// If the dialog is no longer usable, the method returns false at once and no field is
	// re-enabled.
	if (TripHelper.isFragmentUnavailable(fragment)) {
	    return false;
	}
		EditTextFrameLayout reservationField = this
		.reservationField; // reservation
		// Each field is null-checked because the dialog's onDestroy sets seatField and
		// cabinClassField to null.
		if (reservationField != null) {
		reservationField.setEnabled(true);
		}
		EditTextFrameLayout editTextFrameLayout = fragment.seatField; // seat
		if (editTextFrameLayout != null) {
		editTextFrameLayout.setEnabled(true);
		}
		editTextFrameLayout = fragment.cabinClassField; // cabin class
		if (editTextFrameLayout != null) {
		editTextFrameLayout.setEnabled(true);
		}
		EditTextFrameLayout commentsField = this
		.commentsField; // comments
		if (commentsField != null) {
		commentsField.setEnabled(true);
		}
		editTextFrameLayout = this
		.eTicketField; // ticket
		if (editTextFrameLayout != null) {
		editTextFrameLayout.setEnabled(true);
		}

	// On success it calls app.sync.AppUtils.from with the dialog's context and posts to EventBus
	// with the activity, then dismisses; getActivity is read before the dialog goes away.
	if (ApiResponse.isNonNullSuccess(apiResponse)) {
        app.sync.AppUtils.from(fragment.getContext(), false);
        EventBus.post(88, fragment.getActivity());
        fragment.dismiss();
	} else {
	// A response that arrived but did not succeed is told apart from a null one: the first passes
	// Cannot_find_flight to d_2.e0, and the second passes the text from e_2.r to d_2.f0.
	if (apiResponse != null) {
	d_2.e0(R.string.Cannot_find_flight, fragment.getActivity());
	} else {
	d_2.f0(
	e_2.r(fragment.getContext()), fragment.getActivity());
	}
	}
			return false;
	}
	default:
	{
	final ApiResponse responseWrapper = (ApiResponse) object;
	final SearchFlightResultDialog dialog = this.fragment;
	if (TripHelper.isFragmentUnavailable(dialog)) {
	  return false;
	}
		EditTextFrameLayout reservationField = this
		.reservationField; // reservation
		if (reservationField != null) {
		reservationField.setEnabled(true);
		}
		EditTextFrameLayout editTextFrameLayout = dialog.seatField; // seat
		if (editTextFrameLayout != null) {
		editTextFrameLayout.setEnabled(true);
		}
		editTextFrameLayout = dialog.cabinClassField; // cabin class
		if (editTextFrameLayout != null) {
		editTextFrameLayout.setEnabled(true);
		}
		EditTextFrameLayout commentsField = this
		.commentsField; // comments
		if (commentsField != null) {
		commentsField.setEnabled(true);
		}
		editTextFrameLayout = this
		.eTicketField; // ticket
		if (editTextFrameLayout != null) {
		editTextFrameLayout.setEnabled(true);
		}

        // After an update the dialog stays open. The search button shows loading with auto-ending
        // turned off, and the sync state LiveData is observed with the dialog's view lifecycle, so
        // the observer is removed once that view is destroyed.
        if (ApiResponse.isNonNullSuccess(responseWrapper)) {
		dialog.searchButton.setAutoEndLoading(false);
        dialog.searchButton.showLoading();
        app.sync.AppUtils.from(dialog.getContext(), false).getSyncState()
                .observe(dialog.getViewLifecycleOwner(), new WorkerStateObserver(new LiveDataObserver(this, 10)));
	} else {
	if (responseWrapper != null) {
	d_2.e0(R.string.Cannot_find_flight, dialog.getActivity());
	} else {
	d_2.f0(
	e_2.r(dialog.getContext()), dialog.getActivity());
	}
	}
	}
	}
	return false;
        }

	/**
	 * Returns the object that k_2.i or TravelApi.updateTransport builds from the current field
	 * values, or null when the body cannot be built.
	 */
	@Override
	public final Object getSelection() {
        switch (action) {
    	case 0:
    	final SearchFlightResultDialog fragment = this.fragment;
        final String travelerClass = AppUtils.toStringOrEmpty(fragment.cabinClassField.getTag());
        final String travelerSeat = fragment.seatField.getText().toString();
        final String eTicket = eTicketField.getText().toString();
        final JSONArray travelerInfo = new JSONArray();
        // Action 0 always sends all three traveler keys, even blank ones, unless all three are
        // blank, in which case a single empty object is sent. Example: class Economy, seat 12A and
        // no ticket give {"class":"Economy","seat_number":"12A","e_ticket":""}.
        if (AppUtils.isBlank(travelerClass) && AppUtils.isBlank(travelerSeat) && AppUtils.isBlank(eTicket)) {
        travelerInfo.put(new JSONObject());
        } else {
        final JSONObject json = new JSONObject();
        try {
        json.put("class", travelerClass);
        json.put("seat_number", travelerSeat);
        json.put("e_ticket", eTicket);
        } catch (JSONException e) {
        // no request is sent; the result handler shows the connection message for a null response
        return null;
        }
        travelerInfo.put(json);
        }
        // The voyage id comes from the local database, not from flightData.
        final int voyageId = VoyageDao.loadFirstMainVoyageId(fragment.getDatabase());
        final JSONObject flightJson = flightData;
        final String comments = commentsField.getText().toString();
        final String reservationCode = this.reservationField.getText().toString();
        JSONObject body = null;
        // The request below is built only when the body is complete.
        try {
        final DateTimeFormatter formatter = DateFormats.createDateTimeFormatter();
        final JSONObject requestBody = new JSONObject();
	requestBody.put("active_for_every_traveler", false);
        requestBody.put("transport_type", "Plane");
        // Without a carrier object, neither airline_company nor transport_number is sent. Example:
        // iata "XY" and flightNumber "123" give transport_number "XY 123".
        final JSONObject carrierObject = flightJson.optJSONObject("carrier");
        if (carrierObject != null) {
        requestBody.put("airline_company", carrierObject.optString("name"));
        requestBody.put("transport_number", carrierObject
		.optString("iata") + " " + flightJson.optString("flightNumber"));
	}
	// Arrival fields are set only when arrivalAirport exists. A missing coordinate makes optDouble
	// return NaN, which put rejects with JSONException, so no request is sent.
	final JSONObject destinationAirport = flightJson.optJSONObject("arrivalAirport");
	if (destinationAirport != null) {
	requestBody.put("arrival_city", destinationAirport.optString("city"));
	requestBody.put("arrival_airport", destinationAirport.optString("name"));
	requestBody.put("arrival_airport_iata", destinationAirport.optString("iata"));
        final JSONObject arrivalLocation = new JSONObject();
        arrivalLocation.put("latitude", destinationAirport.optDouble("latitude"));
        arrivalLocation.put("longitude", destinationAirport.optDouble("longitude"));
        requestBody.put("arrival_location", arrivalLocation);
        final ZonedDateTime arrivalTime = SearchFlightResultDialog.parseZonedTime("arrivalTime", flightJson);
        if (arrivalTime != null) {
        requestBody.put("arrival_date", arrivalTime.format(formatter));
	}
	}
	final JSONObject departureAirport = flightJson.optJSONObject("departureAirport");
	if (departureAirport != null) {
        requestBody.put("departure_city", departureAirport.optString("city"));
        requestBody.put("departure_airport", departureAirport.optString("name"));
        requestBody.put("departure_airport_iata", departureAirport.optString("iata"));
        final JSONObject departureLocation = new JSONObject();
        departureLocation.put("latitude", departureAirport.optDouble("latitude"));
        departureLocation.put("longitude", departureAirport.optDouble("longitude"));
        requestBody.put("departure_location", departureLocation);
        // parseZonedTime takes the zone from arrivalAirport for any key, so the departure time is
        // also placed in the arrival airport's zone.
        final ZonedDateTime departureTime = SearchFlightResultDialog.parseZonedTime("departureTime", flightJson);
        if (departureTime != null) {
        requestBody.put("departure_date", departureTime.format(formatter));
	}
	}
	if (!AppUtils.isBlank(comments)) {
        requestBody.put("comments", comments);
	}
	if (!AppUtils.isBlank(reservationCode)) {
        requestBody.put("reservation_reference", reservationCode);
	}
	// For action 0, travelerInfo always holds exactly one element here, so travelers_details is
	// always sent.
	if (travelerInfo.length() > 0) {
        requestBody.put("travelers_details", travelerInfo);
	}
	body = requestBody;
	} catch (Exception e) {
	// a malformed flight sends no request; the result handler shows the connection message for a null response
	return null;
	}
	final String httpMethod = "POST";
        // With voyageId 42, the URL uses the https scheme, ApiEndpoints.GUIDES_PATH as host and
        // path, and ends in /42/transports.
        final String urlTemplate = String.format(ImageUrls.US_LOCALE,
        "%s://%s/%d/transports", "https",
	ApiEndpoints.GUIDES_PATH, voyageId);

        final Context context = fragment.getContext();
			
        // The arguments are the method, the URL, the JSON headers from AppHelpers, the body, a
        // true flag and the context.
        return k_2.i(httpMethod, urlTemplate, AppHelpers.buildJsonHeaders(context),
	    body, true, context);
    	
    	
    	default:
     
	try {
	final SearchFlightResultDialog dialog = this.fragment;
        // This branch calls toString on the tag directly, so cabinClassField needs a non-null tag
        // here.
        final String travelerClass2 = dialog.cabinClassField.getTag().toString();
        final String travelerSeat2 = dialog.seatField.getText().toString();
        final String eTicket2 = eTicketField.getText().toString();
        final JSONArray travelerInfo2 = new JSONArray();
        // An update sends only the non-blank traveler keys, and no traveler object at all when all
        // three are blank. Example: class Economy alone gives [{"class":"Economy"}].
        if (!AppUtils.isBlank(travelerClass2) || !AppUtils.isBlank(travelerSeat2) || !AppUtils.isBlank(eTicket2)) {
        final JSONObject json2 = new JSONObject();
        if (!AppUtils.isBlank(travelerClass2)) {
        json2.put("class", travelerClass2);
        }
        if (!AppUtils.isBlank(travelerSeat2)) {
        json2.put("seat_number", travelerSeat2);
        }
        if (!AppUtils.isBlank(eTicket2)) {
        json2.put("e_ticket", eTicket2);
        }
        travelerInfo2.put(json2);
	}
        // Comments and reservation_reference are likewise sent only when non-blank, so a cleared
        // field is left out of the update body.
        final String comments2 = commentsField.getText().toString();
        final JSONObject requestBody2 = new JSONObject();
        if (!AppUtils.isBlank(comments2)) {
        requestBody2.put("comments", comments2);
	}
	final EditTextFrameLayout editTextFrameLayout = reservationField;
        if (!AppUtils.isBlank(editTextFrameLayout.getText().toString())) {
        requestBody2.put("reservation_reference", editTextFrameLayout.getText().toString());
	}
	if (!AppUtils.isJsonArrayEmpty(travelerInfo2)) {
	requestBody2.put("travelers_details", travelerInfo2);
	}
        final JSONObject transport = flightData;
        // optInt gives 0 when voyage_id or id is missing, and that 0 is passed on to
        // updateTransport.
        final int voyageId2 = transport.optInt("voyage_id");
        final int id = transport.optInt("id");
        final Context context2 = dialog.getContext();
        return TravelApi.updateTransport(voyageId2, id, requestBody2, context2);
	} catch (JSONException e) {
	// no update is sent; the result handler shows the connection message for a null response
	return null;
	}
        }
	}

}
