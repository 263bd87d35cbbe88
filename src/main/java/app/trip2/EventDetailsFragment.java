/*
 * Shows one trip event's details in a dialog built from a JSON item whose "activities" object
 * holds the name, dates, place, contacts and notes. bindContent fills the views and hides each
 * block that has no data. It also stores the event coordinates and name, which onLocationReceived
 * later hands to the route helper when a location arrives for request code 732. Buttons pass taps
 * to ContactClickListener and MapClickListener, and the map listener reads this fragment's
 * eventName back at tap time.
 */
package app.trip2;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.police.WaitingButton;

import app.login2.MultiActionClickListener;
import app.dispatch6.TaskHolder;
import app.event.EventMessage;
import geo.GeoCoordinate;
import app.map.util.CameraHelper;
import app.map.util2.MapDataUtilsKt;
import app.schedule2.WebUtils;
import app.ui.action2.ItemActionListener;
import app.util3.AppUtils;
import app.util3.UserSessionManager;
import v3.TripUtils;

import org.json.JSONObject;

import java.time.OffsetDateTime;

public class EventDetailsFragment extends BaseTransportFragment {

   /**
    * Event position kept from bindContent; it is null until valid coordinates are bound, and again
    * after onDestroy.
    */
   public Location location;
   /**
    * Event name used as the route and map label; it is set only together with location.
    */
   public String eventName;

   @Override
   public final void setupInsets() {
      super.setupInsets();
   }

   @Override
   final public View onCreateView( LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle0 )
   {
      return layoutInflater.inflate( R.layout.trip_activity_dialog, viewGroup, false );
   }

   @Override
   public final void onDestroy()
   {
      super.onDestroy();
      // Both fields are cleared so the fragment no longer holds the bound event data once it is
      // destroyed.
      eventName = null;
      location = null;
   }

   @Override
   public final void onLocationReceived( int requestCode, Location location )
   {
      super.onLocationReceived( requestCode, location );

      // 732 is the code LocationRequestTask type 0 requests with; the received location and the
      // bound event location both go to CameraHelper.openMapsRoute.
      if ( requestCode == 732 ) {
         CameraHelper.openMapsRoute( location, this.location, eventName, this );
      }
   }

   @Override
   final public void onResult( EventMessage msg )
   {
      // Message code 821 closes this dialog; every other message goes to the base handling.
      if ( EventMessage.hasCode( msg, 821 ) ) {
         dismiss();
      } else {
         super.onResult( msg );
      }
   }

   @Override
   final public void bindContent( View view, JSONObject item )
   {
      // Any exception ends binding at that point and leaves the later views untouched. For
      // example, a missing "activities" object fails at the activity_type read.
      try {
         final JSONObject activityJO = item.optJSONObject( "activities" );

         // Edit and delete controls start hidden and are shown only for the item's creator.
         editButton.setVisibility( View.GONE );
         deleteButton.setVisibility( View.GONE );
         WaitingButton waitingButtonRegular = view.findViewById( R.id.waitingDeleteBtn );
         waitingButtonRegular.setVisibility( View.GONE );

         Context context = getContext();
         final String activityType = activityJO.optString( "activity_type" );

         // The creator check compares hk_and_creator_id with the session share id, so an item
         // without that key never shows the controls.
         if ( item.has( "hk_and_creator_id" )
              && item.optInt( "hk_and_creator_id" ) == UserSessionManager.getShareId( context ) ) {
            editButton.setVisibility( View.VISIBLE );
            deleteButton.setVisibility( View.VISIBLE );
            waitingButtonRegular.setVisibility( View.VISIBLE );

            editButton.setOnClickListener( new ItemActionListener( this, activityType, item, 3 ) );
            waitingButtonRegular.setWaitingTask( new TaskHolder( this, item, activityJO, context ) );
         }

         final TextView nameTV = view.findViewById( R.id.titleTV );
         // When AppUtils.nonNullOr rejects the name, the localized New event label is shown
         // instead.
         final String name = AppUtils.nonNullOr( activityJO.optString( "name" ), getString( R.string.New_event ) );
         nameTV.setText( name );

         bindCreatorView( view, item );
         // Date
         final TextView dateTV = view.findViewById( R.id.dateTV );
         final OffsetDateTime[] dates = TripUtils.parseStartEndDates( activityJO );
         final String dateText = MapDataUtilsKt.formatDateRange( dates[0], dates[1], true, dateTV.getContext() );
         dateTV.setText( dateText );

         // Address / venue
         boolean hasRoute = false;
         // hasRoute becomes true when a venue, an address or valid coordinates are shown, and it
         // decides whether the whole route section is visible.
         final String addressStr = activityJO.optString( "address" );
         final String venueStr = activityJO.optString( "venue" );

         // The venue is shown only when it adds something: it must be non-blank and differ from
         // the address, ignoring case. Venue "Main Hall" with address "main hall" hides the venue
         // row.
         if ( !AppUtils.isBlank( venueStr ) && !venueStr.equalsIgnoreCase( addressStr ) ) {
            hasRoute = true;
            final TextView venueTV = view.findViewById( R.id.venueTV );
            venueTV.setText( venueStr );
         } else {
            view.findViewById( R.id.venueLL ).setVisibility( View.GONE );
         }

         if ( AppUtils.isBlank( addressStr ) ) {
            // Masquer le bloc entier
            view.findViewById( R.id.contactInfoInc ).setVisibility( View.GONE );
         } else {
            hasRoute = true;
            view.findViewById( R.id.contactInfoInc ).setVisibility( View.VISIBLE );
            final TextView contactInfoTV = view.findViewById( R.id.contactInfo );
            contactInfoTV.setText( addressStr );
         }

         //
         // Map
         //
         final double latitude = activityJO.optDouble( "latitude" );
         // org.json optDouble gives NaN for a missing key, so an absent coordinate reaches
         // isValidCoordinate as NaN.
         final double longitude = activityJO.optDouble( "longitude" );

         // Only valid coordinates set location and eventName and wire the route and map buttons.
         // Otherwise the map block is hidden and any earlier location value stays.
         if ( geo.CoordinateUtils.isValidCoordinate( latitude, longitude ) ) {
            hasRoute = true;
            location = GeoCoordinate.createLocation( latitude, longitude );
            eventName = activityJO.optString( "name" );

            view.findViewById( R.id.mapRouteBtn ).setOnClickListener( new MultiActionClickListener( this, 10 ) );
            view.findViewById( R.id.mapBtn ).setOnClickListener( new MapClickListener( this, latitude, longitude, activityType ) );
         } else {
            view.findViewById( R.id.mapLL ).setVisibility( View.GONE );
         }

         view.findViewById( R.id.routeSectionLL ).setVisibility( hasRoute ? View.VISIBLE : View.GONE );

         //
         // Contact info
         //
         boolean hasContact = false;
         // hasContact becomes true when a phone, website or email button is shown, and it decides
         // whether the contact section is visible.
         final View callBtn = view.findViewById( R.id.callBtn );

         final String phone = activityJO.optString( "phone" );

         if ( AppUtils.isBlank( phone ) ) {
            callBtn.setVisibility( View.GONE );
         } else {
            hasContact = true;
            callBtn.setVisibility( View.VISIBLE );
            final TextView titleTV = view.findViewById( R.id.visitCallTitleTV );
            titleTV.setText( phone );
            // Type 0 makes ContactClickListener open the phone number as a tel: URL.
            callBtn.setOnClickListener( new ContactClickListener( this, phone, 0 ) );
         }

         // Website
         final View webSiteBtn = view.findViewById( R.id.visitWebSiteBtn );

         String website = activityJO.optString( "website" );
         if ( !AppUtils.isBlank( website ) && !website.startsWith( "http" ) ) {
            website = "https://" + website;
         }

         // The button label shows only the URL's host name, while type 1 opens the full URL.
         if ( AppUtils.isValidHttpUrl( website ) ) {
            hasContact = true;
            webSiteBtn.setVisibility( View.VISIBLE );
            final TextView visitWebsiteTitleTV = view.findViewById( R.id.visitWebsiteTitleTV );
            visitWebsiteTitleTV.setText( WebUtils.hostName( website, true ) );
            webSiteBtn.setOnClickListener( new ContactClickListener( this, website, 1 ) );
         } else {
            webSiteBtn.setVisibility( View.GONE );
         }

         final View sendMailBtn = view.findViewById( R.id.sendMailBtn );

         final String vendorEmail = activityJO.optString( "email" );

         if ( AppUtils.isBlank( vendorEmail ) ) {
            sendMailBtn.setVisibility( View.GONE );
         } else {
            hasContact = true;
            sendMailBtn.setVisibility( View.VISIBLE );

            final TextView visitEmailTitleTV = view.findViewById( R.id.visitEmailTitleTV );
            visitEmailTitleTV.setText( vendorEmail );

            // Type 2 makes ContactClickListener start an email to this address.
            sendMailBtn.setOnClickListener( new ContactClickListener( this, vendorEmail, 2 ) );
         }

         view.findViewById( R.id.contactSectionLL ).setVisibility( hasContact ? View.VISIBLE : View.GONE );

         // Notes
         final String notes = activityJO.optString( "comment" );
         // Notes come from the activity's "comment" key; a blank value hides the note block.
         if ( AppUtils.isBlank( notes ) ) {
            view.findViewById( R.id.noteLL ).setVisibility( View.GONE );
         } else {
            final View noteLL = view.findViewById( R.id.noteLL );
            noteLL.setVisibility( View.VISIBLE );
            final TextView noteTV = view.findViewById( R.id.noteTV );
            noteTV.setText( notes );
         }
      } catch ( Exception ignored ) {
      }
   }
}
