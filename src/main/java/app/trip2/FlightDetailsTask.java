/*
 * Loads the data behind a flight's extra-service section on a background thread, then binds that
 * section's views on the main thread. doInBackground collects four things from the local database:
 * a lock flag from the main trip role, whether an arrival-airport guide offers ground-transport
 * articles, the voyage's ancillary offers keyed by type, and manage-flight and online-check-in
 * flags from the main voyage's JSON; it packs them into one SearchParams. onResult unpacks it,
 * shows or hides each service button, records what it showed in the shared FlightInfo holder, and
 * normally ends with the host's check-in binding, which receives that holder.
 */
package app.trip2;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.github.anastr.speedviewlib.Speedometer;
import com.globus.avalon.guides.R;
import com.velbevik.dao.model.container.travel.TripRole;

import org.json.JSONArray;
import org.json.JSONObject;

import app.parcel.BackgroundTask;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;

import app.util3.AppUtils;
import app.util3.GeoUtils;
import app.trip.util.TripUtils;
import app.support.TripHelper;
import app.ui.action2.ItemActionListener;
import app.database.TripDatabase;
import app.database.DatabaseAccessor;
import app.voyage.VoyageDao;
import app.guide.TaltaNixState;
import app.sync.db.Ancillary;
import app.poi2.AncillaryInfo;
import app.poi2.MenuItem2;
import app.articles.ArticleItem;
import app.config.ImageUrls;
import app.region.RegionInfo;
import priritia.ClickDispatcher;
import chart.RatingColorView;

public final class FlightDetailsTask extends BackgroundTask {
    public final FlightDetailsFragment2 host;
    public final String flightIata;
    public final JSONObject flightJson;
    public final String departureDateText;
    public final FlightInfo flightStatusHolder;
    public final OffsetDateTime arrivalDate;
    public final OffsetDateTime departureDate;
    public final String airlineName;
    public final JSONObject transportJson;
    public final String transferUrlKey;
    public final View rootView;
    public final Context context;

    public FlightDetailsTask(FlightDetailsFragment2 host, String flightIata, JSONObject flightJson, String departureDateText,
                             FlightInfo flightStatusHolder, OffsetDateTime arrivalDate, OffsetDateTime departureDate,
                             String airlineName, JSONObject transportJson, String transferUrlKey,
                             View rootView, Context context) {
        this.host = host;
        this.flightIata = flightIata;
        this.flightJson = flightJson;
        this.departureDateText = departureDateText;
        this.flightStatusHolder = flightStatusHolder;
        this.arrivalDate = arrivalDate;
        this.departureDate = departureDate;
        this.airlineName = airlineName;
        this.transportJson = transportJson;
        this.transferUrlKey = transferUrlKey;
        this.rootView = rootView;
        this.context = context;
    }

    @Override
    public final Object doInBackground() {
        TripDatabase db = TripDatabase.getInstance(host.getContext());
        // The role name of the main trip decides the lock flag returned in the result.
        String role = VoyageDao.queryMainTripRole(db).getName();
        boolean locked = TripRole.isLocked(role);
        // Holds the ground-transport outcome; enabled is set true only when at least one article
        // loads.
        RegionInfo data = new RegionInfo(12);
        TaltaNixState dataAirport = null;
        try {
            JSONObject arrivalAirport = host.getTransportJson().optJSONObject("transport_arrival_airport");
            // The arrival airport's IATA code is required; without it ground transport is
            // disabled.
            if (arrivalAirport != null && !AppUtils.isBlank(arrivalAirport.optString("iata"))) {
                data.iata = arrivalAirport.optString("iata");
                String airportSku = arrivalAirport.optString("iata") + "_airport";
                DatabaseAccessor accessor = host.getPreferences();
                // the airport guide must have articles in category 41
                boolean hasCategory = false;
                if (!AppUtils.isBlank(airportSku)) {
                    // The query joins guide, article and category and filters to the lower-cased
                    // SKU and the category id, so any returned row means such an article exists;
                    // the first row's two ids must both be positive.
                    try (Cursor cursor = accessor.rawQuery(" select  ZGUIDE.ZIDMTRIP  , ZARTICLECATEGORY.ZIDMTRIP  from zguide  left join zarticle on zarticle.zguide=zguide.zidmtrip  left join ZARTICLECATEGORY on zarticle.ZARTICLECATEGORY=ZARTICLECATEGORY.zidmtrip where ZGUIDE.ZSKU=?  and ZARTICLECATEGORY.ZIDMTRIP=? ",
                            new String[]{airportSku.toLowerCase(), "41"})) {
                        if (cursor != null && cursor.moveToFirst()) {
                            hasCategory = cursor.getInt(0) > 0 && cursor.getInt(1) > 0;
                        }
                    } catch (Throwable ignored) {
                        // A failed query counts as no category instead of failing the whole task.
                        hasCategory = false;
                    }
                }
                if (!hasCategory) {
                    data.enabled = false;
                } else {
                    // Exactly one article is also stored in data.article; with two or more only
                    // enabled is set, and with none enabled keeps its initial value.
                    ArrayList articles = MenuItem2.loadArticleTexts(41, airportSku, host.getPreferences());
                    int size = articles.size();
                    if (size > 0) {
                        data.enabled = true;
                        if (size == 1) {
                            data.article = (ArticleItem) articles.get(0);
                        }
                    }
                }
            } else {
                data.enabled = false;
            }
        } catch (Exception e) {
            // Any other failure nulls the whole ground-transport result; onResult then keeps that
            // row hidden and treats transfer as unavailable.
            data = null;
        }
        int voyageId = flightJson.optInt("voyage_id");
        HashMap<String, Ancillary> ancillaries = new HashMap<>();
        // Offers are keyed by type, so when two rows share a type the later one replaces the
        // earlier. An exception ends the loop quietly, keeping the entries already read.
        try (Cursor cursor = AncillaryInfo.queryForVoyage(voyageId, db)) {
            while (cursor != null && cursor.moveToNext()) {
                Ancillary ancillary = AncillaryInfo.fromCursor(flightIata, cursor, db);
                ancillaries.put(ancillary.ancillary_type, ancillary);
            }
        } catch (Exception ignored) {
        }
        // Manage-flight flags are read only when a departure date text exists; otherwise
        // dataAirport stays null.
        if (!AppUtils.isBlank(departureDateText)) {
            DatabaseAccessor accessor = host.getPreferences();
            // Takes the first voyage linked to a main trip-role relation and copies its
            // manage-flight and online-check-in fields; missing keys give false or empty strings
            // through optBoolean and optString.
            try (Cursor cursor = accessor.rawQuery(" SELECT ZVOYAGE.zjson as ZZVOYAGEJSON FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID  WHERE   ZTI_TRIPROLE_RELATION.zismain=1 ",
                    null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    String voyageJson = com.bumptech.glide.g_2.F("ZZVOYAGEJSON", cursor, accessor.context);
                    if (!AppUtils.isBlank(voyageJson)) {
                        JSONObject voyage = new JSONObject(voyageJson);
                        TaltaNixState menuState = new TaltaNixState();
                        menuState.canManageFlight = voyage.optBoolean("user_can_manage_flight");
                        menuState.canOnlineCheckIn = voyage.optBoolean("user_can_online_check_in");
                        menuState.manageFlightWebsite = voyage.optString("manage_flight_website");
                        menuState.manageFlightLocation = voyage.optString("manage_flight_location");
                        dataAirport = menuState;
                    }
                }
            } catch (Throwable ignored) {
                // A query or JSON parse failure leaves dataAirport null.
                dataAirport = null;
            }
        }
        return new SearchParams(locked, data, ancillaries, dataAirport);
    }

    @Override
    public final void onResult(Object result) {
        SearchParams state = (SearchParams) result;
        // Nothing is bound when the fragment is gone or the background step produced no result.
        if (TripHelper.isFragmentUnavailable(host) || state == null) return;
        RegionInfo regionInfo = state.regionInfo;
        if (!TripHelper.isFragmentUnavailable(host)) {

            // The ground-transportation row starts hidden and becomes visible with a click handler
            // only when the background step enabled it.
            View ground_transportation_ll = host.getView().findViewById(R.id.ground_transportation_ll);
            ground_transportation_ll.setVisibility(View.GONE);
            if (regionInfo != null) {
                if (regionInfo.enabled) {
                    ground_transportation_ll.setVisibility(View.VISIBLE);
                    ground_transportation_ll.setOnClickListener(new ClickDispatcher(host, regionInfo, 16));

                } else {
                    ground_transportation_ll.setVisibility(View.GONE);
                }

            }
        }
        // state.enabled is handed to bindTravelers as its lock argument; the returned value says
        // whether travelers were shown.
        Boolean locked = state.enabled;
        boolean hasTravelers = host.bindTravelers(flightJson, locked);

        // These two flags go into the shared holder, which bindCheckIn later receives.
        boolean transferAvailable = regionInfo != null && regionInfo.enabled;

        flightStatusHolder.transferAvailable = transferAvailable;
        flightStatusHolder.travelersShown = hasTravelers;

        if (!TripHelper.isFragmentUnavailable(host)) {

            View loungeBtn = rootView.findViewById(R.id.departureLoungeLL);
            View uberBtn = rootView.findViewById(R.id.uberRB);
            View lyftBtn = rootView.findViewById(R.id.lyft_l);
            View parkingRentalBtn = rootView.findViewById(R.id.parking_rental_ll);
            View airportTransferBtn = rootView.findViewById(R.id.airport_transfer_link_tv);
            View baggageProtectionBtn = rootView.findViewById(R.id.purchase_baggage_protection);
            HashMap<String, Ancillary> ancillaries = state.paramsMap;
            // With no offers at all, the service card and every button are hidden and check-in is
            // bound right away, skipping the rest.
            if (AppUtils.isMapEmpty(ancillaries)) {
                rootView.findViewById(R.id.transferBaggageParkingCV).setVisibility(View.GONE);
                loungeBtn.setVisibility(View.GONE);
                uberBtn.setVisibility(View.GONE);
                lyftBtn.setVisibility(View.GONE);
                parkingRentalBtn.setVisibility(View.GONE);
                airportTransferBtn.setVisibility(View.GONE);
                baggageProtectionBtn.setVisibility(View.GONE);
                host.bindCheckIn(departureDate, departureDateText, flightJson, state, flightStatusHolder, rootView, context);
                return;
            }
            String dateOnlyStr;
            // The date given to service links prefers the arrival date, falls back to departure,
            // and is empty when neither exists; it uses the yyyy-MM-dd pattern with a fixed locale
            // constant.
            if (arrivalDate != null) {
                dateOnlyStr = arrivalDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd", ImageUrls.US_LOCALE));
            } else if (departureDate != null) {
                dateOnlyStr = departureDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd", ImageUrls.US_LOCALE));
            } else {
                dateOnlyStr = "";
            }
            // A null transport JSON leaves iata null, which later keeps the lounge button hidden.
            String iata = transportJson == null ? null : transportJson.optString("iata");
            JSONObject airlineItem = flightJson.optJSONObject("transport_airline");
            // The airline's ICAO code defaults to an empty string when the airline object or its
            // key is missing.
            String icaoCode = airlineItem != null ? airlineItem.optString("icao", "") : "";
            icaoCode = AppUtils.nonNullOr(icaoCode, "");

            String referenceNumber = airlineName;
            String urlKey = transferUrlKey;

            // The prediction block may be absent from the layout; when present it starts hidden,
            // along with the noLumoLL row.
            View lumoLayout = rootView.findViewById(R.id.lumoLayout);
            if (lumoLayout != null) {
                lumoLayout.setVisibility(View.GONE);
                rootView.findViewById(R.id.noLumoLL).setVisibility(View.GONE);
                // The prediction shows only when the flight_delay_prediction offer is present and
                // the flight JSON carries a prediction object.
                if (ancillaries.containsKey("flight_delay_prediction") && flightJson.has("prediction")) {
                    try {
                        JSONObject predictionObj = flightJson.optJSONObject("prediction");
                        if (predictionObj != null) {
                            lumoLayout.setVisibility(View.VISIBLE);
                            Speedometer speedometer = rootView.findViewById(R.id.pointerSpeedometer);
                            // The delay index maps to a 0 to 100 gauge value: a negative index
                            // becomes 0, then ten times the index is capped at 100, e.g. 7 gives
                            // 70 and 12 gives 100.
                            int delayIndex = predictionObj.optInt("delay_index");
                            delayIndex = Math.max(0, delayIndex);
                            float value = delayIndex * 10;
                            value = Math.max(0, Math.min(100, value));
                            RatingColorView view = new RatingColorView(host.getContext(), 0);

                            view.value = value;
                            speedometer.setIndicator(view);
                            speedometer.setVisibility(View.VISIBLE);
                            speedometer.setSpeedAt(value);
                            JSONArray distributionArr = predictionObj.optJSONArray("distribution");

                            String risk = predictionObj.optString("risk", "");
                            if (!AppUtils.isBlank(risk)) {
                                TextView riskLevelTV = rootView.findViewById(R.id.riskLevelTV);
                                riskLevelTV.setText(FlightDetailsFragment2.getRiskLabel(host.getContext(), risk));
                            }

                            // The four distribution labels take entries 0 to 3 of the distribution
                            // array; the array is null when the key is missing, and setPercentText
                            // receives it as is.
                            host.setPercentText(R.id.index1TitleTV, 0, distributionArr, rootView);
                            host.setPercentText(R.id.index2TitleTV, 1, distributionArr, rootView);
                            host.setPercentText(R.id.index3TitleTV, 2, distributionArr, rootView);
                            host.setPercentText(R.id.index4TitleTV, 3, distributionArr, rootView);

                            // An index of zero, including any negative value clamped to zero,
                            // hides the delay row while the gauge stays visible.
                            if (delayIndex <= 0) {
                                rootView.findViewById(R.id.delayPredictionLL).setVisibility(View.GONE);
                            }
                            rootView.findViewById(R.id.lumoLogoIV).setOnClickListener(new ActionClickListener(host, 0));
                        }
                    } catch (Exception ignored) {
                        // Any failure while filling the prediction hides the whole block.
                        lumoLayout.setVisibility(View.GONE);
                    }
                }
            }

            // Each service button follows one pattern: hidden first, then shown with its title and
            // click handler only when its offer exists with a URL accepted by isValidHttpUrl, and
            // a local flag records whether it was shown.
            airportTransferBtn.setVisibility(View.GONE);
            boolean isAirportTransferShown = false;
            boolean hasAirportTransfer = ancillaries.containsKey("airport_transfer");

            if (hasAirportTransfer) {
                Ancillary item = ancillaries.get("airport_transfer");
                if (item != null && AppUtils.isValidHttpUrl(item.url)) {
                    airportTransferBtn.setVisibility(View.VISIBLE);
                    isAirportTransferShown = true;
                    ((TextView) rootView.findViewById(R.id.title_aiport_transfer)).setText(item.name);
                    // FlightClickListener gets the same trip details for every button; only its
                    // last argument differs: 0 for transfer, 1 for baggage, 2 for lounge.
                    airportTransferBtn.setOnClickListener(new FlightClickListener(host, item, iata,
                            referenceNumber, dateOnlyStr, urlKey, icaoCode, 0));
                }
            }

            baggageProtectionBtn.setVisibility(View.GONE);
            boolean isBaggageProtectionShown = false;
            if (ancillaries.containsKey("baggage_insurance")) {
                Ancillary item = ancillaries.get("baggage_insurance");
                if (item != null && AppUtils.isValidHttpUrl(item.url)) {
                    baggageProtectionBtn.setVisibility(View.VISIBLE);
                    isBaggageProtectionShown = true;
                    ((TextView) rootView.findViewById(R.id.title_purchase_baggage_protection)).setText(item.name);
                    baggageProtectionBtn.setOnClickListener(new FlightClickListener(host, item, iata,
                            referenceNumber, dateOnlyStr, urlKey, icaoCode, 1));
                }
            }


            // Parking counts as shown as soon as its key exists; the URL check gates only its
            // title and click listener.
            parkingRentalBtn.setVisibility(View.GONE);
            boolean isParkingRentalShown = false;
            if (ancillaries.containsKey("airport_parking_rental")) {
                parkingRentalBtn.setVisibility(View.VISIBLE);
                isParkingRentalShown = true;
                Ancillary item = ancillaries.get("airport_parking_rental");
                if (item != null && AppUtils.isValidHttpUrl(item.url)) {
                    ((TextView) rootView.findViewById(R.id.title_parking_rental_tv)).setText(item.name);
                    // Parking uses a different listener, which also receives both full date-times.
                    parkingRentalBtn.setOnClickListener(new converter.ActionClickListener
                            (host, item, iata, dateOnlyStr, arrivalDate, departureDate));
                }
            }
            View transferParking = rootView.findViewById(R.id.transferBaggageParkingCV);


            // The service card stays visible when at least one of transfer, baggage or parking was
            // shown.
            transferParking.setVisibility(isAirportTransferShown
                    || isBaggageProtectionShown
                    || isParkingRentalShown ? View.VISIBLE : View.GONE);

            // From here each section is preceded by an availability check; returning early also
            // skips bindCheckIn.
            if (TripHelper.isFragmentUnavailable(host)) return;
            loungeBtn.setVisibility(View.GONE);

            boolean loungeAvailable = false;
            if (ancillaries.containsKey("airport_lounge")) {
                Ancillary item = ancillaries.get("airport_lounge");
                // The lounge also needs a non-blank IATA code.
                if (!AppUtils.isBlank(iata) && item != null && AppUtils.isValidHttpUrl(item.url)) {
                    loungeBtn.setVisibility(View.VISIBLE);
                    loungeAvailable = true;
                    loungeBtn.setOnClickListener(new FlightClickListener(host, item, iata,
                            referenceNumber, dateOnlyStr, urlKey, icaoCode, 2));
                }
            }

            flightStatusHolder.loungeAvailable = loungeAvailable;
            if (TripHelper.isFragmentUnavailable(host)) return;
            // Both ride buttons below require a valid departure location held by the host.
            boolean hasLocation = GeoUtils.isValidLocation(host.departureLocation);


            uberBtn.setVisibility(View.GONE);
            boolean isUberAvailable = false;
            if (ancillaries.containsKey("car_service_uber") && transportJson != null && hasLocation) {
                // The token comes from three string resources combined by decryptResourceString; a
                // blank result keeps the button hidden.
                String serverToken = AppUtils.decryptResourceString(
                        R.string.ua_sk, R.string.ua_em, R.string.ua_ss, host.getContext());
                if (!AppUtils.isBlank(serverToken)) {
                    uberBtn.setVisibility(View.VISIBLE);
                    isUberAvailable = true;
                    uberBtn.setOnClickListener(new ItemActionListener(host, serverToken, transportJson, 1));
                }
            }
            flightStatusHolder.uberAvailable = isUberAvailable;
            if (TripHelper.isFragmentUnavailable(host)) return;
            lyftBtn.setVisibility(View.GONE);
            boolean isLyftAvailable = false;
            // Besides its offer and the location, this button appears only when the app package
            // named here is installed on the device.
            if (ancillaries.containsKey("car_service_lyft") && TripUtils.isPackageInstalled(context, "me.lyft.android") && hasLocation) {
                lyftBtn.setVisibility(View.VISIBLE);
                isLyftAvailable = true;
                lyftBtn.setOnClickListener(new ActionClickListener(host, 1));
            }


            // The holder's last flag is set before bindCheckIn, which then receives the holder
            // with all its availability flags filled.
            flightStatusHolder.lyftAvailable = isLyftAvailable;
            host.bindCheckIn(departureDate, departureDateText, flightJson, state, flightStatusHolder, rootView, context);
        }
    }
}
