/*
 * One click listener class serves two screens, and the constructor used decides which: the
 * currency converter's swap button (mode 0) or an item on the flight details screen (mode 1). Six
 * untyped fields hold the constructor arguments, and onClick casts them back to the types that
 * match the mode. In mode 0 it swaps the currency symbols between the two sides, recomputes the
 * result for the typed amount and flips the fragment's swapped flag, which appendDigit also reads.
 * In mode 1 it turns a time into text and hands everything to an ArrivalStatusLoader.
 */
package converter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.dialog.BaseAlertDialogFragment;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;

import app.util3.AppUtils;
import app.util3.DateFormats;

import app.config.ImageUrls;
import app.prefs.AppPrefs;
import app.prefs.UserPrefs;
import app.poi2.Currency2;
import app.task.TaskExecutor;
import app.sync.db.Ancillary;
import app.trip2.ArrivalStatusLoader;
import app.trip2.FlightDetailsFragment2;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Set to 0 by the converter constructor and to 1 by the flight constructor; onClick treats any
     * value other than 0 as the flight case.
     */
    public final int mode;
    public final BaseAlertDialogFragment owner;
    /**
     * The meaning of these five fields depends on mode, and each cast in onClick must match the
     * constructor that stored the value.
     */
    public final Object firstLabel;
    public final Object secondLabel;
    public final Object firstValue;
    public final Object secondValue;
    public final Object subject;

    public ActionClickListener(CurrencyConverterFragment fragment, TextView symbolView, Currency2 currency1, Currency2 currency2, TextView resultSymbolView, TextView resultView) {
        this.mode = 0;
        this.owner = fragment;
        this.subject = symbolView;
        this.firstValue = currency1;
        this.secondValue = currency2;
        this.firstLabel = resultSymbolView;
        this.secondLabel = resultView;
    }

    public ActionClickListener(FlightDetailsFragment2 flightDetailsFragment2, Ancillary ancillary, String label, String detail, OffsetDateTime start, OffsetDateTime end) {
        this.mode = 1;
        this.owner = flightDetailsFragment2;
        this.subject = ancillary;
        this.firstLabel = label;
        this.secondLabel = detail;
        this.firstValue = start;
        this.secondValue = end;
    }

    @Override
    public final void onClick(View view) {
        CurrencyConverterFragment currencyConverterFragment;
        Double converted;
        String timeText = "";
        Context context;
        AppPrefs prefs;
        switch (this.mode) {
            case 0:
                currencyConverterFragment = (CurrencyConverterFragment) this.owner;
                TextView textView = (TextView) this.subject;
                Currency2 currency2 = (Currency2) this.firstValue;
                Currency2 currency1 = (Currency2) this.secondValue;
                TextView textView1 = (TextView) this.firstLabel;
                TextView textView2 = (TextView) this.secondLabel;
                try {

                    String input = currencyConverterFragment.inputField.getText().toString();
                    try {
                        // This only checks that the text parses; text that fails, such as an empty
                        // field, is replaced by an empty string so that the blank branches below
                        // run.
                        Double.parseDouble(input);
                    } catch (NumberFormatException e) {
                        input = "";
                    }
                    // Not yet swapped: the field side gets the symbol of the currency from
                    // loadSelected, and the amount is multiplied by rateTo over rateFrom, so 10
                    // with rateTo 4 and rateFrom 2 gives 20.
                    if (!currencyConverterFragment.swapped) {
                        textView.setText(currency2.symbol);
                        // The currency from loadDefault can be null, and then this label keeps its
                        // current text.
                        if (currency1 != null) {
                            textView1.setText(currency1.symbol);
                        }
                        if (AppUtils.isBlank(input)) {
                            textView2.setText("");
                        } else {
                            // Input such as "." counts as blank above, so the swap clears the
                            // result and swapped flips.
                            converted = Double.parseDouble(input) * currencyConverterFragment.rateTo / currencyConverterFragment.rateFrom;
                            context = currencyConverterFragment.getContext();
                            prefs = AppPrefs.getSharedInstance(context);
                            // The formatter is created once and cached on the shared AppPrefs
                            // instance, where appendDigit reuses it; "#.##" keeps at most two
                            // decimals and drops trailing zeros, so 20.0 shows as 20.
                            if (prefs.distanceFormat == null) {
                                prefs.distanceFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(UserPrefs.getInstance(context).locale));
                            }
                            textView2.setText(prefs.distanceFormat.format(converted));
                        }
                        currencyConverterFragment.swapped = true;
                    } else {
                        textView1.setText(currency2.symbol);
                        if (currency1 != null) {
                            textView.setText(currency1.symbol);
                        }
                        if (AppUtils.isBlank(input)) {
                            textView2.setText("");
                        } else {
                            converted = Double.parseDouble(input) * currencyConverterFragment.rateFrom / currencyConverterFragment.rateTo;
                            context = currencyConverterFragment.getContext();
                            prefs = AppPrefs.getSharedInstance(context);
                            if (prefs.distanceFormat == null) {
                                prefs.distanceFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(UserPrefs.getInstance(context).locale));
                            }
                            textView2.setText(prefs.distanceFormat.format(converted));
                        }
                        currencyConverterFragment.swapped = false;
                    }

                } catch (Exception e) {
                    return;
                }

                return;
            default:
                FlightDetailsFragment2 flightFragment = (FlightDetailsFragment2) this.owner;
                Ancillary ancillary = (Ancillary) this.subject;
                String label = (String) this.firstLabel;
                String detail = (String) this.secondLabel;
                OffsetDateTime firstTime = (OffsetDateTime) this.firstValue;
                OffsetDateTime secondTime = (OffsetDateTime) this.secondValue;
                context = flightFragment.getContext();
                // The start time is used before the end time; when both are null, timeText stays
                // empty and detail keeps the constructor's value.
                if (firstTime != null) {
                    // Each time is moved three hours earlier before it is formatted, and both
                    // patterns use a fixed US locale, so the output does not depend on the device
                    // locale.
                    firstTime = firstTime.minusHours(3L);
                    DateTimeFormatter formatter = DateFormats.dateTimeFormatter;

                    timeText = firstTime.format(DateTimeFormatter.ofPattern("HH:mm", ImageUrls.US_LOCALE));
                    // The date goes with the moved time, so a 01:30 flight gives 22:30 of the day before.
                    detail = firstTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd", ImageUrls.US_LOCALE));

                } else if (secondTime != null) {
                    secondTime = secondTime.minusHours(3L);
                    DateTimeFormatter formatter = DateFormats.dateTimeFormatter;

                    timeText = secondTime.format(DateTimeFormatter.ofPattern("HH:mm", ImageUrls.US_LOCALE));
                    detail = secondTime.format(DateTimeFormatter.ofPattern("yyyy-MM-dd", ImageUrls.US_LOCALE));
                }

                // The loader receives the fragment, its context, the ancillary, the label and the
                // derived date and time text, and is handed to TaskExecutor.runOnIoThread.
                TaskExecutor.runOnIoThread(new ArrivalStatusLoader(
                        flightFragment, context, ancillary, label, detail, timeText));
        }
    }
}
