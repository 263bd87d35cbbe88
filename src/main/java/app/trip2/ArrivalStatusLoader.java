package app.trip2;

import android.content.Context;

import androidx.fragment.app.Fragment;

import app.config.ImageUrls;
import app.database.TripDatabase;
import app.parcel.BackgroundTask;
import app.poi2.Currency2;
import app.support.TripHelper;
import app.sync.db.Ancillary;
import app.poi2.Trip;
import app.util3.AppUtils;
import app.util3.DateFormats;
import app.voyage.VoyageDao;
import app.web.BaseWebDialog;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Builds the arrival-status URL from the configured template off the main thread, then opens it in
 * a web dialog.
 */
public final class ArrivalStatusLoader extends BackgroundTask {
    public final FlightDetailsFragment fragment;
    public final Context context;
    public final Ancillary config;
    public final String arrivalAirport;
    public final String arrivalDate;
    public final String arrivalTime;

    public ArrivalStatusLoader(FlightDetailsFragment fragment, Context context, Ancillary config, String arrivalAirport, String arrivalDate, String arrivalTime) {
        this.fragment = fragment;
        this.context = context;
        this.config = config;
        this.arrivalAirport = arrivalAirport;
        this.arrivalDate = arrivalDate;
        this.arrivalTime = arrivalTime;
    }

    @Override
    public final Object doInBackground() {
        String arrTime = arrivalTime;
        String arrDate = arrivalDate;
        Ancillary config = this.config;
        Context context = this.context;

        try {
            TripDatabase db = TripDatabase.getInstance(context);

            String url = config.url;

            url = url.replace("---a_d_iata---", arrivalAirport);

            // A blank arrival date or time becomes "", so the placeholder is removed rather than
            // left in the URL.
            url = url.replace("---f_d_date---", AppUtils.isBlank(arrDate) ? "" : arrDate);
            url = url.replace("---f_d_time---", AppUtils.isBlank(arrTime) ? "" : arrTime);

            // The ---f_r--- values come from the trip end date, not from this flight's arrival.
            OffsetDateTime arrivalDateTime = Trip.load(false, db).endDate;
            DateTimeFormatter defaultFormatter = DateFormats.dateTimeFormatter;
            // US locale keeps digits and separators fixed whatever the device language. A trip
            // ending at 9:05 in the evening gives "21:05" for the HH:mm pattern below.
            String arrayTimeStr = arrivalDateTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd", ImageUrls.US_LOCALE));
            url = url.replace("---f_r_date---", arrayTimeStr);
            arrayTimeStr = arrivalDateTime.format(DateTimeFormatter.ofPattern("HH:mm", ImageUrls.US_LOCALE));
            url = url.replace("---f_r_time---", arrayTimeStr);

            Currency2 defaultCurrency = Currency2.loadDefault(db);
            String code = (defaultCurrency != null) ? defaultCurrency.name : "";

            String tripId = VoyageDao.loadMainVoyageIdentifier(db);

            url = AppUtils.replacePlaceholders(url, code, tripId, context);

            String flightStatusURL = AppUtils.urlOrEmpty(url);

            return flightStatusURL;
        } catch (Exception ignored) {
            // On any failure the unfilled template is returned through urlOrEmpty.
            return AppUtils.urlOrEmpty(config.url);
        }
    }

    @Override
    public final void onPostExecute(Object flightStatusURL) {
        String flightStatusLink = (String) flightStatusURL;
        Fragment baseDialogFragment = fragment;
        // The dialog opens only if the fragment is still available and the URL is not blank.
        if (!TripHelper.isFragmentUnavailable(baseDialogFragment)) {
            if (!AppUtils.isBlank(flightStatusLink)) {
                BaseWebDialog.showWebDialogForId(
                        -1,
                        flightStatusLink,
                        true,
                        baseDialogFragment.getChildFragmentManager()
                );
            }
        }
    }
}
