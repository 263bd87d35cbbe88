/*
 * Holds the views of a hotel or day card. Each clickable part is wired to a HotelCardClickListener
 * whose kind picks the action: info view 0, guide row 1, my-trip row 2, the whole card 3, map row
 * 4, book-hotel row 5. Every listener keeps this holder and reads its day and destinationId at tap
 * time, so binding code must set them before taps matter. The constructor also sets up the photo
 * controller, hides the action rows and gives the toolbar a touch dispatcher. isDetailsHidden
 * answers from the bound day's guide name.
 */
package app.flights.ui;

import android.view.View;
import android.widget.TextView;

import app.guide.trip.TripDay;
import app.image.ImageViewController;
import app.parcel.ImageCallback;
import app.poi2.GuideQueries;
import app.fensaria.FensaRiaHandler;
import app.ui.action.ClickActionListener;
import ui.pager.TouchDispatcher;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.ImageViewWithCallBack;

public final class HotelCardHolder extends SafetyHolder {

    public static final int ZERO_VALUE2 = 0;
    public final ImageViewController imageController;
    public final TextView titleView;
    public final TextView dateView;
    public final View infoView;
    public final TextView myTripText;
    public final TextView guideText;
    public final TextView mapText;
    public final View guideRow;
    public final View myTripRow;
    public final View mapRow;
    public final View bookHotelRow;
    public final TextView bookHotelText;
    public final TextView hotelIcon;
    public final View weatherButton;
    public boolean flagA;
    public int countA;
    public TripDay day;
    public int countB;
    /** Day index of the bound day (TripDay.dayIndex), -1 when none. */
    public int subcategoryId = -1;
    /** The day's currency block, its separator, and the currency name and symbol in it. */
    public final View detailsLayout;
    public final View separatorView;
    public final TextView currencyNameView;
    public final TextView currencySymbolView;
    /** The day's info row, shown when the day has data. */
    public final View dataLayout;

    public HotelCardHolder(View view, FensaRiaHandler handler) {
        super(view, handler);
        detailsLayout = view.findViewById(R.id.currencyBtn);
        separatorView = view.findViewById(R.id.currencySeparatorInc);
        currencyNameView = view.findViewById(R.id.currencyTV);
        currencySymbolView = view.findViewById(R.id.currencySymbolTV);
        titleView = (TextView)view.findViewById(R.id.titleNameTV);
        dateView = (TextView)view.findViewById(R.id.dateTV);
        // The photo goes through an ImageViewController, and its results reach an ImageCallback
        // that is given this holder and code 26.
        imageController = new ImageViewController(1.0F, 0.4F, (ImageViewWithCallBack)view.findViewById(R.id.photoIV));
        imageController.setImageCallBack(new ImageCallback(this, 26));
        infoView = view.findViewById(R.id.infoTV);
        // dataLayout and infoView are the same view, so a visibility change made through either
        // affects both.
        dataLayout = infoView;
        infoView.setOnClickListener(new HotelCardClickListener(this, handler, 0));
        guideRow = view.findViewById(R.id.guideRL);
        guideRow.setOnClickListener(new HotelCardClickListener(this, handler, 1));
        myTripRow = view.findViewById(R.id.myTripRL);
        myTripRow.setOnClickListener(new HotelCardClickListener(this, handler, 2));
        view.setOnClickListener(new HotelCardClickListener(this, handler, 3));
        mapRow = view.findViewById(R.id.mapRL);
        mapRow.setOnClickListener(new HotelCardClickListener(this, handler, 4));
        // Guide and map rows start disabled and the my-trip row enabled; all three start
        // INVISIBLE, keeping their layout space until binding changes them.
        guideRow.setEnabled(false);
        mapRow.setEnabled(false);
        myTripRow.setEnabled(true);
        guideRow.setVisibility(View.INVISIBLE);
        mapRow.setVisibility(View.INVISIBLE);
        myTripRow.setVisibility(View.INVISIBLE);

        View toolbar = view.findViewById(R.id.toolbar_travel);
        toolbar.setOnTouchListener(new TouchDispatcher(4));

        myTripText = (TextView)view.findViewById(R.id.myTripTV);
        guideText = (TextView)view.findViewById(R.id.guideTV);
        mapText = (TextView)view.findViewById(R.id.mapTV);
        hotelIcon = (TextView)view.findViewById(R.id.iconBookYourHotel);
        bookHotelRow = view.findViewById(R.id.bookYourHotelBtn);
        // Kind 5 falls to the listener's default branch; the row starts GONE, taking no space.
        bookHotelRow.setOnClickListener(new HotelCardClickListener(this, handler, 5));
        bookHotelRow.setVisibility(View.GONE);
        bookHotelText = (TextView)view.findViewById(R.id.bookYourHotelTv);
        weatherButton = view.findViewById(R.id.weatherBtnLL);
        // The weather button may be absent from the layout, so it is wired only when found.
        if (weatherButton != null) {
            weatherButton.setOnClickListener(new ClickActionListener(this, handler));
        }
    }

    @Override
    public final boolean isDetailsHidden() {
        // Reads day without a null check, so it must only be called once a day is bound.
        return GuideQueries.isNoGuideSku(day.guideName);
    }
}
