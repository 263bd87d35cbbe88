package collection;

import android.view.View;

import java.util.HashMap;

/**
 * Header views kept by their header id, so a sticky header is inflated once and reused.
 */
public final class ViewCache {

    private final HashMap<Long, View> views = new HashMap<>();

    /** The view stored for the id, or null. */
    public View get(long id) {
        return views.get(id);
    }

    public void put(long id, View view) {
        views.put(id, view);
    }

    /** Drops every stored header view, so headers are inflated again (e.g. after a new sort). */
    public void clear() {
        views.clear();
    }
}
