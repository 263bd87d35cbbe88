/*
 * Builds each helper of the destination screen from the activity's views in its constructor and
 * wires their click listeners: the sticky document bar, the floating action menu, the share button
 * and the travel and ship location rows. Each location row's switch and direction button get a
 * listener with index 0 or 1, and those listeners read this controller back through the tag
 * holders built here. The constructor also subscribes a FensaRiaObserver to the trip refresh view
 * model's live data for the activity's lifecycle. currentTravel starts null and is the state that
 * the location listeners and hasLockedTrip read.
 */
package app.eltador;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.ui.actions.ClickDispatcher;
import app.fensaria.DownloadOptionRow;
import app.dispatch6.DialogItineraryNameBinding;
import app.dispatch6.MultiDispatchCallback;
import app.dispatch6.MultiRoleAdapter;
import app.dispatch6.TaskHolder;
import app.guide.TaltaNixState;
import app.itinerary2.TripRefreshViewModel;
import app.itinerary2.TripRefreshViewModelFactory;
import app.parcel.TaggedHolder;
import app.support.TripHelper;
import app.trip2.FensaRiaObserver;
import app.fensaria.FensaRiaClickListener;
import app.fensaria.FensaRiaHandler;
import app.fensaria.FensaRiaInsetsListener;
import app.widget.FloatingMenu;
import com.globus.avalon.guides.R;
import com.velbevik.dao.model.container.travel.TripRole;
import com.velbevik.view.travel.destination.FensaRiaActivity;
import theme.colors.ColorScheme;
import app.trip2.FabMenuViews;
import v1.ColorUtils;
import viewmodel.TripViewModel;

/**
 * Controls the FensaRiaActivity display logic.
 */
public final class FensaRiaController {
    public ColorScheme dataLoader;
    public TripGroupHeader toolbarHelper;
    public PictureSlider pictureSlider;
    public MultiRoleAdapter cardHelper;
    public DownloadOptionRow shipHelper;
    public StickyDocumentClickListener stickyDocument;
    public FabMenuViews fabMenu;
    public LocationToggleViews locationRows;
    public TaskHolder guideHelper;
    public TripViewModel tripService;
    public TripRefreshViewModelFactory adService;
    /**
     * Null until it is assigned outside the constructor. While it is null, hasLockedTrip returns
     * false and both location switches start a permission flow.
     */
    public TaltaNixState currentTravel = null;
    /** Parent of the FAB menu; FloatingMenu and FabClickListener raise its elevation while the menu is open. */
    public final FabParent binding;
    public final TextView yourTripLabel;
    public final TextView titleLabel;
    /** Top-bar views that take the header colour while the motion layout collapses: the group name and the three icons. */
    public final TextView groupNameLabel, shareButton, settingLabel, uploadLabel;

    /**
     * Colour state lists match these state sets in order: pressed, then disabled, then the empty
     * set, which matches any state and so must come last.
     */
    public final int[][] stateColors = new int[][]{new int[]{android.R.attr.state_pressed},
                                                   new int[]{-android.R.attr.state_enabled},
                                                   new int[]{}};
    /**
     * Both are resolved once in the constructor, from the pressed bottom bar colour and the ultra
     * light grey colour.
     */
    public final int pressedTextColor, normalTextColor;

    public FensaRiaController(FensaRiaHandler newTrip,
                               MultiDispatchCallback visibilityRouter,
                               FensaRiaInsetsListener cruiseInsets,
                               FensaRiaInsetsListener guideInsets,
                               FensaRiaActivity activity) {
        Context ctx = activity.getApplicationContext();
        dataLoader = new ColorScheme(ctx);
        pressedTextColor = ColorUtils.getColor(ctx, R.color.bottomBarTextIconColor_pressed);
        normalTextColor = ColorUtils.getColor(ctx, R.color.ultraLightGreyColor);
        toolbarHelper = new TripGroupHeader(activity);
        pictureSlider = new PictureSlider(activity);
        cardHelper = new MultiRoleAdapter(newTrip, activity);
        shipHelper = new DownloadOptionRow(cruiseInsets, activity);
        // The listener is attached to the bar before its handler and name label are filled in. All
        // three are set before the constructor returns.
        var si = activity.findViewById(R.id.stickyDocumentInc);
        var sd = new StickyDocumentClickListener();
        sd.view = si;
        si.setOnClickListener(sd);
        sd.listener = newTrip;
        sd.nameLabel = (TextView) si.findViewById(R.id.nameTV);
        stickyDocument = sd;
        var host = activity;
        var fl = new FabActionListener(this, host);
        var fm = new FabMenuViews();
        View shadow = activity.findViewById(R.id.shadowView);
        View fabParent = activity.findViewById(R.id.fabParentID);
        binding = new FabParent(fabParent);
        // The menu gets the shadow view and the parent view, and it reports item taps through its
        // callback to FabActionListener.
        var menu = new FloatingMenu(shadow, fabParent, activity.getApplicationContext());
        fm.menu = menu;
        menu.callback = fl;
        fm.addTitleLabel = (TextView) activity.findViewById(R.id.fabAddTitleTV);
        fm.editTitleView = activity.findViewById(R.id.fabEditTitleTV);
        fm.editLayout = activity.findViewById(R.id.fabEditLL);
        fm.addLayout = activity.findViewById(R.id.fabAddLL);
        fabMenu = fm;
        TextView shareView = activity.findViewById(R.id.shareTravelTV);
        // The share button starts hidden, and the same view is kept as shareButton below. Its
        // listener carries index 2.
        shareView.setVisibility(View.GONE);
        shareView.setOnClickListener(new FensaRiaClickListener(2, activity));
        // Both holders pack this controller with the visibility router. ShipLocationClickListener
        // reads cb back as callback and controller, and LocationClickListener reads tb back as
        // primary and secondary.
        var cb = new DialogItineraryNameBinding(this, visibilityRouter, false, 14);
        var tb = new TaggedHolder(this, visibilityRouter, 15);
        var rows = new LocationToggleViews();
        // Both location rows start hidden, with visible false, until a bind method on
        // LocationToggleViews shows one of them.
        rows.visible = false;
        rows.travelLayout = activity.findViewById(R.id.remember_location_ll);
        rows.travelLayout.setVisibility(View.GONE);
        rows.travelRememberButton = activity.findViewById(R.id.rememberLocationBtn);
        rows.travelRememberButton.setOnClickListener(new ClickDispatcher(rows, tb, 27));
        rows.travelSwitch = activity.findViewById(R.id.rememberLocationSB);
        // Index 0 is the switch and 1 is the direction button. The ship row below uses the same
        // scheme with its own listener.
        rows.travelSwitch.setOnClickListener(new LocationClickListener(tb, 0));
        rows.travelDirectionButton = activity.findViewById(R.id.directionToTravelLocationBtn);
        rows.travelDirectionButton.setOnClickListener(new LocationClickListener(tb, 1));
        rows.shipLayout = activity.findViewById(R.id.rememberShipLocationLL);
        rows.shipLayout.setVisibility(View.GONE);
        rows.shipRememberButton = activity.findViewById(R.id.rememberShipBtn);
        rows.shipRememberButton.setOnClickListener(new ClickDispatcher(rows, cb, 28));
        rows.shipSwitch = activity.findViewById(R.id.remenberShipLocationSB);
        rows.shipSwitch.setOnClickListener(new ShipLocationClickListener(cb, 0));
        rows.shipDirectionButton = activity.findViewById(R.id.directionToShipBtn);
        rows.shipDirectionButton.setOnClickListener(new ShipLocationClickListener(cb, 1));
        locationRows = rows;
        guideHelper = new TaskHolder(guideInsets, activity);
        tripService = (TripViewModel) TripHelper.getViewModelForActivity(TripViewModel.class, activity);
        var obs = new FensaRiaObserver(this, ctx, newTrip, 2);
        var ad = (TripRefreshViewModelFactory) TripHelper.getViewModelForActivity(TripRefreshViewModelFactory.class, activity);
        ((TripRefreshViewModel) ad.getLiveData(true)).observe(activity, obs);
        adService = ad;
        yourTripLabel = activity.findViewById(R.id.yourTripTravelTV);
        titleLabel = activity.findViewById(R.id.titleDestinationTV);
        groupNameLabel = activity.findViewById(R.id.groupInfoNameTV);
        shareButton = shareView;
        settingLabel = activity.findViewById(R.id.settingTv);
        uploadLabel = activity.findViewById(R.id.uploadGuideBtn);
    }

    /**
     * True only when a trip is set and TripRole reports its tripId2 as locked. A null trip counts
     * as unlocked.
     */
    public final boolean hasLockedTrip() {
        var current = this.currentTravel;
        return current != null && TripRole.isLocked(current.tripId2);
    }

    /**
     * Holds the view found as fabParentID. The same view is handed to FloatingMenu.
     */
    public static final class FabParent {
        public final View container;

        public FabParent(View container) {
            this.container = container;
        }
    }
}
