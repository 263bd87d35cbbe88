/*
 * Handles two converter buttons, picked by action: 0 closes the converter dialog, and any other
 * value appends a decimal point to the amount being typed.
 */
package converter;

import android.view.View;

public final class ConverterButtonListener implements View.OnClickListener {
    public final int action;
    public final CurrencyConverterFragment fragment;


    public ConverterButtonListener(CurrencyConverterFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }


    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                fragment.dismiss();
                return;
            default:
                CurrencyConverterFragment fragment = this.fragment;
                String value = fragment.inputField.getText().toString();
                // Adds the decimal separator only once and while there is room left
                if (value.length() <= 7 && !value.contains(".")) {
                    fragment.inputField.setText(value.concat("."));
                    return;
                }
                return;
        }
    }
}
