/*
 * Shows the detail screen for a point of interest in an activity layout. bindViews finds the views
 * and wires click handlers and adapters, onViewTypeChanged fills them from the poi held by the
 * base class, and onDestroy releases them. bindViews must run before onViewTypeChanged, because
 * the latter dereferences contactSection and the title views that bindViews sets up. onCreate
 * reads category, view mode and poi mode from the arguments, and poiMode later decides whether the
 * nearby section is updated. A click on the picture opens the poi picture dialog; every other
 * click goes to the base fragment.
 */
package app.guide.poi;

import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.globus.avalon.guides.R;
import com.google.android.flexbox.FlexboxLayout;
import com.velbevik.view.component.police.WaitingButton;

import app.adapter.ItineraryRowAdapter;
import app.dialog.GuideTask;
import app.guide.task.FilterDialogTask;
import app.poi2.PointOfInterest2;
import app.schedule2.WebUtils;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.util3.AppUtils;
import guide.adapter.GuideRowAdapter;
import poidetail.PoiDetailClickHandler;

public class PoiActivityTypeFragment extends PoiDetailBaseFragment {

    // views
    public TextView titleView;
    public TextView categoryView;
    public View poiRelatedRow;
    public TextView visitCallTitleView;
    public TextView visitEmailTitleView;
    public View visitDocumentRow;
    public RecyclerView linkedPoiList;
    public RecyclerView visitDocumentList;
    public TextView visitWebsiteTitleView;

    public TextView contactInfoView;
    public View contactInfoContainer;
    public View locateOnMapButton;
    public View routeButton;

    /**
     * Built lazily in onViewTypeChanged and only for reviewable pois, so it stays null otherwise;
     * contactSection, by contrast, is built in bindViews for every poi.
     */
    public PoiDetailClickHandler visitSection;
    public PoiDetailClickHandler contactSection;

    public WaitingButton bookingInfoButton;
    public TextView bookingInfoView;
    public FlexboxLayout tagLayout;

    public ItineraryRowAdapter linkedPoiAdapter;
    /**
     * Created when the field is initialised, with code 2, so it exists before bindViews hands it
     * to linkedPoiAdapter; onDestroy sets it to null.
     */
    public PoiDetailListener linkedPoiClickListener = new PoiDetailListener(this, 2);

    public GuideRowAdapter visitDocumentAdapter;

    @Override
    public final void bindViews(final View view, int layoutId) {
        super.bindViews(view, layoutId);

        bookingInfoButton = view.findViewById(R.id.bookingInfoLL);
        bookingInfoButton.setWaitingTask(new FilterDialogTask(this, 2));
        bookingInfoView = view.findViewById(R.id.bookingInfoTV);
        titleView = view.findViewById(R.id.titlePoiTV);
        categoryView = view.findViewById(R.id.categoryTV);
        locateOnMapButton = view.findViewById(R.id.locateOnMapBtn);
        locateOnMapButton.setOnClickListener(this);
        routeButton = view.findViewById(R.id.routeBtn);
        routeButton.setOnClickListener(this);
        contactInfoView = view.findViewById(R.id.contactInfo);
        contactInfoContainer = view.findViewById(R.id.contactInfoInc);
        contactSection = new PoiDetailClickHandler(view, getChildFragmentManager());

        // Both the related row and the visit document row start hidden.
        poiRelatedRow = view.findViewById(R.id.poiRelatedRow);
        poiRelatedRow.setVisibility(View.GONE);

        linkedPoiList = view.findViewById(R.id.linkedPoiRV);
        // The linked poi list is set up with false and 5, then given an adapter of kind 1 that
        // reports clicks to linkedPoiClickListener.
        app.util.AppUtils.setupRecyclerView(linkedPoiList, false, 5, linkedPoiList.getContext());
        linkedPoiAdapter = new ItineraryRowAdapter(linkedPoiClickListener, 1);
        linkedPoiList.setAdapter(linkedPoiAdapter);

        visitDocumentRow = view.findViewById(R.id.visitDocumentRow);
        visitDocumentRow.setVisibility(View.GONE);

        visitDocumentList = view.findViewById(R.id.visitDocumentRV);
        app.util.AppUtils.setupRecyclerView(visitDocumentList, false, 36, visitDocumentList.getContext());
        visitDocumentAdapter = new GuideRowAdapter(new TypedPayload(this, 1), 5);
        visitDocumentList.setAdapter(visitDocumentAdapter);

        tagLayout = view.findViewById(R.id.tagFL);
        visitCallTitleView = view.findViewById(R.id.visitCallTitleTV);
        visitEmailTitleView = view.findViewById(R.id.visitEmailTitleTV);
        visitWebsiteTitleView = view.findViewById(R.id.visitWebsiteTitleTV);
        // Shows the description without a line limit and clears any click listener on its
        // container.
        descriptionView.setMaxLines(Integer.MAX_VALUE);
        descriptionContainer.setOnClickListener(null);
    }

    @Override
    public final void onViewTypeChanged(final int viewMode) {
        final PointOfInterest2 poi = this.poi;
        loadPoiPicture(poi);
        this.showComment();
        showDescription(true);
        // The route and map buttons are each shown and enabled only when the poi can be located,
        // and hidden and disabled otherwise.
        hasLocationPermission = poi.isLocatable();
        if (routeButton != null) {
            routeButton.setVisibility(hasLocationPermission ? View.VISIBLE : View.GONE);
            routeButton.setEnabled(hasLocationPermission);
        }
        if (locateOnMapButton != null) {
            locateOnMapButton.setVisibility(hasLocationPermission ? View.VISIBLE : View.GONE);
            locateOnMapButton.setEnabled(hasLocationPermission);
        }
        contactSection.poi = poi;
        // the following updates labels
        AppUtils.setTextOrHide(titleView, poi.name);
        AppUtils.setTextOrHide(categoryView, poi.categoryName);
        // Each contact button shows only for a usable value: a non-blank phone, a homepage that
        // passes the http URL check, and an email longer than three characters, so "a@b" (length
        // 3) hides the email button.
        contactSection.firstButton.setVisibility(!AppUtils.isBlank(poi.phone) ? View.VISIBLE : View.GONE);
        contactSection.webOrContainerView.setVisibility(AppUtils.isValidHttpUrl(poi.homepage) ? View.VISIBLE : View.GONE);
        contactSection.secondButton.setVisibility(poi.email != null && poi.email.length() > 3 ? View.VISIBLE : View.GONE);
        if (poi.reviewable) {
            final PointOfInterest2 poi2 = this.poi;
            // The visit section is built for each new reviewable poi or view, and then reused. Its
            // review buttons are refreshed on every call.
            if (visitSection == null || !visitSection.isBuiltFor(poi2, this.getView())) {
                if (visitSection != null) visitSection.clearViews();
                visitSection = new PoiDetailClickHandler(this.getView(), poi2, this.getChildFragmentManager());
            }
            visitSection.updateReviewButtons(false);
        }
        if (bookingInfoButton != null) {              // bookingInfoLL
            // Booking shows when the poi is active or has a non-blank booking URL. An inactive poi
            // with a blank URL hides the button and leaves the label as it was.
            final boolean canBeBooked = poi.active || !AppUtils.isBlank(poi.bookingUrl);
            bookingInfoButton.setVisibility(canBeBooked ? View.VISIBLE : View.GONE);
            if (canBeBooked) bookingInfoView.setText(PoiDetailBaseFragment.getActionLabel(poi.subjectId, poi.subjectType));
        }
        // In poi mode 141000 the nearby section is left unchanged.
        if (poiMode != 141000) {
            setNearByVisible(poi.hasNearBy);
        }
        if (this.poi != null) {
            visitCallTitleView.setText(this.poi.phone);
            visitEmailTitleView.setText(this.poi.email);
            visitWebsiteTitleView.setText(WebUtils.hostName(this.poi.homepage, true));
            if (contactInfoView != null && contactInfoContainer != null) {
                // The contact text comes from the spanned description. When that is null, both the
                // container and the text are hidden; otherwise both are shown.
                final Spanned spanned = this.getDescriptionSpanned();
                if (spanned == null) {
                    contactInfoContainer.setVisibility(View.GONE);
                    contactInfoView.setVisibility(View.GONE);
                } else {
                    contactInfoView.setText(spanned);
                    contactInfoContainer.setVisibility(View.VISIBLE);
                    contactInfoView.setVisibility(View.VISIBLE);
                }
            }
        }
        // Swaps the previous pending task for a new GuideTask of kind 21 that carries this view
        // mode, and keeps the returned value in pendingTask for the next call.
        pendingTask= TaskExecutor.replaceSave(new GuideTask(this, viewMode, 21), pendingTask);
    }


    @Override
    public final void onClick(View view) {
        if (view == null) return;
        final int viewId = view.getId();
        if (viewId == R.id.pictureAttractionDescription) {
            final PointOfInterest2 poi = this.poi;
            // Opens the picture dialog for this poi's local id and trip id, with all four flags
            // set to false.
            TripHelper.showPoiPicturesDialog(poi.localPoiId, poi.tripId, false, false, false, false, this);
        } else {
            super.onClick(view);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = this.getArguments();
        // Without arguments the defaults are category 1, view mode 1 and poi mode 1000. With
        // arguments, a missing key reads as 0 because Bundle.getInt defaults to 0. The category
        // comes from the "period" key and the view mode from "dayNumber".
        this.categoryId = args != null ? args.getInt("period") : 1;
        this.viewMode = args != null ? args.getInt("dayNumber") : 1;
        this.poiMode = args != null ? args.getInt("mode_poi_dialog") : 1000;
    }



    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clears the contact handler's own references before dropping it, and empties the tag
        // layout and the visit section, so the views bound here are released along with the
        // fragment.
        if (contactSection != null) {
            contactSection.webOrContainerView = null;
            contactSection.firstButton = null;
            contactSection.secondButton = null;
            contactSection.fragmentManager = null;
            contactSection.poi = null;
            contactSection = null;
        }
        poiRelatedRow = null;
        contactInfoContainer = null;
        locateOnMapButton = null;
        routeButton = null;
        titleView = null;
        categoryView = null;
        contactInfoView = null;
        bookingInfoButton = null;
        bookingInfoView = null;

        if (tagLayout != null) {
            tagLayout.removeAllViews();
            tagLayout = null;
        }
        if (visitSection != null) {
            visitSection.clearViews();
            visitSection = null;
        }
        visitCallTitleView = null;
        visitEmailTitleView = null;
        visitWebsiteTitleView = null;

        linkedPoiClickListener = null;
        linkedPoiList = null;
        linkedPoiAdapter = null;
        visitDocumentList = null;
        visitDocumentAdapter = null;
        visitDocumentRow = null;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.guide_html_poi_activity_type;
    }
}
