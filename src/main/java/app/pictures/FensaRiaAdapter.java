/*
 * A RecyclerView list adapter that renders trip itinerary rows, such as maps, other services,
 * activities, visits, documents, surveys, accommodations, destination cards, flights, transfers,
 * cruises and day cards. getItemViewType turns each TripItem into its own type code, or 148148 for
 * a null item. createViewHolder uses that code to pick a holder class and a layout.
 * onBindViewHolder casts the holder back by the same code and fills it from the one TripItem field
 * that belongs to that code. The code-to-holder mapping must be kept identical in both methods, or
 * the casts in binding throw ClassCastException. The public cleared flag, set by refresh, turns
 * every later bind into a no-op.
 */
package app.pictures;

import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Priority;
import com.globus.avalon.guides.R;
import com.velbevik.view.component.IconImageView;
import com.velbevik.view.component.ImageViewWithCallBack;
import com.velbevik.view.component.waiting.CircularDownloadProgressView;

import app.fensaria.FensaRiaHandler;

import app.support.TripHelper;
import app.support.GuidePaths;

import app.flights.ui.TripItemHolder;
import app.flights.ui.TransportHolder;
import app.flights.ui.CompactAccommodationHolder;
import app.flights.ui.AccommodationHolder;
import app.flights.ui.SurveyHolder;
import app.flights.ui.TransferHolder;
import app.flights.ui.DestinationHolder;
import app.flights.ui.CruiseHolder;
import app.flights.ui.TripsHolder;
import app.flights.ui.TripCardHolder;
import app.flights.ui.HotelCardHolder;
import app.flights.ui.SelectableHolder;
import app.flights.ui.SmallCardHolder;
import app.flights.ui.SimpleCardHolder;
import app.flights.ui.ShadowCardHolder;
import app.flights.ui.TopCardHolder;
import app.flights.ui.FlightTransportViewHolder;
import app.flights.ui.AirportPhotoViewHolder;

import app.guide.trip.DayItem;
import app.guide.trip.TripDay;
import app.guide.trip.DayItem2;
import app.guide.trip.TransportItem;
import app.guide.trip.AccommodationItem;
import app.guide.trip.BaseTripItem;
import app.guide.trip.CruiseItem;
import app.guide.trip.ExcursionItem;
import app.guide.trip.VisitItem;
import app.guide.trip.ActivityItem;

import java.util.ArrayList;

import app.util3.AppUtils;

import ui.listadapter.BaseListAdapter;

import app.poi2.PointOfInterest2;
import app.poi2.GuideQueries;

import app.trip.TripItem;
import app.image.ImageViewController;
import app.guide.CruiseShip;
import app.guide.TransportSegment;
import app.model2.Place2;
import app.config.ImageUrls;
import app.service.other.OtherServiceHolder;
import app.service.other.OtherServiceViewHolder;
import app.widget.ImageLoader;
import app.util.ServiceRowBinder;
import app.checks.Flags;
import app.text.SqlFormatter;

/**
 * Holder selection and binding both branch on the integer type code stored in each TripItem, and
 * any code not listed falls through to the day card (HotelCardHolder).
 */
public final class FensaRiaAdapter extends BaseListAdapter
{
   /**
    * Set to true by refresh and checked at the top of onBindViewHolder. Nothing in this class sets
    * it back to false, so after a refresh no row is bound again through this adapter.
    */
   public boolean cleared;

   // Flight view types: 4414x1 top of a layover, 4414x2 middle, 4414x3 bottom
   public static int layoutForViewType(int i)
   {
      // Each position in a layover uses two codes that differ only in their fourth digit (4414x
      // and 4415x), and both codes share a layout. For example, 441552 fails the first test,
      // matches the second, and returns the middle layout. 441553 reaches the third test and
      // returns the bottom layout.
      if (i != 441451 && i != 441551) {
         if (i != 441452 && i != 441552) {
            if (i != 441453 && i != 441553) {
               // Any code outside the six layover codes, including an ordinary flight code, gets
               // the plain flight layout.
               return R.layout.trip_entry_flight_holder;
            }
            return R.layout.trip_entry_flight_to_layover_bottom_holder;
         }
         return R.layout.trip_entry_flight_both_layover_middle_holder;
      }
      return R.layout.trip_entry_flight_from_layover_top_holder;
   }

   @Override
   public final void refresh()
   {
      // Passes null to the base adapter's submitList before raising the flag, so a bind that
      // arrives afterwards returns before it reads any item.
      submitList(null, null);
      this.cleared = true;
   }

   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
   {
      // Once refresh has run, rows are left with whatever they last showed. Nothing is read from
      // the list or written to the views.
      if (this.cleared) {
         return;
      }
      // Every branch below reads a different field of this TripItem, and the field is chosen by
      // the view type. For example, a visit row reads mainScreenVisit and a cruise row reads
      // cruiseItem.
      TripItem tripDataItem = (TripItem) getItem(position);
      FensaRiaAdapter.class.toString();
      // This is the same code that createViewHolder received for this holder, so each cast below
      // relies on the two methods mapping codes to holder classes in the same way.
      int viewType = getItemViewType(position);
      if (viewType == 1433239) {
         final AirportPhotoViewHolder mapHolder = (AirportPhotoViewHolder) viewHolder;
         // The holder keeps the attachment so it can use it later, and its value is expected to be
         // a Place2; any other type throws here.
         mapHolder.mapPresenter = tripDataItem.attachments;
         Place2 place = (Place2) mapHolder.mapPresenter.value;
         // The image is loaded at IMMEDIATE priority only when the place has a name. Otherwise the
         // whole row is set to View.GONE (8).
         if (Place2.hasName(place)) {
            ImageViewWithCallBack imageViewWithCallBack = mapHolder.airportPhotoMap.imageView;
            ImageLoader.loadFromCacheOrNetwork(place.name, place.title, place.subtitle, Priority.IMMEDIATE, imageViewWithCallBack);
            mapHolder.itineraryView.setText(R.string.Itinerary_Map);
            // Visibility is restored to View.VISIBLE (0) on every successful bind, because a
            // recycled holder may still be GONE from an earlier item that had no place.
            mapHolder.itemView.setVisibility(0);
         }
         else {
            mapHolder.itemView.setVisibility(8);
         }
      }
      else if (viewType == 14165) {
         OtherServiceHolder otherServiceHolder = ((OtherServiceViewHolder) viewHolder).content;
         // The root view is made visible before bind so a recycled holder always starts out shown.
         otherServiceHolder.rootView.setVisibility(0);
         otherServiceHolder.bind(tripDataItem.service);
      }
      else if (viewType == 14145) {
         CompactAccommodationHolder compactAccommodationHolder = (CompactAccommodationHolder) viewHolder;
         View separatorView = compactAccommodationHolder.separatorView;
         View mapRouteButton = compactAccommodationHolder.mapRouteButton;
         // The activity is stored on the holder, and the fields below are read back through
         // holder.item.
         ActivityItem activityItem = compactAccommodationHolder.item = tripDataItem.activity;
         TextView dateView = compactAccommodationHolder.dateView;
         Spanned description = activityItem.description;
         // A null description becomes an empty string so that a recycled row does not keep the
         // previous activity's date text.
         dateView.setText(description != null ? description : "");
         compactAccommodationHolder.nameView.setText(compactAccommodationHolder.item.title);
         compactAccommodationHolder.subjectView.setText(compactAccommodationHolder.item.activityType);
         AppUtils.setTextOrHide(compactAccommodationHolder.addressView, compactAccommodationHolder.item.activityAddress);
         // The map-route button and its separator are shown or hidden together, using GONE (8) so
         // neither keeps its space outside the day range.
         if (compactAccommodationHolder.item.isInDayRange) {
            mapRouteButton.setVisibility(0);
            separatorView.setVisibility(0);
         }
         else {
            mapRouteButton.setVisibility(8);
            separatorView.setVisibility(8);
         }
      }
      else if (viewType == 14146) {
         TripItemHolder tripItemHolder = (TripItemHolder) viewHolder;
         TextView accessView = tripItemHolder.subjectView;
         TextView nameView = tripItemHolder.nameView;
         CircularDownloadProgressView circularDownloadProgressView = tripItemHolder.downloadProgressView;
         TextView addressView = tripItemHolder.addressView;
         // The visit is stored on the holder first, and the place and time fields below are read
         // through that holder.
         VisitItem visitItem = tripItemHolder.item = tripDataItem.mainScreenVisit;
         TextView descriptionView = tripItemHolder.dateView;
         CharSequence charSequence = visitItem.description;
         descriptionView.setText(charSequence == null ? "" : charSequence);
         PointOfInterest2 place = tripItemHolder.item.place;
         // With no place, the spinner is stopped and all three texts are cleared. With a place,
         // the progress view is set to GONE and the name, access text and address are filled in.
         if (place == null) {
            circularDownloadProgressView.stopSpinning();
            nameView.setText("");
            accessView.setText("");
            addressView.setText("");
         }
         else {
            circularDownloadProgressView.setVisibility(8);
            nameView.setText(place.name);
            // accessHint is passed with place.symbol as the alternative value.
            accessView.setText(AppUtils.nonNullOr(place.accessHint, place.symbol));
            String address = place.getAddress();
            // The address row is shown only for text that is non-blank and still non-empty after
            // trim. The text is converted from HTML to a Spanned before it is set.
            if (!AppUtils.isBlank(address) && !address.trim().isEmpty()) {
               addressView.setVisibility(0);
               addressView.setText(AppUtils.htmlToSpanned(address));
            }
            else {
               addressView.setVisibility(8);
            }
         }
         // The document icon is GONE (8) unless the visit has a document.
         tripItemHolder.documentIconView.setVisibility(!tripItemHolder.item.hasDocument ? 8 : 0);
         VisitItem visit = tripItemHolder.item;
         String startText = visit.startText;
         String endText = visit.endText;
         String durationText = visit.durationText;
         AppUtils.isBlank(endText);
         AppUtils.isBlank(startText);
         AppUtils.isBlank(durationText);
         // The banner time view is hidden on every bind of this row type.
         tripItemHolder.bannerTimeView.setVisibility(8);
      }
      else if (viewType == 1433238 || viewType == 1433237) {
         SelectableHolder selectableHolder = (SelectableHolder) viewHolder;
         // Two codes share one holder. 1433238 marks the holder as selected and 1433237 marks it
         // as not selected.
         selectableHolder.selected = viewType == 1433238;
         selectableHolder.nameView.setText(R.string.button_text_trip_information);
      }
      else if (viewType == 1410) {
         ((SurveyHolder) viewHolder).surveyButtonText.setText(AppUtils.nonNullOr(tripDataItem.note, ""));
      }
      else if (viewType == 144) {
         // The accommodation is stored on the holder, and its index and duration are copied into
         // count and state before they are passed to bindDownload.
         AccommodationHolder accommodationHolder = (AccommodationHolder) viewHolder;
         ImageViewController imageViewWithHeader = accommodationHolder.headerImage;
         AccommodationItem accommodationDataItem = tripDataItem.accommodation;
         accommodationHolder.accommodation = accommodationDataItem;
         String statusText = accommodationHolder.statusText = accommodationDataItem.source;
         accommodationHolder.bindDownload(viewType, accommodationHolder.count = accommodationDataItem.index, accommodationHolder.state = accommodationDataItem.duration, statusText, accommodationDataItem.locked);
         accommodationHolder.dateView.setText(accommodationHolder.accommodation.dateRangeText);
         accommodationHolder.nameView.setText(accommodationHolder.accommodation.placeName);
         AppUtils.setTextOrHide(accommodationHolder.addressView, accommodationHolder.accommodation.address);
         String hotelBrand = accommodationHolder.accommodation.comment;
         // The item's comment is used as the brand name. A blank brand hides the header image with
         // GONE.
         if (AppUtils.isBlank(hotelBrand)) {
            imageViewWithHeader.setVisibility(8);
         }
         else {
            imageViewWithHeader.setVisibility(0);
            // The local cache key is built from the lower-cased brand before the encoding step
            // below, so the key always uses the raw name.
            String searchName = android.support.v4.media.a_2.r("picture_acco_logo_img_", hotelBrand.toLowerCase(), ".png");
            try {
               // If encoding throws, the exception is swallowed and the raw brand is kept for the
               // remote address.
               hotelBrand = ImageUrls.encodeUrlPath(hotelBrand);
            }
            catch (Exception unused) {
            }
            // The image is loaded under the local key from an address built from the encoded,
            // upper-cased brand, and is stored in the guide graphics directory.
            ImageLoader.loadImageAt(searchName,
                  android.support.v4.media.a_2.r("https://cdn.hotels.example/assets/images/manage/hotel-logos/", hotelBrand.toUpperCase(), ".png"),
                  GuidePaths.getInstance(imageViewWithHeader.imageView.getContext()).getGraphicsDir(), imageViewWithHeader.imageView);
         }
         AccommodationItem accommodation = accommodationHolder.accommodation;
         accommodationHolder.location = accommodation.location;
         // The map-route button appears only when the accommodation has a location. The location
         // is stored on the holder either way.
         accommodationHolder.mapRouteButton.setVisibility(accommodation.hasLocation ? 0 : 8);
      }
      else if (viewType == 14223231) {
         // Destination group row: every holder field is copied from tripDataItem.destination, and
         // the child day list is taken from destinationItems.
         TripsHolder tripsHolder = (TripsHolder) viewHolder;
         ImageViewController imageHolder = tripsHolder.photoImage;
         View arrowView = tripsHolder.mapLayout;
         View guideLayout = tripsHolder.guideLayout;
         tripsHolder.items = tripDataItem.destinationItems;
         // expanded is whatever tripDataItem.isBlank() returns, and it decides which buttons take
         // space below.
         tripsHolder.expanded = tripDataItem.isBlank();
         DayItem2 tripInfo = tripDataItem.destination;
         tripsHolder.tripInfo = tripInfo;
         tripsHolder.destinationId = tripInfo.tripItemId;
         tripsHolder.guideId = tripInfo.guideId;
         String statusText = tripsHolder.statusText = tripInfo.source;
         tripsHolder.label = tripInfo.label;
         tripsHolder.isPremium = tripInfo.isPremium;
         tripsHolder.progress = tripInfo.kind;
         int state = tripsHolder.state = tripInfo.duration;
         tripsHolder.hasMap = tripInfo.hasMap;
         tripsHolder.pendingCount = tripInfo.dayNumber3;
         // The download widget receives the view type, the destination's index, its duration
         // (stored as state), its source and its locked flag.
         tripsHolder.bindDownload(viewType, tripInfo.index, state, statusText, tripInfo.locked);
         if (tripDataItem.hasLocation()) {
            Place2 location = tripDataItem.getLocation();
            if (location != null) {
               ImageLoader.loadImageFromItem(location, imageHolder.imageView);
            }
         }
         else {
            // The image is cleared when the item has no location, so a recycled row does not show
            // the previous destination's photo.
            ImageLoader.clearImage(imageHolder.imageView);
         }
         // In the expanded state the guide layout is INVISIBLE (4), keeping its space, and the map
         // arrow is visible only when hasMap is true. Otherwise both are visible.
         if (tripsHolder.expanded) {
            guideLayout.setVisibility(4);
            arrowView.setVisibility(tripsHolder.hasMap ? 0 : 4);
         }
         else {
            guideLayout.setVisibility(0);
            arrowView.setVisibility(0);
         }
         // The guide is enabled only when the destination's duration equals 10, and the map only
         // when its sequence equals 10.
         guideLayout.setEnabled(tripsHolder.tripInfo.duration == 10);
         arrowView.setEnabled(tripsHolder.tripInfo.sequence == 10);
         tripsHolder.titleView.setText(tripsHolder.tripInfo.description);
         AppUtils.setTextOrHide(tripsHolder.dateView, tripsHolder.tripInfo.timeRangeText);
         tripsHolder.tripContainer.setClickable(tripsHolder.tripInfo.editable);
      }
      else if (viewType == 142232) {
         // Trip card with Visits, Guide and Map rows. Its download state, progress and button
         // enablement are derived from the child items of the card and from the card's own item.
         TripCardHolder tripCardHolder = (TripCardHolder) viewHolder;
         TextView titleView = tripCardHolder.titleView;
         View secondaryView = tripCardHolder.weatherButton;
         View dayButton = tripCardHolder.myTripRow;
         ImageViewController imageHolder = tripCardHolder.imageController;
         View guideButton = tripCardHolder.guideRow;
         View mapButton = tripCardHolder.mapRow;
         // The whole row is forced back to VISIBLE because the holder may be recycled from a row
         // that hid it.
         tripCardHolder.itemView.setVisibility(0);
         ExcursionItem tripDayItem = tripDataItem.tripDayItem;
         ArrayList destinationItems = tripDataItem.destinationItems;
         tripCardHolder.excursion = tripDayItem;
         tripCardHolder.destinationId = tripDayItem.tripItemId;
         tripCardHolder.statusText = tripDayItem.source;
         tripCardHolder.label = tripDayItem.label;
         tripCardHolder.guideId = tripDayItem.guideId;
         tripCardHolder.isPremium = tripDayItem.isPremium;
         tripCardHolder.count = tripDayItem.index;
         tripCardHolder.type = tripDayItem.voyageId;
         tripCardHolder.categoryId = tripDayItem.dayNumber;
         ArrayList cruiseItems = tripDataItem.dayItems;
         tripCardHolder.items = cruiseItems;
         tripCardHolder.expanded = tripDataItem.isBlank();
         // This comes from the same item that getItemViewType read, so it matches the view type
         // that selected this branch.
         int type = tripDataItem.type;

         // The first day that is not done decides the download state
         int state = 10;
         // The state is the duration of the first child whose duration is not 10. If every child
         // has 10, or the list is empty, the parent's duration is used when the parent is
         // non-null, and otherwise state stays 10. For example, child durations [10, 10, 3, 5]
         // give state 3.
         if (type == 14223231) {
            boolean found = false;
            for (int index = 0; index < destinationItems.size(); index++) {
               int duration = ((DayItem2) destinationItems.get(index)).duration;
               if (duration != 10) {
                  state = duration;
                  found = true;
                  break;
               }
            }
            if (!found) {
               BaseTripItem dayItem = tripDataItem.destination;
               if (dayItem != null) {
                  state = dayItem.duration;
               }
            }
         }
         else if (type == 142232) {
            // This applies the same rule to cruiseItems, falling back to tripDayItem. For example,
            // durations [10, 10] with a tripDayItem of duration 7 give state 7.
            boolean found = false;
            for (int index = 0; index < cruiseItems.size(); index++) {
               int duration = ((ExcursionItem) cruiseItems.get(index)).duration;
               if (duration != 10) {
                  state = duration;
                  found = true;
                  break;
               }
            }
            if (!found) {
               BaseTripItem excursion = tripDataItem.tripDayItem;
               if (excursion != null) {
                  state = excursion.duration;
               }
            }
         }
         else if (tripDataItem.isMultiDay()) {
            BaseTripItem excursion = tripDataItem.tripDayItem;
            if (excursion != null) {
               state = excursion.duration;
            }
         }
         else {
            BaseTripItem genericItem = tripDataItem.genericItem;
            if (genericItem != null) {
               state = genericItem.duration;
            }
         }
         tripCardHolder.state = state;

         // The progress is the kind of the same first child that has a duration other than 10. The
         // fallback to the parent's kind applies only when the parent's own duration is also not
         // 10, and otherwise progress stays 100. For example, child durations [10, 4] with kinds
         // [20, 60] give 60, and all children and the parent at 10 give 100.
         int progress = 100;
         if (type == 14223231) {
            boolean found = false;
            for (int index = 0; index < destinationItems.size(); index++) {
               BaseTripItem item = (DayItem2) destinationItems.get(index);
               if (item.duration != 10) {
                  progress = item.kind;
                  found = true;
                  break;
               }
            }
            if (!found) {
               BaseTripItem dayItem = tripDataItem.destination;
               if (dayItem != null && dayItem.duration != 10) {
                  progress = dayItem.kind;
               }
            }
         }
         else if (type == 142232) {
            boolean found = false;
            for (int index = 0; index < cruiseItems.size(); index++) {
               BaseTripItem item = (ExcursionItem) cruiseItems.get(index);
               if (item.duration != 10) {
                  progress = item.kind;
                  found = true;
                  break;
               }
            }
            if (!found) {
               BaseTripItem excursion = tripDataItem.tripDayItem;
               if (excursion != null && excursion.duration != 10) {
                  progress = excursion.kind;
               }
            }
         }
         else if (tripDataItem.isMultiDay()) {
            BaseTripItem excursion = tripDataItem.tripDayItem;
            if (excursion != null && excursion.duration != 10) {
               progress = excursion.kind;
            }
         }
         else {
            BaseTripItem genericItem = tripDataItem.genericItem;
            if (genericItem != null && genericItem.duration != 10) {
               progress = genericItem.kind;
            }
         }
         tripCardHolder.progress = progress;

         String statusText = tripCardHolder.statusText;
         // The download widget gets the item's type together with the state derived above, not the
         // parent's duration alone.
         tripCardHolder.bindDownload(tripDataItem.type, tripCardHolder.count, tripCardHolder.state, statusText, tripCardHolder.excursion.locked);
         if (tripDataItem.hasLocation()) {
            ImageLoader.loadImageFromItem(tripDataItem.getLocation(), imageHolder.imageView);
         }
         else {
            ImageLoader.clearImage(imageHolder.imageView);
         }
         // hasMap for this card comes from the excursion's hasOwnGuide flag, and it controls
         // whether the map button shows when expanded.
         tripCardHolder.hasMap = tripCardHolder.excursion.hasOwnGuide;
         tripCardHolder.myTripText.setText(R.string.button_text_visits);
         tripCardHolder.guideText.setText(R.string.Guide);
         tripCardHolder.mapText.setText(R.string.Map);
         // The Visits row is INVISIBLE rather than GONE when there is no link, so the button row
         // keeps its layout. It is enabled on every bind.
         dayButton.setVisibility(tripCardHolder.excursion.hasLink ? 0 : 4);
         dayButton.setEnabled(true);
         // The weather view may be absent from the layout, which is why it is null-checked, and it
         // is set to GONE in both states. When expanded, the guide row is INVISIBLE and the map
         // row is shown only if hasMap is true.
         if (tripCardHolder.expanded) {
            if (secondaryView != null) {
               secondaryView.setVisibility(8);
            }
            guideButton.setVisibility(4);
            if (tripCardHolder.hasMap) {
               mapButton.setVisibility(0);
            }
            else {
               mapButton.setVisibility(4);
            }
         }
         else {
            if (secondaryView != null) {
               secondaryView.setVisibility(8);
            }
            mapButton.setVisibility(0);
            guideButton.setVisibility(0);
            // Unlike the state above, the guide is enabled if the parent or any single child has a
            // duration of 10. For example, children [3, 10] enable it even though state is 3.
            boolean guideEnabled;
            if (type == 14223231) {
               BaseTripItem dayItem = tripDataItem.destination;
               guideEnabled = dayItem != null && dayItem.duration == 10;
               if (!guideEnabled) {
                  for (int index = 0; index < destinationItems.size(); index++) {
                     if (((DayItem2) destinationItems.get(index)).duration == 10) {
                        guideEnabled = true;
                        break;
                     }
                  }
               }
            }
            else if (type == 142232) {
               BaseTripItem excursion = tripDataItem.tripDayItem;
               guideEnabled = excursion != null && excursion.duration == 10;
               if (!guideEnabled) {
                  for (int index = 0; index < cruiseItems.size(); index++) {
                     if (((ExcursionItem) cruiseItems.get(index)).duration == 10) {
                        guideEnabled = true;
                        break;
                     }
                  }
               }
            }
            else if (tripDataItem.isMultiDay()) {
               BaseTripItem excursion = tripDataItem.tripDayItem;
               guideEnabled = excursion != null && excursion.duration == 10;
            }
            else {
               BaseTripItem genericItem = tripDataItem.genericItem;
               guideEnabled = genericItem != null && genericItem.duration == 10;
            }
            guideButton.setEnabled(guideEnabled);
         }
         // The map is enabled if any child, checked before the parent, has a sequence of 10. This
         // is computed and applied in both the expanded and the collapsed state.
         boolean mapEnabled = false;
         if (type == 14223231) {
            for (int index = 0; index < destinationItems.size(); index++) {
               if (((DayItem2) destinationItems.get(index)).sequence == 10) {
                  mapEnabled = true;
                  break;
               }
            }
            if (!mapEnabled) {
               BaseTripItem dayItem = tripDataItem.destination;
               mapEnabled = dayItem != null && dayItem.sequence == 10;
            }
         }
         else if (type == 142232) {
            for (int index = 0; index < cruiseItems.size(); index++) {
               if (((ExcursionItem) cruiseItems.get(index)).sequence == 10) {
                  mapEnabled = true;
                  break;
               }
            }
            if (!mapEnabled) {
               BaseTripItem excursion = tripDataItem.tripDayItem;
               mapEnabled = excursion != null && excursion.sequence == 10;
            }
         }
         else if (tripDataItem.isMultiDay()) {
            BaseTripItem excursion = tripDataItem.tripDayItem;
            mapEnabled = excursion != null && excursion.sequence == 10;
         }
         else {
            BaseTripItem genericItem = tripDataItem.genericItem;
            mapEnabled = genericItem != null && genericItem.sequence == 10;
         }
         mapButton.setEnabled(mapEnabled);
         ExcursionItem item = tripCardHolder.excursion;
         String secondaryLabel = item.label2;
         // A null caption becomes an empty title. The typeface comes from the item, and the row is
         // clickable only when the excursion has a link.
         titleView.setText(AppUtils.nonNullOr(item.caption, ""));
         titleView.setTypeface(tripCardHolder.excursion.typeface);
         AppUtils.setTextOrHide(tripCardHolder.dateView, tripCardHolder.excursion.details);
         tripCardHolder.itemView.setClickable(tripCardHolder.excursion.hasLink);
      }
      else if (TripItem.isFlightType(viewType)) {
         ((FlightTransportViewHolder) viewHolder).bind(tripDataItem);
      }
      else if (viewType == 41414) {
         // Transfer row, bound from tripDataItem.transportItem.
         TransferHolder transferHolder = (TransferHolder) viewHolder;
         ImageViewWithCallBack imageViewWithCallBack2 = transferHolder.transportLogo;
         TransferHolder.class.toString();
         TransportItem transportItem = transferHolder.transfer = tripDataItem.transportItem;
         transferHolder.dateView.setText(transportItem.title);
         // Every optional part is reset first, with departure VISIBLE and the rest GONE, so a
         // recycled holder starts from a known state and only the data found below is shown again.
         TextView departureView = transferHolder.departureView;
         departureView.setVisibility(0);
         LinearLayout othersServiceLayout = transferHolder.othersServiceLayout;
         othersServiceLayout.setVisibility(8);
         TextView startTimeView = transferHolder.startTimeView;
         startTimeView.setVisibility(8);
         TextView endTimeView = transferHolder.endTimeView;
         endTimeView.setVisibility(8);
         TextView jetLagView = transferHolder.jetLagView;
         jetLagView.setVisibility(8);
         TextView durationView = transferHolder.durationView;
         durationView.setVisibility(8);
         View durationLayout = transferHolder.durationLayout;
         durationLayout.setVisibility(8);
         TransportItem transfer = transferHolder.transfer;
         TransportSegment details = transfer.details;
         // For car transfers, which are matched case-insensitively, each of the four values is
         // shown on its own whenever it is non-blank. The jet-lag view displays the transport
         // item's durationText, and the duration view displays the segment's durationText.
         if ("Car".equalsIgnoreCase(transfer.transportType)) {
            if (!AppUtils.isBlank(details.durationText)) {
               durationView.setText(details.durationText);
               durationLayout.setVisibility(0);
               durationView.setVisibility(0);
            }
            if (!AppUtils.isBlank(transferHolder.transfer.durationText)) {
               jetLagView.setText(transferHolder.transfer.durationText);
               jetLagView.setVisibility(0);
            }
            if (!AppUtils.isBlankSequence(transferHolder.transfer.departureText)) {
               startTimeView.setVisibility(0);
               startTimeView.setText(transferHolder.transfer.departureText);
            }
            if (!AppUtils.isBlankSequence(transferHolder.transfer.arrivalText)) {
               endTimeView.setVisibility(0);
               endTimeView.setText(transferHolder.transfer.arrivalText);
            }
         }
         else if (!AppUtils.isBlankSequence(transferHolder.transfer.departureText) || !AppUtils.isBlankSequence(transferHolder.transfer.arrivalText)) {
            boolean arrivalHasTime = details.arrivalHasTime;
            String durationText = details.durationText;
            if (arrivalHasTime) {
               if (!AppUtils.isBlank(durationText)) {
                  durationView.setText(durationText);
                  durationLayout.setVisibility(0);
                  durationView.setVisibility(0);
               }
               if (!AppUtils.isBlank(transferHolder.transfer.durationText)) {
                  jetLagView.setText(transferHolder.transfer.durationText);
                  jetLagView.setVisibility(0);
               }
               if (!AppUtils.isBlankSequence(transferHolder.transfer.arrivalText)) {
                  endTimeView.setVisibility(0);
                  endTimeView.setText(transferHolder.transfer.arrivalText);
               }
            }
            if (!AppUtils.isBlankSequence(transferHolder.transfer.departureText)) {
               startTimeView.setVisibility(0);
               startTimeView.setText(transferHolder.transfer.departureText);
            }
         }
         // With no company logo, a vehicle icon text derived from transportType is shown and the
         // logo image is GONE. Otherwise the logo is downloaded into the graphics directory under
         // a key built from the lower-cased file name of the logo URL.
         if (AppUtils.isBlank(details.companyLogo)) {
            TextView iconSubjectView = transferHolder.iconSubjectView;
            iconSubjectView.setVisibility(0);
            iconSubjectView.setText(AppUtils.getVehicleIcon(transferHolder.transfer.transportType));
            imageViewWithCallBack2.setVisibility(8);
         }
         else {
            transferHolder.iconSubjectView.setVisibility(8);
            imageViewWithCallBack2.setVisibility(0);
            ImageLoader.loadImageAt(SqlFormatter.buildKey("picture_company_logo_img_", AppUtils.getFileNameFromUrl(details.companyLogo).toLowerCase()), details.companyLogo,
                  GuidePaths.getInstance(transferHolder.itemView.getContext()).getGraphicsDir(), imageViewWithCallBack2);
         }
         ServiceRowBinder.bindOtherServiceRows(details, othersServiceLayout);
         // Departure and arrival cities are passed with 4 (View.INVISIBLE) as the visibility
         // argument.
         AppUtils.setTextOrVisibility(departureView, transferHolder.transfer.departureCity, 4);
         AppUtils.setTextOrVisibility(transferHolder.arrivalView, transferHolder.transfer.arrivalCity, 4);
         // The map-route button is shown only for multi-day transfers.
         transferHolder.mapRouteButton.setVisibility(transferHolder.transfer.multiDay ? 0 : 8);
      }
      else if (viewType == 14155) {
         TransportHolder transportHolder = (TransportHolder) viewHolder;
         TransportHolder.class.toString();
         // This holder is filled from tripDataItem.transferItem, a different field from the one
         // used by the 41414 row.
         transportHolder.transportItem = tripDataItem.transferItem;
         TextView departureTimeView = transportHolder.departureTimeView;
         // The departure time view is set back to VISIBLE on every bind before setTextOrHide runs
         // on it.
         departureTimeView.setVisibility(0);
         transportHolder.dateView.setText(AppUtils.nonNullOr(transportHolder.transportItem.title, ""));
         AppUtils.setTextOrHide(transportHolder.departureCityView, transportHolder.transportItem.departureCity);
         AppUtils.setTextOrHide(transportHolder.arrivalCityView, transportHolder.transportItem.arrivalCity);
         AppUtils.setTextOrHide(departureTimeView, transportHolder.transportItem.startPlace);
         AppUtils.setTextOrHide(transportHolder.arrivalTimeView, transportHolder.transportItem.endPlace);
      }
      else if (viewType == 1415423) {
         // Cruise stop row: the holder fields and the download widget are filled from
         // destinationCruiseItem, followed by guide and map buttons, a photo, and arrival and
         // departure times.
         DestinationHolder destinationHolder = (DestinationHolder) viewHolder;
         ImageViewController imageHolder = destinationHolder.photoImage;
         TextView departureTimeView = destinationHolder.depTimeView;
         TextView departureLabelView = destinationHolder.depTimeTitleView;
         TextView arrivalTimeView = destinationHolder.arrTimeView;
         TextView arrivalLabelView = destinationHolder.arrTimeTitleView;
         View guideButton = destinationHolder.guideLayout;
         View mapButton = destinationHolder.mapLayout;
         destinationHolder.itemView.setVisibility(0);
         // The assignment runs before bindSafety is called, so tripInfo is already set when that
         // method runs.
         destinationHolder.bindSafety(destinationHolder.tripInfo = tripDataItem.destinationCruiseItem);
         DayItem stop = destinationHolder.tripInfo;
         String statusText = destinationHolder.statusText = stop.source;
         destinationHolder.label = stop.label;
         destinationHolder.isPremium = stop.isPremium;
         destinationHolder.destinationId = stop.tripItemId;
         destinationHolder.guideFlag = stop.flags;
         int count = destinationHolder.count = stop.index;
         int state = destinationHolder.state = stop.duration;
         destinationHolder.progress = stop.kind;
         destinationHolder.hasMap = stop.hasMap;
         destinationHolder.pendingCount = stop.dayNumber;
         destinationHolder.bindDownload(tripDataItem.type, count, state, statusText, stop.locked);
         destinationHolder.guideTextView.setText(R.string.Guide);
         destinationHolder.mapTextView.setText(R.string.Map);
         View dayButton = destinationHolder.myTripLayout;
         // The day button stays INVISIBLE (4) unless showDetails is true.
         dayButton.setVisibility(destinationHolder.tripInfo.showDetails ? 0 : 4);
         // For a no-guide SKU the guide button is INVISIBLE, and the map is shown and enabled only
         // when hasMap is true. Otherwise both buttons are visible and are enabled only when the
         // stop's duration is 10.
         if (GuideQueries.isNoGuideSku(destinationHolder.tripInfo.source)) {
            guideButton.setVisibility(4);
            if (destinationHolder.hasMap) {
               mapButton.setVisibility(0);
               mapButton.setEnabled(true);
            }
            else {
               mapButton.setVisibility(4);
            }
         }
         else {
            guideButton.setVisibility(0);
            mapButton.setVisibility(0);
            if (destinationHolder.tripInfo.duration == 10) {
               guideButton.setEnabled(true);
               mapButton.setEnabled(true);
               // The day button's enabled state is changed only when guideFlag passes Flags.isSet.
               // Otherwise it keeps whatever value the holder already had.
               if (Flags.isSet(destinationHolder.guideFlag)) {
                  dayButton.setEnabled(true);
               }
            }
            else {
               guideButton.setEnabled(false);
               mapButton.setEnabled(false);
               if (Flags.isSet(destinationHolder.guideFlag)) {
                  dayButton.setEnabled(false);
               }
            }
         }
         destinationHolder.badgeView.setVisibility(destinationHolder.tripInfo.hasVisit ? 0 : 8);
         Place2 picture = destinationHolder.tripInfo.picture;
         // The photo is loaded only when the picture exists with a non-blank name and subtitle,
         // and is cleared in every other case.
         if (picture != null && !AppUtils.isBlank(picture.name) && !AppUtils.isBlank(picture.subtitle)) {
            ImageLoader.loadImageFromItem(destinationHolder.tripInfo.picture, imageHolder.imageView);
         }
         else {
            ImageLoader.clearImage(imageHolder.imageView);
         }
         destinationHolder.titleNameView.setText(AppUtils.nonNullOr(destinationHolder.tripInfo.title, ""));
         AppUtils.setTextOrHide(destinationHolder.dateView, destinationHolder.tripInfo.dayLabel);
         // startTimeText fills the Arriving pair and endTimeText fills the Departing pair. Each
         // label and its value are hidden or shown together.
         String arrivalText = destinationHolder.tripInfo.startTimeText;
         if (AppUtils.isBlank(arrivalText)) {
            arrivalLabelView.setVisibility(8);
            arrivalTimeView.setVisibility(8);
         }
         else {
            arrivalLabelView.setVisibility(0);
            arrivalTimeView.setVisibility(0);
            arrivalTimeView.setText(arrivalText);
            arrivalLabelView.setText(R.string.Arriving);
         }
         String departureText = destinationHolder.tripInfo.endTimeText;
         if (AppUtils.isBlank(departureText)) {
            departureLabelView.setVisibility(8);
            departureTimeView.setVisibility(8);
         }
         else {
            departureLabelView.setVisibility(0);
            departureTimeView.setVisibility(0);
            departureTimeView.setText(departureText);
            departureLabelView.setText(R.string.Departing);
         }
      }
      else if (viewType == 1481492) {
         // Simple card: it uses the same layout as the trip card, but without a download widget,
         // and its guide and map rows are always INVISIBLE.
         SimpleCardHolder simpleCardHolder = (SimpleCardHolder) viewHolder;
         TextView titleView = simpleCardHolder.titleView;
         View dayButton = simpleCardHolder.myTripRow;
         ImageViewController imageHolder = simpleCardHolder.imageController;
         simpleCardHolder.excursion = tripDataItem.tripDayItem;
         simpleCardHolder.itemView.setVisibility(0);
         ExcursionItem item = simpleCardHolder.excursion;
         simpleCardHolder.destinationId = item.tripItemId;
         simpleCardHolder.guideId = item.guideId;
         simpleCardHolder.isPremium = item.isPremium;
         simpleCardHolder.type = item.voyageId;
         simpleCardHolder.categoryId = item.dayNumber;
         if (tripDataItem.hasLocation()) {
            ImageLoader.loadImageFromItem(tripDataItem.getLocation(), imageHolder.imageView);
         }
         else {
            ImageLoader.clearImage(imageHolder.imageView);
         }
         simpleCardHolder.myTripText.setText(R.string.button_text_visits);
         simpleCardHolder.guideText.setText(R.string.Guide);
         simpleCardHolder.mapText.setText(R.string.Map);
         // The Visits row is INVISIBLE without a link but always enabled, and row clickability
         // follows the same hasLink flag.
         dayButton.setVisibility(simpleCardHolder.excursion.hasLink ? 0 : 4);
         simpleCardHolder.guideRow.setVisibility(4);
         simpleCardHolder.mapRow.setVisibility(4);
         dayButton.setEnabled(true);
         titleView.setText(AppUtils.nonNullOr(simpleCardHolder.excursion.caption, ""));
         titleView.setTypeface(simpleCardHolder.excursion.typeface);
         AppUtils.setTextOrHide(simpleCardHolder.dateView, simpleCardHolder.excursion.details);
         simpleCardHolder.itemView.setClickable(simpleCardHolder.excursion.hasLink);
      }
      else if (viewType == 1481493) {
         // Small card: the location image goes into an icon view, the guide and map rows are
         // INVISIBLE, and the container rather than the item view takes the click state.
         SmallCardHolder smallCardHolder = (SmallCardHolder) viewHolder;
         IconImageView iconView = smallCardHolder.iconView;
         ExcursionItem tripDayItem = tripDataItem.tripDayItem;
         smallCardHolder.excursion = tripDayItem;
         smallCardHolder.destinationId = tripDayItem.tripItemId;
         smallCardHolder.guideId = tripDayItem.guideId;
         smallCardHolder.isPremium = tripDayItem.isPremium;
         smallCardHolder.type = tripDayItem.voyageId;
         smallCardHolder.categoryId = tripDayItem.dayNumber;
         if (tripDataItem.hasLocation()) {
            ImageLoader.loadImageFromItem(tripDataItem.getLocation(), iconView);
         }
         else {
            ImageLoader.clearImage(iconView);
         }
         smallCardHolder.guideRow.setVisibility(4);
         smallCardHolder.mapRow.setVisibility(4);
         smallCardHolder.titleView.setText(smallCardHolder.excursion.caption);
         AppUtils.setTextOrHide(smallCardHolder.dateView, smallCardHolder.excursion.details);
         smallCardHolder.containerView.setClickable(smallCardHolder.excursion.hasLink);
      }
      else if (viewType == 14154) {
         CruiseHolder cruiseHolder = (CruiseHolder) viewHolder;
         View portsLayout = cruiseHolder.portsLayout;
         View mapItemLayout = cruiseHolder.mapItemLayout;
         ImageViewController photoImage = cruiseHolder.photoImage;
         TextView cruiseNameView = cruiseHolder.cruiseNameView;
         CruiseHolder.class.toString();
         // The cruise is stored on the holder inside the condition. A cruise with fewer than one
         // stop hides the whole row with GONE and skips the rest.
         if ((cruiseHolder.cruise = tripDataItem.cruiseItem).stopCount < 1) {
            cruiseHolder.itemView.setVisibility(8);
         }
         else {
            cruiseHolder.itemView.setVisibility(0);
            // The ship name view starts out GONE and is shown only when the ship has a non-blank
            // name.
            cruiseNameView.setVisibility(8);
            CruiseShip ship = cruiseHolder.cruise.ship;
            if (ship != null) {
               String logoFileName = ship.logoFileName;
               String logoUrl = ship.logoUrl;
               String shipName = ship.shipName;
               if (!AppUtils.isBlank(shipName)) {
                  cruiseNameView.setVisibility(0);
                  cruiseNameView.setText(shipName);
               }
               // The logo needs both a URL and a file name, and it is stored in the pictures
               // directory rather than the graphics directory. When either is missing, the image
               // controller's dispatchCallBack is called instead.
               if (!AppUtils.isBlank(logoUrl) && !AppUtils.isBlank(logoFileName)) {
                  photoImage.setVisibility(0);
                  ImageLoader.loadImageAt(logoFileName, logoUrl, GuidePaths.getInstance(cruiseHolder.itemView.getContext()).getPicturesDir(), photoImage.imageView);
               }
               else {
                  photoImage.dispatchCallBack();
               }
            }
            else {
               // With no ship at all, the photo is cleared.
               ImageLoader.clearImage(photoImage.imageView);
            }
            AppUtils.setTextOrHide(cruiseHolder.departureArrivalView, cruiseHolder.cruise.routeTitle);
            AppUtils.setTextOrHide(cruiseHolder.dateView, cruiseHolder.cruise.timeSpan);
            // The map block is shown and loaded at IMMEDIATE priority only when the cruise
            // location has a name, and is GONE otherwise.
            if (Place2.hasName(cruiseHolder.cruise.location)) {
               mapItemLayout.setVisibility(0);
               Place2 map = cruiseHolder.cruise.location;
               ImageViewWithCallBack mapImageView = cruiseHolder.airportPhoto.imageView;
               ImageLoader.loadFromCacheOrNetwork(map.name, map.title, map.subtitle, Priority.IMMEDIATE, mapImageView);
            }
            else {
               mapItemLayout.setVisibility(8);
            }
            // Ports are hidden first and shown when there is at least one port or a non-blank
            // departure or arrival port. A missing port name is shown as empty text.
            portsLayout.setVisibility(8);
            CruiseItem cruise = cruiseHolder.cruise;
            if (cruise.portCount > 0 || !AppUtils.isBlank(cruise.departurePort) || !AppUtils.isBlank(cruiseHolder.cruise.arrivalPort)) {
               portsLayout.setVisibility(0);
               cruiseHolder.startView.setText(AppUtils.nonNullOr(cruiseHolder.cruise.departurePort, ""));
               cruiseHolder.endView.setText(AppUtils.nonNullOr(cruiseHolder.cruise.arrivalPort, ""));
            }
         }
      }
      else {
         // Day card: this handles every code not matched above, including 148148, which
         // getItemViewType returns for a null item.
         HotelCardHolder hotelCardHolder = (HotelCardHolder) viewHolder;
         TextView titleView = hotelCardHolder.titleView;
         View detailsLayout = hotelCardHolder.detailsLayout;
         ImageViewController imageHolder = hotelCardHolder.imageController;
         View mapButton = hotelCardHolder.mapRow;
         View guideButton = hotelCardHolder.guideRow;
         View dayButton = hotelCardHolder.myTripRow;
         // The TripDay is stored on the holder before bindSafety is called. The label comes from
         // guideName, and state and progress come from duration and kind.
         hotelCardHolder.bindSafety(hotelCardHolder.day = tripDataItem.genericItem);
         TripDay tripDay = hotelCardHolder.day;
         String statusText = hotelCardHolder.statusText = tripDay.source;
         hotelCardHolder.label = tripDay.guideName;
         hotelCardHolder.isPremium = tripDay.isPremium;
         hotelCardHolder.destinationId = tripDay.tripItemId;
         int count = hotelCardHolder.count = tripDay.index;
         int state = hotelCardHolder.state = tripDay.duration;
         hotelCardHolder.progress = tripDay.kind;
         hotelCardHolder.categoryId = tripDay.dayNumber;
         hotelCardHolder.subcategoryId = tripDay.dayIndex;
         hotelCardHolder.bindDownload(tripDataItem.type, count, state, statusText, tripDay.locked);
         if (tripDataItem.hasLocation()) {
            ImageLoader.loadImageFromItem(tripDataItem.getLocation(), imageHolder.imageView);
         }
         else {
            ImageLoader.clearImage(imageHolder.imageView);
         }
         hotelCardHolder.hasMap = hotelCardHolder.day.hasMap;
         hotelCardHolder.myTripText.setText(R.string.button_text_visits);
         hotelCardHolder.guideText.setText(R.string.Guide);
         hotelCardHolder.mapText.setText(R.string.Map);
         // hasData makes the Visits row INVISIBLE and the data layout GONE when it is false, and
         // it also controls whether the row is clickable.
         dayButton.setVisibility(hotelCardHolder.day.hasData ? 0 : 4);
         hotelCardHolder.dataLayout.setVisibility(hotelCardHolder.day.hasData ? 0 : 8);
         boolean free = hotelCardHolder.day.isFree;
         View separatorView = hotelCardHolder.separatorView;
         // Not every layout used by this holder has a separator, so it is hidden only when
         // present.
         if (separatorView != null) {
            separatorView.setVisibility(8);
         }
         // For a no-guide SKU the guide row is INVISIBLE, the map row follows hasMap, and the
         // Visits row is enabled.
         if (GuideQueries.isNoGuideSku(hotelCardHolder.day.source)) {
            guideButton.setVisibility(4);
            if (hotelCardHolder.day.hasMap) {
               mapButton.setVisibility(0);
            }
            else {
               mapButton.setVisibility(4);
            }
            dayButton.setEnabled(true);
         }
         else {
            guideButton.setVisibility(0);
            mapButton.setVisibility(0);
            dayButton.setEnabled(true);
            // Otherwise the guide is enabled only when state is 10. When state is anything else
            // and the day is free, the Visits row is disabled too. For example, state 3 with
            // isFree true disables both, while state 3 with isFree false disables only the guide.
            if (hotelCardHolder.state == 10) {
               guideButton.setEnabled(true);
            }
            else {
               guideButton.setEnabled(false);
               if (free) {
                  dayButton.setEnabled(false);
               }
            }
         }
         // The map is enabled by sequence == 10 for both SKU kinds.
         mapButton.setEnabled(hotelCardHolder.day.sequence == 10);
         TripDay day = hotelCardHolder.day;
         // The currency details are hidden only when currencyId is at most 0 and the currency name
         // is blank. For example, currencyId 0 with a non-blank name still shows them.
         if (day.currencyId <= 0 && AppUtils.isBlank(day.currencyName)) {
            detailsLayout.setVisibility(8);
         }
         else {
            detailsLayout.setVisibility(0);
            hotelCardHolder.currencyNameView.setText(hotelCardHolder.day.currencyName);
            hotelCardHolder.currencySymbolView.setText(hotelCardHolder.day.currencySymbol);
         }
         titleView.setText(AppUtils.nonNullOr(hotelCardHolder.day.displayName, ""));
         titleView.setTypeface(hotelCardHolder.day.typeface);
         AppUtils.setTextOrHide(hotelCardHolder.dateView, hotelCardHolder.day.label3);
         hotelCardHolder.itemView.setClickable(hotelCardHolder.day.hasData);
      }
   }

   @Override
   public final int getItemViewType(int position) {
      // getItem is called twice. A null item maps to 148148, a code that createViewHolder does not
      // list, so it gets the day-card holder.
      return getItem(position) == null ? 148148 : ((TripItem)getItem(position)).type;
   }

   /**
    * Builds a holder for a view type by inflating the layout for that code and passing the
    * handler. Only OtherServiceViewHolder is built without it.
    */
   @Override
   public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType, Object parameter)
   {
      RecyclerView.ViewHolder viewHolder = null;
      // The parameter is expected to be a FensaRiaHandler; any other type throws
      // ClassCastException here. The same handler is passed to every holder except
      // OtherServiceViewHolder.
      FensaRiaHandler parameter_ = (FensaRiaHandler)parameter;
      // Each code here must map to the same holder class that onBindViewHolder casts to for that
      // code. Several codes share a layout, for example 142232 and 1481492.
      if (viewType == 1433239)
         viewHolder = new AirportPhotoViewHolder(TripHelper.inflateViewInGroup(parent, R.layout.trip_entry_macro_map_holder), parameter_);
      else if (viewType == 14165)
         viewHolder = new OtherServiceViewHolder(TripHelper.inflateViewInGroup(parent, R.layout.trip_entry_other_service_holder));
      else if (viewType == 14145)
         viewHolder = new CompactAccommodationHolder(TripHelper.inflateViewInGroup(parent, R.layout.trip_entry_activity_holder), parameter_);
      else if (viewType == 14146)
         viewHolder = new TripItemHolder(TripHelper.inflateViewInGroup(parent, R.layout.trip_entry_main_screen_visit_holder), parameter_);
      else if (viewType == 1433238 || viewType == 1433237)
         viewHolder = new SelectableHolder(TripHelper.inflateViewInGroup(parent, R.layout.trip_entry_document_holder), parameter_);
      else if (viewType == 144)
         viewHolder = new AccommodationHolder(TripHelper.inflateViewInGroup(parent, R.layout.trip_entry_accommodation_holder), parameter_);
      else if (viewType == 14154)
         viewHolder = new CruiseHolder(TripHelper.inflateViewInGroup(parent, R.layout.trip_entry_cruise_holder), parameter_);
      else if (viewType == 1415423)
         viewHolder = new DestinationHolder(TripHelper.inflateViewInGroup(parent, R.layout.trip_entry_cruise_stop_holder), parameter_);
      else if (TripItem.isFlightType(viewType)) {
         // Layover codes get ShadowCardHolder (flag 1 for bottom, 0 for middle) or TopCardHolder,
         // and every other flight code gets FlightTransportViewHolder. Binding casts all flight
         // holders to FlightTransportViewHolder, so the shadow and top holders must be of that
         // type too.
         if (viewType == 441453 || viewType == 441553)
               viewHolder = new ShadowCardHolder(TripHelper.inflateViewInGroup(parent, layoutForViewType(viewType)), parameter_, 1);
         else if (viewType == 441451 || viewType == 441551)
               viewHolder = new TopCardHolder(TripHelper.inflateViewInGroup(parent, layoutForViewType(viewType)), parameter_);
         else if (viewType == 441452 || viewType == 441552)
               viewHolder = new ShadowCardHolder(TripHelper.inflateViewInGroup(parent, layoutForViewType(viewType)), parameter_, 0);
         else
               viewHolder = new FlightTransportViewHolder(TripHelper.inflateViewInGroup(parent, layoutForViewType(viewType)), parameter_);
      }
      else if (viewType == 41414)
         viewHolder = new TransferHolder(TripHelper.inflateViewInGroup(parent, R.layout.trip_entry_transport_holder), parameter_);
      else if (viewType == 14155)
         viewHolder = new TransportHolder(TripHelper.inflateViewInGroup(parent, R.layout.trip_entry_transfer_holder), parameter_);
      else if (viewType == 1410)
         viewHolder = new SurveyHolder(TripHelper.inflateViewInGroup(parent, R.layout.trip_entry_satisfaction_survey_holder), parameter_);
      else if (viewType == 142232)
         viewHolder = new TripCardHolder(TripHelper.inflateViewInGroup(parent, R.layout.trip_entry_organize_trip_destination_holder), parameter_);
      else if (viewType == 1481492)
         viewHolder = new SimpleCardHolder(TripHelper.inflateViewInGroup(parent, R.layout.trip_entry_organize_trip_destination_holder), parameter_);
      else if (viewType == 1481493)
         viewHolder =  new SmallCardHolder(TripHelper.inflateViewInGroup(parent, R.layout.trip_entry_organize_2_trip_destination_holder), parameter_);
      else if (viewType == 14223231)
         viewHolder =  new TripsHolder(TripHelper.inflateViewInGroup(parent, R.layout.trip_entry_organize_2_trip_destination_holder), parameter_);
      else
         viewHolder = new HotelCardHolder(TripHelper.inflateViewInGroup(parent, R.layout.trip_entry_destination_holder), parameter_);
      // Every path assigns a holder, so the null start value is never returned.
      return viewHolder;
   }

   /**
    * The parameter is handed unchanged to BaseListAdapter.
    */
   public FensaRiaAdapter(Object parameter)
   {
      super(parameter);
   }
}
