package androidx.appcompat.widget;

import android.app.SearchableInfo;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.WeakHashMap;

/**
 * The search view's suggestion adapter as the cursor mode of autocomplete.PlaceAutocompleteFilter
 * reads it: the search view (R) and its searchable (T), the suggestion query (g), a row's text (c)
 * and the cursor's replacement (b).
 */
public final class SearchSuggestionsAdapter extends SuggestionsAdapter {

    public final View R;
    public final SearchableInfo T;

    public SearchSuggestionsAdapter(Context context, SearchView searchView, SearchableInfo searchable,
            WeakHashMap<String, Drawable.ConstantState> outsideDrawablesCache) {
        super(context, searchView, searchable, outsideDrawablesCache);
        R = searchView;
        T = searchable;
    }

    /** The searchable's suggestions for the query, at most 50 rows. */
    public Cursor g(SearchableInfo searchable, String query) {
        return getSearchManagerSuggestions(searchable, query, 50);
    }

    public CharSequence c(Cursor cursor) {
        return convertToString(cursor);
    }

    public void b(Cursor cursor) {
        changeCursor(cursor);
    }
}
