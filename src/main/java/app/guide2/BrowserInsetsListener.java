package app.guide2;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.guide.view.ItemCallback;

/**
 * Window insets and pull-to-refresh of a GuideBrowserFragment: the system bars pad its root, and a
 * pull reloads the list.
 */
public final class BrowserInsetsListener implements ItemCallback, SwipeRefreshLayout.OnRefreshListener {

    public final GuideBrowserFragment fragment;

    public BrowserInsetsListener(GuideBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelected(WindowInsetsCompat info, Insets insets) {
        View root = fragment.binding == null ? null : fragment.binding.root;
        if (root != null) {
            root.setPadding(root.getPaddingLeft(), insets.top, root.getPaddingRight(), insets.bottom);
        }
    }

    @Override
    public void onRefresh() {
        fragment.onRefreshRequested();
    }
}
