/*
 * Handles clicks on an AR marker overlay. Kind 0 closes the details and clears the selected marker
 * index. Any other kind toggles the details view between visible and gone, without touching the
 * selection or the details layout.
 */
package app.ar;

import android.view.View;

import app.ui.action.MarkerSorter;

public final class ToggleClickListener implements View.OnClickListener {
    public final int kind;
    public final ArOverlayViews holder;

    public ToggleClickListener(ArOverlayViews markerViewHolder, int kind) {
        this.kind = kind;
        this.holder = markerViewHolder;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                ArOverlayViews holder = this.holder;
                holder.detailsView.setVisibility(8);
                MarkerSorter.selectedIndex = -1;
                holder.detailsLayout.setVisibility(8);
                return;
            }
            default: {
                ArOverlayViews holder = this.holder;
                if (holder.detailsView.getVisibility() == 0) {
                    holder.detailsView.setVisibility(8);
                } else {
                    holder.detailsView.setVisibility(0);
                }
                return;
            }
        }
    }
}
