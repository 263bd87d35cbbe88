/*
 * Mutable model for one search result row. Only its index is fixed; the display and ranking fields
 * and the raw SK result are set after construction.
 */
package app.search.item;

import com.zentatec.ngx.search.SKSearchResult;

public final class SearchItem {
    public final int index;
    public String label;
    public String address;
    public int distance;
    public int rank;
    public boolean selected;
    public SKSearchResult searchResult;
    public int priority;

    public SearchItem(int index) {
        this.index = index;
    }
}
