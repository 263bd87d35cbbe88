/*
 * Holder for a search outcome: type decides which of place, text and places are filled, and
 * getDisplayName gives the place title or "".
 */
package app.search;

import java.util.ArrayList;

import app.poi2.MenuItem2;
import app.util3.AppUtils;

public final class SearchResult {

	public int type;
	public MenuItem2 place;
	public String text;
	public ArrayList<MenuItem2> places;

	public final String getDisplayName() {
		if (place != null) {
			return AppUtils.nonNullOr(place.title, "");
		} else {
			return "";
		}
	}
}
