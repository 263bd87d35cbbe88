/*
 * Fills a point-of-interest detail page and keeps it current. bindViews looks up the views, hides
 * the optional rows and attaches waiting tasks, click listeners and three list adapters.
 * onViewTypeChanged then fills the views from the loaded poi and submits a TripDataTask on the
 * shared TaskExecutor. The static applyUpdate takes update arrays whose first entry is an int id,
 * and each case shows or hides one row and supplies its text or list. onDestroy drops every view
 * reference, so the view methods need bindViews to have run first.
 */
package app.guide.poi;

import android.os.Bundle;
import android.os.Handler;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.GuideTask;
import app.dialog.PairChangeListener;
import app.dialog.PairSelectionListener;
import app.guide.task.FilterDialogTask;
import app.itinerary2.TripDataTask;
import app.poi2.Currency2;
import app.render.AsyncPageTask;
import app.schedule2.WebUtils;
import app.task.TaskExecutor;
import app.poimenu.PoiMenuActions;
import app.util3.AppUtils;

import com.globus.avalon.guides.R;
import com.google.android.flexbox.FlexboxLayout;
import com.velbevik.view.component.IconTextViewToggle;
import com.velbevik.view.component.PoiButtonIconTextViewToggle;
import com.velbevik.view.component.RatingTextView;
import com.velbevik.view.component.items.BorderItemCardView;
import com.velbevik.view.component.police.WaitingButton;
import com.velbevik.view.itinerary.ItineraryActivity;
import com.velbevik.view.poi.BrowseResultPoiGeofenceActivity;

import guide.adapter.GuideRowAdapter;
import poidetail.PoiDetailClickHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class GuidePoiFragment extends PoiDetailBaseFragment implements PairSelectionListener, PairChangeListener {

    /**
     * Three recycler and adapter pairs hold coupons, linked POIs and visit documents. bindViews
     * creates each pair, applyUpdate fills them through submitList for ids 121212, 1117 and 1125,
     * and onDestroy drops them.
     */
    public RecyclerView couponRecycler;
    public RecyclerView linkedPoiRecycler;
    public GuideRowAdapter couponAdapter;
    public RecyclerView documentRecycler;
    public GuideRowAdapter linkedPoiAdapter;// Simple adapter for passing the Data to the RecyclerView
    public GuideRowAdapter documentAdapter;
 
    public Currency2 dataHolder;

    /**
     * Once a poi is present, either flag on its own makes hasContent return true, whatever the
     * poi's contact data.
     */
    public boolean isPreview;
    public boolean isReadOnly;

    /**
     * Receives the transport tags bound by update 1126, and onDestroy removes its child views
     * before clearing the field.
     */
    public FlexboxLayout tagLayout;
    public ViewGroup couponRow;
    public View relatedRow;
    public View sourceRow;
    public View contactInfoRow;
    public TextView sourceText;
    public View openingHoursRow;
    public View priceRow;

    public View transportInfoRow;
    public RatingTextView ratingText;
    public TextView translationTitleText;
    public WaitingButton bookingInfoButton;
    public TextView bookingInfoText;
    public View openingHoursSection;
    public View editPoiRow;

    public WaitingButton inTripButton;
    public WaitingButton favoriteButton;
    public TextView reportErrorText;
    public TextView categoryText;
    public View locateOnMapButton;
    public View skipLineRow, routeButton;
    public PoiButtonIconTextViewToggle inTripToggle;

    /** Set by TripDataTask: whether the POI has a description and opening hours to show. */
    public boolean hasDescription, hasOpeningHours;
    /** The guide's opening-hours settings, loaded once by TripDataTask. */
    public app.poi2.HoursSettings hoursSettings;

    /** Whether this page has the in-trip toggle that the itinerary info (TripDataTask key 110) sets. */
    public final boolean showsItinerary() {
        // True only from bindViews until onDestroy clears the toggle; applyUpdate cases 110 and
        // 1115 make the same null check on inTripToggle.
        return inTripToggle != null;
    }
    public PoiButtonIconTextViewToggle favoriteToggle;

    public TextView titleText;
    public TextView hotelPriceText;
    public TextView transportInfoText;
    public TextView contactInfoText;
    public TextView closeOnDateText;
    public TextView couponSubjectText;
    public TextView openingHoursText;
    public View perNightRow;
    public TextView priceText;
    public TextView visitCallTitleText;
    public TextView visitEmailTitleText;
    public TextView visitWebsiteTitleText;

    public BorderItemCardView closeOnDateCard;
    public View visitDocumentRow;

    public PoiDetailClickHandler contactBlock;
    public PoiDetailClickHandler extraInfoBlock;

    /**
     * Runs before onViewTypeChanged and applyUpdate, which use these fields, often without null
     * checks. Rows that only appear once data arrives start GONE here, while the edit row starts
     * INVISIBLE and so keeps its layout space until onViewTypeChanged decides.
     */
    @Override
    public final void bindViews(View view, int i) {
        super.bindViews(view, i);

        closeOnDateCard = view.findViewById(R.id.closeOnDateBKGLL);
        closeOnDateCard.setVisibility(View.GONE);
        closeOnDateText = view.findViewById(R.id.closeOnDateTV);

        sourceRow = view.findViewById(R.id.sourceLL);
        sourceRow.setVisibility(View.GONE);
        sourceText = view.findViewById(R.id.sourceTV);

        categoryText = view.findViewById(R.id.categoryTV);
        ratingText = view.findViewById(R.id.ratingBarTV);

        favoriteButton = view.findViewById(R.id.waitingFavoriteBtn);
        favoriteToggle = view.findViewById(R.id.isFavoriteTB2);
        favoriteButton.setVisibility(View.VISIBLE);

        inTripButton = view.findViewById(R.id.waitingInTripBtn);
        inTripToggle = view.findViewById(R.id.isInTripTB2);
        
        // Both waiting buttons must already be looked up, because they are passed to the base
        // class layout helper together with the root view.
        PoiDetailBaseFragment.layoutButtons(favoriteButton, inTripButton, view);
        titleText = view.findViewById(R.id.titlePoiTV);
        translationTitleText = view.findViewById(R.id.translationTitleParagraphTV);
        bookingInfoButton = view.findViewById(R.id.bookingInfoLL);
        // The booking button runs a FilterDialogTask, built with this fragment and 2, as its
        // waiting task.
        bookingInfoButton.setWaitingTask(new FilterDialogTask(this, 2));
        bookingInfoText = view.findViewById(R.id.bookingInfoTV);

        openingHoursText = view.findViewById(R.id.openingHoursTV);
        openingHoursRow = view.findViewById(R.id.openingHoursLL);

        priceRow = view.findViewById(R.id.priceLL);
        priceText = view.findViewById(R.id.priceTV);
        openingHoursSection = view.findViewById(R.id.openingHoursInc);

        editPoiRow = view.findViewById(R.id.editPoiInc);
        editPoiRow.setVisibility(View.INVISIBLE);
        // initializing toggle texts
        String strbtnText = getString(R.string.Favorites);
        // Both toggles start unchecked. onViewTypeChanged later applies poi.favorite, and update
        // 110 sets the in-trip state. The favorite and in-trip buttons get PoiSetupTask instances
        // built with 0 and 1 respectively.
        favoriteToggle.setTexts(strbtnText," . ", " , ");
        favoriteToggle.setChecked(false);
        favoriteButton.setWaitingTask(new PoiSetupTask(this, 0));

        inTripToggle.setTexts(getString(R.string.button_text_add_to_itinerary), " ; ", " + ");
        inTripToggle.setChecked(false);
        inTripButton.setWaitingTask(new PoiSetupTask(this, 1));
        locateOnMapButton = view.findViewById(R.id.locateOnMapBtn);
        // Clicks on locate, route, edit and report-error go to this fragment's onClick, which
        // forwards them to the base class handler.
        locateOnMapButton.setOnClickListener(this);

        routeButton = view.findViewById(R.id.routeBtn);
        routeButton.setOnClickListener(this);

        view.findViewById(R.id.editPoiBtn).setOnClickListener(this);
        transportInfoText = view.findViewById(R.id.transportInfoTV);
        transportInfoRow = view.findViewById(R.id.transportInfoLL);
        transportInfoRow.setVisibility(View.GONE);

        contactInfoText = view.findViewById(R.id.contactInfo);
        contactInfoRow = view.findViewById(R.id.contactInfoInc);
        contactInfoRow.setVisibility(View.GONE);
        // The contact handler is built without a poi. onViewTypeChanged assigns its poi field and
        // sets the visibility of its phone, web and email views.
        contactBlock = new PoiDetailClickHandler(view, this.getChildFragmentManager());

        hotelPriceText = view.findViewById(R.id.hotelPriceTV);
        perNightRow = view.findViewById(R.id.perNightLL);

        reportErrorText = view.findViewById(R.id.reportErrorBtn);
        reportErrorText.setVisibility(View.GONE);
        reportErrorText.setOnClickListener(this);

        skipLineRow = view.findViewById(R.id.skipLineInc);
        visitDocumentRow = view.findViewById(R.id.visitDocumentRow);
        visitDocumentRow.setVisibility(View.GONE);
        documentRecycler = view.findViewById(R.id.visitDocumentRV);
        // Each recycler is configured by the shared helper, then gets an adapter whose first
        // argument is a different callback object holding this fragment.
        app.util.AppUtils.setupRecyclerView(documentRecycler, false, 36, documentRecycler.getContext());
        documentAdapter = new GuideRowAdapter(new TypedPayload(this, 2), 5);
        // Attach the adapter to the recyclerview to populate items
        documentRecycler.setAdapter(documentAdapter);

        relatedRow = view.findViewById(R.id.poiRelatedRow);
        relatedRow.setVisibility(View.GONE);
        linkedPoiRecycler = view.findViewById(R.id.linkedPoiRV);
        app.util.AppUtils.setupRecyclerView(linkedPoiRecycler, false, 5, linkedPoiRecycler.getContext());
        linkedPoiAdapter = new GuideRowAdapter(new BaseFragmentRef(this, 0), 8);
        // Attach the adapter to the recyclerview to populate items
        linkedPoiRecycler.setAdapter(linkedPoiAdapter);

        couponRow = view.findViewById(R.id.poiCouponRow);
        couponRow.setVisibility(View.GONE);
        couponRecycler = view.findViewById(R.id.linkedCouponLV);
        app.util.AppUtils.setupRecyclerView(couponRecycler, false, 5, couponRecycler.getContext());
        couponAdapter = new GuideRowAdapter(new BaseFragmentHolder(this, 1), 4);
        // Attach the adapter to the recyclerview to populate items
        couponRecycler.setAdapter(couponAdapter);

        couponSubjectText = view.findViewById(R.id.couponSubjectNameTV);
        tagLayout = view.findViewById(R.id.tagFL);
        // The skip-line include is null-checked here. Its button dispatches through a
        // ClickDispatcher built with 1, not through onClick.
        if (skipLineRow != null) {
            View view1 = skipLineRow.findViewById(R.id.skipLineBtn);
            view1.setOnClickListener(new ClickDispatcher(this, 1));
            skipLineRow.setVisibility(View.GONE);
        }
        visitCallTitleText = view.findViewById(R.id.visitCallTitleTV);
        visitEmailTitleText = view.findViewById(R.id.visitEmailTitleTV);
        visitWebsiteTitleText = view.findViewById(R.id.visitWebsiteTitleTV);
    }

    /**
     * Needs a loaded, non-null poi, since poi fields are read directly. Static poi data is applied
     * first, then a TripDataTask for this viewType is submitted to load the rest.
     */
    @Override
    public final void onViewTypeChanged(int viewType) {
        loadPoiPicture(poi);
        showComment();
        showDescription(poi.showFullDescription);
        // The flag comes from poi.isValid(), not from a permission check. When true the route and
        // map buttons are made visible and enabled; when false they are removed with GONE.
        hasLocationPermission = poi.isValid();
        if (routeButton != null) {
            if (hasLocationPermission) {
                routeButton.setEnabled(true);
                routeButton.setVisibility(View.VISIBLE);
            } else {
                routeButton.setVisibility(View.GONE);
            }
        }

        if (locateOnMapButton != null) {
            if (hasLocationPermission) {
                locateOnMapButton.setVisibility(View.VISIBLE);
                locateOnMapButton.setEnabled(true);
            } else {
                locateOnMapButton.setVisibility(View.GONE);
            }
        }

        skipLineRow.setVisibility((poi.skipTheLine) ? View.VISIBLE : View.GONE);

        // The booking button shows if the poi is active or has a non-blank bookingUrl, so an
        // inactive poi with a URL still shows it. The label is chosen from subjectId and
        // subjectType.
        boolean visible = poi.active || !AppUtils.isBlank(poi.bookingUrl);
        bookingInfoButton.setVisibility(visible ? View.VISIBLE : View.GONE);

        if (visible) {
            bookingInfoText.setText(PoiDetailBaseFragment.getActionLabel(poi.subjectId, poi.subjectType));
        }

        // Rating and price are written only for enabled POIs; for others the rating view keeps
        // whatever it showed before.
        if (poi.enabled) {
            float rating = !poi.enabled ? -1 : poi.rating;
            int price = poi.priceRange;
            ratingText.setRating(rating);
            ratingText.setPrice(price);
        }

        // A new handler is built when none exists or the current one was not built for this poi
        // and view. In that case the old handler's views are cleared first.
        if (extraInfoBlock == null || !extraInfoBlock.isBuiltFor(poi, getView())) {
            if (extraInfoBlock != null) {
                extraInfoBlock.clearViews();
            }
            // The handler needs the loaded poi, so it is built here on the first call instead of
            // in bindViews. Later calls on that poi and view reuse it, refreshing the review buttons.
            extraInfoBlock = new PoiDetailClickHandler(getView(), poi, this.getChildFragmentManager());
        }

        extraInfoBlock.updateReviewButtons(poi.hasReview);
        contactBlock.poi = poi;
        titleText.setText(poi.translatedName);

        AppUtils.setTextOrHide(categoryText, poi.categoryName);

        // The second title line shows poi.street only when translatedName is non-null and differs
        // from it ignoring case. For example, "Louvre" against "louvre" keeps the line hidden.
        String listChoice = poi.translatedName;
        boolean hideTranslatedTitle = listChoice != null && !listChoice.equalsIgnoreCase(poi.street);
        if (hideTranslatedTitle) {
            translationTitleText.setVisibility(View.VISIBLE);
            translationTitleText.setText(poi.street);
        } else {
            translationTitleText.setVisibility(View.GONE);
        }

        if (!isUnavailable()) {
            boolean hidePoiEdit = (poi.tripId != -1 || AppUtils.isBlank(poi.localId));
            editPoiRow.setVisibility(hidePoiEdit ? View.GONE : View.VISIBLE);
            favoriteToggle.setChecked(poi.favorite);

            boolean hidePhoneButton = AppUtils.isBlank(poi.phone);
            contactBlock.firstButton.setVisibility(hidePhoneButton ? View.GONE : View.VISIBLE);
            contactBlock.webOrContainerView.setVisibility(AppUtils.isValidHttpUrl(poi.homepage) ? View.VISIBLE : View.GONE);
            contactBlock.secondButton.setVisibility(poi.email != null && poi.email.length() > 3 ? View.VISIBLE : View.GONE);

            if (!isUnavailable()) {
                // Report-error is offered only for positive trip ids. The nearby section is left
                // untouched inside ItineraryActivity or when poiMode is 141000.
                reportErrorText.setVisibility(poi.tripId > 0 ? View.VISIBLE : View.GONE);
                if (!(getActivity() instanceof ItineraryActivity) && poiMode != 141000) {
                    setNearByVisible(poi.hasNearBy);
                }

                if (poi != null) {
                    visitCallTitleText.setText(poi.phone);
                    visitEmailTitleText.setText(poi.email);
                    visitWebsiteTitleText.setText(WebUtils.hostName(poi.homepage, true));
                }
                // The contact row and its text are shown together when getDescriptionSpanned
                // returns text, and both are hidden when it returns null.
                if (contactInfoText != null && contactInfoRow != null) {
                    Spanned info = getDescriptionSpanned();
                    if (info != null) {
                        contactInfoText.setText(info);
                        contactInfoRow.setVisibility(View.VISIBLE);
                        contactInfoText.setVisibility(View.VISIBLE);
                    } else {
                        contactInfoRow.setVisibility(View.GONE);
                        contactInfoText.setVisibility(View.GONE);
                    }
                }
            }

        }
        // The task kept in pendingTask is cancelled before the new one is submitted and stored, so
        // each call leaves only its own load tracked.
        TripDataTask task = new TripDataTask(viewType, 8, this);
        TaskExecutor.cancelTask(pendingTask);
        TaskExecutor executor = TaskExecutor.getInstance();
        pendingTask = TaskExecutor.submit(true, false, (ExecutorService) executor.executorService, (Handler) executor.mainHandler, task);
    }

    /**
     * Returns true only if the broad condition holds, the IS_FROM_SUGGES argument is not true, and
     * the activity is an ItineraryActivity or poiMode is 21000 with arguments present. For
     * example, a BrowseResultPoiGeofenceActivity with poiMode 1000 passes the first test but fails
     * the second, so the result is false.
     */
    public final boolean isItineraryMode() {
        FragmentActivity activity = getActivity();
        Bundle args = getArguments();
        boolean isItineraryMode = (activity instanceof BrowseResultPoiGeofenceActivity
                || activity instanceof ItineraryActivity
                || (args != null && poiMode == 21000)
                || (args != null && poiMode == 21001)
                || (args != null && poiMode == 1000)
                || (args != null && poiMode == 11000)
                || (args != null && poiMode == 61000))
                && !(args != null && args.getBoolean("IS_FROM_SUGGES"));
        return isItineraryMode && (activity instanceof ItineraryActivity || (args != null && poiMode == 21000));
    }

    /**
     * Enabling also unchecks the toggle. Both helpers do nothing when the fragment is unavailable
     * or the toggle is missing.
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

    /**
     * The two values reach handleMenuAction in swapped order, second value first, together with
     * the poi and review subscription.
     */
    @Override
    public final void onValuesSelected(int i, int i1) {
        PoiMenuActions.handleMenuAction(i1, i, poi, reviewSubscription, this);
    }

    /**
     * Starts an AsyncPageTask on the IO thread with both values and the constant 5.
     */
    @Override
    public final void onValuesChanged(int i, int i1) {
        TaskExecutor.runOnIoThread(new AsyncPageTask(i, this, i1,5));
    }

    @Override
    public final void onClick(View v) {
        if (v == null) {
            return;
        }
        // A null view is ignored, and any exception thrown by the base click handling is
        // logged.
        try {
            super.onClick(v);
        } catch (Exception e) {
            Log.e("GuidePoiFragment", "Click handling failed", e);
        }
    }

    /**
     * Reads "period" into categoryId and "dayNumber" into viewMode. Without arguments both become
     * 1; with arguments but a missing key, Bundle.getInt yields 0.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        categoryId = (args != null) ? args.getInt("period") : 1;
        viewMode = (args != null) ? args.getInt("dayNumber") : 1;
    }

    /**
     * The base teardown runs first. The contact handler's view and poi fields are cleared before
     * the handler itself is dropped, and the extra-info handler clears its views. After this, any
     * method that reads a view field without a null check would throw.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (contactBlock != null) {
            contactBlock.webOrContainerView = null;
            contactBlock.firstButton = null;
            contactBlock.secondButton = null;
            contactBlock.poi = null;
            contactBlock = null;
        }
        if (extraInfoBlock != null) {
            extraInfoBlock.clearViews();
        }
        extraInfoBlock = null;
        openingHoursRow = null;
        couponRow = null;
        relatedRow = null;
        sourceText = null;
        sourceRow = null;
        transportInfoRow = null;
        priceRow = null;
        contactInfoRow = null;
        locateOnMapButton = null;
        routeButton = null;
        reportErrorText = null;
        translationTitleText = null;
        bookingInfoButton = null;
        bookingInfoText = null;
        editPoiRow = null;
        titleText = null;
        categoryText = null;
        ratingText = null;
        favoriteToggle = null;
        favoriteButton = null;
        hotelPriceText = null;
        transportInfoText = null;
        contactInfoText = null;
        openingHoursText = null;
        priceText = null;
        perNightRow = null;
        closeOnDateText = null;
        closeOnDateCard = null;
        // The toggle's child views are released before the field is cleared.
        IconTextViewToggle toggle = inTripToggle;
        if (toggle != null) {
            toggle.mainButton = null;
            toggle.iconView = null;
            toggle.instructionView = null;
            inTripToggle = null;
        }
        inTripButton = null;
        skipLineRow = null;
        couponRecycler = null;
        couponAdapter = null;
        if (tagLayout != null) {
            tagLayout.removeAllViews();
            tagLayout = null;
        }
        couponSubjectText = null;
        openingHoursSection = null;
        visitCallTitleText = null;
        visitEmailTitleText = null;
        visitWebsiteTitleText = null;
        dataHolder = null;
        linkedPoiRecycler = null;
        linkedPoiAdapter = null;
        documentRecycler = null;
        documentAdapter = null;
        visitDocumentRow = null;
    }

    /**
     * The base handling always runs first. Code 58800 leaves the in-trip toggle enabled and
     * unchecked, 58900 restarts the in-trip waiting task with false, and 59000 runs GuideTask 15
     * on the IO thread. Any other code gets only the base behaviour.
     */
    @Override
    public final void onPositiveBtnClick(int requestCode, String title, Object confirmedData) {
        super.onPositiveBtnClick(requestCode, title, confirmedData);
        if (requestCode == 58800) {
            if (!isUnavailable() && inTripToggle != null) {
                disableInTripToggle();
                enableInTripToggle();
            }
        } else if (requestCode == 58900) {
            inTripButton.startWaitingTask(false);
        } else if (requestCode == 59000) {
            TaskExecutor.runOnIoThread(new GuideTask(this, 15));
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.guide_html_poi_activity;
    }

    /**
     * Without a poi this is false. Otherwise one condition suffices: for example, an invalid poi
     * with no phone, the email "x@y", a blank address and sort key and a non-http homepage yields
     * false unless isPreview or isReadOnly is set.
     */
    @Override
    public final boolean hasContent() {
        boolean hasData = poi != null;
        if (!hasData) {
            return false;
        }
        return poi.isValid()
                || isPreview || isReadOnly
                || !AppUtils.isBlank(poi.phone)
                || poi.email != null && poi.email.length() > 3
                || !AppUtils.isBlank(poi.getAddress()) || !AppUtils.isBlank(poi.sortKey)
                || AppUtils.isValidHttpUrl(poi.homepage);
    }

    /**
     * The disable and enable pair leaves the in-trip toggle enabled and unchecked once the poi is
     * loaded.
     */
    @Override
    public final void onPoiLoaded() {
        if (!isUnavailable() && inTripToggle != null) {
            disableInTripToggle();
            enableInTripToggle();
        }
    }

    // objects[0] holds the update type, the following entries its payload
    public static void applyUpdate(GuidePoiFragment guidePoiFragment, Object[] objects) {
        if (objects == null || objects.length < 2 || objects[0] == null || guidePoiFragment.isUnavailable()) {
            return;
        }
        // An id that cannot be parsed becomes -1, matches no case and changes nothing.
        int id = AppUtils.toIntOrMinusOne(objects[0]);
        boolean visible = false;
        switch (id) {
            // A payload that is not a List is treated as an empty list. The row is hidden when the
            // list is empty, and the adapter still receives that list, which replaces the previous
            // items.
            case 1117: {
                List linked = new ArrayList<>();
                if ((objects[1] != null && (objects[1] instanceof List))) {
                    linked = (List) objects[1];
                }
                visible = AppUtils.isNullOrEmpty(linked);
                guidePoiFragment.relatedRow.setVisibility(visible ? View.GONE : View.VISIBLE);
                guidePoiFragment.linkedPoiAdapter.submitList(linked, null);
                break;
            }
            // The parsed boolean is applied to the toggle, and the in-trip button is visible only
            // when it is true.
            case 1115: {
                if ((guidePoiFragment.inTripToggle != null)) {
                    boolean active = AppUtils.parseBooleanFromObject(objects[1]);
                    guidePoiFragment.inTripToggle.applyEnabled(active);
                    if (active) {
                        guidePoiFragment.inTripButton.setVisibility((View.VISIBLE));
                    } else {
                        guidePoiFragment.inTripButton.setVisibility((View.GONE));
                    }
                }
                break;
            }
            // The parsed state is applied only in poiMode 21000 or 21001; every other mode forces
            // the toggle unchecked.
            case 110:
                if ((guidePoiFragment.inTripToggle != null)) {
                    boolean selected = AppUtils.parseBooleanFromObject(objects[1]);
                    if (guidePoiFragment.poiMode == 21000 || guidePoiFragment.poiMode == 21001) {
                        guidePoiFragment.inTripToggle.setChecked(selected);
                    } else {
                        guidePoiFragment.inTripToggle.setChecked(false);
                    }
                }
                break;
            // objects[1] holds the opening hours and objects[2] the price, and each row shows only
            // when its trimmed text is non-empty. For example, hours "  " and price "5 EUR" hide
            // the hours row but show the price row and therefore the section.
            case 7:
                if ((guidePoiFragment.openingHoursText != null && guidePoiFragment.priceText != null)) {
                    String openingHoursText = AppUtils.toStringOrEmpty(objects[1]);
                    boolean hasData = openingHoursText != null && openingHoursText.trim().length() > 0;
                    guidePoiFragment.openingHoursRow.setVisibility(hasData ? View.VISIBLE : View.GONE);
                    if (hasData) {
                        guidePoiFragment.openingHoursText.setText(openingHoursText);
                    }
                    String priceText = AppUtils.toStringOrEmpty(objects[2]);
                    boolean hasPrice = priceText != null && priceText.trim().length() > 0;
                    guidePoiFragment.priceRow.setVisibility(hasPrice ? View.VISIBLE : View.GONE);
                    if (hasPrice) {
                        guidePoiFragment.priceText.setText(priceText);
                    }

                    guidePoiFragment.openingHoursSection.setVisibility(hasData || hasPrice ? View.VISIBLE : View.GONE);
                }
                break;
            // The payload is converted to a string and bound as transport tags into tagLayout.
            case 1126: {
                String topText = AppUtils.toStringOrEmpty(objects[1]);
                app.dispatch3.AppUtils.bindTransportTags(guidePoiFragment.tagLayout, topText, false);
                break;
            }
            // The card is hidden first and reappears only for a Boolean true. A background color
            // is applied only for an Integer other than -1, and the text changes only for a
            // String, otherwise it keeps its earlier value.
            case 1119:
                if (guidePoiFragment.closeOnDateText != null) {
                    guidePoiFragment.closeOnDateCard.setVisibility((View.GONE));
                    if ((objects[1] != null && (objects[1] instanceof Boolean)) && (boolean) objects[1]) {
                        guidePoiFragment.closeOnDateCard.setVisibility(View.VISIBLE);
                        if ((objects[2] != null && (objects[2] instanceof Integer))
                                && (int) objects[2] != -1) {
                            guidePoiFragment.closeOnDateCard.setCardBackgroundColor(Integer.parseInt(objects[2].toString()));
                        }
                        if ((objects[3] != null && (objects[3] instanceof String))) {
                            guidePoiFragment.closeOnDateText.setText(objects[3].toString());
                        }
                    }
                }
                break;
            // A null payload leaves both views unchanged. A blank rate hides both, and any other
            // rate shows both and sets the text.
            case 119:
                if (guidePoiFragment.hotelPriceText != null && guidePoiFragment.perNightRow != null) {
                    if (objects[1] != null) {
                        String rate = AppUtils.toStringOrEmpty(objects[1]);
                        if (AppUtils.isBlank(rate)) {
                            guidePoiFragment.perNightRow.setVisibility(View.GONE);
                            guidePoiFragment.hotelPriceText.setVisibility(View.GONE);
                        } else {
                            guidePoiFragment.perNightRow.setVisibility(View.VISIBLE);
                            guidePoiFragment.hotelPriceText.setVisibility(View.VISIBLE);
                            guidePoiFragment.hotelPriceText.setText(rate);
                        }
                    }
                }
                break;
            // Passes the raw payload to showSafetyScore.
            case 117:
                guidePoiFragment.showSafetyScore(objects[1]);
                break;
            // The text is set only from a Spanned payload and is otherwise empty. Visibility
            // depends on whether the payload's trimmed toString is non-empty.
            case 116:
                if (guidePoiFragment.transportInfoText != null && (objects[1] != null)) {
                    guidePoiFragment.transportInfoText.setText((objects[1] instanceof Spanned) ? (Spanned) objects[1] : "");
                    guidePoiFragment.transportInfoRow.setVisibility(objects[1].toString().trim().length() > 0 ? View.VISIBLE : View.GONE);
                    guidePoiFragment.transportInfoText.setVisibility(objects[1].toString().trim().length() > 0 ? View.VISIBLE : View.GONE);
                }
                break;
            // Works like case 1117 for the visit documents, but only while visitDocumentRow is
            // still bound.
            case 1125:
                if (guidePoiFragment.visitDocumentRow != null) {
                    List list = new ArrayList<>();
                    if ((objects[1] != null && objects[1] instanceof List)) {
                        list = (List) objects[1];
                    }
                    visible = AppUtils.isNullOrEmpty(list);
                    guidePoiFragment.visitDocumentRow.setVisibility(visible ? View.GONE : View.VISIBLE);
                    guidePoiFragment.documentAdapter.submitList(list, null);
                }
                break;
            // Only a HashMap payload is used. Its entries are appended to sourceText as linked
            // text, and the row shows when the map is non-empty.
            case 120:
                if (guidePoiFragment.sourceText != null
                        && (objects[1] != null && objects[1] instanceof HashMap)) {
                    HashMap sources = (HashMap) objects[1];
                    AppUtils.appendLinkedText(guidePoiFragment.sourceText, sources, guidePoiFragment.getActivity());
                    guidePoiFragment.sourceRow.setVisibility(sources.size() > 0 ? View.VISIBLE : View.GONE);
                }
                break;
            // The coupon list follows the same empty-means-hidden rule as case 1117, and
            // objects[2] becomes the coupon subject text.
            case 121212: {
                List categoryFilters = new ArrayList<>();
                if ((objects[1] != null && (objects[1] instanceof List))) {
                    categoryFilters = (List) objects[1];
                }
                visible = AppUtils.isNullOrEmpty(categoryFilters);
                guidePoiFragment.couponRow.setVisibility(visible ? View.GONE : View.VISIBLE);
                guidePoiFragment.couponAdapter.submitList(categoryFilters, null);
                guidePoiFragment.couponSubjectText.setText(AppUtils.toStringOrEmpty(objects[2]));
                break;
            }
        }
    }

}
