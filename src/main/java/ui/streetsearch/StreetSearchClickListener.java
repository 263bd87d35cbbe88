/*
 * Handles clicks on the street search screen, choosing the action from the code it was built with.
 * Codes 0 to 2 clear the city, street or house field together with the fields that depend on it,
 * then refocus the cleared field. Codes 3 to 5 rerun that field's search when its text is not
 * blank. Any other code, which the fragment uses for the search button, opens the most specific
 * result chosen so far: house, then street, then city.
 */
package ui.streetsearch;

import android.view.View;

import com.zentatec.ngx.search.SKSearchResult;

import app.util3.StringUtils;

public final class StreetSearchClickListener implements View.OnClickListener {
    public final StreetSearchFragment fragment;
    public final int field;

    public StreetSearchClickListener(StreetSearchFragment fragment, int field) {
        this.field = field;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View btn) {
        switch (this.field) {
            // Clearing the city also clears street and house, because their searches use the
            // chosen city's a value as parent id.
            case 0:
                StreetSearchFragment f = this.fragment;
                // The tag holds the chosen SKSearchResult; dropping it means later street searches
                // cannot run until a city is chosen again.
                f.cityEditText.setTag(null);
                f.cityEditText.setText("");
                f.streetLayout.setVisibility(View.VISIBLE);
                f.cityLayout.setVisibility(View.VISIBLE);
                f.houseLayout.setVisibility(View.VISIBLE);
                f.cleanCityButton.setVisibility(View.INVISIBLE);
                f.searchButton.setVisibility(View.GONE);
                f.clearStreet();
                f.clearHouseNumber();
                StringUtils.focusAndShowKeyboard(f.cityEditText);
                return;
            // The city is kept, but the house number is cleared because it is searched under the
            // chosen street.
            case 1:
                StreetSearchFragment fStreet = this.fragment;
                fStreet.clearStreet();
                fStreet.clearHouseNumber();
                StringUtils.focusAndShowKeyboard(fStreet.streetEditText);
                return;
            case 2:
                StreetSearchFragment fHouse = this.fragment;
                fHouse.clearHouseNumber();
                StringUtils.focusAndShowKeyboard(fHouse.houseEditText);
                return;
            case 3:
                StreetSearchFragment fCity = this.fragment;
                // Blank text starts no search; the text is read once for the check and again for
                // the search.
                if (!StringUtils.isBlank(fCity.cityEditText.getText().toString())) {
                    fCity.searchCity(fCity.cityEditText.getText().toString());
                }
                return;
            case 4:
                StreetSearchFragment fStreetSearch = this.fragment;
                if (!StringUtils.isBlank(fStreetSearch.streetEditText.getText().toString())) {
                    fStreetSearch.searchStreet(fStreetSearch.streetEditText.getText().toString());
                }
                return;
            case 5:
                StreetSearchFragment fHouseSearch = this.fragment;
                if (!StringUtils.isBlank(fHouseSearch.houseEditText.getText().toString())) {
                    fHouseSearch.searchHouseNumber(fHouseSearch.houseEditText.getText().toString());
                }
                return;
            default:
                StreetSearchFragment f1 = this.fragment;
                // The fragment's message is passed as the result's address. If no field holds a
                // result tag, the click does nothing.
                SKSearchResult itemInHouse = (SKSearchResult) f1.houseEditText.getTag();
                if (itemInHouse != null) {
                    f1.openSearchResult(itemInHouse, f1.message);
                    return;
                }
                SKSearchResult itemInStreet = (SKSearchResult) f1.streetEditText.getTag();
                if (itemInStreet != null) {
                    f1.openSearchResult(itemInStreet, f1.message);
                    return;
                }
                SKSearchResult itemInCity = (SKSearchResult) f1.cityEditText.getTag();
                if (itemInCity != null) {
                    f1.openSearchResult(itemInCity, f1.message);
                    return;
                }
                return;
        }
	}

}
