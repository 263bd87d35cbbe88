package app.dispatch6;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;

/**
 * Two-view binding: a root and the view that callers work on inside it ({@link #secondary}).
 * For a recycler-view include ({@link #bind(View)}) both are the list itself, which callers also
 * read as {@link #content} or {@link #recyclerView}. For a progress-bar include it is the bar,
 * read as {@link #progressBar}.
 */
public final class MultiRoleAdapter implements ViewBinding {

    public final View root;

    public final View secondary;

    public final View content;

    public final View recyclerView;

    public final View progressBar;

    public final int kind;

    public MultiRoleAdapter(View root, View secondary, boolean attached, int kind) {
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
