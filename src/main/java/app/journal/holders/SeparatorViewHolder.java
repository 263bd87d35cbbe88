package app.journal.holders;

import android.view.View;
import android.widget.TextView;

import app.util3.AppUtils;

import com.globus.avalon.guides.R;

import trip.visit.VisitItem;

/**
 * Shows a day-list separator: after the shared fields are copied, a non-blank title is shown in
 * upper case and a blank one hides the title view. The item's hidden flag hides the empty-state
 * view.
 */
public final class SeparatorViewHolder extends DayItemViewHolder {

    public final TextView titleView;

    public final View emptyView;

    public SeparatorViewHolder(View view) {
        super(view);
        this.titleView = (TextView) view.findViewById(R.id.separatorLL);
        this.emptyView = view.findViewById(R.id.emptyView);
    }

    @Override
    public final void bind(VisitItem item) {
        super.bind(item);
        String title = item.title;
        if(!AppUtils.isBlank(title)) {
            this.titleView.setVisibility(0);
            this.titleView.setText(title.toUpperCase());
        } else {
            this.titleView.setVisibility(8);
        }

        // 8 is View.GONE and 0 is View.VISIBLE.
        int visibility = item.hidden ? 8 : 0;
        this.emptyView.setVisibility(visibility);
    }
}
