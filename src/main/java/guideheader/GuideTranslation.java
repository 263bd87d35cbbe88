package guideheader;

import android.view.View;

import com.globus.avalon.guides.R;

/** The header block (headerLL) of a POI detail page, which the page shows or hides as a whole. */
public final class GuideTranslation {
    public final View rootView;
    public final int kind;

    public GuideTranslation(View page, int kind) {
        this.rootView = page.findViewById(R.id.headerLL);
        this.kind = kind;
    }
}
