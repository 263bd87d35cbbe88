/*
 * Shows a transfer's details by filling the hooks of TransportInfoFragment with transfer-specific
 * layout and rules. bindContent drives the sequence: it binds mode, logo, creator, number, car
 * model and titles, picks the compact date block or the full departure and arrival block, binds
 * the endpoint info rows, starts weather, journal and multi-mode loading, then binds duration,
 * comments and edit controls. The endpoint helpers show a city line only when it differs, ignoring
 * case, from the airport-or-address label.
 */
package app.trip2;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.globus.avalon.guides.R;

import org.apache.commons.text.WordUtils;
import org.json.JSONObject;

import app.util3.AppUtils;
import app.task.TaskExecutor;
import app.journal.JournalLoader;
import app.tasks.MultiModeTask;

public class TripTransferFragment extends TransportInfoFragment {

    /**
     * Departure info exists when any of the departure airport, address or city fields is
     * non-blank.
     */
    @Override
    public final boolean hasDepartureInfo(JSONObject transport) {
        return !AppUtils.isBlank(transport.optString("departure_airport")) ||
                !AppUtils.isBlank(transport.optString("departure_address")) ||
                !AppUtils.isBlank(transport.optString("departure_city"));
    }

    @Override
    public final void bindDepartureInfo(View rootView, JSONObject transport) {
        // terminalNumber holds the departure city. The label from departureAirportOrAddress is shown as
        // the main line.
        String terminalNumber = BaseTransportFragment.departureCityOrUserCityName(transport);
        String departureTerminal = departureAirportOrAddress(transport);

        // A blank city hides the whole departure info title and leaves the name and city views
        // untouched.
        if (AppUtils.isBlank(terminalNumber)) {
            getView().findViewById(R.id.depInfoTitle).setVisibility(View.GONE);

        } else {
            getView().findViewById(R.id.depInfoTitle).setVisibility(View.VISIBLE);

            AppUtils.setTextOrHide((TextView) rootView.findViewById(R.id.departureCityNameTV), departureTerminal);
            // When city and label match ignoring case, the city line is hidden so the same text
            // does not appear twice; otherwise it is lower-cased and then word-capitalized, so
            // "NEW YORK" shows as "New York".
            if (terminalNumber.equalsIgnoreCase(departureTerminal)) {
                rootView.findViewById(R.id.departureTerminalNumberTV).setVisibility(View.GONE);
            } else {
                AppUtils.setTextOrHide((TextView) rootView.findViewById(R.id.departureTerminalNumberTV), WordUtils.capitalize(terminalNumber.toLowerCase()));
            }

        }
    }

    @Override
    public final void onTravelersChanged(boolean isTravelersBlockShown) {
        // The departure header is visible exactly when the travelers block is shown.
        if (isTravelersBlockShown) {
            getView().findViewById(R.id.depInfoHeaderTitle).setVisibility(View.VISIBLE);

        } else
            getView().findViewById(R.id.depInfoHeaderTitle).setVisibility(View.GONE);
    }

    @Override
    public final void bindArrivalInfo(View rootView, JSONObject transport) {

        // Mirrors bindDepartureInfo for the arrival side: the airport-or-address label is the main
        // line and the city, held in arrivalTerminal, is the second line.
        String arrivalCityName = arrivalAirportOrAddress(transport);
        String arrivalTerminal = BaseTransportFragment.arrivalCityOrUserCityName(transport);

        // A blank city hides the arrival info title.
        if (AppUtils.isBlank(arrivalTerminal)) {

            getView().findViewById(R.id.arrivalInfoTitle).setVisibility(View.GONE);

        }
        else {
            getView().findViewById(R.id.arrivalInfoTitle).setVisibility(View.VISIBLE);
            AppUtils.setTextOrHide((TextView) rootView.findViewById(R.id.arrivalCityNameTV), arrivalCityName);
            // Texts that are equal ignoring case hide the second line; different ones show the
            // city capitalized word by word.
            if (arrivalTerminal.equalsIgnoreCase(arrivalCityName)) {

                rootView.findViewById(R.id.arrivalTerminalNumberTV).setVisibility(View.GONE);
            } else {
                AppUtils.setTextOrHide((TextView) rootView.findViewById(R.id.arrivalTerminalNumberTV), WordUtils.capitalize(arrivalTerminal.toLowerCase()));

            }
        }

    }

    @Override
    public final void bindTitles(View rootView, JSONObject transportObj) {
        String departure = departureAirportOrAddress(transportObj);
        String arrival = arrivalAirportOrAddress(transportObj);

        boolean isDepartureEmpty = AppUtils.isBlank(departure);
        boolean isArrivalEmpty = AppUtils.isBlank(arrival);

        TextView tv1 = (TextView) rootView.findViewById(R.id.departureTitleTV);
        TextView tv2 = (TextView) rootView.findViewById(R.id.arrivalTitleTV);

        // Both titles start hidden. If one side is blank, only the other is shown; sides that
        // match ignoring case show only the arrival title, different sides show both, and two
        // blank sides leave both hidden.
        tv1.setVisibility(View.GONE);
        tv2.setVisibility(View.GONE);


        if (isDepartureEmpty || isArrivalEmpty) {
            if (!isDepartureEmpty) {
                tv1.setVisibility(View.VISIBLE);
                tv1.setText(departure);
            } else if (!isArrivalEmpty) {
                tv2.setVisibility(View.VISIBLE);
                tv2.setText(arrival);
            }

        } else {
            if (departure.equalsIgnoreCase(arrival)) {
                tv2.setText(arrival);
                tv2.setVisibility(View.VISIBLE);
            } else {
                tv1.setVisibility(View.VISIBLE);
                tv2.setVisibility(View.VISIBLE);
                tv1.setText(departure);

                tv2.setText(arrival);
            }
        }

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.trip_transfer_dialog, container, false);
    }

    @Override
    public final void bindContent(View rootView, JSONObject transport) {
        // Any exception stops the remaining binding and is logged, and later views keep their layout
        // defaults.
        try {
            // Order matters: the flags returned by bindCompanyLogo and bindTransportNumber feed
            // the date-block choice below.
            bindTransportMode(rootView, transport);
            boolean isDateOnly = bindCompanyLogo(rootView, transport);
            bindCreatorView(rootView, transport);
            boolean hasFlightNumber = BaseTransportFragment.bindTransportNumber(rootView, transport);

            bindCarModel(rootView, transport);
            bindTitles(rootView, transport);

            // The compact date block is used only when bindCompanyLogo did not report
            // date-only and there is no airline, the same endpoints and no flight number.
            // Otherwise the full departure/arrival block is shown.
            if (!isDateOnly && AppUtils.isBlank(transport.optString("airline_company")) && BaseTransportFragment.isSameEndpoints(transport) && !hasFlightNumber) {
                bindDepartureDate(rootView, transport);
            } else {
                rootView.findViewById(R.id.dateOnlyBC).setVisibility(View.GONE);
                rootView.findViewById(R.id.transportMainBC).setVisibility(View.VISIBLE);
                bindDeparture(rootView, transport);
                bindArrival(rootView, transport);
            }


            // When isSameStops holds, only the arrival info is bound; the departure info views
            // keep whatever state they had.
            if (isSameStops(transport)) {
                bindArrivalInfo(rootView,transport);
            }else {
                bindDepartureInfo(rootView,transport);
                bindArrivalInfo(rootView,transport);

            }
            // Weather for each endpoint is loaded with that endpoint's coordinates and city name,
            // into the view id passed here.
            arrivalWeatherView = loadWeather(BaseTransportFragment.departureLatLng(transport),
                    departureCityOrUserCityName(transport), R.id.weatherDepartureView);
            departureWeatherView = loadWeather(BaseTransportFragment.arrivalLatLng(transport),
                    arrivalCityOrUserCityName(transport), R.id.weatherArrivalView);
            // The journal and multi-mode loaders run on the disk thread; the multi-mode task
            // receives whether comments were shown.
            TaskExecutor.runOnDiskThread(new JournalLoader(this, transport, false, 6));

            bindDuration(false, transport, rootView);

            boolean hasComments = bindComments(rootView, transport);
            TaskExecutor.runOnDiskThread(new MultiModeTask(this, transport, rootView, hasComments, 3));
            bindEditControls(rootView, transport);

            // Sharing and the waiting-update button are hidden for transfers whatever the
            // transport data holds.
            rootView.findViewById(R.id.shareBtn).setVisibility(View.GONE);
            rootView.findViewById(R.id.waitingUpdateBtn).setVisibility(View.GONE);
        } catch (Exception e) {
            Log.e("TripTransferFragment", "Failed to bind transfer content", e);
        }
    }
}
