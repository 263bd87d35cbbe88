/*
 * A TextWatcher for the currency converter whose mode sets the direction. Mode 0 watches the local
 * field and writes the converted amount into the guide field; any other mode does the reverse.
 * Only afterTextChanged does any work, because the other callbacks route to empty methods. Each
 * conversion saves the typed text under its key, removes the opposite key, and writes the result
 * with a "#.##" format cached in AppPrefs. During the write, the target field's own watcher is
 * detached and then reattached, so the update does not trigger a conversion back.
 */
package app.guides.holder;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.prefs.UserPrefs;
import app.prefs.AppPrefs;
import util.AppUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public final class GuideRateWatcher implements TextWatcher
{
    public final GuideCurrencyHolder owner;

    /**
     * These empty handlers are where the before and on callbacks of both modes end, so editing in
     * progress causes no work.
     */
    private void skipThirdChange(
        final int start,
        final int before,
        final int count,
        final CharSequence s)
    {
    }

    private void skipFourthChange(
        final int start,
        final int before,
        final int count,
        final CharSequence s)
    {
    }

    private void skipFirstChange(
        final int start,
        final int before,
        final int count,
        final CharSequence s)
    {
    }

    private void skipSecondChange(
        final int start,
        final int before,
        final int count,
        final CharSequence s)
    {
    }

    @Override
    public final void beforeTextChanged(
        final CharSequence s,
        final int start,
        final int count,
        final int after)
    {
        switch (this.mode)
        {
        case 0:
            skipFirstChange(start, count, after, s);
            break;
        default:
            skipThirdChange(start, count, after, s);
            break;
        }
    }

    @Override
    public final void onTextChanged(
        final CharSequence s,
        final int start,
        final int before,
        final int count)
    {
        switch (this.mode)
        {
        case 0:
            skipSecondChange(start, before, count, s);
            break;
        default:
            skipFourthChange(start, before, count, s);
            break;
        }
    }

    /**
     * 0 means this watcher sits on the local field; any other value means the guide field.
     */
    public final int mode;

    public GuideRateWatcher(final GuideCurrencyHolder owner, final int mode)
    {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void afterTextChanged(final Editable s)
    {
        switch (this.mode)
        {
        case 0:
        {
            final GuideCurrencyHolder holder = this.owner;
            final GuideRateWatcher localeWatcher = holder.localeWatcher;
            final EditText et = holder.guideEditText;
            // When the rates are missing, the text stays as typed and nothing is saved or
            // converted.
            if (!holder.hasRates())
            {
                return;
            }

            // Detach the other field's watcher so the update below does not echo back
            et.removeTextChangedListener(localeWatcher);

            String strAmount = s.toString();
            // A lone dot is saved as "0." and parses to 0.
            if (".".equalsIgnoreCase(strAmount))
            {
                strAmount = "0.";
            }

            // Blank input saves nothing and leaves the other field unchanged.
            if (strAmount.length() < 2147483646 && !AppUtils.isBlank(strAmount))
            {
                final UserPrefs sp = UserPrefs.getInstance(holder.itemView.getContext());
                sp.putString("KEY_LOCALE_RATE", strAmount);
                // The guide key is removed so that bindCurrency restores this local amount next
                // time.
                sp.remove("KEY_GUIDE_RATE");

                final double amount = holder.parseAmount(strAmount);

                // For example, with guideRate 2 and localeRate 4, typing 10 gives 10 * 2 / 4 = 5.
                final double guideAmount = amount * holder.guideRate / holder.localeRate;
                final Context context = et.getContext();
                final AppPrefs appPrefs = AppPrefs.getSharedInstance(context);
                // The format is created once per shared AppPrefs instance with the user's locale
                // symbols. "#.##" keeps at most two decimals, so 3.14159 shows as "3.14".
                if (appPrefs.ratioFormat == null)
                {
                    appPrefs.ratioFormat = new DecimalFormat(
                        "#.##",
                        DecimalFormatSymbols.getInstance(UserPrefs.getInstance(context).locale));
                }
                et.setText(appPrefs.ratioFormat.format(guideAmount));
            }
            // The watcher is reattached even when the input was blank, so the pair of listeners is
            // always restored.
            et.addTextChangedListener(localeWatcher);
            return;
        }
        default:
        {
            final GuideCurrencyHolder holder = this.owner;
            final GuideRateWatcher guideWatcher = holder.guideWatcher;
            final EditText et1 = holder.localeEditText;
            if (!holder.hasRates())
            {
                return;
            }

            // The mirror of mode 0: the local field's watcher is detached while the converted
            // amount is written there.
            et1.removeTextChangedListener(guideWatcher);

            String strAmount1 = s.toString();
            if (".".equalsIgnoreCase(strAmount1))
            {
                strAmount1 = "0.";
            }

            if (strAmount1.length() < 2147483646 && !AppUtils.isBlank(strAmount1))
            {
                final UserPrefs sp1 = UserPrefs.getInstance(holder.itemView.getContext());
                sp1.putString("KEY_GUIDE_RATE", strAmount1);
                // The local key is removed so that bindCurrency restores this guide amount next
                // time.
                sp1.remove("KEY_LOCALE_RATE");

                final double amount1 = holder.parseAmount(strAmount1);

                // This reverses the example above: with guideRate 2 and localeRate 4, typing 5
                // here gives 5 * 4 / 2 = 10.
                final BigDecimal localeAmount = new BigDecimal(amount1 * holder.localeRate / holder.guideRate);
                final Context context = et1.getContext();
                final AppPrefs appPrefs = AppPrefs.getSharedInstance(context);
                if (appPrefs.ratioFormat == null)
                {
                    appPrefs.ratioFormat = new DecimalFormat(
                        "#.##",
                        DecimalFormatSymbols.getInstance(UserPrefs.getInstance(context).locale));
                }
                et1.setText(appPrefs.ratioFormat.format(localeAmount));
            }
            et1.addTextChangedListener(guideWatcher);
            return;
        }
        }
    }
}
