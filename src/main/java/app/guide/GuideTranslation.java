package app.guide;

import android.view.View;

import com.globus.avalon.guides.R;

/**
 * The header block of an itinerary row (headerLL), which row holders show or hide as a whole.
 */
public final class GuideTranslation {
    public final View view;
    public final int kind;

    public GuideTranslation(View row, int kind) {
        this.view = row.findViewById(R.id.headerLL);
        this.kind = kind;
    }
}
