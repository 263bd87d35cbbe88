/*
 * Holds the views of one layout so callers reach them by field; the constructor sets every field
 * once, and getRoot returns the root it was given.
 */
package common;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/** Views of the saved-itineraries screen (layout itinerary_load_activity). */
public final class ViewGroupBinding implements ViewBinding {
    public final View root;
    public final Object emptyLayout;
    public final Object progressView;
    public final Object recyclerInclude;
    public final Object refreshButton;
    public final Object topBar;
    public final int kind;

    public ViewGroupBinding(View root, Object emptyLayout, Object progressView, Object recyclerInclude,
                            Object refreshButton, Object topBar, int kind) {
        this.root = root;
        this.emptyLayout = emptyLayout;
        this.progressView = progressView;
        this.recyclerInclude = recyclerInclude;
        this.refreshButton = refreshButton;
        this.topBar = topBar;
        this.kind = kind;
    }

    /**
     * ViewBinding callers attach this view; it is the same object passed in as root.
     */
    @Override
    public View getRoot() {
        return root;
    }
}
