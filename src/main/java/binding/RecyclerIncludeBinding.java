/*
 * Builds the binding from an inflated include whose own root view fills two fields, the root and
 * the swipe-refresh slot.
 */
package binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.globus.avalon.guides.R;

import app.dispatch6.MultiRoleAdapter;

/**
 * An included pull-to-refresh list: the include's root is the SwipeRefreshLayout, the list inside
 * it (recyclerViewList) is bound as {@link #listHolder}.
 */
public final class RecyclerIncludeBinding implements ViewBinding {
    public final View root;
    public final Object swipeRefresh;
    public final Object listHolder;

    public RecyclerIncludeBinding(View root, Object swipeRefresh, Object listHolder) {
        this.root = root;
        this.swipeRefresh = swipeRefresh;
        this.listHolder = listHolder;
    }

    /**
     * Fails with a NullPointerException naming the missing id's resource name when
     * recyclerViewList is absent. Otherwise it passes the list view to MultiRoleAdapter.bind, and
     * its result becomes listHolder.
     */
    public static RecyclerIncludeBinding bind(View view) {
        View list = view.findViewById(R.id.recyclerViewList);
        if (list == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.recyclerViewList)));
        }
        return new RecyclerIncludeBinding(view, view, MultiRoleAdapter.bind(list));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
