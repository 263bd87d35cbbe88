/*
 * Shows the detail page of one point of interest and keeps its rows in step with data that arrives
 * later. bindViews looks up every view, hides the optional rows and attaches the button tasks and
 * list adapters. onViewTypeChanged then fills the page from the shared poi, and at its end it
 * submits a TripDataTask in the background, stored in pendingTask. Updates arrive as Object arrays
 * through dispatchUpdate, where index 0 picks the row to change. bindViews must run before either
 * of these, because both read the view fields without checking them first. onDestroy sets the view
 * references back to null.
 */
package app.guide.poi;

import app.poi2.VisitEntry;
import app.poi2.Trip;
import app.database.TripDatabase;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.globus.avalon.guides.R;
import com.google.android.flexbox.FlexboxLayout;
import com.velbevik.view.component.PoiButtonIconTextViewToggle;
import com.velbevik.view.component.RatingTextView;
import com.velbevik.view.component.items.BorderItemCardView;
import com.velbevik.view.component.police.WaitingButton;
import com.velbevik.view.itinerary.ItineraryActivity;
import com.velbevik.view.poi.BrowseResultPoiGeofenceActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;

import guide.adapter.GuideRowAdapter;
import app.dialog.GuideTask;
import app.dialog.PairChangeListener;
import app.task.TaskExecutor;
import app.guide.task.FilterDialogTask;
import app.poi2.PointOfInterest2;
import poidetail.PoiDetailClickHandler;
import app.poilist.TaggedPoiViewHolder;
import app.render.AsyncPageTask;
import app.itinerary2.TripDataTask;
import util.AppUtils;
import app.schedule2.WebUtils;

/**
 * Also serves as the PairChangeListener for this page: each value change becomes a background
 * AsyncPageTask in onValuesChanged.
 */
public class PoiDetailFragment extends PoiDetailBaseFragment implements PairChangeListener {
    public ViewGroup couponRow;
    public RecyclerView linkedCouponList;
    public GuideRowAdapter couponAdapter;
    public View poiRelatedRow;
    public RecyclerView linkedPoiList;
    public GuideRowAdapter linkedPoiAdapter;
    public RecyclerView visitDocumentList;
    public GuideRowAdapter visitDocumentAdapter;
    public WaitingButton bookingInfoButton;
    public TextView bookingInfoText;
    public TextView contactInfoText;
    public View contactInfoRow;
    public View priceRow;
    public TextView couponSubjectText;
    public View editPoiRow;
    public View perNightRow;
    public TextView hotelPriceText;
    /**
     * Waiting wrappers around the two toggles below. bindViews gives them PoiActionHandler tasks,
     * with 0 for favorite and 1 for the in-trip button.
     */
    public WaitingButton favoriteButton;
    public WaitingButton inTripButton;
    public PoiButtonIconTextViewToggle favoriteToggle;
    public PoiButtonIconTextViewToggle inTripToggle;

    /** Set by TripDataTask: whether the POI has a description and opening hours to show. */
    public boolean hasDescription, hasOpeningHours;
    /** The guide's opening-hours settings, loaded once by TripDataTask. */
    public app.poi2.HoursSettings hoursSettings;

    /** Whether this page has the in-trip toggle that the itinerary info (TripDataTask key 110) sets. */
    public final boolean showsItinerary() {
        return inTripToggle != null;
    }
    public View locateOnMapButton;
    public TextView startEndTipText;
    public TextView openingHoursText;
    public TextView priceText;
    public TextView closeOnDateText;
    public BorderItemCardView closeOnDateCard;
    public View sourceRow;
    public View openingHoursRow;
    public View visitDocumentRow;
    public RatingTextView ratingText;
    public PoiDetailClickHandler detailSections;
    public View routeButton;
    public View openingHoursContainer;
    public View skipLineRow;
    public TextView sourceText;
    public TextView titleText;
    public View transportInfoRow;
    public TextView transportInfoText;
    public TextView visitCallTitleText;
    public TextView visitEmailTitleText;
    public TextView visitWebsiteTitleText;
    /**
     * hasContent counts either flag as content, even for a POI that has no location, phone, email,
     * address or homepage.
     */
    public boolean hasPendingRefresh;
    public boolean hasPendingReload;
    public Object cachedState;
    public FlexboxLayout tagLayout;
    public FlexboxLayout tagTipLayout;

    /**
     * Applies an update message: objArray[0] holds the update code, the following entries its data.
     */
    public static void dispatchUpdate(PoiDetailFragment fragment, Object[] objArray)
    {
        // Every case reads index 1, so a null array or one with fewer than two entries is dropped
        // before any view is touched.
        if (objArray == null || objArray.length < 2)
        {
            return;
        }
        if (objArray[0] != null)
        {
            // No view is changed while isUnavailable() is true. The cases below use view fields
            // that bindViews assigns and onDestroy sets back to null.
            if (!fragment.isUnavailable())
            {
                // The converted code is matched against the case labels below; a code that matches
                // none of them leaves the page unchanged.
                int updateCode = AppUtils.toIntOrMinusOne(objArray[0]);
                switch (updateCode)
                {
                    case 110:
                        if (fragment.inTripToggle != null)
                        {
                            boolean isInTrip = AppUtils.parseBooleanObject(objArray[1]);
                            // The given state is shown only in poiMode 21000 or 21001. In any
                            // other mode the toggle is forced unchecked, so poiMode 1000 with a
                            // true value still shows it unchecked.
                            if (fragment.poiMode == 21000 || fragment.poiMode == 21001)
                            {
                                fragment.inTripToggle.setChecked(isInTrip);
                            }
                            else
                            {
                                fragment.inTripToggle.setChecked(false);
                            }
                        }
                        break;

                    case 1115:
                        if (fragment.inTripToggle != null)
                        {
                            boolean isInTrip = AppUtils.parseBooleanObject(objArray[1]);
                            // Unlike code 110 this sets the state whatever the mode, and it also hides the
                            // in-trip button whenever the value is false.
                            fragment.inTripToggle.setChecked(isInTrip);
                            fragment.inTripButton.setVisibility(isInTrip ? View.VISIBLE : View.GONE);
                        }
                        break;

                    case 119:
                        if (fragment.hotelPriceText != null && fragment.perNightRow != null)
                        {
                            Object statusObj = objArray[1];
                            // A null value leaves both views as they were, while a blank string
                            // hides them. For example, "" hides the per-night row and a non-blank
                            // price shows it with that text.
                            if (statusObj != null)
                            {
                                String statusText = AppUtils.toStringOrEmpty(statusObj);
                                if (AppUtils.isBlank(statusText))
                                {
                                    fragment.perNightRow.setVisibility(View.GONE);
                                    fragment.hotelPriceText.setVisibility(View.GONE);
                                }
                                else
                                {
                                    fragment.perNightRow.setVisibility(View.VISIBLE);
                                    fragment.hotelPriceText.setVisibility(View.VISIBLE);
                                    fragment.hotelPriceText.setText(statusText);
                                }
                            }
                        }
                        break;

                    case 1119:
                        if (fragment.closeOnDateText != null)
                        {
                            // The card is hidden first, so only a Boolean true shows it again. A
                            // false, null or non-Boolean value leaves it hidden even if an earlier
                            // update had shown it.
                            fragment.closeOnDateCard.setVisibility(View.GONE);
                            Object closeDateObj = objArray[1];
                            if (closeDateObj != null && (closeDateObj instanceof Boolean) && (Boolean) closeDateObj)
                            {
                                fragment.closeOnDateCard.setVisibility(View.VISIBLE);

                                // When index 1 is true this case also reads indexes 2 and 3, so
                                // such an array needs at least four entries.
                                Object colorObj = objArray[2];
                                // -1 keeps the card's current background; any other Integer
                                // becomes the new card color.
                                if (colorObj != null && (colorObj instanceof Integer) && ((Integer) colorObj).intValue() != -1)
                                {
                                    fragment.closeOnDateCard.setCardBackgroundColor(Integer.parseInt(objArray[2].toString()));
                                }

                                Object textObj = objArray[3];
                                if (textObj != null && (textObj instanceof String))
                                {
                                    fragment.closeOnDateText.setText(textObj.toString());
                                }
                            }
                        }
                        break;

                    case 120:
                        TextView tv = fragment.sourceText;
                        if (tv != null)
                        {
                            Object dataObj = objArray[1];
                            // Only a HashMap is used. An empty map still goes to appendLinkedText,
                            // but the source row is then hidden.
                            if (dataObj != null && (dataObj instanceof HashMap))
                            {
                                HashMap sourceMap = (HashMap) dataObj;
                                AppUtils.appendLinkedText(tv, sourceMap, fragment.getActivity());
                                fragment.sourceRow.setVisibility(sourceMap.size() > 0 ? View.VISIBLE : View.GONE);
                            }
                        }
                        break;

                    case 116:
                        TextView ti = fragment.transportInfoText;
                        if (ti != null)
                        {
                            Object tiObj = objArray[1];
                            if (tiObj != null)
                            {
                                // Only a Spanned value becomes the text. Any other value sets
                                // empty text.
                                ti.setText((tiObj instanceof Spanned) ? (Spanned) tiObj : "");

                                // Visibility comes from the trimmed toString of the value, so a
                                // whitespace-only value hides both the row and the text view.
                                int vis = objArray[1].toString().trim().length() > 0 ? View.VISIBLE : View.GONE;
                                fragment.transportInfoRow.setVisibility(vis);
                                fragment.transportInfoText.setVisibility(vis);
                            }
                        }
                        break;

                    case 7:
                        if (fragment.openingHoursText != null && fragment.priceText != null)
                        {
                            // Opening hours come from index 1 and the price from index 2; each row
                            // is shown only when its trimmed text is not empty.
                            String openingHours = AppUtils.toStringOrEmpty(objArray[1]);
                            boolean hasOpeningHours = openingHours != null && openingHours.trim().length() > 0;
                            fragment.openingHoursRow.setVisibility(hasOpeningHours ? View.VISIBLE : View.GONE);
                            if (hasOpeningHours)
                            {
                                fragment.openingHoursText.setText(openingHours);
                            }
                            String price = AppUtils.toStringOrEmpty(objArray[2]);
                            boolean hasPrice = price != null && price.trim().length() > 0;
                            fragment.priceRow.setVisibility(hasPrice ? View.VISIBLE : View.GONE);
                            if (hasPrice)
                            {
                                fragment.priceText.setText(price);
                            }
                            // The outer container is shown when either row is. For example, blank
                            // hours with price "10" hide the hours row but keep the container and
                            // the price row; if both are blank, everything is hidden.
                            fragment.openingHoursContainer.setVisibility((hasPrice || hasOpeningHours) ? View.VISIBLE : View.GONE);
                        }
                        break;

                    case 1125:
                        if (fragment.visitDocumentRow != null)
                        {
                            // The list starts empty, so a missing or non-List value hides the row
                            // and sends an empty list to the adapter, clearing earlier items.
                            List visitDocuments = new ArrayList<>();
                            Object documentsObj = objArray[1];
                            if (documentsObj != null && (documentsObj instanceof List))
                            {
                                visitDocuments = (List) documentsObj;
                            }
                            fragment.visitDocumentRow.setVisibility(AppUtils.isNullOrEmpty(visitDocuments) ? View.GONE : View.VISIBLE);
                            // The adapter gets the same list that decided visibility, so the row
                            // is never shown with no items.
                            fragment.visitDocumentAdapter.submitList(visitDocuments, null);
                        }
                        break;

                    case 1117:
                        // The same pattern as the document list: an empty list by default, the row
                        // shown only when the list has entries, and the list passed on to the
                        // adapter.
                        List relatedPois = new ArrayList<>();
                        Object relatedObj = objArray[1];
                        if (relatedObj != null && (relatedObj instanceof List))
                        {
                            relatedPois = (List) relatedObj;
                        }
                        fragment.poiRelatedRow.setVisibility(AppUtils.isNullOrEmpty(relatedPois) ? View.GONE : View.VISIBLE);
                        fragment.linkedPoiAdapter.submitList(relatedPois, null);
                        break;

                    case 121212:
                        // Besides index 1, this case reads the coupon subject from index 2, so its
                        // array needs at least three entries.
                        List coupons = new ArrayList<>();
                        Object couponsObj = objArray[1];
                        if (couponsObj != null && (couponsObj instanceof List))
                        {
                            coupons = (List) couponsObj;
                        }
                        fragment.couponRow.setVisibility(AppUtils.isNullOrEmpty(coupons) ? View.GONE : View.VISIBLE);
                        fragment.couponAdapter.submitList(coupons, null);
                        fragment.couponSubjectText.setText(AppUtils.toStringOrEmpty(objArray[2]));
                        break;

                    case 1126:
                        // The string at index 1 is turned into tag views inside tagLayout. This is
                        // separate from tagTipLayout, which onViewTypeChanged fills from
                        // poi.children.
                        app.dispatch3.AppUtils.bindTransportTags(fragment.tagLayout, AppUtils.toStringOrEmpty(objArray[1]), false);
                        break;

                    case 117:
                        fragment.showSafetyScore(objArray[1]);
                        break;
                }
            }
        }
    }

    /**
     * Rebuilds the whole page from the current poi, then starts a new TripDataTask for newViewType
     * so that the rest of the data loads in the background.
     */
    @Override
    public final void onViewTypeChanged(int newViewType)
    {
        this.loadPoiPicture(this.poi);
        this.showComment();
        this.showDescription(this.poi.showFullDescription);
        PointOfInterest2 poi = this.poi;
        // The result is written back to the poi. Once poiMode 21000 has cleared hasNearBy, later
        // calls keep it false even if the mode changes.
        poi.hasNearBy = poi.hasNearBy && this.poiMode != 21000;
        // Both the route button and the locate-on-map button follow this value. Each is shown and
        // enabled when the POI has a location, and hidden otherwise.
        boolean hasLocationPermission = this.hasLocationPermission = poi.hasLocation();

        View routeButton = this.routeButton;
        if (routeButton != null)
        {
            if (hasLocationPermission)
            {
                routeButton.setEnabled(true);
                this.routeButton.setVisibility(View.VISIBLE);
            }
            else
            {
                routeButton.setVisibility(View.GONE);
            }
        }

        View locateOnMapButton = this.locateOnMapButton;
        if (locateOnMapButton != null)
        {
            if (this.hasLocationPermission)
            {
                locateOnMapButton.setVisibility(View.VISIBLE);
                this.locateOnMapButton.setEnabled(true);
            }
            else
            {
                locateOnMapButton.setVisibility(View.GONE);
            }
        }

        // The iconUrl text is parsed as HTML into the tip view. A blank value leaves the view as
        // it was rather than hiding it.
        if (!AppUtils.isBlank(poi.iconUrl))
        {
            startEndTipText.setText(AppUtils.htmlToSpanned(poi.iconUrl));
            startEndTipText.setVisibility(View.VISIBLE);
        }

        this.skipLineRow.setVisibility(poi.skipTheLine ? View.VISIBLE : View.GONE);

        // The booking button appears when the POI is active or has a non-blank booking URL. Its
        // label then comes from getActionLabel, using the subject id and type.
        boolean hasBooking = poi.active || !AppUtils.isBlank(poi.bookingUrl);
        this.bookingInfoButton.setVisibility(hasBooking ? View.VISIBLE : View.GONE);
        if (hasBooking)
        {
            this.bookingInfoText.setText(PoiDetailBaseFragment.getActionLabel(poi.subjectId, poi.subjectType));
        }

        boolean enabled = poi.enabled;
        // Rating and price are set only for enabled POIs; otherwise the RatingTextView keeps
        // whatever values it had before.
        if (enabled)
        {
            RatingTextView ratingText = this.ratingText;
            float rating = enabled ? poi.rating : -1.0F;
            int price = poi.priceRange;
            ratingText.setRating(rating);
            ratingText.setPrice(price);
        }

        // The click handler gets the current poi, so its buttons act on the POI now on screen.
        this.detailSections.poi = poi;
        this.titleText.setText(poi.translatedName);
        TaggedPoiViewHolder.bindTags(this.tagTipLayout, poi.children);

        if (!isUnavailable())
        {
            // The edit row is shown only when tripId is -1 and localId is not blank. Until then it
            // stays INVISIBLE, as bindViews set it.
            this.editPoiRow.setVisibility((poi.tripId == -1 && !AppUtils.isBlank(poi.localId)) ? View.VISIBLE : View.GONE);

            this.favoriteToggle.setChecked(poi.favorite);

            boolean noPhone = AppUtils.isBlank(poi.phone);
            // The call button is shown only when the phone is not blank, and the web container
            // only when the homepage passes isValidHttpUrl.
            this.detailSections.firstButton.setVisibility(!noPhone ? View.VISIBLE : View.GONE);

            this.detailSections.webOrContainerView.setVisibility(AppUtils.isValidHttpUrl(poi.homepage) ? View.VISIBLE : View.GONE);

            View emailRow = this.detailSections.secondButton;
            String email = poi.email;
            // The email row needs more than three characters: "a@b" is hidden and "a@bc" is shown.
            // hasContent uses the same rule.
            emailRow.setVisibility((email != null && email.length() > 3) ? View.VISIBLE : View.GONE);

            if (!isUnavailable())
            {
                // The near-by section is left alone inside ItineraryActivity and in poiMode
                // 141000; everywhere else it follows hasNearBy as adjusted above.
                if (!(getActivity() instanceof ItineraryActivity) && this.poiMode != 141000)
                {
                    this.setNearByVisible(poi.hasNearBy);
                }

                PointOfInterest2 currentPoi = this.poi;
                if (currentPoi != null)
                {
                    this.visitCallTitleText.setText(currentPoi.phone);
                    this.visitEmailTitleText.setText(this.poi.email);
                    // The website title shows only the host name that WebUtils.hostName takes from
                    // the homepage, not the full URL.
                    this.visitWebsiteTitleText.setText(WebUtils.hostName(this.poi.homepage, true));
                }

                if (this.contactInfoText != null && this.contactInfoRow != null)
                {
                    // A null description hides both the row and the text. Any non-null Spanned,
                    // even an empty one, shows them.
                    Spanned contactInfo = this.getDescriptionSpanned();
                    if (contactInfo != null)
                    {
                        this.contactInfoText.setText(contactInfo);
                        this.contactInfoRow.setVisibility(View.VISIBLE);
                        this.contactInfoText.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        this.contactInfoRow.setVisibility(View.GONE);
                        this.contactInfoText.setVisibility(View.GONE);
                    }
                }
            }
        }

        TripDataTask tripDataTask = new TripDataTask(newViewType, 7, this);
        // Any task from an earlier call is cancelled before the new one is stored in pendingTask,
        // so only the load started most recently is tracked.
        TaskExecutor.cancel(this.pendingTask);
        TaskExecutor executor = TaskExecutor.getInstance();
        // The task is handed to the shared executor service, together with the executor's main
        // handler.
        this.pendingTask = TaskExecutor.submit(true, false, (ExecutorService) executor.executorService, (Handler) executor.mainHandler, tripDataTask);
    }

    /**
     * Returns true only in ItineraryActivity, or when arguments exist and poiMode is 21000. The
     * other listed activities and modes lead only to the flag check and end false, so poiMode
     * 21001 gives false. The IS_FROM_SUGGES argument forces false even inside ItineraryActivity.
     */
    public final boolean isItineraryMode()
    {
        FragmentActivity activity = this.getActivity();
        BaseBundle args = this.getArguments();
        boolean isItinerary = false;

        if (activity instanceof BrowseResultPoiGeofenceActivity
                || activity instanceof ItineraryActivity
                || args != null && (this.poiMode == 21000 || this.poiMode == 21001)
                || args != null && this.poiMode == 1000
                || args != null && this.poiMode == 11000
                || args != null && this.poiMode == 61000)
        {
            if (args != null && args.getBoolean("IS_FROM_SUGGES"))
            {
                return false;
            }

            if (activity instanceof ItineraryActivity || args != null && this.poiMode == 21000)
            {
                isItinerary = true;
            }
        }

        return isItinerary;
    }

    @Override
    public final void onPositiveBtnClick(int id, String guideId, Object o)
    {
        // The base class handles each id first; the branches below only add the in-trip behaviour.
        super.onPositiveBtnClick(id, guideId, o);

        // 58800 resets the in-trip toggle to enabled and unchecked, 58900 starts the in-trip
        // button's waiting task with false, and 59000 runs GuideTask 15. Any other id gets only
        // the base handling.
        if (id == 58800)
        {
            if (!isUnavailable() && inTripToggle != null)
            {
                disableInTripToggle();
                enableInTripToggle();
            }
            return;
        }

        if (id == 58900)
        {
            inTripButton.startWaitingTask(false);
            return;
        }

        if (id == 59000)
        {
            TaskExecutor.run(new GuideTask(this, 15));
        }
    }

    /**
     * Only disables the toggle. Its checked state is left as it is, so it is paired with
     * enableInTripToggle to reset it.
     */
    public final void disableInTripToggle()
    {
        if (!isUnavailable() && this.inTripToggle != null)
        {
            this.inTripToggle.setEnabled(false);
        }
    }

    /**
     * Enabling also unchecks the toggle, so after disable-then-enable it always ends enabled and
     * unchecked.
     */
    public final void enableInTripToggle()
    {
        if (!isUnavailable() && this.inTripToggle != null)
        {
            this.inTripToggle.setEnabled(true);
            this.inTripToggle.setChecked(false);
        }
    }

    /**
     * Each time a POI loads, the in-trip toggle is reset to enabled and unchecked. Its real state
     * is set later by an update with code 110 or 1115.
     */
    @Override
    public final void onPoiLoaded()
    {
        if (!isUnavailable() && this.inTripToggle != null)
        {
            this.disableInTripToggle();
            this.enableInTripToggle();
        }
    }

    @Override
    public final int getLayoutId()
    {
        return R.layout.guide_html_poi_tip_activity;
    }

    /**
     * Binds and initializes child view controllers for UI components.
     */
    @Override
    public final void bindViews(View rootView, int layoutId)
    {
        // The base class binds its own views first; everything below is looked up from the same
        // rootView.
        super.bindViews(rootView, layoutId);

        this.closeOnDateCard = (BorderItemCardView) rootView.findViewById(R.id.closeOnDateBKGLL);
        // Optional rows start hidden here. Later updates or onViewTypeChanged show them only when
        // their data is present.
        this.closeOnDateCard.setVisibility(View.GONE);

        this.closeOnDateText = (TextView) rootView.findViewById(R.id.closeOnDateTV);

        this.sourceRow = rootView.findViewById(R.id.sourceLL);
        this.sourceRow.setVisibility(View.GONE);

        this.sourceText = (TextView) rootView.findViewById(R.id.sourceTV);

        this.ratingText = (RatingTextView) rootView.findViewById(R.id.ratingBarTV);

        this.favoriteButton = (WaitingButton) rootView.findViewById(R.id.waitingFavoriteBtn);
        this.favoriteToggle = (PoiButtonIconTextViewToggle) rootView.findViewById(R.id.isFavoriteTB2);

        this.favoriteButton.setVisibility(View.VISIBLE);

        this.inTripButton = (WaitingButton) rootView.findViewById(R.id.waitingInTripBtn);
        this.inTripToggle = (PoiButtonIconTextViewToggle) rootView.findViewById(R.id.isInTripTB2);

        // Both buttons must already be assigned, since they are passed in together with the root
        // view.
        PoiDetailBaseFragment.layoutButtons(this.favoriteButton, this.inTripButton, rootView);

        this.titleText = (TextView) rootView.findViewById(R.id.titlePoiTV);
        rootView.findViewById(R.id.translationTitleParagraphTV).setVisibility(View.GONE);

        this.bookingInfoButton = (WaitingButton) rootView.findViewById(R.id.bookingInfoLL);
        this.bookingInfoButton.setWaitingTask(new FilterDialogTask(this, 2));

        this.bookingInfoText = (TextView) rootView.findViewById(R.id.bookingInfoTV);

        this.openingHoursText = (TextView) rootView.findViewById(R.id.openingHoursTV);
        this.openingHoursRow = rootView.findViewById(R.id.openingHoursLL);
        this.priceRow = rootView.findViewById(R.id.priceLL);
        this.priceText = (TextView) rootView.findViewById(R.id.priceTV);

        this.openingHoursContainer = rootView.findViewById(R.id.openingHoursInc);

        this.editPoiRow = rootView.findViewById(R.id.editPoiInc);
        // INVISIBLE keeps the edit row's space until onViewTypeChanged sets it to VISIBLE or GONE.
        this.editPoiRow.setVisibility(View.INVISIBLE);

        this.favoriteToggle.setTexts(getString(R.string.Favorites), " . ", " , ");
        this.favoriteToggle.setChecked(false);
        this.favoriteButton.setWaitingTask(new PoiActionHandler(this, 0));

        // The toggle gets the add label as textOff and the Remove label as textOn2, and
        // changeTextOnCheck is set, before the toggle starts unchecked.
        this.inTripToggle.setTexts(getString(R.string.button_text_add_to_itinerary), " ; ", " + ");
        PoiButtonIconTextViewToggle toggle = this.inTripToggle;
        String addLabel = getString(R.string.button_text_add_to_itinerary);
        String removeLabel = getString(R.string.Remove);
        toggle.changeTextOnCheck = true;
        toggle.textOff = addLabel;
        toggle.textOn2 = removeLabel;
        this.inTripToggle.setChecked(false);

        // Tap handling goes through the waiting wrappers: PoiActionHandler 1 for the trip and 0
        // for favorites.
        this.inTripButton.setWaitingTask(new PoiActionHandler(this, 1));


        this.locateOnMapButton = rootView.findViewById(R.id.locateOnMapBtn);
        this.locateOnMapButton.setOnClickListener(this);

        this.routeButton = rootView.findViewById(R.id.routeBtn);
        this.startEndTipText = (TextView) rootView.findViewById(R.id.startEndTipTV);
        this.routeButton.setOnClickListener(this);

        rootView.findViewById(R.id.editPoiBtn).setOnClickListener(this);

        this.transportInfoText = (TextView) rootView.findViewById(R.id.transportInfoTV);
        this.transportInfoRow = rootView.findViewById(R.id.transportInfoLL);
        this.transportInfoRow.setVisibility(View.GONE);

        this.contactInfoText = (TextView) rootView.findViewById(R.id.contactInfo);
        this.contactInfoRow = rootView.findViewById(R.id.contactInfoInc);
        this.contactInfoRow.setVisibility(View.GONE);

        // onViewTypeChanged later reads firstButton, secondButton and webOrContainerView from this
        // handler, and onDestroy clears them.
        this.detailSections = new PoiDetailClickHandler(rootView, this.getChildFragmentManager());
        this.hotelPriceText = (TextView) rootView.findViewById(R.id.hotelPriceTV);
        this.perNightRow = rootView.findViewById(R.id.perNightLL);

        this.skipLineRow = rootView.findViewById(R.id.skipLineInc);

        this.visitDocumentRow = rootView.findViewById(R.id.visitDocumentRow);
        this.visitDocumentRow.setVisibility(View.GONE);

        this.visitDocumentList = (RecyclerView) rootView.findViewById(R.id.visitDocumentRV);
        // Each of the three lists is set up the same way, then gets its own GuideRowAdapter. Each
        // adapter has a different callback holder and number, and dispatchUpdate later fills each
        // one through submitList.
        app.util.AppUtils.setupRecyclerView(this.visitDocumentList, false, 36, this.visitDocumentList.getContext());

        GuideRowAdapter tripAdapter = new GuideRowAdapter(new TypedPayload(this, 0), 5);
        this.visitDocumentAdapter = tripAdapter;
        this.visitDocumentList.setAdapter(tripAdapter);

        this.poiRelatedRow = rootView.findViewById(R.id.poiRelatedRow);
        this.poiRelatedRow.setVisibility(View.GONE);

        this.linkedPoiList = (RecyclerView) rootView.findViewById(R.id.linkedPoiRV);
        app.util.AppUtils.setupRecyclerView(this.linkedPoiList, false, 5, this.linkedPoiList.getContext());

        GuideRowAdapter relatedPoiAdapter = new GuideRowAdapter(new BaseFragmentRef(this, 1), 8);
        this.linkedPoiAdapter = relatedPoiAdapter;
        this.linkedPoiList.setAdapter(relatedPoiAdapter);


        this.couponRow = (ViewGroup) rootView.findViewById(R.id.poiCouponRow);
        this.couponRow.setVisibility(View.GONE);

        this.linkedCouponList = (RecyclerView) rootView.findViewById(R.id.linkedCouponLV);
        app.util.AppUtils.setupRecyclerView(this.linkedCouponList, false, 5, this.linkedCouponList.getContext());

        GuideRowAdapter couponAdapter = new GuideRowAdapter(new BaseFragmentHolder(this, 0), 4);
        this.couponAdapter = couponAdapter;
        this.linkedCouponList.setAdapter(couponAdapter);

        this.couponSubjectText = (TextView) rootView.findViewById(R.id.couponSubjectNameTV);

        this.tagLayout = (FlexboxLayout) rootView.findViewById(R.id.tagFL);
        this.tagTipLayout = (FlexboxLayout) rootView.findViewById(R.id.tagTipFL);

        // The skip-the-line button is wired through ClickDispatcher 0, and the row starts hidden
        // until onViewTypeChanged checks poi.skipTheLine.
        if (this.skipLineRow != null)
        {
            this.skipLineRow.findViewById(R.id.skipLineBtn).setOnClickListener(new ClickDispatcher(this, 0));
            this.skipLineRow.setVisibility(View.GONE);
        }

        this.visitCallTitleText = (TextView) rootView.findViewById(R.id.visitCallTitleTV);
        this.visitEmailTitleText = (TextView) rootView.findViewById(R.id.visitEmailTitleTV);
        this.visitWebsiteTitleText = (TextView) rootView.findViewById(R.id.visitWebsiteTitleTV);
    }

    @Override
    public final void onValuesChanged(int position, int value)
    {
        // Each change from the pair listener, with its position and value, is handed to a
        // background AsyncPageTask, using 3 as the task's last argument.
        TaskExecutor.run(new AsyncPageTask(position, this, value, 3));
    }

    @Override
    public final boolean hasContent()
    {
        // A null poi means no content. For a loaded POI, any one item is enough: a location, a
        // pending flag, a phone, an email longer than three characters, an address, a sortKey or a
        // valid homepage.
        PointOfInterest2 entity = this.poi;
        if (entity != null)
        {
            if (!entity.hasLocation() && !this.hasPendingRefresh && !this.hasPendingReload && AppUtils.isBlank(this.poi.phone))
            {
                String email = this.poi.email;
                if ((email == null || email.length() <= 3) && AppUtils.isBlank(this.poi.getAddress())
                        && AppUtils.isBlank(this.poi.sortKey) && !AppUtils.isValidHttpUrl(this.poi.homepage))
                {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        BaseBundle args = this.getArguments();
        // A Bundle gives 0 for a missing int key, so existing arguments without "period" or
        // "dayNumber" yield 0. The default of 1 applies only when no arguments exist.
        this.categoryId = args != null ? args.getInt("period") : 1;
        this.viewMode = args != null ? args.getInt("dayNumber") : 1;
    }

    @Override
    public final void onClick(View view)
    {
        // A null view is ignored before it can reach the base click handling.
        if (view == null)
        {
            return;
        }

        try
        {
            super.onClick(view);
        }
        catch (Exception exception)
        {
        }
    }

    @Override
    public final void onDestroy()
    {
        // After the base teardown, every view and helper reference held here is set to null so
        // that the fragment no longer points at the destroyed layout.
        super.onDestroy();

        if (this.detailSections != null)
        {
            // The click handler's own view fields, fragment manager and poi are cleared before the
            // handler itself is dropped.
            this.detailSections.webOrContainerView = null;
            this.detailSections.firstButton = null;
            this.detailSections.secondButton = null;
            this.detailSections.fragmentManager = null;
            this.detailSections.poi = null;
            this.detailSections = null;
        }

        this.openingHoursRow = null;
        this.couponRow = null;
        this.poiRelatedRow = null;

        this.sourceText = null;
        this.sourceRow = null;

        this.transportInfoRow = null;

        this.priceRow = null;
        this.contactInfoRow = null;

        this.locateOnMapButton = null;
        this.startEndTipText = null;
        this.routeButton = null;
        this.bookingInfoButton = null;
        this.bookingInfoText = null;


        this.editPoiRow = null;

        this.titleText = null;
        this.ratingText = null;
        this.favoriteToggle = null;
        this.favoriteButton = null;
        this.hotelPriceText = null;
        this.transportInfoText = null;
        this.contactInfoText = null;

        this.openingHoursText = null;
        this.priceText = null;

        this.perNightRow = null;

        this.closeOnDateText = null;
        this.closeOnDateCard = null;

        PoiButtonIconTextViewToggle toggle = this.inTripToggle;
        if (toggle != null)
        {
            // The toggle's inner views and label texts are cleared before the reference to the
            // toggle is dropped.
            toggle.mainButton = null;
            toggle.textOn = null;
            toggle.textOff = null;
            toggle.iconView = null;
            toggle.instructionView = null;
            this.inTripToggle = null;
        }
        this.inTripButton = null;
        this.skipLineRow = null;
        this.linkedCouponList = null;
        this.couponAdapter = null;

        if (this.tagLayout != null)
        {
            // The tag containers are emptied of their child views before being released.
            this.tagLayout.removeAllViews();
            this.tagLayout = null;
        }

        if (this.tagTipLayout != null)
        {
            this.tagTipLayout.removeAllViews();
            this.tagTipLayout = null;
        }

        this.couponSubjectText = null;
        this.openingHoursContainer = null;
        this.visitCallTitleText = null;
        this.visitEmailTitleText = null;
        this.visitWebsiteTitleText = null;
        this.cachedState = null;
        this.linkedPoiList = null;
        this.linkedPoiAdapter = null;
        this.visitDocumentList = null;
        this.visitDocumentAdapter = null;
        this.visitDocumentRow = null;
    }


    /**
     * Whether the POI is a visit of the current trip's current day and period. Reads the database,
     * so it runs off the main thread.
     */
    public final boolean isInTrip() {
        // With no current trip the result is false. Otherwise a visit is looked up by the POI's
        // local id, the trip's current day number and period, and the trip's primary key.
        TripDatabase db = getAppHelper();
        Trip trip = Trip.getCurrent(true, db);
        return trip != null && VisitEntry.hasVisit(this.poi.localPoiId, trip.currentDayNumber, trip.currentPeriod, trip.primaryKey, db);
    }
}
