/*
 * Builds a flight status URL off the UI thread and opens it in an in-app web dialog.
 * doInBackground substitutes the route name, departure airport, airline code, flight number and
 * departure date into the configured template. It then fills the default currency code and main
 * voyage id via AppUtils.replacePlaceholders. onPostExecute shows the result only while the
 * fragment is usable and the URL is not blank. A failure while building falls back to the raw
 * template through urlOrEmpty.
 */
package app.trip2;

import android.content.Context;

import androidx.fragment.app.Fragment;

import app.database.TripDatabase;
import app.parcel.BackgroundTask;
import app.poi2.Currency2;
import app.support.TripHelper;
import app.sync.db.Ancillary;
import app.util3.AppUtils;
import app.voyage.VoyageDao;
import app.web.BaseWebDialog;

public final class FlightStatusLoader extends BackgroundTask {
    public final FlightDetailsFragment2 fragment;
    public final Context context;
    public final Ancillary config;
    public final String routeName;
    public final String departureAirport;
    public final String airlineCode;
    public final String flightNumber;
    public final String departureDate;

    public FlightStatusLoader(FlightDetailsFragment2 fragment, Context context, Ancillary config, String routeName, String departureAirport, String airlineCode, String flightNumber, String departureDate) {
        this.fragment = fragment;
        this.context = context;
        this.config = config;
        this.routeName = routeName;
        this.departureAirport = departureAirport;
        this.airlineCode = airlineCode;
        this.flightNumber = flightNumber;
        this.departureDate = departureDate;
    }

    @Override
    public final Object doInBackground() {
        String depDate = departureDate;
        String flightNumber = this.flightNumber;
        Ancillary config = this.config;
        Context context = this.context;
        try {
            TripDatabase db = TripDatabase.getInstance(context);

            String url = config.url;

            // Only routeName, flightNumber and depDate get null-safe replacements. A null
            // departureAirport or airlineCode makes String.replace throw, which lands in the catch
            // and returns the unfilled template.
            url = url.replace("---rn---", AppUtils.nonNullOr(routeName, ""));
            url = url.replace("---dep_air_iata---", departureAirport);
            url = url.replace("---airline---", airlineCode);
            url = url.replace("---flight_num---", AppUtils.isBlank(flightNumber) ? "" : flightNumber);
            url = url.replace("---dep_date---", AppUtils.isBlank(depDate) ? "" : depDate);

            Currency2 defaultCurrency = Currency2.loadDefault(db);
            // A missing default currency passes an empty code to replacePlaceholders rather than
            // failing.
            String currencyCode = (defaultCurrency != null) ? defaultCurrency.name : "";
            String tripId = VoyageDao.loadMainVoyageIdentifier(db);

            url = AppUtils.replacePlaceholders(url, currencyCode, tripId, context);

            String flightStatusURL = AppUtils.urlOrEmpty(url);

            return flightStatusURL;
        } catch (Exception ignored) {
            return AppUtils.urlOrEmpty(config.url);
        }
    }

    @Override
    public final void onPostExecute(Object resultObject) {
        String flightStatusURL = (String) resultObject;
        // The fragment check guards against the view having been torn down while the background
        // work ran.
        Fragment baseDialogFragment = fragment;
        if (!TripHelper.isFragmentUnavailable(baseDialogFragment)) {
            if (!AppUtils.isBlank(flightStatusURL)) {
                BaseWebDialog.showWebDialogForId(-1, flightStatusURL, true, baseDialogFragment.getChildFragmentManager());
            }
        }
    }
}
