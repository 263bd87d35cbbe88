/*
 * Fills a flight-details dialog from one JSON transport record and wires its buttons. bindContent
 * reads the record field by field and writes each value into the inflated views, with the static
 * and helper methods below doing the status, operator, map-image and time formatting. It also
 * starts background work through TaskExecutor: a tag load, a flight-details task, and an
 * airport-guide check whose results come back through onGuidesReady and onWorkFinished.
 * onFlightDataReady receives a FlightInfo and shows or hides the section headings. The guide view
 * fields are assigned in bindAirportGuides and read by setGuideButtonsEnabled, so that binding
 * must run before any guide load starts; onDestroy clears them again.
 */
package app.trip2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.globus.avalon.guides.R;
import com.velbevik.view.component.ImageViewWithCallBack;

import org.json.JSONObject;

import v1.ColorUtils;
import datetime.DateTimeUtils;
import geo.GeoCoordinate;
import jl.GuideUtils;
import app.util.TransportUtils;
import app.dispatch5.MultiRoleHandler;
import app.guides2.TypedHolder;
import app.image.ImageViewController;
import app.prefs.UserPrefs;
import app.support.GuidePaths;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.tasks2.MultiPurposeTask;
import app.tasks2.UiTask;
import v3.TripUtils;
import app.util3.AppSettings;
import util.AppUtils;
import app.util3.GeoUtils;
import app.util3.UserSessionManager;
import app.schedule2.WebUtils;
import app.widget.ImageLoader;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Objects;
import java.util.concurrent.Future;

/**
 * Dialog form of the flight details screen. It inflates its own layout and replaces the content
 * binding with the flight-specific fields, terminals, gates and airport guide tiles.
 */
public class FlightDialogFragment extends FlightDetailsFragment2 {

    /**
     * Guide views and photo controllers. bindAirportGuides assigns them on every bind,
     * setGuideButtonsEnabled reads them, and onDestroy sets them back to null.
     */
    public View departureGuideLayout;
    public View arrivalGuideLayout;
    public View departureGuideIcon;
    public View departureGuideText;
    public View arrivalGuideIcon;
    public View arrivalGuideText;
    public ImageViewController departureGuidePhoto;
    public ImageViewController arrivalGuidePhoto;

    /**
     * Future of the latest airport-guide UiTask. Each new task is passed to
     * TaskExecutor.replaceSave together with this previous handle, and the returned Future is
     * stored here.
     */
    public Future airportLoadTask;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it. Attaching it here as well would add it to the container twice.
        return inflater.inflate(R.layout.trip_flight_dialog, container, false);
    }

    @Override
    public final void bindContent(View rowView, JSONObject data) {
        try {
            Context context = rowView.getContext();

            // optString returns an empty string for absent keys, so the parser may get "" here.
            // The null checks further down cover values that do not become a date.
            OffsetDateTime departureEstimated = TripUtils.parseOffsetDateTime(data.optString("estimated_departure"));
            OffsetDateTime departureScheduled = TripUtils.parseOffsetDateTime(data.optString("departure"));
            // optInt yields 0 when the key is absent, so 0 also means there is no linked previous
            // or next flight.
            int nextTransportId = data.optInt("next_flight_id");
            int prevTransportId = data.optInt("previous_flight_id");

            // Computed once and passed both to bindAirportGuides, where it suppresses the arrival
            // map, and to bindLayover.
            boolean hasLayoverNext = isFromLayover(data);
            String iataCA = data.optString("airline_code");
            String transportNumber = data.optString("flight_number");
            // Builds the displayed number from carrier code and flight number, for example "XY"
            // and "123" give "XY 123". If either part is blank, the whole value falls back to
            // transport_number, which may itself be blank.
            if (!AppUtils.isBlank(iataCA) && !AppUtils.isBlank(transportNumber)) {
                transportNumber = iataCA + " " + transportNumber;
            } else {
                transportNumber = data.optString("transport_number");
            }

            bindCreatorView(rowView, data);

            /// FLIGHT STATUS
            TextView cancelledTV = (TextView) rowView.findViewById(R.id.cancelledTV);
            // The scheduled departure is passed as the first argument. The returned label text is
            // kept so the guide click listeners can show the same status.
            String flightStatus = showFlightStatus(departureScheduled, departureEstimated, data, cancelledTV);

            /// PICTURE
            String companyLogoUrl = data.optString("company_logo_small");
            final GuidePaths guidePaths = GuidePaths.getInstance(context);
            // The logo is cached under a prefixed, lowercased file name, so a URL ending in
            // "Ab.PNG" is stored as "picture_company_logo_img_ab.png". A non-http value hides the
            // logo view instead.
            if (AppUtils.isValidHttpUrl(companyLogoUrl)) {
                String companyLogoPictureName = "picture_company_logo_img_" + AppUtils.getFileNameFromUrl(companyLogoUrl).toLowerCase();
                ImageView companyLogoIV = (ImageView) rowView.findViewById(R.id.headerTransportLogoIV);
                ImageLoader.loadFromCacheOrNetwork(companyLogoPictureName, companyLogoUrl, guidePaths.getGraphicsDir(), Priority.IMMEDIATE, companyLogoIV);
            } else {
                rowView.findViewById(R.id.headerTransportLogoIV).setVisibility(View.GONE);
            }

            /// TERMINAL MAIN
            String codeTerminalA = data.optString("estimated_arrival_terminal");
            String codeTerminalD = data.optString("estimated_departure_terminal");
            if (AppUtils.isBlank(codeTerminalA)) {
                codeTerminalA = data.optString("arrival_terminal");
            }
            if (AppUtils.isBlank(codeTerminalD)) {
                codeTerminalD = data.optString("departure_terminal");
            }

            /// AIRPORT
            JSONObject arrivalAirport = data.optJSONObject("transport_arrival_airport");
            JSONObject departureAirport = data.optJSONObject("transport_departure_airport");

            // Each IATA code view starts hidden and is shown only if its airport has a code. The
            // check further down then overrides both results.
            TextView codeArrivalTitle = rowView.findViewById(R.id.codeArrivalTitleTV);
            codeArrivalTitle.setVisibility(View.GONE);
            boolean hasIataArr = false;
            if (arrivalAirport != null) {
                String codeArr = arrivalAirport.optString("iata");
                if (!AppUtils.isBlank(codeArr)) {
                    codeArrivalTitle.setVisibility(View.VISIBLE);
                    codeArrivalTitle.setText(codeArr);
                    hasIataArr = true;
                }
            }

            TextView codeDepartureTitle = rowView.findViewById(R.id.codeDepartureTitleTV);
            codeDepartureTitle.setVisibility(View.GONE);
            boolean hasIataDep = false;
            if (departureAirport != null) {
                String codeDep = departureAirport.optString("iata");
                if (!AppUtils.isBlank(codeDep)) {
                    codeDepartureTitle.setVisibility(View.VISIBLE);
                    codeDepartureTitle.setText(codeDep);
                    hasIataDep = true;
                }
            }

            String transportType = data.optString("transport_type");
            ((TextView) rowView.findViewById(R.id.iconTransportMode)).setText(AppUtils.getVehicleIcon(transportType));

            String cityNameD = AppUtils.nonNullOr(data.optString("departure_city"), "");
            String cityNameA = AppUtils.nonNullOr(data.optString("arrival_city"), "");
            TextView departureTitle = rowView.findViewById(R.id.departureTitleTV);
            TextView arrivalTitle = rowView.findViewById(R.id.arrivalTitleTV);
            departureTitle.setText(cityNameD);
            arrivalTitle.setText(cityNameA);

            // Codes are shown only in pairs. If either airport lacks an IATA code, both code views
            // are hidden, even the one that had text.
            codeArrivalTitle.setVisibility(hasIataArr && hasIataDep ? View.VISIBLE : View.GONE);
            codeDepartureTitle.setVisibility(hasIataArr && hasIataDep ? View.VISIBLE : View.GONE);

            String compName = data.optString("airline_company");
            boolean isBlankCompany = AppUtils.isBlank(compName);

            /// COMPANY - NUMBER
            View compNumberTL = rowView.findViewById(R.id.compNumberTL);
            compNumberTL.setVisibility(View.VISIBLE);

            // Taken from the combined number built above, so a record with only transport_number
            // still counts as having a number in FlightInfo.
            boolean hasTrNumber = !AppUtils.isBlank(transportNumber);
            View transportNumberTV = rowView.findViewById(R.id.transportNumberValueTV);
            transportNumberTV.setVisibility(View.VISIBLE);
            TextView companyValueTV = (TextView) rowView.findViewById(R.id.companyValueTV);
            companyValueTV.setVisibility(View.VISIBLE);

            boolean hasComp = !isBlankCompany;
            if (!isBlankCompany && !AppUtils.isBlank(transportNumber)) {
                ((TextView) transportNumberTV).setText(transportNumber);
                companyValueTV.setText(compName);
            } else if (AppUtils.isBlank(compName) && AppUtils.isBlank(transportNumber)) {
                compNumberTL.setVisibility(View.GONE);
            } else if (!isBlankCompany) {
                transportNumberTV.setVisibility(View.GONE);
                companyValueTV.setText(compName);
            } else if (!AppUtils.isBlank(transportNumber)) {
                companyValueTV.setVisibility(View.GONE);
                ((TextView) transportNumberTV).setText(transportNumber);
            }

            // DEPARTURE by city

            if (departureScheduled != null) {
                ((TextView) rowView.findViewById(R.id.dateDepartureTV)).setText(departureScheduled.format(AppUtils.getLocalizedDateFormatter(context)));
            }

            // The flag passed is whether the airport name is non-blank. The arrival call below
            // uses "-" as fallback text where this one uses "".
            String departureAirportName = data.optString("departure_airport");
            setAutoSizeText(
                    AppUtils.nonNullOr(departureAirportName, ""),
                    !AppUtils.isBlank(departureAirportName), R.id.departureCityNameTV, rowView);

            // DEPARTURE TERMINAL
            String departureGateStr = data.optString("estimated_departure_gate");
            boolean hasGateDeparture = !AppUtils.isBlank(departureGateStr);

            if (AppUtils.isBlank(codeTerminalD)) {
                rowView.findViewById(R.id.departureTerminalGroup).setVisibility(View.GONE);
            } else {
                rowView.findViewById(R.id.departureTerminalGroup).setVisibility(View.VISIBLE);
                ((TextView) rowView.findViewById(R.id.departureTerminalNumberTV)).setText(AppUtils.nonNullOr(codeTerminalD, ""));
            }

            /// DEPARTURE DATE-TIME
            boolean isBlankDepartureDate = AppUtils.isNullOrBlankObject(departureEstimated);
            DateTimeFormatter timeFormatter = AppUtils.getTimeFormatter(context);
            showDepartureTime(departureScheduled, departureEstimated, timeFormatter, data, rowView);

            // DEPARTURE GATE
            if (AppUtils.isBlank(departureGateStr)) {
                rowView.findViewById(R.id.departureGateGroup).setVisibility(View.GONE);
            } else {
                rowView.findViewById(R.id.departureGateGroup).setVisibility(View.VISIBLE);
                ((TextView) rowView.findViewById(R.id.gateDepartureNumberTV)).setText(departureGateStr);
            }

            // ARRIVAL
            String arrivalAirportStr = data.optString("arrival_airport");

            // ARRIVAL GATE
            String arrivalGateStr = data.optString("estimated_arrival_gate");

            OffsetDateTime transportArrivalDate = TripUtils.parseOffsetDateTime(data.optString("arrival"));
            OffsetDateTime transportArrivalEstimatedDateTime = TripUtils.parseOffsetDateTime(data.optString("estimated_arrival"));

            boolean hasGateArrival = !AppUtils.isBlank(arrivalGateStr);
            boolean isBlankArrivalDate = AppUtils.isNullOrBlankObject(transportArrivalEstimatedDateTime);

            setAutoSizeText(AppUtils.nonNullOr(arrivalAirportStr, "-"), !AppUtils.isBlank(arrivalAirportStr), R.id.arrivalCityNameTV, rowView);

            if (AppUtils.isBlank(codeTerminalA)) {
                rowView.findViewById(R.id.arrivalTerminalGroup).setVisibility(View.GONE);
            } else {
                rowView.findViewById(R.id.arrivalTerminalGroup).setVisibility(View.VISIBLE);
                ((TextView) rowView.findViewById(R.id.arrivalTerminalNumberTV)).setText(codeTerminalA);
            }

            // The scheduled day offset is computed only when the record says the arrival carries a
            // time. Otherwise it stays 0 and no day label is built.
            int arriveAfterDeparture = 0;
            if (data.optBoolean("arrival_has_time")) {
                arriveAfterDeparture = (int) DateTimeUtils.daysBetweenOffset(departureScheduled, transportArrivalDate);
            }

            String dayNumberArrStr = "";
            String arrivalTimeStr = "";
            String arrivalTimeStrEstimated = "";
            String estimatedDayNumbers = "";

            // Only a nonzero offset gets a label; a same-day arrival leaves dayNumberArrStr empty.
            if (arriveAfterDeparture != 0) {
                dayNumberArrStr = AppUtils.formatSignedNumber(arriveAfterDeparture, context);
            }
            if (data.optBoolean("arrival_has_time") && transportArrivalDate != null) {
                arrivalTimeStr = transportArrivalDate.format(timeFormatter);
            }

            // ARRIVAL TIME
            if (!isBlankArrivalDate && !isBlankDepartureDate && data.optBoolean("arrival_has_time")) {
                arrivalTimeStrEstimated = transportArrivalEstimatedDateTime.format(timeFormatter);
                int estimatedArrAfterDeparture = (int) DateTimeUtils.daysBetweenOffset(departureEstimated, transportArrivalEstimatedDateTime);

                if (estimatedArrAfterDeparture != 0) {
                    estimatedDayNumbers = estimatedArrAfterDeparture > 0 ? ("(+" + estimatedArrAfterDeparture + ") ") : ("(" + estimatedArrAfterDeparture + ") ");
                }
            } else if (!isBlankArrivalDate && data.optBoolean("arrival_has_time")) {
                arrivalTimeStrEstimated = transportArrivalEstimatedDateTime.format(timeFormatter);
                int estimatedArrAfterDeparture = (int) DateTimeUtils.daysBetweenOffset(departureScheduled, transportArrivalEstimatedDateTime);
                if (estimatedArrAfterDeparture != 0) {
                    estimatedDayNumbers = AppUtils.formatSignedNumber(estimatedArrAfterDeparture, context);
                }
            }

            if (transportArrivalDate != null) {
                ((TextView) rowView.findViewById(R.id.dateArrivalTV)).setText(transportArrivalDate.format(AppUtils.getLocalizedDateFormatter(rowView.getContext())));
            }

            // Receives the four strings built above; an empty string means that part is absent,
            // and this decides which display branch is used.
            showArrivalTime(dayNumberArrStr, arrivalTimeStr, arrivalTimeStrEstimated, estimatedDayNumbers, transportArrivalDate, transportArrivalEstimatedDateTime, data, rowView);

            if (AppUtils.isBlank(arrivalGateStr)) {
                rowView.findViewById(R.id.arrivalGateGroup).setVisibility(View.GONE);
            } else {
                rowView.findViewById(R.id.arrivalGateGroup).setVisibility(View.VISIBLE);
                ((TextView) rowView.findViewById(R.id.gateArrivalNumberTV)).setText(arrivalGateStr);
            }

            bindBaggageClaim(rowView, data);

            // PLANE
            String transportCraftStr = AppUtils.nonNullOr(data.optString("transport_craft"), "");
            if (AppUtils.isBlank(transportCraftStr)) {
                rowView.findViewById(R.id.transportCraftRefTV).setVisibility(View.GONE);
            } else {
                ((TextView) rowView.findViewById(R.id.transportCraftRefTV)).setText(AppUtils.htmlToSpanned(transportCraftStr));
                rowView.findViewById(R.id.transportCraftRefTV).setVisibility(View.VISIBLE);
            }

            /// TRANSPORT COMPANY DUPLICATE
            showOperator(transportNumber, hasComp, compName, data, rowView);

            boolean hasBaggage = false;
            View baggagePolicy = rowView.findViewById(R.id.baggage_policy);
            baggagePolicy.setVisibility(View.GONE);
            // The baggage link is chosen by language: the user's locale language first, then the
            // app default language, then "en". The button appears only if one of these keys gives
            // a non-blank link.
            if (data.optJSONObject("transport_airline_baggage_allowance_links") != null) {
                JSONObject links = data.optJSONObject("transport_airline_baggage_allowance_links");
                String link = links.optString(UserPrefs.getInstance(context).locale.getLanguage());
                if (AppUtils.isBlank(link)) {
                    link = links.optString(AppSettings.getInstance(context).defaultLanguage);
                }
                if (AppUtils.isBlank(link)) {
                    link = links.optString("en");
                }
                hasBaggage = !AppUtils.isBlank(link);

                if (hasBaggage) {
                    baggagePolicy.setVisibility(View.VISIBLE);
                    // The lambda needs an effectively final value and link is reassigned above, so
                    // it captures this copy instead.
                    final String _link = link;
                    // A click logs an analytics event carrying is_from_db before opening the link
                    // in the current activity.
                    baggagePolicy.setOnClickListener((v) -> {
                        Bundle params = new Bundle();
                        params.putBoolean("is_from_db", data.optBoolean("is_from_db"));
                        app.util3.AnalyticsLogger.logEvent(context, "baggage_policy_clicked", params);
                        AppUtils.openWebUrl(_link, getActivity());
                    });
                }
            }

            //DURATION
            TextView durationTV = (TextView) rowView.findViewById(R.id.flightDurationRefTV);
            String duration = GuideUtils.getTransportDurationText(data, context);
            // A blank duration hides the whole duration row, not just its text.
            if (AppUtils.isBlank(duration)) {
                rowView.findViewById(R.id.durationLL).setVisibility(View.GONE);
            } else {
                durationTV.setText(duration);
            }

            boolean hasNotes = bindComments(rowView, data);
            String carrierReference = TransportUtils.getReservationReference(data);

            // The notes and baggage flags computed above are handed to the tag task, which runs on
            // the fetch thread.
            TaskExecutor.runOnFetchThread(new TagsLoadTask(this, data, rowView, hasNotes, hasBaggage, arrivalAirport, departureAirport));
            boolean hasAmenities = bindAmenities(rowView, data);
            bindMapRoute(rowView);
            bindAmenityPhotos(rowView, data);
            boolean hasRules = BaseTransportFragment.bindCovidInfo(data, rowView, getChildFragmentManager());
            // The departure airport is read again only for its time zone region; the value is
            // empty when the airport object is absent.
            JSONObject departureAirportA = data.optJSONObject("transport_departure_airport");
            String timeZone = departureAirportA != null ? departureAirportA.optString("time_zone_region_name") : "";
            // Collects the flags gathered so far and hands them, together with the departure
            // values, to FlightDetailsTask on the IO thread.
            FlightInfo flightInfo = new FlightInfo(hasAmenities, false, hasNotes, hasTrNumber, hasRules);
            TaskExecutor.runOnIoThread(new FlightDetailsTask(this, cityNameD, data, timeZone, flightInfo, departureEstimated, departureScheduled, transportNumber, departureAirport, carrierReference, rowView, context));

            // The edit button is hidden by default. It appears only when hk_and_creator_id is
            // present and equals the session's share id.
            editButton.setVisibility(View.GONE);
            if (data.has("hk_and_creator_id")) {
                int shareId = UserSessionManager.getShareId(context);
                if (data.optInt("hk_and_creator_id") == shareId) {
                    editButton.setVisibility(View.VISIBLE);
                    // The same listener class serves edit and share; the last argument is 0 for
                    // edit and 1 for share.
                    editButton.setOnClickListener(new ActionClickListener3(this, data, 0));
                }
            }

            // This must run before requestAirportGuides. The guide load calls
            // setGuideButtonsEnabled, which dereferences the fields assigned here, so reversing
            // the order throws and the catch dismisses the dialog.
            bindAirportGuides(data, departureEstimated, departureScheduled, prevTransportId, hasLayoverNext, flightStatus, codeTerminalA, codeTerminalD, arrivalAirport, departureAirport, departureGateStr, hasGateDeparture, arrivalGateStr, transportArrivalDate, transportArrivalEstimatedDateTime, hasGateArrival, rowView, context);
            bindLayover(nextTransportId, hasLayoverNext, cityNameA, data, rowView);

            rowView.findViewById(R.id.shareBtn).setOnClickListener(new ActionClickListener3(this, data, 1));

            requestAirportGuides(departureAirport, arrivalAirport, context);
        } catch (Exception e) {
            dismiss();
        }
    }

    /**
     * Guide names are the lowercased IATA code plus "_airport", for example "ABC" gives
     * "abc_airport". A missing airport gives "", while an airport with a blank code gives
     * "_airport".
     */
    public final void requestAirportGuides(JSONObject departureAirport, JSONObject arrivalAirport, Context context) {
        String iataA = "";
        String iataD = "";
        if (departureAirport != null) {
            iataD = departureAirport.optString("iata").toLowerCase();
            iataD = iataD + "_airport";
        }
        if (arrivalAirport != null) {
            iataA = arrivalAirport.optString("iata").toLowerCase();
            iataA = iataA + "_airport";
        }
        // Guide buttons start disabled while the availability check runs, and a separate UiTask is
        // queued for the same pair of names.
        startAirportGuideLoad(iataD, iataA, false);
        airportLoadTask = TaskExecutor.replaceSave(new UiTask(this, iataD, iataA, context, 9), airportLoadTask);
    }

    @Override
    public final void onFlightDataReady(FlightInfo flightInfo) {
        if (!GeoUtils.isValidLocation(departureLocation) && !flightInfo.canCheckIn && !flightInfo.loungeAvailable && !flightInfo.canManageFlight && !flightInfo.uberAvailable && !flightInfo.lyftAvailable) {
            getView().findViewById(R.id.depInfoTitle).setVisibility(View.GONE);
        } else {
            getView().findViewById(R.id.depInfoTitle).setVisibility(View.VISIBLE);
        }
        if (!flightInfo.travelersShown && !flightInfo.amenitiesVisible && !flightInfo.hasCovidInfo) {
            getView().findViewById(R.id.depInfoHeaderTitle).setVisibility(View.GONE);
        } else {
            getView().findViewById(R.id.depInfoHeaderTitle).setVisibility(View.VISIBLE);
        }
        // Arrival data comes from the fragment's stored record, not from flightInfo. The arrival
        // heading is hidden only when there are no valid coordinates, no transfer, no baggage
        // claim text and no layover.
        JSONObject transportData = getTransportJson();
        boolean hasLayoverNext = isFromLayover(transportData);
        GeoCoordinate arrivalCoordinates = BaseTransportFragment.arrivalLatLng(transportData);
        if (!arrivalCoordinates.isValid() && !flightInfo.transferAvailable && AppUtils.isBlank(getBaggageClaimText(transportData)) && !hasLayoverNext) {
            getView().findViewById(R.id.arrivalInfoTitle).setVisibility(View.GONE);
        } else {
            getView().findViewById(R.id.arrivalInfoTitle).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Assigns all guide fields fresh for this row and hides both guide layouts. It then attaches a
     * click listener and starts a map image load for each airport that has valid coordinates.
     */
    public final void bindAirportGuides(
            JSONObject data,
            OffsetDateTime departureEstimated, OffsetDateTime departureScheduled, int prevTransportId, boolean isFromLayover,
            String flightStatus,
            String codeTerminalA, String codeTerminalD,
            JSONObject arrivalAirport, JSONObject departureAirport,
            String departureGateStr, boolean hasGateDeparture,
            String arrivalGateStr,
            OffsetDateTime transportArrivalDate, OffsetDateTime transportArrivalEstimatedDateTime, boolean hasGateArrival,
            View rowView, Context context) {
        /// AIRPORT LAYOUT
        departureGuideLayout = rowView.findViewById(R.id.dep_airport_guide_ll);
        arrivalGuideLayout = rowView.findViewById(R.id.arr_airport_guide_ll);
        departureGuideLayout.setVisibility(View.GONE);
        arrivalGuideLayout.setVisibility(View.GONE);
        departureGuidePhoto = new ImageViewController(
                1, AppUtils.getFloatResource(R.dimen.appBrowserPicturePercentHeight, rowView.getContext()),
                (ImageViewWithCallBack) rowView.findViewById(R.id.photo_airport_dep_iv));
        arrivalGuidePhoto = new ImageViewController(
                1, AppUtils.getFloatResource(R.dimen.appBrowserPicturePercentHeight, rowView.getContext()),
                (ImageViewWithCallBack) rowView.findViewById(R.id.photo_airport_arr_iv));
        departureGuideIcon = rowView.findViewById(R.id.departureAirportGuideIconTV);
        departureGuideText = rowView.findViewById(R.id.departureAirportGuideTextTV);
        arrivalGuideIcon = rowView.findViewById(R.id.arrivalAirportGuideIconTV);
        arrivalGuideText = rowView.findViewById(R.id.arrivalAirportGuideTextTV);
        // The same key, built from three string resources, is used for both map images.
        String mapKey = AppUtils.decryptResourceString(R.string.mga_sk, R.string.mga_em, R.string.mga_ss, context);

        GeoCoordinate departure = BaseTransportFragment.departureLatLng(data);
        // Only valid departure coordinates get a listener and a map. The listener is shared by the
        // layout and the photo, with last argument 0, and the photo stays hidden until its image
        // callback runs.
        if (departure.isValid()) {
            TransportClickListener departureListener = new TransportClickListener(this, departureAirport, data, flightStatus, departureGateStr, departureEstimated, departureScheduled, hasGateDeparture, codeTerminalD, prevTransportId, 0);
            departureGuideLayout.setOnClickListener(departureListener);
            departureGuidePhoto.imageView.setOnClickListener(departureListener);
            departureGuidePhoto.setVisibility(View.GONE);
            departureGuidePhoto.setImageCallBack(new MultiRoleHandler(this, 11));
            // The cache name is the lowercased IATA code, or "dep_a_map" plus the record id when
            // there is no code, for example "dep_a_map42" for id 42.
            String departurePictureName = departureAirport != null && !AppUtils.isBlank(departureAirport.optString("iata"))
                    ? departureAirport.optString("iata").toLowerCase()
                    : "dep_a_map" + data.optInt("id");
            loadMapImage(departure, departurePictureName, mapKey, departureGuidePhoto.imageView, context);
        } else {
            departureGuidePhoto.setVisibility(View.GONE);
        }
        GeoCoordinate arrival = BaseTransportFragment.arrivalLatLng(data);
        // No arrival map is shown when the flight comes from a layover or the arrival coordinates
        // are invalid. Otherwise it mirrors the departure side with last argument 1 and
        // "arr_a_map" naming.
        if (isFromLayover || !arrival.isValid()) {
            arrivalGuidePhoto.setVisibility(View.GONE);
        } else {
            TransportClickListener arrivalListener = new TransportClickListener(this, arrivalAirport, data, flightStatus, arrivalGateStr, transportArrivalEstimatedDateTime, transportArrivalDate, hasGateArrival, codeTerminalA, prevTransportId, 1);
            arrivalGuideLayout.setOnClickListener(arrivalListener);
            arrivalGuidePhoto.imageView.setOnClickListener(arrivalListener);
            arrivalGuidePhoto.setVisibility(View.GONE);
            arrivalGuidePhoto.setImageCallBack(new TypedHolder(this, 15));
            String arrivalPictureName = arrivalAirport != null && !AppUtils.isBlank(arrivalAirport.optString("iata"))
                    ? arrivalAirport.optString("iata").toLowerCase()
                    : "arr_a_map" + data.optInt("id");
            loadMapImage(arrival, arrivalPictureName, mapKey, arrivalGuidePhoto.imageView, context);
        }
    }

    /**
     * Returns without doing anything when the fragment is unavailable. Otherwise it sets the
     * button state first and then starts the guide task on the fetch thread.
     */
    public final void startAirportGuideLoad(String departureGuideName, String arrivalGuideName, boolean isEnabled) {
        if (TripHelper.isFragmentUnavailable(this)) return;
        setGuideButtonsEnabled(isEnabled);
        TaskExecutor.runOnFetchThread(new MultiPurposeTask(this, departureGuideName, arrivalGuideName, 22));
    }

    /** Both airport guides are installed (or not): their buttons are enabled accordingly. */
    public final void onGuidesReady(boolean ready) {
        // Checked the same way as startAirportGuideLoad before touching the guide views.
        if (TripHelper.isFragmentUnavailable(this)) return;
        setGuideButtonsEnabled(ready);
    }

    /** The download of the airport guides has ended. */
    public final void onWorkFinished(String departureCode, String arrivalCode, boolean finished) {
        // Both codes are ignored; only the finished flag decides whether the buttons are enabled.
        onGuidesReady(finished);
    }

    /**
     * Requires bindAirportGuides to have run; after onDestroy every field read here is null.
     */
    public final void setGuideButtonsEnabled(boolean enabled) {
        departureGuideIcon.setEnabled(enabled);
        departureGuideText.setEnabled(enabled);
        arrivalGuideIcon.setEnabled(enabled);
        arrivalGuideText.setEnabled(enabled);
        departureGuidePhoto.imageView.setEnabled(enabled);
        arrivalGuidePhoto.imageView.setEnabled(enabled);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        departureGuideIcon = null;
        departureGuideText = null;
        arrivalGuideIcon = null;
        arrivalGuideText = null;
        departureGuidePhoto = null;
        arrivalGuidePhoto = null;
        departureGuideLayout = null;
        arrivalGuideLayout = null;
    }

    /**
     * Static so any row can use it. Each of the four known modes shows its label on the status
     * view with the status colour and returns the same text. Any other mode hides the view and
     * returns "".
     */
    public static String showFlightStatus(OffsetDateTime transportArrivalDate, OffsetDateTime transportDepartureEstimatedDateTime, JSONObject data, TextView cancelledTV) {
        boolean isFlightTracked = data.optBoolean("is_tracked");
        boolean isFlightCanceled = data.optBoolean("cancelled");
        FlightStatusMode mode = GuideUtils.getFlightStatus(transportArrivalDate, transportDepartureEstimatedDateTime, isFlightTracked, isFlightCanceled);
        Context context = cancelledTV.getContext();
        int statusColor = GuideUtils.getStatusColor(mode, isFlightCanceled, context);

        switch (mode) {
            case MODE_ON_TIME:
                cancelledTV.setText(context.getString(R.string.On_Time));
                cancelledTV.setBackgroundColor(statusColor);
                cancelledTV.setVisibility(View.VISIBLE);
                return context.getString(R.string.On_Time);
            case MODE_CANCELED:
                cancelledTV.setText(context.getString(R.string.Cancelled));
                cancelledTV.setBackgroundColor(statusColor);
                cancelledTV.setVisibility(View.VISIBLE);
                return context.getString(R.string.Cancelled);
            case MODE_DELAY:
                cancelledTV.setText(context.getString(R.string.Delayed));
                cancelledTV.setBackgroundColor(statusColor);
                cancelledTV.setVisibility(View.VISIBLE);
                return context.getString(R.string.Delayed);
            case MODE_EARLY:
                cancelledTV.setText(context.getString(R.string.Early_departure));
                cancelledTV.setBackgroundColor(statusColor);
                cancelledTV.setVisibility(View.VISIBLE);
                return context.getString(R.string.Early_departure);
        }
        cancelledTV.setVisibility(View.GONE);
        return "";
    }

    /**
     * An explicit operator needs both a name and a number. Otherwise, only for tracked flights,
     * the carrier and number are used, for example "Operated by" in light gray followed by " Op
     * Air (OP 7)". The result is HTML converted with htmlToSpanned.
     */
    public static void showOperator(String transportNumber, boolean hasComp, String compName, JSONObject transportData, View rowView) {
        Context c = rowView.getContext();
        boolean isFlightTracked = transportData.optBoolean("is_tracked");
        String actualOperatorName = transportData.optString("operator_name");
        String actualOperatorNumber = transportData.optString("operator_number");
        boolean hasOperator = !AppUtils.isBlank(actualOperatorName) && !AppUtils.isBlank(actualOperatorNumber);
        String operatorText = "";
        if (hasOperator) {
            operatorText = WebUtils.colorText(c.getString(R.string.Operated_by), AppUtils.toHexColor(ColorUtils.getColor(c, R.color.light_gray)));
            operatorText += " ";
            operatorText += actualOperatorName + " (" + actualOperatorNumber + ")";
        } else if (isFlightTracked && hasComp && !AppUtils.isBlank(compName) && !AppUtils.isBlank(transportNumber)) {
            operatorText = WebUtils.colorText(c.getString(R.string.Operated_by), AppUtils.toHexColor(ColorUtils.getColor(c, R.color.light_gray)));
            operatorText += " ";
            operatorText += compName + " (" + transportNumber + ")";
        }
        // With neither source available the text stays "" and the view is hidden.
        if (AppUtils.isBlank(operatorText)) {
            rowView.findViewById(R.id.transportCraftDuplicateTV).setVisibility(View.GONE);
        } else {
            ((TextView) rowView.findViewById(R.id.transportCraftDuplicateTV)).setText(AppUtils.htmlToSpanned(operatorText));
            rowView.findViewById(R.id.transportCraftDuplicateTV).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests a 640x640 static map at zoom 14, centred on the coordinate's b then a fields
     * separated by a comma. The key replaces %s through String.format, and the image is cached in
     * the map directory under the name from getArPictureName.
     */
    public static void loadMapImage(GeoCoordinate coordinate, String imageName, String mapKey, ImageViewWithCallBack view, Context context) {
        final GuidePaths guidePaths = GuidePaths.getInstance(context);
        imageName = guidePaths.getArPictureName(imageName);
        String mapUrl = "https://maps.googleapis.com/maps/api/staticmap?center=";
        mapUrl += coordinate.b + ",";
        mapUrl += coordinate.a + "&zoom=14&size=640x640&key=%s";
        mapUrl = String.format(mapUrl, mapKey);
        ImageLoader.loadFromCacheOrNetwork(imageName, mapUrl, guidePaths.getMapDir(), Priority.IMMEDIATE, view);
    }

    /**
     * The estimated time line is hidden first so that only the branch that needs it shows it.
     * There are three cases: an estimated departure, a scheduled departure with a time, or
     * neither.
     */
    public final void showDepartureTime(OffsetDateTime transportDepartureDate, OffsetDateTime transportDepartureEstimatedDateTime, DateTimeFormatter timeFormatter, JSONObject data, View layout) {
        TextView depTimeTV = layout.findViewById(R.id.timeDepartureTV);
        TextView depEstTV = layout.findViewById(R.id.departureEstimatedTV);
        depEstTV.setVisibility(View.GONE);
        boolean isBlankDepartureDate = AppUtils.isNullOrBlankObject(transportDepartureEstimatedDateTime);
        boolean isFlightTracked = data.optBoolean("is_tracked");
        boolean isFlightCanceled = data.optBoolean("cancelled");
        // With an estimate, the range text is shown. The scheduled time also appears on its own
        // when the two instants differ and the record says the departure has a time.
        if (!isBlankDepartureDate) {
            depTimeTV.setText(AppUtils.formatTimeRange(transportDepartureDate, transportDepartureEstimatedDateTime, isFlightTracked, isFlightCanceled, getContext()));
            if (!DateTimeUtils.isSameInstant(transportDepartureDate, transportDepartureEstimatedDateTime) && transportDepartureDate != null && data.optBoolean("departure_has_time")) {
                depEstTV.setText(transportDepartureDate.format(timeFormatter));
                depEstTV.setVisibility(View.VISIBLE);
            }
        } else if (transportDepartureDate != null && data.optBoolean("departure_has_time")) {
            CharSequence dep = AppUtils.formatTimeRange(transportDepartureDate, null, isFlightTracked, isFlightCanceled, getContext());
            depTimeTV.setText(dep);
        } else {
            // With neither date available the departure time view is hidden.
            depTimeTV.setVisibility(View.GONE);
        }
    }

    /**
     * The day-label view is named cityTV but holds the day offset label. The "was" view is hidden
     * first and shown only when the estimate differs from the schedule.
     */
    public final void showArrivalTime(
            String dayNumberArrStr, String arrivalTimeStr, String arrivalTimeStrEstimated, String estimatedDayNumbers,
            OffsetDateTime transportArrivalDate, OffsetDateTime transportArrivalEstimatedDateTime,
            JSONObject data, View rowView) {
        TextView cityTV = rowView.findViewById(R.id.arrivalEstimatedDayNumberTV);
        TextView timeTV = rowView.findViewById(R.id.arrivalEstimatedTV);
        TextView cityWasTV = rowView.findViewById(R.id.was_tv);
        cityWasTV.setVisibility(View.GONE);

        boolean isFlightTracked = data.optBoolean("is_tracked");
        boolean isFlightCanceled = data.optBoolean("cancelled");

        // When both times exist, timeTV ends with the formatted range because it replaces the
        // plain estimated time set just before.
        if (!AppUtils.isBlank(arrivalTimeStrEstimated) && !AppUtils.isBlank(arrivalTimeStr)) {
            cityTV.setText(estimatedDayNumbers);
            timeTV.setText(arrivalTimeStrEstimated);
            timeTV.setText(AppUtils.formatTimeRange(transportArrivalDate, transportArrivalEstimatedDateTime, isFlightTracked, isFlightCanceled, getContext()));
            // The labels are trimmed and compared case-insensitively because the inline label
            // carries a trailing space.
            String n = AppUtils.nonNullOr(estimatedDayNumbers, "").trim();
            String a = AppUtils.nonNullOr(dayNumberArrStr, "").trim();
            // Shows the old arrival when the time or the day label differs. For example, a
            // schedule of "10:00" with no offset and an estimate of "10:30" show "10:00" in the
            // was view.
            if (!Objects.equals(arrivalTimeStrEstimated, arrivalTimeStr) || !n.equalsIgnoreCase(a)) {
                String was = dayNumberArrStr + arrivalTimeStr;
                cityWasTV.setText(was);
                cityWasTV.setVisibility(View.VISIBLE);
            }
        } else if (!AppUtils.isBlank(arrivalTimeStrEstimated)) {
            cityTV.setText(estimatedDayNumbers);
            timeTV.setText(AppUtils.formatTimeRange(transportArrivalDate, transportArrivalEstimatedDateTime, isFlightTracked, isFlightCanceled, getContext()));
            cityWasTV.setVisibility(View.GONE);
        } else if (!AppUtils.isBlank(arrivalTimeStr)) {
            cityTV.setText(dayNumberArrStr);
            timeTV.setText(AppUtils.formatTimeRange(transportArrivalDate, transportArrivalEstimatedDateTime, isFlightTracked, isFlightCanceled, getContext()));
            cityWasTV.setVisibility(View.GONE);
        } else {
            // With no time string at all, the whole arrival time row is hidden.
            rowView.findViewById(R.id.arrival_time_ll).setVisibility(View.GONE);
            cityWasTV.setVisibility(View.GONE);
        }
    }

}
