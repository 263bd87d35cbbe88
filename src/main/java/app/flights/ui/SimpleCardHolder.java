/*
 * Holds the views of an excursion card and gives the guide row, my-trip row, whole card and map
 * row SimpleCardClickListeners with kinds 0 to 3. The listeners read excursion and the other bound
 * fields from this holder when tapped, so binding code fills them first. The photo goes through an
 * ImageViewController whose callback is a MultiDispatchCallback given this holder and code 28. The
 * toolbar gets a TouchDispatcher with 5.
 */
package app.flights.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.ImageViewWithCallBack;

import app.dispatch6.MultiDispatchCallback;
import app.guide.trip.ExcursionItem;
import app.image.ImageViewController;
import app.fensaria.FensaRiaHandler;
import ui.pager.TouchDispatcher;

public final class SimpleCardHolder extends RecyclerView.ViewHolder {

    public static final int ZERO_VALUE3 = 0;

    public final TextView titleView;
    public final TextView dateView;
    public final TextView myTripText;
    public final TextView guideText;
    public final TextView mapText;
    public final View guideRow;
    public final View myTripRow;
    public final View mapRow;
    public final ImageViewController imageController;
    public int stateA;
    public int stateB;
    public int stateC;
    public ExcursionItem excursion;
    /** The bound excursion's destination and guide, as the card's actions read them. */
    public int destinationId;
    public int guideId;
    public boolean isPremium;
    /** Voyage of the bound excursion (-1 when unknown), its day number (-1 when none); kind 0: no member list. */
    public int type = -1;
    public int categoryId = -1;
    public int kind;

    public SimpleCardHolder(View view, FensaRiaHandler handler) {
        super(view);
        titleView = (TextView)view.findViewById(R.id.titleNameTV);
        dateView = (TextView)view.findViewById(R.id.dateTV);
        imageController = new ImageViewController(1.0F, 0.4F, (ImageViewWithCallBack)view.findViewById(R.id.photoIV));
        imageController.setImageCallBack(new MultiDispatchCallback(this, 28));
        guideRow = view.findViewById(R.id.guideRL);
        guideRow.setOnClickListener(new SimpleCardClickListener(this, handler, 0));
        myTripRow = view.findViewById(R.id.myTripRL);
        myTripRow.setOnClickListener(new SimpleCardClickListener(this, handler, 1));
        // The root view takes kind 2, which acts only for a visible excursion.
        view.setOnClickListener(new SimpleCardClickListener(this, handler, 2));
        mapRow = view.findViewById(R.id.mapRL);
        mapRow.setOnClickListener(new SimpleCardClickListener(this, handler, 3));
        // The rows start invisible with only my-trip enabled, so binding must show and enable
        // them.
        guideRow.setEnabled(false);
        mapRow.setEnabled(false);
        myTripRow.setEnabled(true);
        guideRow.setVisibility(View.INVISIBLE);
        mapRow.setVisibility(View.INVISIBLE);
        myTripRow.setVisibility(View.INVISIBLE);

        View toolbar = view.findViewById(R.id.toolbar_travel);
        // Each card type gives its toolbar a different dispatcher value: 3 for trip cards, 4 for
        // hotel cards, 5 here.
        toolbar.setOnTouchListener(new TouchDispatcher(5));

        myTripText = (TextView)view.findViewById(R.id.myTripTV);
        guideText = (TextView)view.findViewById(R.id.guideTV);
        mapText = (TextView)view.findViewById(R.id.mapTV);
    }
}
