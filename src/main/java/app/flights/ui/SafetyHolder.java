/*
 * Adds a safety button to a travel row that has a download indicator. The button starts GONE, and
 * its taps go through a ClickDispatcher with this holder and the handler. bindSafety stores the
 * segment and decides whether to show the button.
 */
package app.flights.ui;

import android.view.View;
import android.widget.TextView;

import app.guide.trip.TripSegment;
import app.fensaria.FensaRiaHandler;
import app.ui.actions.ClickDispatcher;
import app.util3.AppUtils;

import com.globus.avalon.guides.R;

public abstract class SafetyHolder extends BaseTravelHolder {
    public int safetyRank;
    public int voyageId;
    public TripSegment segment;
    public final View safetyButton;
    public final TextView safetyIconView;
    public final TextView safetyScoreView;
    public SafetyHolder(View view, FensaRiaHandler handler) {
        super(view, handler);
        this.safetyButton = view.findViewById(R.id.safetyScoreBtn);
        this.safetyButton.setOnClickListener(new ClickDispatcher(this, handler, 13));
        this.safetyButton.setVisibility(View.GONE);
        this.safetyIconView = view.findViewById(R.id.iconSafetyScoreTV);
        this.safetyScoreView = view.findViewById(R.id.safetyScoreTV);
    }

    /**
     * Stores the segment, its travelType as the rank and its voyage id before any check, so these
     * are set even when the button stays hidden. The button hides only when both code and name are
     * blank. If only one is present, the missing one shows as an empty string; for example, name
     * "Low" with a null code shows "Low" and empty icon text.
     */
    public final void bindSafety(TripSegment item) {
        View button = safetyButton;
        segment = item;
        safetyRank = item.travelType;
        voyageId = item.voyageId;
        if (AppUtils.isBlank(item.segmentCode) && AppUtils.isBlank(item.segmentName)) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setVisibility(View.VISIBLE);
        String name = AppUtils.nonNullOr(item.segmentName, "");
        safetyScoreView.setText(name);
        String code = AppUtils.nonNullOr(item.segmentCode, "");
        safetyIconView.setText(code);
    }
}
