/*
 * Forwards each text change in a street search field to the fragment's matching search: code 0 to
 * searchCity, 1 to searchStreet, and any other code to searchHouseNumber.
 */
package ui.streetsearch;

import android.text.Editable;
import android.text.TextWatcher;

public final class StreetSearchTextWatcher implements TextWatcher {
    public final StreetSearchFragment fragment2;
    public final int field;

    public StreetSearchTextWatcher(StreetSearchFragment fragment, int field) {
        this.field = field;
        this.fragment2 = fragment;
    }

    private final void afterCityTextChanged(Editable s) {
    }

    private final void afterStreetTextChanged(Editable s) {
    }

    private final void afterHouseNumberTextChanged(Editable s) {
    }

    private final void beforeCityTextChanged(int start, int count, int after, CharSequence text) {
    }

    private final void beforeStreetTextChanged(int start, int count, int after, CharSequence text) {
    }

    private final void beforeHouseNumberTextChanged(int start, int count, int after, CharSequence text) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        int field = this.field;
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count,
                                  int after) {
        int field = this.field;
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        // The full current text is passed on each change, so every keystroke reruns the search.
        // The fragment skips the search when that text already matches the chosen result.
        switch (this.field) {
            case 0:
                this.fragment2.searchCity(text);
                return;
            case 1:
                this.fragment2.searchStreet(text);
                return;
            default:
                this.fragment2.searchHouseNumber(text);
                return;
        }
    }
}
