/*
 * Pads the guide browser's header and search bar by the top window inset, and forwards refresh
 * requests from the item callback to the fragment.
 */
package app.guide2;

import android.widget.LinearLayout;

import androidx.core.graphics.Insets;
import app.guide.view.ItemCallback;
import app.insets.InsetsListener;
import androidx.core.view.WindowInsetsCompat;
import app.support.GuidePaths;

/**
 * Insets listener.
 */
public final class GuideInsetsListener implements InsetsListener, ItemCallback {

    public final GuideBrowserFragment fragment;

    public GuideInsetsListener(GuideBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelected(WindowInsetsCompat store, Insets insets) {

        GuideBrowserFragment f = fragment;

        // Only the top inset is applied, and left, right and bottom padding are all 0, so both
        // views move down without any side offset.
        int top = insets.top;
        int left = 0;

        ((LinearLayout) ((GuidePaths) f.binding.content).headerImageSuffix).setPadding(left, top, left, 0);

        ((SearchEditBinding) ((GuidePaths) f.binding.content).pdfDir).root.setPadding(left, insets.top, left, 0);
    }

    @Override
    public void refreshContent() {
        fragment.onRefreshRequested();
    }
}
