package app.poi2;

import android.content.Context;

import app.database.DatabaseAccessor;
import app.database.TripDatabase;

import com.globus.avalon.guides.R;

import util.AppUtils;

/**
 * Formats the prices of POIs and tours in the selected guide's currency (with the user's currency
 * beside it when they differ). A screen keeps one and clears its fields when it goes away.
 */
public final class PriceFormatter {
    public Context context;
    public DatabaseAccessor dataSource;
    /** The guide's currency, looked up on first use. */
    public Currency2 currency;

    public PriceFormatter(Context context) {
        this.context = context;
    }

    /**
     * A negative price (no price known) gives "", zero gives the "Free" text.
     */
    public String format(double price) {
        if (price < 0.0d || context == null) {
            return "";
        }
        if (price == 0.0d) {
            return context.getString(R.string.Free);
        }
        if (dataSource == null) {
            dataSource = TripDatabase.getInstance(context);
        }
        if (currency == null) {
            currency = Currency2.loadSelected(dataSource);
        }
        return AppUtils.formatPrice(price, currency, dataSource);
    }
}
