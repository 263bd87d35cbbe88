/*
 * Runs a flight schedule search in four steps that share the task's fields. onRequest decides
 * whether a search may start. prepare copies the inputs from the fragment into airlineCode,
 * flightNumber and date, and it must run before execute, which reads only those fields to build
 * and send the GET. onResult checks the answer and opens a dialog for what it found.
 */
package app.flightsearch;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.bumptech.glide.d_2;
import com.bumptech.glide.e_2;
import com.globus.avalon.guides.R;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.travel.segment.flight.SearchFlightFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.helpers.k_2;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;

import app.config.ApiEndpoints;
import app.config.ImageUrls;
import app.flight.FlightPickerDialog;
import app.network.ApiResponse;
import app.support.TripHelper;
import app.util.AppHelpers;
import app.util3.AppUtils;

/**
 * The search button of SearchFlightFragment: looks up the scheduled flights of the chosen airline
 * (its IATA code), flight number and date on the guides API (answer {"scheduledFlights": [...]}).
 * One flight opens SearchFlightResultDialog with it, several open FlightPickerDialog to pick one,
 * none shows "Cannot find flight"; no answer shows the connection error.
 */
public final class FlightSearchTask extends app.location4.AppUtils {
    public final SearchFlightFragment fragment;
    public final int kind;
    /**
     * Set by prepare and read by execute, so the request uses the inputs as they were when the
     * search began.
     */
    public String airlineCode;
    public String flightNumber;
    public OffsetDateTime date;

    public FlightSearchTask(SearchFlightFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public boolean onRequest() {
        // The && chain stops early, so the d_2.h check tied to the no-connection message runs only
        // when both the airline code and the flight number are filled in.
        return !AppUtils.isBlank(fragment.getIataCode())
                && !AppUtils.isBlankSequence(((EditTextFrameLayout) fragment.binding.sourceCode).getText())
                && d_2.h(R.string.You_are_not_connected_to_the_Internet, fragment);
    }

    @Override
    public void prepare() {
        airlineCode = fragment.getIataCode();
        flightNumber = ((EditTextFrameLayout) fragment.binding.sourceCode).getText().toString().trim();
        // With no date picked, the search uses the current date.
        date = fragment.date != null ? fragment.date : OffsetDateTime.now();
    }

    @Override
    public Object execute() {
        Context context = fragment.getContext();
        // A fragment that is no longer attached has no context for the headers, so no request is
        // sent.
        if (context == null) {
            return null;
        }
        // Both inputs are URL-encoded, so a number typed as "12 34" is sent as
        // flight_number=12%2034, and the date is sent in yyyy-MM-dd form.
        String url = String.format(ImageUrls.US_LOCALE, "%s://%s/flights/schedule?airline=%s&flight_number=%s&date=%s", "https",
                ApiEndpoints.GUIDES_PATH, Uri.encode(airlineCode), Uri.encode(flightNumber), date.format(DateTimeFormatter.ISO_LOCAL_DATE));
        return k_2.h("GET", url, AppHelpers.buildJsonHeaders(context), "", true, context);
    }

    @Override
    public boolean onResult(Object value) {
        // The screen may be gone when the answer arrives, so the result is dropped without
        // touching the UI.
        if (TripHelper.isFragmentUnavailable(fragment)) {
            return false;
        }
        ApiResponse response = (ApiResponse) value;
        if (!ApiResponse.isNonNullSuccess(response)) {
            d_2.f0(e_2.r(fragment.getContext()), fragment.getActivity());
            return false;
        }
        String data = String.valueOf(response.data);
        JSONArray flights = AppUtils.parseJsonObject(data).optJSONArray("scheduledFlights");
        // A missing scheduledFlights array and an empty one both count as no match.
        if (flights == null || flights.length() == 0) {
            d_2.e0(R.string.Cannot_find_flight, fragment.getActivity());
        } else if (flights.length() == 1) {
            JSONObject flight = flights.optJSONObject(0);
            SearchFlightResultDialog.showResultDialog(String.valueOf(flight), false, fragment.getChildFragmentManager());
        } else {
            // The picked flight comes back to the fragment as event 812.
            FlightPickerDialog picker = new FlightPickerDialog();
            picker.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
            Bundle args = new Bundle();
            // The picker gets the whole answer text, not only the array, and reads the flights
            // from it.
            args.putString("KY_DATA", data);
            picker.setArguments(args);
            picker.show(fragment.getChildFragmentManager(), FlightPickerDialog.class.toString());
        }
        return false;
    }
}
