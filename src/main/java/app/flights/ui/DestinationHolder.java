/*
 * Holds the views of a destination day card with guide, map and my-trip actions. Through
 * SafetyHolder it also carries the safety button and the download indicator. Four
 * GuideClickListener instances share this holder, one per mode: 0 for the guide area, 1 for
 * my-trip, 2 for the whole card and 3 for the map area. The three action areas start INVISIBLE,
 * and guide and map are also disabled until binding enables them. isDetailsHidden ties the
 * download indicator to whether the bound day has a guide.
 */
package app.flights.ui;

import android.view.View;
import android.widget.TextView;

import app.guide.trip.BaseTripItem;
import app.guide.trip.DayItem;
import app.image.ImageViewController;
import app.database.MultiHandler;
import app.poi2.GuideQueries;
import ui.pager.TouchDispatcher;
import app.fensaria.FensaRiaHandler;
import app.util3.AppUtils;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.ImageViewWithCallBack;

public final class DestinationHolder  extends SafetyHolder {
    public static final int DEFAULT_MODE = 0;
    public final TextView arrTimeTitleView;
    public final TextView arrTimeView;
    public final ImageViewController photoImage;
    public final TextView titleNameView;
    public final TextView dateView;
    public final TextView depTimeTitleView;
    public final TextView depTimeView;

    public final TextView guideTextView;
    public final View guideLayout;
    public final View mapLayout;
    public final TextView mapTextView;
    public final View myTripLayout;
    public int pendingCount;

    public DayItem tripInfo;
    public boolean hasLoaded;
    /** The bound day's flags (see app.checks.Flags): set, the my-trip button follows the guide's state. */
    public int guideFlag;
    /** Shown while the day has visits. */
    public final View badgeView;
        public final View toolbar;

    public DestinationHolder(View view, FensaRiaHandler handler) {
        super(view,handler);

        this.depTimeTitleView = (TextView)view.findViewById(R.id.depTimeTitleTV);
        this.depTimeView = (TextView)view.findViewById(R.id.depTimeTV);
        this.arrTimeTitleView = (TextView)view.findViewById(R.id.arrTimeTitleTV);
        this.arrTimeView = (TextView)view.findViewById(R.id.arrTimeTV);
        this.titleNameView = (TextView)view.findViewById(R.id.titleNameTV);
        this.dateView = (TextView)view.findViewById(R.id.dateTV);

        // The full-width photo's callback is a MultiHandler bound to this holder with code 26.
        this.photoImage = new ImageViewController(1.0F, AppUtils.getFloatResource(R.dimen.appLargePicturePercentHeight, view.getContext()), (ImageViewWithCallBack) view.findViewById(R.id.photoIV));
        this.photoImage.setImageCallBack(new MultiHandler(this, 26));

        this.guideLayout = view.findViewById(R.id.guideRL);
        this.guideLayout.setOnClickListener(new GuideClickListener(this, handler, 0));

        this.myTripLayout = view.findViewById(R.id.myTripRL);
        this.myTripLayout.setOnClickListener(new GuideClickListener(this, handler, 1));
        view.setOnClickListener(new GuideClickListener(this, handler, 2));
        this.mapLayout = (View)view.findViewById(R.id.mapRL);
        this.mapLayout.setOnClickListener(new GuideClickListener(this, handler, 3));

        // Only my-trip starts enabled, but all three areas are invisible, so none of them receives
        // taps until binding shows it.
        this.guideLayout.setEnabled(false);
        this.mapLayout.setEnabled(false);
        this.myTripLayout.setEnabled(true);
        int INVISIBLE = View.INVISIBLE;
        this.guideLayout.setVisibility(INVISIBLE);
        this.mapLayout.setVisibility(INVISIBLE);
        this.myTripLayout.setVisibility(INVISIBLE);

        this.guideTextView = (TextView)view.findViewById(R.id.guideTV);
        this.mapTextView = (TextView)view.findViewById(R.id.mapTV);
        this.badgeView = view.findViewById(R.id.visitIV);
        toolbar = view.findViewById(R.id.toolbar_travel);

        TouchDispatcher dispatcher = new TouchDispatcher(2);
        toolbar.setOnTouchListener(dispatcher);
    }

    /**
     * True when no day is bound or when GuideQueries treats the item's source as a no-guide SKU;
     * bindDownload then sets the indicator INVISIBLE. A null tripInfo short-circuits the check, so
     * source is never read from null.
     */
    @Override
    public boolean isDetailsHidden() {
        BaseTripItem item = tripInfo;
        boolean result = item == null || GuideQueries.isNoGuideSku(item.source);

        return result;
    }
}
