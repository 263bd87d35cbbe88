/*
 * Checks off the main thread whether a guide for the given IATA code is flagged locally, then
 * either opens that guide as a dialog or sends the airport coordinate to an external route URL.
 * doInBackground builds the guide SKU, checks its flags and selects the guide when they match;
 * onResult reads the Boolean back and picks the branch if the host fragment is still usable. The
 * flight fields kept by the constructor exist to fill the dialog's arguments.
 */
package app.trip2;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.globus.avalon.guides.R;

import app.parcel.BackgroundTask;

import java.time.OffsetDateTime;
import java.util.Locale;

import app.util3.AppUtils;
import app.poi2.GuideQueries;
import app.airport2.AirportGuideFragment2;
import app.support.TripHelper;
import app.map.util.CameraHelper;
import datetime.DateTimeUtils;
import geo.GeoCoordinate;

public final class AirportCheckTask extends BackgroundTask {
    public final FlightDetailsFragment2 host;
    public final String iata;
    public final String estimatedGate;
    public final String delayInfo;
    public final OffsetDateTime departureDate;
    public final String gate;
    public final String terminal;
    public final boolean isArrival;
    public final int previousFlightId;
    public final GeoCoordinate provider;

    public AirportCheckTask(FlightDetailsFragment2 host, String iata,
                            String delayInfo, String estimatedGate, OffsetDateTime departureDate,
                            String gate, String terminal, boolean isArrival,
                            int previousFlightId, GeoCoordinate geo, String clientId) {
        this.host = host;
        this.iata = iata;
        this.delayInfo = delayInfo;
        this.estimatedGate = estimatedGate;
        this.departureDate = departureDate;
        this.gate = gate;
        this.terminal = terminal;
        this.isArrival = isArrival;
        this.previousFlightId = previousFlightId;
        this.provider = geo;
    }

    @Override
    public final Object doInBackground() {
        // A blank code yields false, which sends onResult to the external route branch.
        if (AppUtils.isBlank(iata)) return false;
        // The SKU is the lower-cased code plus a suffix, e.g. "JFK" becomes "jfk_airport";
        // Locale.ROOT keeps the lower-casing independent of the device locale.
        String airport_sku = iata.toLowerCase(Locale.ROOT) + "_airport";
        // The guide is selected here, on the background thread, before the dialog is shown.
        if (GuideQueries.hasAllFlagsSet(airport_sku, false, true, false, host.getPreferences())) {
            GuideQueries.selectGuide(airport_sku, host.getPreferences());
            return true;
        } else {
            return false;
        }

    }

    @Override
    public final void onResult(Object result) {
        Boolean isAirportGuideExist = (Boolean) result;
        // Stops when the fragment can no longer host a dialog, or when the result is null.
        if (TripHelper.isFragmentUnavailable(host) || isAirportGuideExist == null) return;

        if (isAirportGuideExist) {
            FragmentManager fm = host.getChildFragmentManager();
            AirportGuideFragment2 fragment = new AirportGuideFragment2();
            fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.m_theme_top_white_bottom_dark);
            Bundle args = new Bundle();

            args.putString("iata", iata);
            args.putString("delay_info", delayInfo);
            args.putString("estimated_departureGate", estimatedGate);
            // The departure time is passed as epoch seconds, so the dialog reads it back with
            // getLong.
            args.putLong("departure_date", DateTimeUtils.toEpochSeconds(departureDate));
            args.putString("gate", gate);
            args.putString("terminal", terminal);
            args.putBoolean("is_arrival", isArrival);
            args.putInt("previous_flight_id", previousFlightId);
            fragment.setArguments(args);

            // The class name string serves as the fragment tag.
            fragment.show(fm, AirportGuideFragment2.class.toString());
        } else {
            // Without a guide, a route URL built from the stored coordinate is opened outside the
            // app.
            String url = CameraHelper.buildRouteUrl(null, provider.toLocation(), null);
            app.navigation2.AppUtils.openUrlExternal(host.getActivity(), url);
        }

    }


}
