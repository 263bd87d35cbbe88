package app.poi.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * The POI search field: typing shows the clean button while there is text and debounces the
 * search; the clean button empties the field.
 */
public final class SearchFieldListener implements TextWatcher, View.OnClickListener {
    public final PoiSearchFragment fragment;

    public SearchFieldListener(PoiSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.searchEditText != null) {
            fragment.searchEditText.setText("");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        String query = text == null ? "" : text.toString();
        if (fragment.cleanButton != null) {
            fragment.cleanButton.setVisibility(query.isEmpty() ? View.GONE : View.VISIBLE);
        }
        fragment.scheduleSearch(query);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
