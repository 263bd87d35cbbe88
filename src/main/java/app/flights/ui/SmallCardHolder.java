/*
 * Holds a compact excursion card that shows an icon instead of a photo and has no my-trip row. Its
 * container, guide row and map row get SmallCardClickListeners with kinds 0, 1 and 2. These read
 * the excursion and other bound fields from this holder at tap time.
 */
package app.flights.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.IconImageView;

import app.database.MultiHandler;
import app.guide.trip.ExcursionItem;
import app.fensaria.FensaRiaHandler;

public final class SmallCardHolder extends RecyclerView.ViewHolder {
    public int stateA;
    public int stateB;
    public int stateC;

    public final TextView titleView;
    public final TextView dateView;
    public final IconImageView iconView;
    public final View containerView;
    public final View guideRow;
    public final View mapRow;
    public ExcursionItem excursion;
    /** The bound excursion's destination and guide, as the card's actions read them. */
    public int destinationId;
    public int guideId;
    public boolean isPremium;
    /** Voyage of the bound excursion (-1 when unknown), its day number (-1 when none); kind 0: no member list. */
    public int type = -1;
    public int categoryId = -1;
    public int kind;

    public SmallCardHolder(View view, FensaRiaHandler handler) {
        super(view);
        titleView = (TextView)view.findViewById(R.id.titleNameTV);
        dateView = (TextView)view.findViewById(R.id.dateTV);
        iconView = (IconImageView)view.findViewById(R.id.travelImg);
        // The icon view shows "~" when it has no image and reports image results to a MultiHandler
        // given this holder and 28.
        iconView.setNoImageIcon("~");
        iconView.setImageCallBack(new MultiHandler(this, 28));
        // The root view gets no listener; the container takes the card-wide tap.
        containerView = view.findViewById(R.id.trip_container_o_trips_2);
        containerView.setOnClickListener(new SmallCardClickListener(this, handler, 0));
        guideRow = view.findViewById(R.id.guideRL);
        guideRow.setOnClickListener(new SmallCardClickListener(this, handler, 1));
        mapRow = view.findViewById(R.id.mapRL);
        mapRow.setOnClickListener(new SmallCardClickListener(this, handler, 2));
    }
}
