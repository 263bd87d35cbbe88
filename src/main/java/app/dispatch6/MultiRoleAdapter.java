package app.dispatch6;

import android.app.Activity;
import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;

/**
 * Two-view binding: a root and the view that callers work on inside it ({@link #secondary}).
 * For a recycler-view include ({@link #bind(View)}) both are the list itself, which callers also
 * read as {@link #content} or {@link #recyclerView}. For a progress-bar include it is the bar,
 * read as {@link #progressBar}. On the trip dashboard it is the trip's action menu: the menu-item
 * container of the activity, filled with the actions that {@link #primary} handles.
 */
public final class MultiRoleAdapter implements ViewBinding {

    public final View root;

    public final View secondary;

    public final View content;

    public final View recyclerView;

    public final View progressBar;

    public final int kind;

    /** The handler of the trip dashboard's action menu items; null in the binding roles. */
    public final Object primary;

    public MultiRoleAdapter(Object handler, Activity activity) {
        this(activity.findViewById(R.id.menuItemContainerLL), activity.findViewById(R.id.menuItemContainerLL), true, -1, handler);
    }

    public MultiRoleAdapter(View root, View secondary, boolean attached, int kind) {
        this(root, secondary, attached, kind, null);
    }

    private MultiRoleAdapter(View root, View secondary, boolean attached, int kind, Object primary) {
        this.primary = primary;
        this.root = root;
        this.secondary = secondary;
        this.content = secondary;
        this.recyclerView = secondary;
        this.progressBar = secondary;
        this.kind = kind;
    }

    /**
     * Binds an inflated recycler_view_layout, whose root is the list.
     */
    public static MultiRoleAdapter bind(View view) {
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        StickyListHeadersRecyclerGridView list = (StickyListHeadersRecyclerGridView) view;
        return new MultiRoleAdapter(list, list, false, 0);
    }

    public static MultiRoleAdapter fromView(View view) {
        return bind(view);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
