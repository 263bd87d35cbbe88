/*
 * A currency converter row with two edit fields, one per currency. Each field has a
 * GuideRateWatcher that rewrites the other field from the two stored rates. bindCurrency reads
 * both currencies from the helper's fragment and stores their rates, or the -234.0 sentinel when
 * conversion is impossible. It then fills the symbols, restores the last typed amount from
 * preferences, and shows the row only when conversion works. The constructor sets the sentinels
 * and registers the watchers before binding, so the text restored during binding is converted at
 * once with the real rates.
 */
package app.guides.holder;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import guide.callbacks.GeofenceDialogHelper;
import app.prefs.UserPrefs;
import app.poi2.Currency2;
import util.AppUtils;

import com.globus.avalon.guides.R;
import com.velbevik.view.guide.GuideActivityFragment;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;

public final class GuideCurrencyHolder extends RecyclerView.ViewHolder
{
    public final EditText guideEditText;

    public final EditText localeEditText;

    public final TextView iconView;

    public final TextView titleView;

    public final NumberFormat numberFormat;

    /**
     * Rate of the guide currency, or -234.0 when no conversion is possible.
     */
    public double guideRate;

    /**
     * Rate of the local currency. It is always positive whenever it is not the sentinel, because
     * bindCurrency rejects values of zero or less.
     */
    public double localeRate;

    public final GuideRateWatcher guideWatcher;

    public final GuideRateWatcher localeWatcher;

    public final double parseAmount(final String value)
    {
        double pricingValue = 0;
        boolean formatValueSuccessful = true;

        try
        {
            // Both commas and dots become the default locale's decimal separator, so "1,5" and
            // "1.5" both parse as one and a half.
            final DecimalFormatSymbols sym = DecimalFormatSymbols.getInstance();
            final char dec = sym.getDecimalSeparator();

            final String priceBkp = value.replace(",", String.valueOf(dec))
                .replace(".", String.valueOf(dec));

            // NumberFormat.parse throws ParseException when the text does not start with a number.
            // That sends the input to the fallback below.
            final Number amount = numberFormat.parse(priceBkp);
            if (amount != null)
            {
                pricingValue = amount.doubleValue();
            }
            else
            {
                formatValueSuccessful = false;
            }
        }
        catch (ParseException e)
        {
            formatValueSuccessful = false;
        }

        // The fallback turns commas into dots and tries Double.parseDouble. If that also fails,
        // the result is 0; for example, "abc" gives 0.
        if (!formatValueSuccessful)
        {
            try
            {
                final String input = value.replaceAll(",", ".")
                    .trim();
                pricingValue = Double.parseDouble(input);
            }
            catch (Exception e)
            {
                pricingValue = 0;
            }
        }

        return pricingValue;
    }

    // -234.0 marks a rate that is not available
    public final boolean hasRates()
    {
        // The comparison is exact against the literal sentinel. The watchers check this first and
        // do nothing until real rates are stored.
        return guideRate != -234.0 && localeRate != -234.0;
    }

    /**
     * A null helper leaves the row hidden; a non-null helper needs an attached fragment. The row
     * stays hidden unless both currencies exist and the local rate is positive.
     */
    public final void bindCurrency(
        @NonNull final View itemView,
        @Nullable final GeofenceDialogHelper geofenceDialogHelper)
    {
        // The row is hidden first, so every exit path except the successful one leaves it gone.
        itemView.setVisibility(View.GONE);
        if (null == geofenceDialogHelper)
        {
            guideRate = -234.0;
            localeRate = -234.0;
            return;
        }
        final GuideActivityFragment fragment = geofenceDialogHelper.fragment;
        // The fragment's locationHelper and locationHelperAlt fields hold the guide and local
        // currencies, and either may be null.
        final Currency2 guideCurrency = fragment.locationHelper;
        final Currency2 localCurrency = fragment.locationHelperAlt;
        if (null != guideCurrency && null != localCurrency)
        {
            guideRate = guideCurrency.rate;
            localeRate = localCurrency.rate;
            // The local rate is the divisor when a typed local amount is converted, so zero or
            // negative values disable the row.
            if (localeRate <= 0)
            {
                guideRate = -234.0;
                localeRate = -234.0;
            }
            else
            {
                final String guideSymbol = guideCurrency.name;
                final TextView symbolGuideTv = itemView.findViewById(R.id.symbolResultConvTV);
                if (null != symbolGuideTv)
                {
                    // A missing currency name shows as an empty string.
                    symbolGuideTv.setText(AppUtils.nonNullOr(guideSymbol, ""));
                }

                final String localSymbol = localCurrency.name;
                final TextView symbolLocaleTv = itemView.findViewById(R.id.localSymbolTV);
                if (null != symbolLocaleTv)
                {
                    symbolLocaleTv.setText(AppUtils.nonNullOr(localSymbol, ""));
                }

                final Context context = itemView.getContext();
                final UserPrefs sp = UserPrefs.getInstance(context);
                // Restore order: first the saved local amount, else the saved guide amount, else 1
                // in the local field. Setting the text fires that field's watcher, which
                // recomputes the other field with the rates stored above. Each watcher removes the
                // other key, so at most one saved amount normally exists.
                if (!AppUtils.isBlank(sp.getString("KEY_LOCALE_RATE", "")))
                {
                    localeEditText.setText(sp.getString("KEY_LOCALE_RATE", ""));
                }
                else
                {
                    if (!AppUtils.isBlank(sp.getString("KEY_GUIDE_RATE", "")))
                    {
                        guideEditText.setText(sp.getString("KEY_GUIDE_RATE", ""));
                    }
                    else
                    {
                        localeEditText.setText(AppUtils.formatArabicNumber(1, context));
                    }
                }

                // This shows the holder's own item view. When called from the constructor, that is
                // the same view hidden at the start.
                this.itemView.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            guideRate = -234.0;
            localeRate = -234.0;
        }
    }

    public GuideCurrencyHolder(
        @NonNull final View itemView,
        @Nullable final GeofenceDialogHelper geofenceDialogHelper)
    {
        super(itemView);
        // Uses the default locale, which matches the separator chosen in parseAmount.
        numberFormat = NumberFormat.getInstance();
        guideRate = -234.0;
        localeRate = -234.0;
        guideWatcher = new GuideRateWatcher(this, 0);
        localeWatcher = new GuideRateWatcher(this, 1);
        titleView = itemView.findViewById(R.id.titleNameTV);
        iconView = itemView.findViewById(R.id.iconTV);
        localeEditText = itemView.findViewById(R.id.localeCurrencyEditText);
        guideEditText = itemView.findViewById(R.id.guideCurrencyEditText);
        // The wiring is crossed on purpose: typing in the local field runs the mode-0 watcher,
        // which writes the guide field, and the reverse holds for the guide field.
        localeEditText.addTextChangedListener(guideWatcher);
        guideEditText.addTextChangedListener(localeWatcher);
        // Binding runs last, after the fields and watchers exist.
        bindCurrency(itemView, geofenceDialogHelper);
    }
}
