/*
 * Sends a click on any view to one ItineraryFragment action chosen by kind, whatever view was
 * clicked: 0 calls onActionClick, 1 acts as the setPeriodITV button, and any other value acts as
 * the genius button.
 */
package itinerary2;

import android.view.View;

import com.globus.avalon.guides.R;
import com.velbevik.view.itinerary.ItineraryFragment;

public final class ItineraryFragmentClickListener implements View.OnClickListener {
    public final int kind;
    public final ItineraryFragment fragment;

    public ItineraryFragmentClickListener(ItineraryFragment itineraryFragment, int kind) {
        this.kind = kind;
        this.fragment = itineraryFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.fragment.onActionClick();
                return;
            case 1:
                this.fragment.handleFabClick(R.id.setPeriodITV);
                return;
            default:
                this.fragment.handleFabClick(R.id.genius);
                return;
        }
    }
}
