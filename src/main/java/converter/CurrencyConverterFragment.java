/*
 * Shows a dialog that converts an amount between two currencies using an on-screen keypad.
 * onViewCreated loads the selected and default currencies from preferences, stores their rates,
 * labels both sides and attaches the button listeners. Each digit key calls appendDigit, which
 * grows the amount in inputField and writes the converted value to the result view. The swapped
 * flag, flipped by the swap button, decides which rate divides which.
 */
package converter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.dialog.BaseAlertDialogFragment;

import com.globus.avalon.guides.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import app.util3.AnalyticsLogger2;

import app.poi2.Currency2;

import app.prefs.AppPrefs;
import app.prefs.UserPrefs;

public class CurrencyConverterFragment extends BaseAlertDialogFragment {
    /**
     * Holds the amount as typed, always with '.' as the separator; it is null before onViewCreated
     * and after onDestroy, and every listener reads it.
     */
    public TextView inputField;
    /**
     * Rate of the currency from loadSelected; rateTo is the rate from loadDefault and stays 0.0
     * when no default currency is found.
     */
    public double rateFrom;
    public double rateTo;
    /**
     * False while the sides are as onViewCreated set them; ActionClickListener flips it on each
     * swap, and appendDigit reads it to choose the ratio.
     */
    public boolean swapped = false;

    public final void appendDigit(TextView textView, int digitResId) {
        try {
            String inputText = this.inputField.getText().toString();
            // Digits are added only while the field holds at most six characters, so a digit never
            // takes it past seven; longer input leaves both the field and the result untouched.
            if (inputText.length() <= 6) {
                String inputText1 = inputText + getString(digitResId);
                // Keeps at most two digits after the decimal separator
                this.inputField.setText(inputText1 != null && inputText1.length() >= 2 && inputText1.lastIndexOf(".") != -1
                        && inputText1.lastIndexOf(".") + 3 < inputText1.length()
                        ? inputText1.substring(0, inputText1.lastIndexOf(".") + 3) : inputText1);
                Double result;
                Context context;
                AppPrefs prefs;
                String format;
                // Swapped: the amount is multiplied by rateTo over rateFrom, so 10 with rateTo 4
                // and rateFrom 2 gives 20, and it is wrapped in a BigDecimal before formatting.
                if (this.swapped) {
                    BigDecimal result2 = new BigDecimal(Double.parseDouble(this.inputField.getText().toString()) * this.rateTo / this.rateFrom);
                    context = this.getContext();
                    prefs = AppPrefs.getSharedInstance(context);
                    if (prefs.distanceFormat == null) {
                        prefs.distanceFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(UserPrefs.getInstance(context).locale));
                    }

                    // Uses the same formatter that ActionClickListener caches on AppPrefs, and
                    // creates it here if it is still missing.
                    format = prefs.distanceFormat.format(result2);
                    textView.setText(format);
                    return;
                }
                // Not swapped: the amount is multiplied by rateFrom over rateTo, so 10 with
                // rateFrom 2 and rateTo 4 shows as 5.
                result = Double.parseDouble(this.inputField.getText().toString()) * this.rateFrom / this.rateTo;
                context = this.getContext();
                prefs = AppPrefs.getSharedInstance(context);
                if (prefs.distanceFormat == null) {
                    prefs.distanceFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(UserPrefs.getInstance(context).locale));
                }

                format = prefs.distanceFormat.format(result);
                textView.setText(format);
            }
        } catch (Exception ignored) {
            return;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.currency_converter_activity, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.inputField = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Currency2 currency1 = Currency2.loadSelected(this.getPreferences());
        // Without a selected currency the dialog closes at once, and no listener is attached.
        if (currency1 == null) {
            dismiss();
            return;
        } else {
            this.applySystemMargin();
            view.findViewById(R.id.backBtn).setOnClickListener(new ConverterButtonListener(this, 0));
            final Currency2 currency2 = Currency2.loadDefault(this.getPreferences());
            this.rateFrom = currency1.rate;
            if (currency2 != null) {
                this.rateTo = currency2.rate;
            }

            TextView symbolFieldView = (TextView) view.findViewById(R.id.symbolFieldTV);
            TextView resultSymbolView = ((TextView) view.findViewById(R.id.symbolResultConvTV));
            resultSymbolView.setText(currency1.symbol);
            if (currency2 != null) {
                symbolFieldView.setText(currency2.symbol);
            }

            this.inputField = view.findViewById(R.id.searchFieldTV);
            TextView resultView = view.findViewById(R.id.convertorResultTV);
            view.findViewById(R.id.switchConverterIV).setOnClickListener(new ActionClickListener(this, symbolFieldView, currency1, currency2, resultSymbolView, resultView));
            // The key numbers are not the digits, and DigitKeyListener maps them back: number0IV
            // gets key 8, number3IV gets key 0 and cancel1IV gets key 7.
            view.findViewById(R.id.cancel1IV).setOnClickListener(new DigitKeyListener(this, resultView, 7));
            view.findViewById(R.id.number0IV).setOnClickListener(new DigitKeyListener(this, resultView, 8));
            view.findViewById(R.id.number1IV).setOnClickListener(new DigitKeyListener(this, resultView, 9));
            view.findViewById(R.id.number2IV).setOnClickListener(new DigitKeyListener(this, resultView, 10));
            view.findViewById(R.id.number3IV).setOnClickListener(new DigitKeyListener(this, resultView, 0));
            view.findViewById(R.id.number4IV).setOnClickListener(new DigitKeyListener(this, resultView, 1));
            view.findViewById(R.id.number5IV).setOnClickListener(new DigitKeyListener(this, resultView, 2));
            view.findViewById(R.id.number6IV).setOnClickListener(new DigitKeyListener(this, resultView, 3));
            view.findViewById(R.id.number7IV).setOnClickListener(new DigitKeyListener(this, resultView, 4));
            view.findViewById(R.id.number8IV).setOnClickListener(new DigitKeyListener(this, resultView, 5));
            view.findViewById(R.id.number9IV).setOnClickListener(new DigitKeyListener(this, resultView, 6));
            view.findViewById(R.id.virguleIV).setOnClickListener(new ConverterButtonListener(this, 1));
            AnalyticsLogger2.logActivityView(this.getContext(), "Currency converter");

        }
    }
}
