/*
 * Shows the tour detail screen for a point of interest, with favorite, add-to-itinerary and
 * book-now buttons whose work is done by PoiWaitingTask kinds 1, 0 and 2. bindViews finds and
 * wires the views, onViewTypeChanged fills them from the base class's poi and reschedules a
 * GuideTask, and onDestroy drops every view reference. The in-trip toggle is reset to enabled and
 * unchecked when the poi loads and when dialog request 58800 is confirmed. The other confirmed
 * dialogs either restart the in-trip waiting task or run a GuideTask on the IO thread.
 */
package app.guide.poi;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.IconTextViewToggle;
import com.velbevik.view.component.PoiButtonIconTextViewToggle;
import com.velbevik.view.component.RatingTextView;
import com.velbevik.view.component.police.WaitingButton;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import app.dialog.GuideTask;
import app.dialog.PairChangeListener;
import app.poi2.PointOfInterest2;
import app.render.AsyncPageTask;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.util3.AppUtils;
import app.visit.TripProvider;

public class PoiDetailFragment2 extends PoiDetailBaseFragment implements PairChangeListener {

    // views
    public TextView titleView;
    public TextView sourceView;
    public TextView hotelPriceView;
    public PoiButtonIconTextViewToggle inTripToggle;
    public WaitingButton inTripButton;
    public WaitingButton bookNowButton;
    public TextView translationTitleView;
    /**
     * PoiWaitingTask kind 2 reads this to choose the booking URL and how it is opened; onDestroy
     * clears it.
     */
    public TripProvider viatorInfo;
    public RatingTextView ratingView;
    public WaitingButton favoriteButton;
    public PoiButtonIconTextViewToggle favoriteToggle;
    public View locateOnMapButton;
    public View routeButton;
    public View perNightLayout;

    @Override
    public final void bindViews(final View view, int layoutId) {
        super.bindViews(view, layoutId);

        sourceView = view.findViewById(R.id.sourceTV);
        ratingView = view.findViewById(R.id.ratingBarTV);
        favoriteButton = view.findViewById(R.id.waitingFavoriteBtn);
        favoriteToggle = view.findViewById(R.id.isFavoriteTB2);
        favoriteButton.setVisibility(View.VISIBLE);
        inTripButton = view.findViewById(R.id.waitingInTripBtn);
        inTripToggle = view.findViewById(R.id.isInTripTB2);

        PoiDetailBaseFragment.layoutButtons(favoriteButton, inTripButton, view);
        titleView = view.findViewById(R.id.titlePoiTV);
        translationTitleView = view.findViewById(R.id.translationTitleParagraphTV);

        // Both toggles start unchecked. onViewTypeChanged later sets the favorite toggle from the
        // poi, while the in-trip toggle's checked state is set only by the load and dialog
        // callbacks.
        favoriteToggle.setTexts(getString(R.string.Favorites), " . ", " , ");
        favoriteToggle.setChecked(false);
        favoriteButton.setWaitingTask(new PoiWaitingTask(this, 1));
        inTripToggle.setTexts(getString(R.string.button_text_add_to_itinerary), " ; ", " + ");
        inTripToggle.setChecked(false);
        inTripButton.setWaitingTask(new PoiWaitingTask(this, 0));

        locateOnMapButton = view.findViewById(R.id.locateOnMapBtn);
        locateOnMapButton.setOnClickListener(this);
        routeButton = view.findViewById(R.id.routeBtn);
        routeButton.setOnClickListener(this);
        descriptionView.setMaxLines(15);

        hotelPriceView = view.findViewById(R.id.hotelPriceTV);
        perNightLayout = view.findViewById(R.id.perNightLL);

        bookNowButton = view.findViewById(R.id.waitingBookNowTourBtn);
        bookNowButton.setWaitingTask(new PoiWaitingTask(this, 2));
    }

    @Override
    public final void onViewTypeChanged(final int viewMode) {
        final PointOfInterest2 poi = this.poi;
        loadPoiPicture(poi);
        showDescription(true);
        hasLocationPermission = poi.isLocatable();
        // Rating, price and duration are filled only for enabled pois. Duration is stored in
        // minutes and converted to seconds before formatting, so 90 becomes 5400 seconds.
        if (ratingView != null) {
            if (poi.enabled) {
                String duration = AppUtils.formatDurationSeconds(TimeUnit.MINUTES.toSeconds((long) poi.duration), getContext());
                ratingView.setRating(poi.rating);
                ratingView.setPrice(poi.priceRange);
                ratingView.setDuration(duration);
            }
        }
        titleView.setText(poi.translatedName);
        // The original name shows as a second title only when a translated name exists and differs
        // from it ignoring case, so "Louvre" against "louvre" hides it.
        if (poi.translatedName != null && !poi.translatedName.equalsIgnoreCase(poi.name)) {
            translationTitleView.setVisibility(View.VISIBLE);
            translationTitleView.setText(poi.name);
        } else {
            translationTitleView.setVisibility(View.GONE);
        }
        favoriteToggle.setChecked(poi.favorite);
        if (inTripToggle != null) inTripToggle.setEnabled(true);
        if (routeButton != null) {
            routeButton.setEnabled(hasLocationPermission);
            routeButton.setVisibility(hasLocationPermission ? View.VISIBLE : View.GONE);
        }
        if (locateOnMapButton != null) {
            locateOnMapButton.setEnabled(hasLocationPermission);
            locateOnMapButton.setVisibility(hasLocationPermission ? View.VISIBLE : View.GONE);
        }
        // The previous pending task is cancelled before a new GuideTask of kind 20 is scheduled on
        // the shared executor's service and handler, and the new value replaces the old one in
        // pendingTask.
        GuideTask task = new GuideTask(this, viewMode, 20);
        TaskExecutor.cancelTask(pendingTask);
        TaskExecutor executor = TaskExecutor.getInstance();
        pendingTask = TaskExecutor.schedule(true, false, (ExecutorService) executor.executorService, (Handler) executor.handler, task);
    }

    /**
     * Enables and unchecks the in-trip toggle. Like disableInTripToggle, it does nothing once the
     * fragment is unavailable or the toggle is gone.
     */
    public final void enableInTripToggle() {
        if (!isUnavailable() && inTripToggle != null) {
            inTripToggle.setEnabled(true);
            inTripToggle.setChecked(false);
        }
    }

    public final void disableInTripToggle() {
        if (!isUnavailable() && inTripToggle != null) {
            inTripToggle.setEnabled(false);
        }
    }

    @Override
    public final void onPoiLoaded() {
        if (!isUnavailable() && inTripToggle != null) {
            // Disabling and then enabling leaves the toggle enabled and unchecked.
            this.disableInTripToggle();
            this.enableInTripToggle();
        }
    }

    @Override
    public final void onValuesChanged(final int newValue, int oldValue) {
        TaskExecutor.runOnIoThread(new AsyncPageTask(newValue, this, oldValue, 4));
    }

    @Override
    public final void onClick(View view) {
        if (view == null) return;
        final int id = view.getId();
        if (id == R.id.pictureAttractionDescription) {
            final PointOfInterest2 poi = this.poi;
            TripHelper.showPoiPicturesDialog(poi.localPoiId, poi.tripId, false, false, false, false, this);
        } else {
            super.onClick(view);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.sourceView = null;
        this.bookNowButton = null;
        this.routeButton = null;
        this.locateOnMapButton = null;
        this.translationTitleView = null;
        this.titleView = null;
        this.ratingView = null;
        this.favoriteToggle = null;
        this.favoriteButton = null;
        this.hotelPriceView = null;
        this.perNightLayout = null;

        // The in-trip toggle's inner views are cleared before the field is dropped.
        IconTextViewToggle toggle = this.inTripToggle;
        if (toggle != null) {
            toggle.mainButton = null;
            toggle.iconView = null;
            toggle.instructionView = null;
            this.inTripToggle = null;
        }
        this.inTripButton = null;
        this.viatorInfo = null;
    }


    @Override
    public final void onPositiveBtnClick(int requestCode, String tag, Object extra) {
        super.onPositiveBtnClick(requestCode, tag, extra);
        // The base class handles the click first in every case. After that, request 58800 resets
        // the in-trip toggle to enabled and unchecked, 58900 restarts the in-trip waiting task
        // with false, and 59000 runs a GuideTask of kind 15 on the IO thread.
        if (requestCode == 58800) {
            if (!isUnavailable() && this.inTripToggle != null) {
                this.disableInTripToggle();
                this.enableInTripToggle();
                return;
            }
        } else if (requestCode == 58900) {
            inTripButton.startWaitingTask(false);
        } else if (requestCode == 59000) {
            TaskExecutor.runOnIoThread(new GuideTask(this, 15));
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.guide_html_poi_tour_activity;
    }
}
