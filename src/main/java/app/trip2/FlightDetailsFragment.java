/*
 * Fills a private-flight details screen from a transport JSON object by overriding the binding
 * hooks of FlightDetailsFragment2. bindContent is the entry point. It synchronously binds the
 * status badge, route, airport codes, craft, contacts, comments, amenities and COVID info. It then
 * posts a MultiPurposeTask to the UI thread and a FlightDetailsTask to the IO thread, the latter
 * carrying a FlightInfo with the visibility flags gathered here. onFlightDataReady takes a
 * FlightInfo and uses its flags and the departure location to show or hide the section headings.
 * Any exception during bindContent dismisses the dialog.
 */
package app.trip2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.globus.avalon.guides.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.OffsetDateTime;
import java.util.Locale;

import priritia.ClickDispatcher;
import app.poi2.PoiDisplayName;
import app.task.TaskExecutor;
import app.tasks2.MultiPurposeTask;
import app.login2.MultiActionClickListener;
import app.schedule2.WebUtils;
import app.util.TransportUtils;
import app.util3.AppUtils;
import app.util3.GeoUtils;
import app.util3.UserSessionManager;
import app.trip.util.TripUtils;
import v1.ColorUtils;
import app.text.SqlFormatter;

public class FlightDetailsFragment extends FlightDetailsFragment2 {

    /**
     * Binds nine optional contact fields into their rows and returns true if at least one row was
     * shown. Each bindContactRow call runs unconditionally, so later rows are still bound after
     * the first one succeeds. bindContent stores the result as the contacts flag in FlightInfo.
     */
    public static boolean populateContactRows(View dialog, JSONObject transport) {
        boolean hasContacts = false;
        if (bindContactRow("fbo_code", false, R.id.fboCodeLL, R.id.fboCodeTV, transport, dialog)) {
            hasContacts = true;
        }
        if (bindContactRow("fbo_phone", true, R.id.fboPhoneLL, R.id.fboPhoneTV, transport, dialog)) {
            hasContacts = true;
        }
        if (bindContactRow("fbo_address", false, R.id.fboAddressLL, R.id.fboAddressTV, transport, dialog)) {
            hasContacts = true;
        }
        if (bindContactRow("asset", false, R.id.assetLL, R.id.assetTV, transport, dialog)) {
            hasContacts = true;
        }
        if (bindContactRow("asset_phone", true, R.id.assetPhoneLL, R.id.assetPhoneTV, transport, dialog)) {
            hasContacts = true;
        }
        if (bindContactRow("pilot", false, R.id.pilotLL, R.id.pilotTV, transport, dialog)) {
            hasContacts = true;
        }
        if (bindContactRow("pilot_phone", true, R.id.pilotPhoneLL, R.id.pilotPhoneTV, transport, dialog)) {
            hasContacts = true;
        }
        if (bindContactRow("crew", false, R.id.crewLL, R.id.crewTV, transport, dialog)) {
            hasContacts = true;
        }
        if (bindContactRow("catering_information", false, R.id.cateringLL, R.id.cateringTV, transport, dialog)) {
            hasContacts = true;
        }
        return hasContacts;
    }

    /**
     * A blank field returns false and leaves the row's visibility as it was. A non-blank field
     * makes the row visible and sets its text. Phone fields also get a MultiActionClickListener in
     * mode 12 on the text; other fields get no listener.
     */
    public static boolean bindContactRow(String jsonField, boolean isPhoneNumber, int linearLayoutId, int textViewId, JSONObject jObj, View view) {
        String fieldContactProp = AppUtils.nonNullOr(jObj.optString(jsonField), "");
        if (AppUtils.isBlank(fieldContactProp))
            return false;
        view.findViewById(linearLayoutId).setVisibility(View.VISIBLE);
        if (isPhoneNumber) {
            AppUtils.setTextViewText(fieldContactProp, textViewId, view, new MultiActionClickListener(fieldContactProp, 12));
        } else {
            AppUtils.setTextViewText(fieldContactProp, textViewId, view, null);
        }
        return true;
    }

    @Override
    public final boolean bindCarModel(View view, JSONObject transport) {
        Context context = view.getContext();
        String operatorName = transport.optString("operator_name");
        String operatorNumber = transport.optString("operator_number");
        boolean blankOperatorName = AppUtils.isBlank(operatorName);
        boolean blankOperatorNumber = AppUtils.isBlank(operatorNumber);
        String tCraft = AppUtils.nonNullOr(transport.optString("transport_craft"), "");
        if (!blankOperatorName && !blankOperatorNumber) {
            StringBuilder txt = SqlFormatter.newBuilder(tCraft, " ")
                    .append(WebUtils.colorText(context.getString(R.string.Operated_by), AppUtils.toHexColor(ColorUtils.getColor(context, R.color.light_gray))));
            tCraft = com.google.android.gms.maps.model.a_2.i(txt.toString(), " ") + operatorName + " (" + operatorNumber + ")";
        }
        // The row hides only when the final text is blank. Once operator details are present, the
        // label keeps the text non-blank, so the row shows even when transport_craft itself is
        // empty.
        if (AppUtils.isBlank(tCraft)) {
            view.findViewById(R.id.compNumberTL).setVisibility(View.GONE);
            return false;
        }
        ((TextView) view.findViewById(R.id.transportCraftRefTV)).setText(AppUtils.htmlToSpanned(tCraft));
        view.findViewById(R.id.compNumberTL).setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public final boolean bindTravelers(JSONObject transport, Boolean private_) {
        View view = getView();
        if (view == null) return false;
        Context context = getContext();
        if (context == null) return false;
        JSONArray userInfos = transport.optJSONArray("other_user_infos");
        StringBuilder travelers = new StringBuilder();
        if (private_ != null && !private_) {
            UserSessionManager sessionManager = UserSessionManager.getInstance(context);
            PoiDisplayName member = sessionManager.loadUserFromPrefs(context);
            travelers.append(member.firstPart + " " + member.secondPart);
            // The separator after the user's name is added only when other travelers follow, so
            // the text never ends with a comma.
            if(userInfos!=null&&userInfos.length()>0){
                travelers.append(", ");
            }
        }
        if (userInfos != null) {
            for(int i = 0; i < userInfos.length(); i ++) {
                JSONObject item = userInfos.optJSONObject(i);
                travelers.append(item.optString("first_name") + " " + item.optString("last_name"));
                if(i<userInfos.length()-1){
                    travelers.append(", ");
                }
            }
        }
        // An empty list returns false and leaves the travelers row's visibility unchanged.
        if(AppUtils.isNullOrEmpty(travelers)) {
            return false;
        }
        view.findViewById(R.id.privateFlightUserInfoLL).setVisibility(View.VISIBLE);
        AppUtils.setTextViewText(travelers.toString(), R.id.travelersTV, view, null);
        return true;

    }

    @Override
    public final void setPercentText(int fieldId, int index, JSONArray dataArr, View view) {
        TextView tv = view.findViewById(fieldId);
        Locale loc = Locale.getDefault();
        String format = "%.0f %%";
        double value = 0f;
        if (dataArr != null) {
            Number number = dataArr.opt(index) instanceof Number ? (Number) dataArr.opt(index) : null;
            if(number!=null){
                value = number.doubleValue();
            }
            value *= 100d;
        }
        tv.setText(String.format(loc, format, value));
    }

    @Override
    public final void onFlightDataReady(FlightInfo flightInfo) {
        JSONObject transport = getTransportJson();
        // The departure heading hides only when the departure location is invalid and every
        // departure action is off. Those actions are check-in, lounge, manage flight and both
        // ride-hailing flags.
        if(!GeoUtils.isValidLocation(super.departureLocation) &&
                !flightInfo.canCheckIn &&
                !flightInfo.loungeAvailable && !flightInfo.canManageFlight &&
                !flightInfo.uberAvailable && !flightInfo.lyftAvailable)
            getView().findViewById(R.id.depInfoTitle).setVisibility(View.GONE);
        else
            getView().findViewById(R.id.depInfoTitle).setVisibility(View.VISIBLE);

        // The info header hides only when none of contacts, travelers, comments, ride-hailing,
        // amenities or COVID info is present.
        if(!flightInfo.hasContacts &&
                !flightInfo.travelersShown && !flightInfo.commentsVisible &&
                !flightInfo.uberAvailable && !flightInfo.lyftAvailable &&
                !flightInfo.amenitiesVisible && !flightInfo.hasCovidInfo)
            getView().findViewById(R.id.depInfoHeaderTitle).setVisibility(View.GONE);
        else
            getView().findViewById(R.id.depInfoHeaderTitle).setVisibility(View.VISIBLE);

        // The arrival heading shows only on a leg that is not from a layover, and only when a
        // transfer is available or baggage-claim text exists.
        if(!isFromLayover(transport) && (flightInfo.transferAvailable || !AppUtils.isBlank(getBaggageClaimText(transport))) )
            getView().findViewById(R.id.arrivalInfoTitle).setVisibility(View.VISIBLE);
        else
            getView().findViewById(R.id.arrivalInfoTitle).setVisibility(View.GONE);

        // This overrides the visibility that bindTravelers set. The row stays visible when a
        // transport number exists, even if no travelers were listed.
        if(!flightInfo.hasTransportNumber && !flightInfo.travelersShown)
            getView().findViewById(R.id.privateFlightUserInfoLL).setVisibility(View.GONE);
        else
            getView().findViewById(R.id.privateFlightUserInfoLL).setVisibility(View.VISIBLE);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.trip_private_flight_dialog, container, false);
    }

    @Override
    public final void bindContent(View baseView, JSONObject transport) {
        try {
            Context context = baseView.getContext();
            // The estimated and scheduled departure times feed both the status badge below and
            // FlightDetailsTask.
            OffsetDateTime estimatedDepartureDate = TripUtils.parseOffsetDateTime(transport.optString("estimated_departure"));
            OffsetDateTime departureDate = TripUtils.parseOffsetDateTime(transport.optString("departure"));
            int nextFlightId = transport.optInt("next_flight_id");
            boolean fromLayover = FlightDetailsFragment2.isFromLayover(transport);

            String airlineCode = transport.optString("airline_code");
            String flightNumber = transport.optString("flight_number");
            // The transport number prefers "airline_code flight_number", for example "XY 123". If
            // either part is blank, it falls back to the transport_number field.
            String transportNumber;
            if (AppUtils.isBlank(airlineCode) || AppUtils.isBlank(flightNumber))
                transportNumber = transport.optString("transport_number");
            else
                transportNumber = airlineCode + " " + flightNumber;

            bindCreatorView(baseView, transport);

            // The badge is reset to GONE first, so an untracked flight, or a tracked one that
            // matches no case, shows no badge.
            TextView cancelledTv = baseView.findViewById(R.id.cancelledTV);
            cancelledTv.setVisibility(View.GONE);
            boolean isTracked = transport.optBoolean("is_tracked");
            // Only tracked flights get a badge. A cancelled flag wins over any comparison of
            // times.
            if (isTracked) {
                boolean cancelled = transport.optBoolean("cancelled");
                if (cancelled) {
                    cancelledTv.setText(getString(R.string.Cancelled));
                    cancelledTv.setBackgroundColor(ColorUtils.getColor(context, R.color.closedTodayColor));
                    cancelledTv.setVisibility(View.VISIBLE);
                } else if (!AppUtils.isNullOrBlankObject(estimatedDepartureDate)
                        && !AppUtils.isNullOrBlankObject(departureDate)
                        && !estimatedDepartureDate.isEqual(departureDate)) {
                    if (!AppUtils.isNullOrBlankObject(estimatedDepartureDate)
                            && !AppUtils.isNullOrBlankObject(departureDate)
                            && !estimatedDepartureDate.isEqual(departureDate)) {
                        // A scheduled time later than the estimate means the flight leaves early.
                        // For example, scheduled 10:30 and estimated 10:00 gives "Early
                        // departure", while scheduled 10:00 and estimated 10:30 gives "Delayed".
                        if (departureDate.isAfter(estimatedDepartureDate))
                            cancelledTv.setText(getString(R.string.Early_departure));
                        else
                            cancelledTv.setText(getString(R.string.Delayed));

                        cancelledTv.setBackgroundColor(ColorUtils.getColor(context, R.color.closedTomorrowColor));
                        cancelledTv.setVisibility(View.VISIBLE);
                    }
                } else {
                    // This branch is reached when either time is missing or both are equal. A
                    // tracked flight with no estimate is therefore shown as on time.
                    cancelledTv.setText(getString(R.string.On_Time));
                    cancelledTv.setBackgroundColor(ColorUtils.getColor(context, R.color.green));
                    cancelledTv.setVisibility(View.VISIBLE);
                }
            }

            JSONObject transportArrAirport = transport.optJSONObject("transport_arrival_airport");
            JSONObject transportDepAirport = transport.optJSONObject("transport_departure_airport");
            // The timezone is null when the JSON has no departure-airport object. It is passed as
            // is to FlightDetailsTask.
            String transportTz = transportDepAirport == null ? null : transportDepAirport.optString("time_zone_region_name");

            String transportMode = transport.optString("transport_type");
            BaseTransportFragment.setTransportIcon(baseView, transportMode);
            String iconMode = AppUtils.getVehicleIcon(transportMode);
            AppUtils.setTextOrHide((TextView) baseView.findViewById(R.id.iconTransportMode), iconMode);

            String departureCity = AppUtils.nonNullOr(transport.optString("departure_city"), "");

            String arrivalCity = AppUtils.nonNullOr(transport.optString("arrival_city"), "");
            String departureCode = "";
            final TextView departureTitleTV = baseView.findViewById(R.id.departureTitleTV);
            final TextView arrivalTitleTV = baseView.findViewById(R.id.arrivalTitleTV);
            departureTitleTV.setText(departureCity);
            arrivalTitleTV.setText(arrivalCity);

            boolean isBlank = AppUtils.isBlank(transportNumber);
            boolean isTransport = !isBlank;
            TextView transportNumberView = baseView.findViewById(R.id.transportNumberValueTV);
            if (!isBlank) {
                transportNumberView.setVisibility(View.VISIBLE);
                ((TextView) transportNumberView).setText(transportNumber);
            } else {
                transportNumberView.setVisibility(View.GONE);
            }

            TextView codeDepartureTitleTV = baseView.findViewById(R.id.codeDepartureTitleTV);

            String departureAirportName = transport.optString("departure_airport");
            if (transportDepAirport != null)
                departureCode = transportDepAirport.optString("iata");
            // The IATA code is upper-cased, so "lhr" becomes "LHR". The airport name is the
            // fallback value given to nonNullOr.
            departureCode = AppUtils.nonNullOr(AppUtils.nonNullOr(departureCode, "").toUpperCase(), departureAirportName);
            AppUtils.setTextOrHide(codeDepartureTitleTV, departureCode);

            BaseTransportFragment.bindDeparture(baseView, transport);

            // "-" stands in when the airport name is null. The boolean tells setAutoSizeText
            // whether the text is a real name.
            setAutoSizeText(AppUtils.nonNullOr(departureAirportName, "-"), !AppUtils.isBlank(departureAirportName), R.id.departureCityNameTV, baseView);

            String arrivalAirport = transport.optString("arrival_airport");

            String arrivalCode = "";
            if (transportArrAirport != null)
                arrivalCode = transportArrAirport.optString("iata");
            arrivalCode = AppUtils.nonNullOr(AppUtils.nonNullOr(arrivalCode, "").toUpperCase(), arrivalAirport);
            AppUtils.setTextOrHide((TextView) baseView.findViewById(R.id.codeArrivalTitleTV), arrivalCode);

            BaseTransportFragment.bindArrival(baseView, transport);

            setAutoSizeText(AppUtils.nonNullOr(arrivalAirport, "-"), !AppUtils.isBlank(arrivalAirport), R.id.arrivalCityNameTV, baseView);

            bindBaggageClaim(baseView, transport);
            bindCarModel(baseView, transport);
            // The booleans gathered from here to the COVID binding become FlightInfo flags. They
            // decide the section headings later.
            boolean contacts = populateContactRows(baseView, transport);
            BaseTransportFragment.bindDuration(false, transport, baseView);
            boolean commentsVisible = bindComments(baseView, transport);
            TaskExecutor.runOnUiThread(new MultiPurposeTask(this, transport, baseView, 23));
            boolean amenitiesVisible = bindAmenities(baseView, transport);
            bindMapRoute(baseView);
            bindAmenityPhotos(baseView, transport);
            boolean hasCovidInfo = BaseTransportFragment.bindCovidInfo(transport, baseView, getChildFragmentManager());

            String reservationReference = TransportUtils.getReservationReference(transport);

            // FlightInfo carries the flags computed so far. FlightDetailsTask receives it together
            // with the dates, timezone, airport JSON, reservation reference and views, and runs on
            // the IO thread.
            FlightInfo flightInfo = new FlightInfo(amenitiesVisible, contacts, commentsVisible, isTransport, hasCovidInfo);
            TaskExecutor.runOnIoThread(new FlightDetailsTask(this, departureCity, transport, transportTz, flightInfo, estimatedDepartureDate, departureDate, transportNumber, transportDepAirport, reservationReference, baseView, context));

            // The edit button is hidden by default. The has() check is needed because optInt
            // returns 0 for a missing key, which would match a share id of 0.
            editButton.setVisibility(View.GONE);
            if (transport.has("hk_and_creator_id") && transport.optInt("hk_and_creator_id") == UserSessionManager.getShareId(context)) {//transport was created by the current user
                editButton.setVisibility(View.VISIBLE);
                editButton.setOnClickListener(new ClickDispatcher(this, transport,18));
            }
            {//Airports guides
                // Both airport-guide rows and photos start hidden before bindLayover runs, so a
                // value left from an earlier bind does not remain.
                View depAirportGuideLl = baseView.findViewById(R.id.dep_airport_guide_ll);
                View arrAirportGuideLl = baseView.findViewById(R.id.arr_airport_guide_ll);
                depAirportGuideLl.setVisibility(View.GONE);
                arrAirportGuideLl.setVisibility(View.GONE);
                baseView.findViewById(R.id.photo_airport_dep_iv).setVisibility(View.GONE);
                baseView.findViewById(R.id.photo_airport_arr_iv).setVisibility(View.GONE);

                bindLayover(nextFlightId, fromLayover, arrivalCity, transport, baseView);
            }
        } catch (Exception ex) {
            // If any step throws, the dialog closes instead of staying partly filled.
            dismiss();
        }
    }

}
