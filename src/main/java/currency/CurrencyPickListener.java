/*
 * Callback that a host fragment or activity implements to receive the currency picked in the
 * dialog.
 */
package currency;

import app.poi2.Currency2;

public interface CurrencyPickListener {

    void onCurrencySelected(Currency2 currency);
}
