package app.guide;

import android.view.View;

import com.globus.avalon.guides.R;

/**
 * The header block of an itinerary row (headerLL), which row holders show or hide as a whole.
 */
public final class GuideTranslation {
    public final View view;
    /** The line under the header; the header block itself when the row has no separate one. */
    public final View dividerView;
    public final int kind;

    public GuideTranslation(View row, int kind) {
        this.view = row.findViewById(R.id.headerLL);
        this.dividerView = this.view;
        this.kind = kind;
    }
}
