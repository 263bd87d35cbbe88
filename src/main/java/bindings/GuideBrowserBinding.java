package bindings;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import app.support.GuidePaths;
import uicore.GuideBinding;

/**
 * Binding of guide_browser_fragment, assembled by GuideBrowserFragment.onCreateView: the empty-list
 * block, the swipe refresh layout, the header (the layout form of GuidePaths), the no-favorites
 * block, the recycler include and the "add a place" row.
 */
public final class GuideBrowserBinding implements ViewBinding {

    public final LinearLayout root;

    public final Object noItem;

    public final View swipeRefresh;

    public final Object content;

    /** The header under the names GuideTask reads it by; null when content is not the layout form of GuidePaths. */
    public final Object header;

    public final Object noFavorites;

    public final Object recycler;

    public final View searchAddPoiList;

    public final int variant;

    public GuideBrowserBinding(LinearLayout root, Object noItem, View swipeRefresh, Object content, Object noFavorites,
            Object recycler, View searchAddPoiList, int variant) {
        this.root = root;
        this.noItem = noItem;
        this.swipeRefresh = swipeRefresh;
        this.content = content;
        this.header = content instanceof GuidePaths ? new GuideBinding((GuidePaths) content) : null;
        this.noFavorites = noFavorites;
        this.recycler = recycler;
        this.searchAddPoiList = searchAddPoiList;
        this.variant = variant;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
