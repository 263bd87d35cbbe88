/*
 * Holds the views of a full trip card and links each clickable part to its own
 * TripCardClickListener. All listeners share this holder, so a tap reads its excursion at that
 * moment. The constructor sets kind to 4 on the base holder and wires the photo through an
 * ImageViewController with a MultiDispatchCallback given code 27. It also hides the action rows
 * and connects the optional weather button to a ClickHandler. isDetailsHidden returns the
 * detailsHidden flag that binding code sets.
 */
package app.flights.ui;

import android.view.View;
import android.widget.TextView;

import app.dispatch6.MultiDispatchCallback;
import app.guide.trip.ExcursionItem;
import app.image.ImageViewController;
import app.list.ClickHandler;
import app.fensaria.FensaRiaHandler;
import ui.pager.TouchDispatcher;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.ImageViewWithCallBack;

import java.util.ArrayList;

public final class TripCardHolder extends BaseTravelHolder {

    public static final int ZERO_VALUE = 0;

    public final TextView titleView;
    public final TextView dateView;
    public final TextView myTripText;
    public final TextView guideText;
    public final TextView mapText;
    public final View guideRow;
    public final View myTripRow;
    public final View mapRow;
    public final View weatherButton;
    public final ImageViewController imageController;
    public int counterOne;
    public int counterThree;
    public int counterTwo;
    public ExcursionItem excursion;
    public ArrayList items;
    public boolean detailsHidden;
    public boolean expanded;
    /** Voyage of the bound excursion, -1 when unknown. */
    public int type = -1;

    public TripCardHolder(View view, FensaRiaHandler handler) {
        super(view, handler);
        // kind comes from BaseTravelHolder and is set to 4 right after the base constructor.
        kind = 4;
        titleView = (TextView)view.findViewById(R.id.titleNameTV);
        dateView = (TextView)view.findViewById(R.id.dateTV);
        imageController = new ImageViewController(1.0F, 0.4F, (ImageViewWithCallBack)view.findViewById(R.id.photoIV));
        imageController.setImageCallBack(new MultiDispatchCallback(this, 27));
        guideRow = view.findViewById(R.id.guideRL);
        guideRow.setOnClickListener(new TripCardClickListener(this, handler, 0));
        myTripRow = view.findViewById(R.id.myTripRL);
        myTripRow.setOnClickListener(new TripCardClickListener(this, handler, 1));
        view.setOnClickListener(new TripCardClickListener(this, handler, 2));
        mapRow = view.findViewById(R.id.mapRL);
        mapRow.setOnClickListener(new TripCardClickListener(this, handler, 3));
        // Rows start invisible with only the my-trip row enabled; binding must reveal them.
        guideRow.setEnabled(false);
        mapRow.setEnabled(false);
        myTripRow.setEnabled(true);
        guideRow.setVisibility(View.INVISIBLE);
        mapRow.setVisibility(View.INVISIBLE);
        myTripRow.setVisibility(View.INVISIBLE);

        View toolbar = view.findViewById(R.id.toolbar_travel);
        toolbar.setOnTouchListener(new TouchDispatcher(3));

        myTripText = (TextView)view.findViewById(R.id.myTripTV);
        guideText = (TextView)view.findViewById(R.id.guideTV);
        mapText = (TextView)view.findViewById(R.id.mapTV);
        weatherButton = view.findViewById(R.id.weatherBtnLL);
        // The weather button is optional in the layout and wired only when present.
        if (weatherButton != null) {
            weatherButton.setOnClickListener(new ClickHandler(this, handler));
        }
    }

    @Override
    public final boolean isDetailsHidden() {
        // Unlike HotelCardHolder, this returns a stored flag rather than checking the guide name.
        return detailsHidden;
    }
}
