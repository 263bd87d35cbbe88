package insets;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

import app.guide.view.ItemCallback;

/**
 * Pads a screen's bars from the system insets: the top bar by the top inset and the bottom bar by
 * the bottom inset. Other padding of the two bars is replaced by 0.
 */
public final class BarMarginCallback implements ItemCallback {
    public final View bottomBar;
    public final View topBar;
    public final int kind;

    public BarMarginCallback(View bottomBar, View topBar, int kind) {
        this.bottomBar = bottomBar;
        this.topBar = topBar;
        this.kind = kind;
    }

    @Override
    public void onSelected(WindowInsetsCompat insets, Insets bars) {
        topBar.setPadding(0, bars.top, 0, 0);
        bottomBar.setPadding(0, 0, 0, bars.bottom);
    }
}
