package app.trip2;

import android.view.View;
import android.widget.TextView;

import app.widget.FloatingMenu;

/**
 * The trip dashboard's floating action menu and the rows it can show: "edit the trip" (owner) and
 * "add to the trip" (traveller), each a title and its row layout.
 */
public final class FabMenuViews {
    public FloatingMenu menu;
    public TextView addTitleLabel;
    public View addLayout;
    public View editTitleView;
    public View editLayout;

    public FabMenuViews() {
    }
}
