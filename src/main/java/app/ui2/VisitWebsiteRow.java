package app.ui2;

import android.view.View;
import android.widget.TextView;

import app.guide.poi.PoiDetailListener;
import app.schedule2.WebUtils;
import app.ui.actions.ClickDispatcher;
import util.AppUtils;

import com.globus.avalon.guides.R;

import trip.visit.VisitItem;

/**
 * The website row of a visit card: shows the host of the visited place's homepage and opens it on
 * a tap (ClickDispatcher kind 3 reads the address from {@link #label}); hidden when there is none.
 */
public final class VisitWebsiteRow {
    public final View row;
    public final TextView title;
    public String label;

    public VisitWebsiteRow(View itemView, PoiDetailListener listener) {
        this.row = itemView.findViewById(R.id.visitWebSiteBtn);
        this.title = itemView.findViewById(R.id.visitWebsiteTitleTV);
        if (row != null) {
            row.setOnClickListener(new ClickDispatcher(this, listener, 3));
        }
    }

    public void bind(VisitItem item) {
        label = item.homepage;
        if (row == null) {
            return;
        }
        if (AppUtils.isBlank(label)) {
            row.setVisibility(View.GONE);
        } else {
            row.setVisibility(View.VISIBLE);
            if (title != null) {
                title.setText(WebUtils.hostName(label, true));
            }
        }
    }
}
