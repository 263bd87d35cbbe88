/*
 * Handles clicks from many list rows, buttons and fragments through one listener class. Each
 * construction site fixes an integer kind and two bound objects, and onClick casts those objects
 * back to the types that kind expects before acting: opening dialogs, starting activities, copying
 * text, moving a map selection or starting background work. The pair and the kind must match,
 * because a wrong pair fails with ClassCastException only at click time, not at construction. Most
 * branches read fields from a view holder, reach a fragment through a callback or helper object,
 * and show UI in that fragment's child fragment manager. PoiViewHolder is one such construction
 * site, passing itself with kind 0.
 */
package priritia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.trip.items.AddItemOption;
import flight.FlightAmenitiesList;
import app.guides.articles.ArticleListDialog;
import app.articles.ArticleItem;
import autocomplete.FetchPlaceCompleteListener;
import autocomplete.PlaceAutocompleteAdapter;
import autocomplete.PlacePrediction;
import app.guide.task.BackgroundTask2;
import ui.listadapter.Consumer2;
import travel.copy.CopyItem;
import guide.coupon.CouponListFragment;
import guide.coupon.MultiCallback;
import app.amenity.AmenityCovidListDialog;
import dateui.DateSelectListener;
import dateui.DateViewHolder;
import webdialog.DelegatingAdapter;
import app.dialog.AlertDialogFragment;
import app.dialog.UpgradePopupFragment;
import app.guide.view.DispatchTask;
import app.task.TaskExecutor;
import app.expense2.PhotoExpenseViewHolder;
import app.expense.ExpenseListAdapter;
import expense.list.ExpenseListDialog;
import app.trip2.FlightDetailsFragment;
import app.trip2.FlightDetailsFragment2;
import app.flightsearch.SearchFlightResultDialog;
import weatherstate.ForecastResult;
import app.ground.GroundTransportationDialog;
import app.guide2.GuideBrowserFragment;
import guide.callbacks.GeofenceDialogHelper;
import guide.callbacks.GuideDataLoader;
import app.guides.holder.ChevronGuideHolder;
import app.guides.holder.CircleGuideHolder;
import app.guides.holder.GuideLinkHolder;
import app.guides.holder.GuideRowHolder;
import app.guides.holder.GuideRowViewHolder;
import app.guides.holder.GuideSwitchHolder;
import app.dispatch2.MultiTypeHandler;
import app.dispatch2.TaggedDelegate;
import navigation.NavigationFragmentFactory;
import app.ui.holder2.ImageViewHolder;
import browser.BackgroundTask;
import nortaRia.NortaRiaDialog;
import itinerary.day.ItineraryDayFragment;
import app.journal.ui.JournalVideoViewHolder;
import app.journal.ui.JournalViewHolder;
import app.journal5.JournalNoteDialog;
import journal3.JournalDialogs;
import journal3.JournalFragment;
import result.ActivityResultLauncherHolder;
import viewmodel2.ViewModelHolder;
import viewmodel2.SelectionState;
import app.holders.MultiTypeViewHolder;

import offline.OfflineRegion;
import org.apache.commons.io.input.OwnerCallback;
import app.guides2.PictureViewHolder;
import app.place.list.PlaceViewHolder;
import places.PlaceSearchDialog;
import places.PlaceSelectionListener;
import app.travel.model.PlanItemType;
import app.poi2.PointOfInterest2;
import app.guide.poi.AccommodationPoiFragment;
import app.guide.poi.BaseFragmentRef;
import app.guide.poi.CouponPoiFragment;
import app.guide.poi.GuidePoiFragment;
import app.guide.poi.PoiActivityTypeFragment;
import app.guide.poi.PoiDetailFragment;
import app.guide.poi.PoiDetailListener;
import app.feedback.PoiDialogFragment;
import app.region.RegionInfo;
import app.guide.ui.ItemViewHolder;
import app.guides4.GuideSku;
import app.storage.PreferenceStore;
import app.support.GuidePaths;
import app.support.TripHelper;
import app.dispatch6.TaskHolder;
import format.SqlFormatter;
import app.gallery3.ThumbnailAdapter;
import app.playback.ToggleState;
import app.prefs.UserPrefs;
import app.util3.AnalyticsLogger;
import util.AppUtils;
import ui.viewholder.BaseViewHolder;
import app.web.BaseWebDialog;

import com.globus.avalon.guides.R;
import com.google.android.gms.samples.vision.barcodereader.BarcodeCaptureActivity;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.browse.list.guide.GuideBrowserListActivity;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.guide.GuideActivityFragment;
import com.velbevik.view.journal.JournalVideoActivity;
import com.velbevik.view.journal.dialog.ShareItineraryLinkFragment;
import com.velbevik.view.map.explorer.ExplorerMapFragment;
import com.velbevik.view.map.explorer.FocusAccommodationFragment;
import com.velbevik.view.safety.SafetyMapActivity;
import com.velbevik.view.settings.app.GeneralSettingsFragment;
import com.velbevik.view.travel.destination.FensaRiaActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

// Shared click listener; "kind" selects which pair of bound objects the click acts on.
public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Final, so a listener instance never switches branch. Values 0 to 28 each select their own
     * case; any other value, negative or larger, reaches the default branch.
     */
    public final int kind;
    /**
     * First bound object, usually the view holder whose fields are read at click time. For kinds
     * 10 and 17 it is a plain value (a link string or a JSON array) instead.
     */
    public final Object primary;
    /**
     * Second bound object, usually the callback, helper or fragment that owns the UI to open. Only
     * kinds 7, 19, 20, 25 and 27 check it for null; every other kind dereferences or casts and
     * uses it directly, so it must be non-null there.
     */
    public final Object secondary;

    /**
     * The kind comes last in the argument list even though it is the first field. Callers such as
     * PoiViewHolder pass (holder, callback, kind).
     */
    public ClickDispatcher(Object primary, Object secondary, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        // Used only by kind 4, to decide whether the phone number and website fields are
        // requested.
        boolean state;
        int i = this.kind;
        Object primaryValue = this.primary;
        Object secondaryValue = this.secondary;
        switch (i) {
            case 0:
                // Coupon list row: the holder's extras are copied when the click happens, so they
                // reflect the holder's latest binding. The fragment comes from the callback's
                // target, and its subjectId is passed along. The remaining literal arguments are
                // the same on every click.
                PoiViewHolder holder = (PoiViewHolder) primaryValue;
                MultiCallback callback = (MultiCallback) secondaryValue;
                int extraId = holder.extraId;
                int extraFlag = holder.extraFlag;
                CouponListFragment couponListFragment = (CouponListFragment) callback.target;
                int subjectId = couponListFragment.subjectId;
                // The child fragment manager ties the dialog to the coupon list fragment, so the
                // dialog goes away with that fragment.
                FragmentManager childFragmentManager = couponListFragment.getChildFragmentManager();
                PoiDialogFragment.showDialog(PoiDialogFragment.createArgs(1520040, extraId, -1, -1, -1, -1, false, extraFlag, -500.0d, -500.0d, subjectId, null, null, null, -1, -1, -1, -1, true, false, false), childFragmentManager);
                return;
            case 1:
                BackgroundTask backgroundTask = (BackgroundTask) primaryValue;
                String host = (String) secondaryValue;
                ShareItineraryLinkFragment shareItineraryLinkFragment = (ShareItineraryLinkFragment) backgroundTask.owner;
                // Continues only when this check returns true; it is given the not-connected
                // string resource and the share fragment. When it returns false the click does
                // nothing more.
                boolean checkNetwork = com.bumptech.glide.d_2.h(R.string.You_are_not_connected_to_the_Internet, shareItineraryLinkFragment);
                if (checkNetwork) {
                    // The bound host string is handed to addPrefix together with the https scheme,
                    // and the result is opened outside the app.
                    String url = SqlFormatter.addPrefix("https://", host);
                    app.navigation2.AppUtils.openUrlExternal((BaseActivity) shareItineraryLinkFragment.getActivity(), url);
                    // The share dialog is dismissed only after the URL has been handed off; on the
                    // false path above it stays open.
                    shareItineraryLinkFragment.dismissParentDialog();
                    return;
                }
                return;
            case 2:
                PictureViewHolder pictureHolder = (PictureViewHolder) primaryValue;
                PoiDetailListener detailListener = (PoiDetailListener) secondaryValue;
                // The four holder values are read once, before the listener kind is examined, so
                // every sub-branch below works from the same snapshot of the holder.
                int relativeX = pictureHolder.photoHeight;
                int relativeY = pictureHolder.photoWidth;
                int objectId = pictureHolder.photoIndex;
                boolean updated = pictureHolder.loaded;
                // The listener's kind tells which fragment type host holds. Kinds 0 and 2 differ
                // only in that cast, kind 1 takes its trip and city from the coupon fragment's
                // point of interest, and any other kind is an itinerary day that opens nothing
                // while hasChanged is true.
                switch (detailListener.kind) {
                    case 0:
                        PoiDialogFragment.showPoiDialogForPoi(relativeX, objectId, updated, relativeY, ((AccommodationPoiFragment) detailListener.host).getChildFragmentManager());
                        return;
                    case 1:
                        CouponPoiFragment couponPoiFragment = (CouponPoiFragment) detailListener.host;
                        PointOfInterest2 couponPoi = couponPoiFragment.poi;
                        // Unlike the other sub-branches, this one uses the day variant of the
                        // dialog with a fixed first argument and -1 placeholders, not the holder's
                        // object id.
                        PoiDialogFragment.showPoiDialogForDay(151000, relativeX, -1, couponPoi.tripId, couponPoi.cityId, updated, relativeY, -1, couponPoiFragment.getChildFragmentManager());
                        return;
                    case 2:
                        PoiDialogFragment.showPoiDialogForPoi(relativeX, objectId, updated, relativeY, ((PoiActivityTypeFragment) detailListener.host).getChildFragmentManager());
                        return;
                    default:
                        ItineraryDayFragment itineraryDayFragment = (ItineraryDayFragment) detailListener.host;
                        if (!itineraryDayFragment.hasChanged) {
                            PoiDialogFragment.showPoiDialogForPoi(relativeX, objectId, updated, relativeY, itineraryDayFragment.getChildFragmentManager());
                            return;
                        }
                        return;
                }
            case 3:
                app.guide.subject.SubjectViewHolder subjectHolder = (app.guide.subject.SubjectViewHolder) primaryValue;
                Consumer2 copyConsumer = (Consumer2) secondaryValue;
                // The holder's item must be a CopyItem. Its value is copied, and a
                // DelegatingAdapter tagged 8 wraps the consumer and the item as the copy callback;
                // the clicked view is passed as well.
                CopyItem copyItem = (CopyItem) subjectHolder.item;
                AppUtils.copyToClipboard(copyItem.value, new DelegatingAdapter(copyConsumer, copyItem, 8), it);
                return;
            case 4:
                PlaceViewHolder placeHolder = (PlaceViewHolder) primaryValue;
                FetchPlaceCompleteListener completeListener = (FetchPlaceCompleteListener) secondaryValue;
                // Place autocomplete row: the click is ignored unless the adapter already has a
                // binding and the row holds a prediction.
                PlacePrediction placePrediction = placeHolder.item;
                PlaceAutocompleteAdapter placeAutocompleteAdapter = completeListener.adapter;
                if (placeAutocompleteAdapter.binding != null && placePrediction != null) {
                    String placeId = String.valueOf(placePrediction.placeId);
                    // The delegate can be null. In that case the later checks are skipped and
                    // state stays false, so only the basic field set is requested.
                    TaggedDelegate taggedDelegate = (TaggedDelegate) placeAutocompleteAdapter.binding.first.tertiary;
                    // Phone number and website are only requested when a listener asks for them
                    state = false;
                    if (taggedDelegate != null) {
                        PlaceSearchDialog placeSearchDialog = (PlaceSearchDialog) taggedDelegate.target;
                        // The parent fragment is asked first. When both the parent fragment and
                        // the activity implement PlaceSelectionListener, only the parent decides.
                        if (placeSearchDialog.getParentFragment() instanceof PlaceSelectionListener) {
                            state = ((PlaceSelectionListener) placeSearchDialog.getParentFragment()).isSelectable(placeSearchDialog.sessionId);
                        } else if (placeSearchDialog.getActivity() instanceof PlaceSelectionListener) {
                            state = ((PlaceSelectionListener) placeSearchDialog.getActivity()).isSelectable(placeSearchDialog.sessionId);
                        }
                    }
                    // The two field lists match except for the international phone number and
                    // website URI at the end. Reusing the adapter's session token keeps this fetch
                    // in the same Places autocomplete session as the predictions it came from.
                    FetchPlaceRequest request = FetchPlaceRequest.builder(placeId, state ? Arrays.asList(Place.Field.ID, Place.Field.DISPLAY_NAME, Place.Field.LOCATION, Place.Field.FORMATTED_ADDRESS, Place.Field.ADDRESS_COMPONENTS, Place.Field.UTC_OFFSET, Place.Field.INTERNATIONAL_PHONE_NUMBER, Place.Field.WEBSITE_URI) : Arrays.asList(Place.Field.ID, Place.Field.DISPLAY_NAME, Place.Field.LOCATION, Place.Field.FORMATTED_ADDRESS, Place.Field.ADDRESS_COMPONENTS, Place.Field.UTC_OFFSET)).setSessionToken(placeAutocompleteAdapter.sessionToken).build();
                    Context context = placeAutocompleteAdapter.context;
                    // The client is created on first use and stored on the adapter, so later
                    // clicks on any row reuse it.
                    if (placeAutocompleteAdapter.placesClient == null) {
                        placeAutocompleteAdapter.placesClient = Places.createClient(context);
                    }
                    // The result goes to a new listener built around the same adapter, not to the
                    // listener instance bound as the secondary object.
                    placeAutocompleteAdapter.placesClient.fetchPlace(request).addOnCompleteListener(new FetchPlaceCompleteListener(placeAutocompleteAdapter));
                    return;
                }
                return;
            case 5:
                dorrivo.PictureViewHolder galleryHolder = (dorrivo.PictureViewHolder) primaryValue;
                BaseFragmentRef baseFragmentRef = (BaseFragmentRef) secondaryValue;
                // Gallery picture: the local point-of-interest id and trip id come from the
                // picture, while the index and loaded flag come from the holder.
                PointOfInterest2 picture = galleryHolder.picture;
                int localPoiId = picture.localPoiId;
                int tripId = picture.tripId;
                int gallerySize = galleryHolder.index;
                boolean galleryLoaded = galleryHolder.loaded;
                // Code 0 means the owner is a GuidePoiFragment; any other code treats it as a
                // PoiDetailFragment. Both calls use the same literal and argument layout and
                // differ only in which fragment supplies the trip, city, subject and manager.
                switch (baseFragmentRef.code) {
                    case 0:
                        GuidePoiFragment guidePoiFragment = (GuidePoiFragment) baseFragmentRef.owner;
                        PointOfInterest2 guidePoi = guidePoiFragment.poi;
                        PoiDialogFragment.showPoiDialogForDay(41000, localPoiId, tripId, guidePoi.tripId, guidePoi.cityId, galleryLoaded, gallerySize, guidePoi.subjectId, guidePoiFragment.getChildFragmentManager());
                        return;
                    default:
                        PoiDetailFragment poiDetailFragment = (PoiDetailFragment) baseFragmentRef.owner;
                        PointOfInterest2 detailPoi = poiDetailFragment.poi;
                        PoiDialogFragment.showPoiDialogForDay(41000, localPoiId, tripId, detailPoi.tripId, detailPoi.cityId, galleryLoaded, gallerySize, detailPoi.subjectId, poiDetailFragment.getChildFragmentManager());
                        return;
                }
            case 6:
                GeneralSettingsFragment generalSettingsFragment = (GeneralSettingsFragment) primaryValue;
                // The secondary object must be a Context. When hasNotificationPermission returns
                // true, the alert is shown; otherwise the fragment's toggle state is updated with
                // false.
                if (AppUtils.hasNotificationPermission((Context) secondaryValue)) {
                    Context contextOf = TripHelper.getContextOf(generalSettingsFragment);
                    if (contextOf != null) {
                        // The alert needs both a context, for its strings, and a fragment manager.
                        // If either lookup returns null, the click ends silently.
                        FragmentManager fragmentManagerOf = TripHelper.getFragmentManagerOf(generalSettingsFragment);
                        if (fragmentManagerOf != null) {
                            AlertDialogFragment.showAlertWithTitle(59800, contextOf.getString(R.string.Get_notified__), contextOf.getString(R.string.Cancel), contextOf.getString(R.string.Settings), contextOf.getString(R.string.Turn_on_notifications_to_receive_real_time_alerts_and_personalized_assistance_notification_features_to_keep_yourself_updated_about_flight_changes_or_trip_details), null, fragmentManagerOf);
                            return;
                        }
                        return;
                    }
                    return;
                }
                ToggleState.update(false, generalSettingsFragment.toggleState, generalSettingsFragment);
                return;
            case 7:
                PhotoExpenseViewHolder photoHolder = (PhotoExpenseViewHolder) primaryValue;
                MultiTypeHandler multiTypeHandler = (MultiTypeHandler) secondaryValue;
                // The bounce runs before the null check, so the view animates even when no handler
                // is bound.
                AppUtils.startBounceAnimation(it);
                // With a handler, its target must be an ExpenseListDialog, which opens the expense
                // identified by the holder's local id.
                if (multiTypeHandler != null) {
                    ((ExpenseListDialog) multiTypeHandler.target).showExpenseDialog(photoHolder.expense.localId);
                    return;
                }
                return;
            case 8:
                PhotoExpenseViewHolder removedHolder = (PhotoExpenseViewHolder) primaryValue;
                MultiCallback removeCallback = (MultiCallback) secondaryValue;
                ExpenseListAdapter expenseListAdapter = (ExpenseListAdapter) removeCallback.target;
                // The adapter comes from the callback's target and is given the holder's expense
                // object itself to remove, not a position.
                expenseListAdapter.removeItem(removedHolder.expense);
                return;
            case 9:
                MultiTypeViewHolder multiTypeHolder = (MultiTypeViewHolder) primaryValue;
                Consumer2 emailConsumer = (Consumer2) secondaryValue;
                // The holder's item must be an AddItemOption. A blank sender email skips the copy;
                // otherwise a DelegatingAdapter tagged 27 wraps the holder and consumer as the
                // callback.
                if (!AppUtils.isBlank(((AddItemOption) multiTypeHolder.item).senderEmail)) {
                    AppUtils.copyToClipboard(((AddItemOption) multiTypeHolder.item).senderEmail, new DelegatingAdapter(multiTypeHolder, emailConsumer, 27), it);
                    return;
                }
                return;
            case 10:
                String link = (String) primaryValue;
                FragmentActivity fragmentActivity = (FragmentActivity) secondaryValue;
                // A blank link does nothing. Otherwise the link is handled with the fixed -1 and
                // flag arguments shown, inside the bound activity.
                if (!AppUtils.isBlank(link)) {
                    AppUtils.handleUrlClick(link, -1, true, true, false, true, fragmentActivity);
                    return;
                }
                return;
            case 11:
                app.poilist.PoiViewHolder favoriteHolder = (app.poilist.PoiViewHolder) primaryValue;
                GuideBrowserFragment guideBrowserFragment = (GuideBrowserFragment) secondaryValue;
                // Writes false as the favorite flag for the holder's poi id into the fragment's
                // database. refreshSort runs only after that write.
                PointOfInterest2.setFavorite(favoriteHolder.poiId, guideBrowserFragment.getDatabase(), false);
                guideBrowserFragment.refreshSort();
                return;
            case 12:
                // The layout position is read at click time, so a row moved since binding reports
                // its current place in the list.
                DateViewHolder dateViewHolder = (DateViewHolder) primaryValue;
                ((DateSelectListener) secondaryValue).onSelected(dateViewHolder.getLayoutPosition());
                return;
            case 13:
                JournalViewHolder journalHolder = (JournalViewHolder) primaryValue;
                JournalDialogs journalDialogs = (JournalDialogs) secondaryValue;
                // The editor opens, in the journal fragment's child manager, only when canBeShared
                // returns true for this holder; otherwise the click is ignored.
                if (journalHolder.canBeShared()) {
                    String entryId = journalHolder.localId;
                    JournalNoteDialog.showEditor(journalDialogs.fragment.getChildFragmentManager(), entryId);
                    return;
                }
                return;
            case 14:
                JournalVideoViewHolder videoHolder = (JournalVideoViewHolder) primaryValue;
                JournalDialogs videoDialogs = (JournalDialogs) secondaryValue;
                String videoFileName = videoHolder.videoFileName;
                String pictureName = videoHolder.imageFileName;
                int journalIdShare = videoHolder.journalShareId;
                int entryIdShare = videoHolder.shareId2;
                JournalFragment journalFragment = videoDialogs.fragment;
                int userId = journalFragment.gridColumns;
                String localId = videoHolder.localId;
                // The video screen starts only when the journal fragment is not in edit mode and
                // its activity is available. The extras carry the holder's ids and file names,
                // with user_id taken from the fragment's gridColumns field.
                if (!journalFragment.editMode) {
                    FragmentActivity activity = journalFragment.getActivity();
                    int defaultValue = JournalVideoActivity.DEFAULT_VALUE;
                    if (!TripHelper.isActivityUnavailable(activity)) {
                        Intent intent = new Intent(activity, JournalVideoActivity.class);
                        intent.putExtra("KY_JEIDLOCAL1", localId);
                        intent.putExtra("videoFileName", videoFileName);
                        intent.putExtra("pictureName", pictureName);
                        intent.putExtra("journalIdShare", journalIdShare);
                        intent.putExtra("entryIdShare", entryIdShare);
                        intent.putExtra("user_id", userId);
                        app.navigation2.AppUtils.startIntentActivity(activity, intent, false);
                        return;
                    }
                    return;
                }
                return;
            case 15:
                FlightDetailsFragment2 flightDetails = (FlightDetailsFragment2) primaryValue;
                org.json.JSONObject flightJson = (org.json.JSONObject) secondaryValue;
                FragmentManager amenitiesManager = flightDetails.getChildFragmentManager();
                // The flight JSON is stored as a string under KY_DATA because a Bundle cannot hold
                // a JSONObject. The class's toString is used as the fragment tag.
                FlightAmenitiesList flightAmenitiesList = new FlightAmenitiesList();
                flightAmenitiesList.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
                Bundle bundle = new Bundle();
                bundle.putString("KY_DATA", flightJson.toString());
                flightAmenitiesList.setArguments(bundle);
                flightAmenitiesList.show(amenitiesManager, FlightAmenitiesList.class.toString());
                return;
            case 16:
                FlightDetailsFragment2 articleFlightDetails = (FlightDetailsFragment2) primaryValue;
                RegionInfo regionInfo = (RegionInfo) secondaryValue;
                ArticleItem articleItem = (ArticleItem) regionInfo.article;
                // An attached article opens as a web dialog. Without one, the branch falls through
                // to the ground transportation dialog for the region's airport.
                if (articleItem != null) {
                    String title = articleItem.title;
                    int articleId = articleItem.id;
                    AnalyticsLogger.logViewItemWithName(articleFlightDetails.getContext(), articleId, title);
                    String content = articleItem.subtitle;
                    if (content != null) {
                        // Newlines become HTML breaks so they survive rendering, for example "Gate
                        // A\nLevel 2" becomes "Gate A<br/>Level 2". A null subtitle stays null.
                        content = content.replace("\n", "<br/>");
                    }
                    String htmlContent = content;
                    BaseWebDialog.showWebDialogWithHeader(title, htmlContent, "file://" + GuidePaths.getInstance(articleFlightDetails.getContext()).getGraphicsDir(), true, articleFlightDetails.getChildFragmentManager());
                    return;
                }
                StringBuilder builder = new StringBuilder();
                // The key is built by a StringBuilder helper from the region's IATA code and the
                // "_airport" suffix.
                String airportKey = android.support.v4.media.a_2.s(regionInfo.iata, "_airport", builder);
                FragmentManager transportManager = articleFlightDetails.getChildFragmentManager();
                GroundTransportationDialog groundTransportationDialog = new GroundTransportationDialog();
                groundTransportationDialog.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
                Bundle bundle2 = new Bundle();
                bundle2.putInt("AR_KEY", 41);
                bundle2.putString("AR_KEY2", airportKey);
                bundle2.putBoolean("auto_repl_bl", true);
                groundTransportationDialog.setArguments(bundle2);
                groundTransportationDialog.show(transportManager, GroundTransportationDialog.class.toString());
                return;
            case 17:
                org.json.JSONArray jSONArray = (org.json.JSONArray) primaryValue;
                FragmentManager fragmentManager = (FragmentManager) secondaryValue;
                // Same pattern as kind 15 but with a JSON array, a different style, and a fragment
                // manager that is bound directly instead of taken from a fragment.
                AmenityCovidListDialog amenityCovidListDialog = new AmenityCovidListDialog();
                amenityCovidListDialog.setStyle(0, R.style.m_theme_top_toolbar_bottom_none);
                Bundle bundle3 = new Bundle();
                bundle3.putString("KY_DATA", jSONArray.toString());
                amenityCovidListDialog.setArguments(bundle3);
                amenityCovidListDialog.show(fragmentManager, AmenityCovidListDialog.class.toString());
                return;
            case 18:
                FlightDetailsFragment flightDetailsFragment = (FlightDetailsFragment) primaryValue;
                org.json.JSONObject resultJson = (org.json.JSONObject) secondaryValue;
                // The result JSON is passed as a string, with the flag set to true, into the
                // flight fragment's child manager.
                SearchFlightResultDialog.showResultDialog(resultJson.toString(), true, flightDetailsFragment.getChildFragmentManager());
                return;
            case 19:
                ImageViewHolder imageViewHolder = (ImageViewHolder) primaryValue;
                OwnerCallback wrapper = (OwnerCallback) secondaryValue;
                AppUtils.startBounceAnimation(it);
                // With no wrapper, only the bounce animation runs. The wrapper's b field must hold
                // the FlightDetailsFragment2 that owns the picture list.
                if (wrapper != null) {
                    int boundPosition = imageViewHolder.boundPosition;
                    FlightDetailsFragment2 galleryFlightDetails = (FlightDetailsFragment2) wrapper.b;
                    if (!TripHelper.isFragmentUnavailable(galleryFlightDetails)) {
                        // A missing adapter ends the click, because there are no thumbnails to
                        // page through.
                        ThumbnailAdapter thumbnailAdapter = (ThumbnailAdapter) galleryFlightDetails.pictureRecyclerView.getAdapter();
                        if (thumbnailAdapter == null) {
                            return;
                        }
                        ArrayList thumbnails = thumbnailAdapter.items;
                        FragmentManager galleryManager = galleryFlightDetails.getChildFragmentManager();
                        NavigationFragmentFactory navigationFragmentFactory = new NavigationFragmentFactory();
                        navigationFragmentFactory.setStyle(0, R.style.m_theme_top_white_bottom_white);
                        Bundle bundle4 = new Bundle();
                        // The holder's bound position becomes the initial selection in the full
                        // thumbnail list. The list goes in as a parcelable list, so its elements
                        // must be Parcelable for the bundle to be written.
                        bundle4.putInt("current_selection", boundPosition);
                        bundle4.putParcelableArrayList("KY_DATA", thumbnails);
                        navigationFragmentFactory.setArguments(bundle4);
                        navigationFragmentFactory.show(galleryManager, NavigationFragmentFactory.class.toString());
                        return;
                    }
                    return;
                }
                return;
            case 20:
                ItemViewHolder itemViewHolder = (ItemViewHolder) primaryValue;
                Consumer2 skuConsumer = (Consumer2) secondaryValue;
                GuideSku guideSku = (GuideSku) itemViewHolder.item;
                // The item is marked checked before rebinding so the holder shows it at once.
                // Nothing here clears checked on other items.
                guideSku.checked = true;
                itemViewHolder.bindState(guideSku);
                // The consumer receives the same item. With no consumer, only the visual change
                // happens.
                if (skuConsumer != null) {
                    skuConsumer.accept((GuideSku) itemViewHolder.item);
                    return;
                }
                return;
            case 21:
                DispatchTask dispatchTask = (DispatchTask) primaryValue;
                ForecastResult forecastResult = (ForecastResult) secondaryValue;
                ExplorerMapFragment explorerMapFragment = (ExplorerMapFragment) dispatchTask.target;
                // navigateAccommodation returns the new index in slot 0 and the new direction in
                // slot 1. Both are written back so the next click continues from this position.
                int[] positions = FocusAccommodationFragment.navigateAccommodation(explorerMapFragment.selectedIndex, explorerMapFragment.selectedDirection, forecastResult.forecastList, explorerMapFragment.binding.focusOnAccommodationBtn);
                int selectedIndex = positions[0];
                explorerMapFragment.selectedIndex = selectedIndex;
                explorerMapFragment.selectedDirection = positions[1];
                ViewModelHolder locationService = explorerMapFragment.locationService;
                ArrayList forecastList = forecastResult.forecastList;
                // The event carries the new index and the whole forecast list, then goes to the
                // fragment's ViewModelHolder through setValue.
                SelectionState mapEvent = new SelectionState(3);
                mapEvent.index = selectedIndex;
                mapEvent.items = forecastList;
                locationService.setValue(mapEvent);
                return;
            case 22:
                DispatchTask focusTask = (DispatchTask) primaryValue;
                ArrayList accommodations = (ArrayList) secondaryValue;
                FocusAccommodationFragment focusAccommodationFragment = (FocusAccommodationFragment) focusTask.target;
                // Mirrors kind 21 for FocusAccommodationFragment, except that the accommodation
                // list is the secondary object rather than a field of a result.
                int[] focusPositions = FocusAccommodationFragment.navigateAccommodation(focusAccommodationFragment.currentId, focusAccommodationFragment.currentDirection, accommodations, focusAccommodationFragment.accommodationButton);
                int currentId = focusPositions[0];
                focusAccommodationFragment.currentId = currentId;
                focusAccommodationFragment.currentDirection = focusPositions[1];
                ViewModelHolder locationHelper = focusAccommodationFragment.locationHelper;
                SelectionState focusEvent = new SelectionState(3);
                focusEvent.index = currentId;
                focusEvent.items = accommodations;
                locationHelper.setValue(focusEvent);
                return;
            case 23:
                // Hands the holder's bound item straight to the consumer with no null check, so a
                // consumer must be bound.
                BaseViewHolder baseViewHolder = (BaseViewHolder) primaryValue;
                ((Consumer2) secondaryValue).accept(baseViewHolder.item);
                return;
            case 24:
                GuideRowHolder guideRowHolder = (GuideRowHolder) primaryValue;
                GeofenceDialogHelper geofenceDialogHelper = (GeofenceDialogHelper) secondaryValue;
                int rowStyle = guideRowHolder.rowStyle;
                guideRowHolder.titleView.getText().toString();
                // The row style and the helper's fragment go to onGuideButtonClick, which decides
                // the action.
                app.sync.AppUtils.onGuideButtonClick(rowStyle, geofenceDialogHelper.fragment);
                return;
            case 25:
                GuideLinkHolder guideLinkHolder = (GuideLinkHolder) primaryValue;
                GeofenceDialogHelper linkHelper = (GeofenceDialogHelper) secondaryValue;
                // A null helper makes the click a no-op, and so does a fragment that is no longer
                // available.
                if (linkHelper != null) {
                    int itemPosition = guideLinkHolder.itemPosition;
                    String titleText = guideLinkHolder.titleView.getText().toString();
                    String itemType = guideLinkHolder.itemType;
                    GuideActivityFragment guideActivityFragment = linkHelper.fragment;
                    if (TripHelper.isFragmentUnavailable(guideActivityFragment)) {
                        return;
                    }
                    // Item types are compared ignoring case, for example "Ancillary_Article_List"
                    // matches. Any other type does nothing.
                    if ("ancillary_article_category".equalsIgnoreCase(itemType)) {
                        app.sync.AppUtils.onGuideButtonClick(itemPosition, guideActivityFragment);
                        return;
                    } else if ("ancillary_article_list".equalsIgnoreCase(itemType)) {
                        ArticleListDialog.showArticles(titleText, itemPosition, 100, guideActivityFragment.getChildFragmentManager());
                        return;
                    } else if ("ancillary_article".equalsIgnoreCase(itemType)) {
                        if (TripHelper.isFragmentUnavailable(guideActivityFragment)) {
                            return;
                        }
                        // A single article is loaded on an IO thread by a BackgroundTask2 tagged
                        // 11, given the position, fragment and title.
                        TaskExecutor.runOnIoThread(new BackgroundTask2(itemPosition, guideActivityFragment, titleText, 11));
                        return;
                    } else {
                        return;
                    }
                }
                return;
            case 26:
                ChevronGuideHolder chevronHolder = (ChevronGuideHolder) primaryValue;
                GeofenceDialogHelper helper = (GeofenceDialogHelper) secondaryValue;
                int chevronType = chevronHolder.itemType;
                GuideActivityFragment chevronFragment = helper.fragment;
                // The holder's integer item type picks the action. Values outside these four
                // literals are ignored.
                if (chevronType == 900018) {
                    ActivityResultLauncherHolder launcherHolder = chevronFragment.launcherLocation;
                    // Opens the barcode capture screen with autofocus on and flash off. Its result
                    // returns through the fragment's location launcher holder.
                    Intent scanIntent = new Intent(TripHelper.asFragmentActivity(chevronFragment), BarcodeCaptureActivity.class);
                    scanIntent.putExtra("AutoFocus", true);
                    scanIntent.putExtra("UseFlash", false);
                    TripHelper.launchIntentWithCallback(scanIntent, launcherHolder);
                    return;
                } else if (chevronType == 900006) {
                    // A showing upgrade popup is dismissed before the new dialog opens in the
                    // fragment's child manager.
                    UpgradePopupFragment.dismissIfShowing(chevronFragment.getActivity());
                    NortaRiaDialog.showDialog(-1, chevronFragment.getChildFragmentManager());
                    return;
                } else if (chevronType == 900007) {
                    FensaRiaActivity.launch(chevronFragment.getActivity(), true, false);
                    return;
                } else if (chevronType == 900008) {
                    FragmentActivity safetyActivity = chevronFragment.getActivity();
                    int defaultTab = SafetyMapActivity.DEFAULT_TAB;
                    if (!TripHelper.isActivityUnavailable(safetyActivity)) {
                        // The intent is built from the application context and marked to return to
                        // the guide; the third argument to startIntentActivity is true here,
                        // unlike kind 14.
                        Intent safetyIntent = new Intent(safetyActivity.getApplicationContext(), SafetyMapActivity.class);
                        safetyIntent.putExtra("IS_RETURN_TO_GUIDE", true);
                        app.navigation2.AppUtils.startIntentActivity(safetyActivity, safetyIntent, true);
                        return;
                    }
                    return;
                } else {
                    return;
                }
            case 27:
                GuideSwitchHolder guideSwitchHolder = (GuideSwitchHolder) primaryValue;
                GeofenceDialogHelper switchHelper = (GeofenceDialogHelper) secondaryValue;
                if (switchHelper != null) {
                    // After the geofence toggle is turned off, the switch is reset from the
                    // holder's isActive field. This way the switch shows the stored state rather
                    // than whatever the tap left it at.
                    switchHelper.onToggleGeofence(false);
                    guideSwitchHolder.activeSwitch.setChecked(guideSwitchHolder.isActive);
                    return;
                }
                return;
            case 28:
                CircleGuideHolder circleHolder = (CircleGuideHolder) primaryValue;
                GeofenceDialogHelper circleHelper = (GeofenceDialogHelper) secondaryValue;
                int circleType = circleHolder.subjectId;
                String guideType = circleHolder.itemType;
                Fragment fragment = circleHelper.fragment;
                // Ends early when the fragment is unavailable, before its context is read.
                if (TripHelper.isFragmentUnavailable(fragment)) {
                    return;
                }
                Context fragmentContext = fragment.getContext();
                // Coupon guides load on an IO thread whatever their subject id. Other types need a
                // positive id, and zero or negative ids end the click.
                if ("coupon".equalsIgnoreCase(guideType)) {
                    if (TripHelper.isFragmentUnavailable(fragment)) {
                        return;
                    }
                    TaskExecutor.runOnIoThread(new GuideDataLoader(fragment, circleType, 0));
                    return;
                } else if (circleType <= 0) {
                    return;
                } else {
                    PreferenceStore prefs = UserPrefs.getInstance(fragmentContext);
                    // Start and end keys are built from the subject id, fixed prefixes and the
                    // static OfflineRegion.regionKey. getInstance is called before each read of
                    // that field.
                    StringBuilder startBuilder = com.google.android.gms.maps.model.a_2.s(circleType, "optComp_new_j8_startdate_1000_", "_");
                    OfflineRegion.getInstance(fragmentContext);
                    String startKey = startBuilder.append(OfflineRegion.regionKey).toString();
                    StringBuilder endBuilder = com.google.android.gms.maps.model.a_2.s(circleType, "optComp_new_j8_enddate_1000_", "_");
                    OfflineRegion.getInstance(fragmentContext);
                    String endKey = endBuilder.append(OfflineRegion.regionKey).toString();
                    // -1 is the default returned for a missing key, so two -1 values mean nothing
                    // is stored and the cleanup is skipped.
                    long startDate = prefs.getLong(-1L, startKey);
                    long endDate = prefs.getLong(-1L, endKey);
                    // Stored dates are dropped once the start date lies before today
                    if (startDate != -1 || endDate != -1) {
                        // Builds today's first and last instant; only the first is compared.
                        // Example: a start stored as yesterday 10:00 is before today's midnight,
                        // so both keys are removed, while a start later today is kept. If only the
                        // end is stored, start is -1, new Date(-1) lies in 1969, and both keys are
                        // removed.
                        Date[] dayBounds = new Date[2];
                        Calendar instance = Calendar.getInstance();
                        instance.set(Calendar.HOUR_OF_DAY, instance.getMinimum(Calendar.HOUR_OF_DAY));
                        instance.set(Calendar.MINUTE, instance.getMinimum(Calendar.MINUTE));
                        instance.set(Calendar.SECOND, instance.getMinimum(Calendar.SECOND));
                        instance.set(Calendar.MILLISECOND, instance.getMinimum(Calendar.MILLISECOND));
                        dayBounds[0] = instance.getTime();
                        instance.set(Calendar.HOUR_OF_DAY, instance.getMaximum(Calendar.HOUR_OF_DAY));
                        instance.set(Calendar.MINUTE, instance.getMaximum(Calendar.MINUTE));
                        instance.set(Calendar.SECOND, instance.getMaximum(Calendar.SECOND));
                        instance.set(Calendar.MILLISECOND, instance.getMaximum(Calendar.MILLISECOND));
                        dayBounds[1] = instance.getTime();
                        if (dayBounds[0].after(new Date(startDate))) {
                            prefs.remove(startKey);
                            prefs.remove(endKey);
                        }
                    }
                    FragmentActivity guideActivity = fragment.getActivity();
                    int defaultBrowserValue = GuideBrowserListActivity.DEFAULT_VALUE;
                    // The guide browser opens for the subject whether or not the stored dates were
                    // cleared.
                    GuideBrowserListActivity.startWithSubject(circleType, PlanItemType.GUIDE, guideActivity);
                    return;
                }
            default:
                // Reached for any kind outside 0 to 28. Shows a web dialog for the row's label
                // through the helper fragment's getFragmentManagerSafe.
                GuideRowViewHolder guideRowViewHolder = (GuideRowViewHolder) primaryValue;
                GeofenceDialogHelper webHelper = (GeofenceDialogHelper) secondaryValue;
                String label = guideRowViewHolder.label;
                BaseWebDialog.showWebDialog(webHelper.fragment.getFragmentManagerSafe(), label);
                return;
        }
    }
}
