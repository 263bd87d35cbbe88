/*
 * Shows one transport segment, read from a JSONObject, in the trip_transport_dialog layout.
 * bindContent drives the rest: it chooses between a date-only block and full departure and arrival
 * blocks, then fills titles, arrival details, directions and weather. It also starts journal,
 * multi-mode and ride-button work on the disk thread. Most binders only toggle visibility and set
 * text on views found by id, so each expects the inflated layout. updateButton and
 * waitingUpdateButton are captured during bindContent and cleared in onDestroy.
 */
package app.trip2;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.journal.JournalLoader;
import app.map.util.CameraHelper;
import app.task.TaskExecutor;
import app.tasks.MultiModeTask;
import app.tasks2.UiTask;
import app.util3.AppUtils;
import app.util3.FontCache;
import v3.TripUtils;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.police.WaitingButton;

import java.time.OffsetDateTime;

import org.json.JSONObject;

public class TransportInfoFragment extends BaseTransportFragment {
    public TextView updateButton;
    public WaitingButton waitingUpdateButton;

    public static void bindTransportMode(View view, JSONObject transportJO) {
        // optString gives empty text when transport_type is absent. That value drives both the
        // base icon and the glyph drawn with the icon font.
        String transportType = transportJO.optString("transport_type");

        BaseTransportFragment.setTransportIcon(view, transportType);

        final TextView textView = view.findViewById(R.id.iconTransportMode);
        textView.setText(AppUtils.getVehicleIcon(transportType));
        textView.setTypeface(FontCache.getIconFont(view.getContext()));
    }

    public static void bindDepartureDate(View view, JSONObject transportJO) {
        // Compact mode for segments that need no separate endpoints: the date-only block replaces
        // the main block, and the date text is set only when parsing succeeds. Any exception is
        // swallowed, which leaves the visibility changes already made.
        try {
            View dateBlock = view.findViewById(R.id.dateOnlyBC);
            dateBlock.setVisibility(View.VISIBLE);

            view.findViewById(R.id.transportMainBC).setVisibility(View.GONE);

            final OffsetDateTime date = TripUtils.parseOffsetDateTime(transportJO.optString("departure"));

            final TextView departureDateTV = view.findViewById(R.id.dateOnlyTV);
            if (date != null) {
                String dateStr = date.format(AppUtils.getLongDateFormatter(view.getContext()));
                departureDateTV.setText(dateStr);
                departureDateTV.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void setupUI(View view) {
        super.setupUI(view);
        // The delete button is hidden after the base setup, so whatever the base set for it is
        // overridden.
        view.findViewById(R.id.waitingDeleteBtn).setVisibility(View.GONE);
    }

    @Override
    public void bindDepartureInfo(View view, JSONObject transportJO) {
        super.bindDepartureInfo(view, transportJO);

        // The section title is shown when hasDepartureLocation or hasDepartureInfo report data. It
        // is looked up on the fragment's root view, not on the passed view.
        if (hasDepartureLocation() || hasDepartureInfo(transportJO)) {
            View titleDI = this.getView().findViewById(R.id.depInfoTitle);
            titleDI.setVisibility(View.VISIBLE);
        } else {
            View titleDI = this.getView().findViewById(R.id.depInfoTitle);
            titleDI.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTravelersChanged(boolean isTravelers) {
        // The travelers flag alone decides the header's visibility.
        if (isTravelers) {
            View headerDI = this.getView().findViewById(R.id.depInfoHeaderTitle);
            headerDI.setVisibility(View.VISIBLE);
        } else {
            View headerDI = this.getView().findViewById(R.id.depInfoHeaderTitle);
            headerDI.setVisibility(View.GONE);
        }
    }

    /**
     * Both lines are made visible first, so hiding from an earlier bind does not persist. With
     * airport "JFK" and address "jfk", the terminal line is hidden as a case-insensitive
     * duplicate. With a blank airport and address "Pier 4", only the terminal line shows, with the
     * address. With both blank, the block is hidden, and the title is hidden too unless the
     * arrival coordinates are valid.
     */
    public void bindArrivalInfo(View view, JSONObject transportJO) {
        String airportName = transportJO.optString("arrival_airport");
        String portName = transportJO.optString("arrival_address");

        boolean hasAirport = !AppUtils.isBlank(airportName);
        boolean hasPort = !AppUtils.isBlank(portName);

        TextView tvArrivalCity = view.findViewById(R.id.arrivalCityNameTV);
        TextView tvArrivalTerminal = view.findViewById(R.id.arrivalTerminalNumberTV);

        tvArrivalCity.setVisibility(View.VISIBLE);
        tvArrivalTerminal.setVisibility(View.VISIBLE);

        View arrInfoLL = view.findViewById(R.id.arrInfoLL);
        View arrivalTitle = view.findViewById(R.id.arrivalInfoTitle);
        arrivalTitle.setVisibility(View.VISIBLE);

        if (!hasAirport && !hasPort) {
            arrInfoLL.setVisibility(View.GONE);

            if (!BaseTransportFragment.arrivalLatLng(transportJO).isValid())
                arrivalTitle.setVisibility(View.GONE);

        } else {
            arrInfoLL.setVisibility(View.VISIBLE);

            if (hasAirport) {
                tvArrivalCity.setText(airportName);
            } else {
                tvArrivalCity.setVisibility(View.GONE);
            }

            if (hasPort && (!hasAirport || !airportName.equalsIgnoreCase(portName))) {
                tvArrivalTerminal.setText(portName);
            } else {
                tvArrivalTerminal.setVisibility(View.GONE);
            }
        }
    }

    public void bindTitles(View view, JSONObject transportJO) {
        String departureCity = transportJO.optString("departure_city");
        String arrivalCity = transportJO.optString("arrival_city");

        boolean hasDepartureCity = !AppUtils.isBlank(departureCity);
        boolean hasArrivalCity = !AppUtils.isBlank(arrivalCity);

        TextView departureTV = view.findViewById(R.id.departureTitleTV);
        TextView arrivalTV = view.findViewById(R.id.arrivalTitleTV);

        if (hasDepartureCity && hasArrivalCity) {
            // Cities that are equal ignoring case show only the arrival title, so a segment that
            // starts and ends in one city names it once.
            if (departureCity.equalsIgnoreCase(arrivalCity)) {
                departureTV.setVisibility(View.GONE);

                arrivalTV.setText(arrivalCity);

            } else {
                departureTV.setText(departureCity);
                arrivalTV.setText(arrivalCity);
            }
        } else if (hasDepartureCity) {
            departureTV.setText(departureCity);
            arrivalTV.setText("");
        } else if (hasArrivalCity) {
            departureTV.setText("");
            arrivalTV.setText(arrivalCity);
        } else {
            arrivalTV.setText("");
            departureTV.setText("");
        }
    }

    public final void bindDirections(View view, JSONObject transportJO) {
        // The ride button starts hidden. It and the key derived from string resources go to UiTask
        // on the disk thread only when that key is non-blank; otherwise they are left hidden here.
        // The route button gets TransportClickListener in mode 1.
        JSONObject airportInfo = transportJO.optJSONObject("transport_departure_airport");

        View rb_uber = view.findViewById(R.id.uberRB);
        rb_uber.setVisibility(View.GONE);

        if (hasDepartureLocation()) {
            View directionLL = view.findViewById(R.id.directionLL);
            directionLL.setVisibility(View.VISIBLE);

            final String k = AppUtils.decryptResourceString(R.string.ua_sk, R.string.ua_em, R.string.ua_ss, getContext());
            if (!AppUtils.isBlank(k))
                TaskExecutor.runOnDiskThread(new UiTask(this, rb_uber, k, airportInfo, 10));

            View routeB = view.findViewById(R.id.mapRouteBtn);
            routeB.setOnClickListener(new TransportClickListener(this, 1));
        } else {
            View directionLL = view.findViewById(R.id.directionLL);
            directionLL.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching, since the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.trip_transport_dialog, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        updateButton = null;
        waitingUpdateButton = null;
    }

    @Override
    public final void onLocationReceived(int reqCode, Location loc) {
        super.onLocationReceived(reqCode, loc);

        // Only the result for request code 732 opens a maps route from the received location to
        // the departure location and airport. Other codes get only the base handling.
        if (reqCode == 732) {
            CameraHelper.openMapsRoute(loc, departureLocation, departureAirport, TransportInfoFragment.this);
        }
    }

    @Override
    public void bindContent(View view, JSONObject transportDetailsJO) {
        try {
            bindTransportMode(view, transportDetailsJO);

            boolean departureTerminalVisible = bindCompanyLogo(view, transportDetailsJO);

            bindCreatorView(view, transportDetailsJO);

            boolean transportNumberVisible = BaseTransportFragment.bindTransportNumber(view, transportDetailsJO);

            // Two endpoints are shown when there is a company logo, a transport number, a
            // non-blank airline_company, or differing endpoints. Example: no logo, no number, a
            // blank company and the same endpoints give false, so only the departure date is
            // shown.
            boolean showTwoEndPoints = departureTerminalVisible || (transportNumberVisible || !AppUtils.isBlank(transportDetailsJO.optString("airline_company")));
            showTwoEndPoints = showTwoEndPoints || !BaseTransportFragment.isSameEndpoints(transportDetailsJO);

            if (!showTwoEndPoints) {
                bindDepartureDate(view, transportDetailsJO);
            } else {
                View dateOnlyBC = view.findViewById(R.id.dateOnlyBC);
                dateOnlyBC.setVisibility(View.GONE);

                View mainBC = view.findViewById(R.id.transportMainBC);
                mainBC.setVisibility(View.VISIBLE);

                BaseTransportFragment.bindDeparture(view, transportDetailsJO);
                BaseTransportFragment.bindArrival(view, transportDetailsJO);
            }

            bindTitles(view, transportDetailsJO);

            bindDepartureInfo(view, transportDetailsJO);

            // Journal loading, like MultiModeTask below, runs on the disk thread and may finish
            // after bindContent returns.
            TaskExecutor.runOnDiskThread(new JournalLoader(TransportInfoFragment.this, transportDetailsJO, false, 6));

            BaseTransportFragment.bindDuration(false, transportDetailsJO, view);

            // bindComments reports whether travelers exist, and that flag is passed to
            // MultiModeTask below.
            boolean hasTravelers = bindComments(view, transportDetailsJO);

            bindCarModel(view, transportDetailsJO);

            bindDirections(view, transportDetailsJO);

            departureWeatherView = this.loadWeather(BaseTransportFragment.departureLatLng(transportDetailsJO), BaseTransportFragment.departureCityOrUserCityName(transportDetailsJO), R.id.weatherDepartureView);

            // Arrival details and arrival weather are bound only when the stops differ. Otherwise
            // the arrival views keep whatever state they had.
            if (!isSameStops(transportDetailsJO)) {
                bindArrivalInfo(view, transportDetailsJO);
                arrivalWeatherView = this.loadWeather(BaseTransportFragment.arrivalLatLng(transportDetailsJO), BaseTransportFragment.arrivalCityOrUserCityName(transportDetailsJO), R.id.weatherArrivalView);
            }

            TaskExecutor.runOnDiskThread(new MultiModeTask(TransportInfoFragment.this, transportDetailsJO, view, hasTravelers, 4));

            bindEditControls(view, transportDetailsJO);

            View shareBtn = view.findViewById(R.id.shareBtn);
            shareBtn.setVisibility(View.GONE);

            waitingUpdateButton = view.findViewById(R.id.waitingUpdateBtn);

            // Comparing from the literal tolerates any transport_type text, and "train" or "TRAIN"
            // also enable the update button and disclaimer.
            boolean isTrain = "Train".equalsIgnoreCase(transportDetailsJO.optString("transport_type"));

            updateButton = view.findViewById(R.id.updateBtn);

            if (isTrain) {
                waitingUpdateButton.setVisibility(View.VISIBLE);
                // The update button is shown with its loading indicator hidden and wired to
                // ActionClickListener2 in mode 0.
                waitingUpdateButton.hideLoading();
                waitingUpdateButton.setOnClickListener(new ActionClickListener2(this, 0));
            } else {
                waitingUpdateButton.setVisibility(View.GONE);
            }

            if (isTrain) {
                View disclaimerTV = view.findViewById(R.id.disclaimerTV);
                disclaimerTV.setVisibility(View.VISIBLE);
            } else {
                View disclaimerTV = view.findViewById(R.id.disclaimerTV);
                disclaimerTV.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }
}
