package app.links;

import app.database.TripDatabase;
import app.poi2.Currency2;
import app.poi2.GuideQueries;
import util.AppUtils;

/** Fills the parameters of a booking or availability link before it is opened. */
public final class UrlParamsHelper {

    private UrlParamsHelper() {
    }

    /**
     * The link's placeholders get the user's currency, the selected guide's SKU and the user,
     * device and group values (see AppUtils.replacePlaceholders); other links come back unchanged.
     */
    public static String addBookingAvailabilityParams(String url, TripDatabase db) {
        Currency2 currency = Currency2.loadForLocale(db);
        return AppUtils.replacePlaceholders(url, currency == null ? null : currency.name, GuideQueries.getSelectedGuideSku(db), db.context);
    }
}
