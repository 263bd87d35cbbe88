/*
 * Binding shared by flight detail screens: a subclass passes the flight JSON item and its root
 * view to the bind methods. Each method shows or hides its own block: baggage claim, amenity icons
 * and photos, layover or arrival weather, risk percentages, and the check-in and manage-flight
 * buttons. bindCheckIn records in the FlightInfo which of those buttons appeared, and it always
 * ends by handing the FlightInfo to onFlightDataReady. The weather view and photo list made while
 * binding stay in fields until onDestroy releases them. Message code 89 closes the screen.
 */
package app.trip2;

import android.content.Context;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.decor.SpacingDecoration;
import priritia.ClickDispatcher;
import app.document.model.ScoredPlaceItem;
import app.event.EventMessage;
import app.gallery3.ThumbnailAdapter;
import app.map.util.CameraHelper;
import app.prefs.UserPrefs;
import app.time.TimeUtils;
import jl.GuideUtils;
import app.util3.AppSettings;
import app.util3.AppUtils;
import app.util3.FontCache;
import androidx.appcompat.widget.AppCompatTextView;
import com.globus.avalon.guides.R;
import com.velbevik.view.fragment.weather.WeatherView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.Duration;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.temporal.Temporal;
import java.util.ArrayList;
import java.util.List;

abstract public class FlightDetailsFragment2 extends BaseTransportFragment {

   /**
    * Arrival weather view set by bindLayover for non-layover flights; onDestroy releases its
    * views.
    */
   public WeatherView weatherView;
   /**
    * Amenity photo list set by bindAmenityPhotos; onDestroy detaches its adapter and clears the
    * field.
    */
   public RecyclerView pictureRecyclerView;

   /**
    * Called at the end of every bindCheckIn, after canCheckIn and canManageFlight are filled in
    * for whichever features the airline enables.
    */
   public abstract void onFlightDataReady( FlightInfo flightInfo );

   public final void bindBaggageClaim( @NonNull View view, @NonNull JSONObject item )
   {
      // A blank claim text hides the whole baggage block. Otherwise the title gets a colon suffix
      // and both labels are made visible.
      final String baggageClaim = getBaggageClaimText( item );

      View beltCarousels = view.findViewById( R.id.baggageClaimLL );
      if ( AppUtils.isBlank( baggageClaim ) ) {
         beltCarousels.setVisibility( View.GONE );
         return;
      }
      beltCarousels.setVisibility( View.VISIBLE );

      TextView baggageClaimTitleTV = view.findViewById( R.id.baggageClaimTitleTV );
      baggageClaimTitleTV.setText( getString( R.string.Baggage_claim ) + ":" );
      baggageClaimTitleTV.setVisibility( View.VISIBLE );
      TextView baggageClaimTV = view.findViewById( R.id.baggageClaimTV );
      baggageClaimTV.setVisibility( View.VISIBLE );
      baggageClaimTV.setText( baggageClaim );
   }

   public static String getBaggageClaimText( @NonNull JSONObject jsonObject )
   {
      // The estimated claim is passed first and the scheduled baggage_claim second, so
      // AppUtils.nonNullOr decides which one is shown.
      final String baggageClaimState = AppUtils.nonNullOr(
         jsonObject.optString( "estimated_baggage_claim" ),
         jsonObject.optString( "baggage_claim" )
      );

      return baggageClaimState;
   }

   public final boolean bindAmenities( @NonNull View view, @NonNull JSONObject item )
   {
      // The layout is hidden up front, so every false return leaves it hidden. Only the path that
      // wires the details link shows it and returns true.
      final View amenitiesLayout = view.findViewById( R.id.on_board_layout );
      amenitiesLayout.setVisibility( View.GONE );

      if ( !item.has( "user_transport_amenities" ) ) {
         return false;
      }
      final JSONObject amenitiesInfo = item.optJSONObject( "user_transport_amenities" );

      // An amenities value that is missing, is not an object, or has no keys ends the method here
      // without touching the icons.
      if ( amenitiesInfo == null || amenitiesInfo.length() <= 0 ) {
         return false;
      }

      // le wifi
      final boolean hasWifi = amenitiesInfo.optBoolean( "has_wifi" );
      // Icon states are set for all four amenities before the detail check, so they are updated
      // even when the method then returns false.
      setAmenityState( R.id.amenities_wifi_tv, "f", hasWifi );

      // la nourriture
      final boolean hasFreshFood = amenitiesInfo.optBoolean( "has_fresh_food" );
      setAmenityState( R.id.amenities_food_tv, "e", hasFreshFood );

      // l'alimentation
      final boolean hasPower = amenitiesInfo.optBoolean( "has_power" );
      setAmenityState( R.id.amenities_power_tv, "h", hasPower );

      // le divertissement
      final boolean hasEntertainment = amenitiesInfo.optBoolean( "has_entertainment" );
      setAmenityState( R.id.amenities_entertainment_tv, "c", hasEntertainment );

      // pas de détails à afficher
      if ( AppUtils.isBlank( amenitiesInfo.optString( "wifi_text" ) )
           && AppUtils.isBlank( amenitiesInfo.optString( "fresh_food_text" ) )
           && AppUtils.isBlank( amenitiesInfo.optString( "power_text" ) )
           && AppUtils.isBlank( amenitiesInfo.optString( "entertainment_text" ) )
           && AppUtils.isBlank( amenitiesInfo.optString( "seat_text" ) )
      ) {
         return false;
      }

      final View seeDetailAmenitiesTV = view.findViewById( R.id.seeDetailAmenitiesTV );
      seeDetailAmenitiesTV.setOnClickListener( new ClickDispatcher( this, item, 15 ) );
      amenitiesLayout.setVisibility( View.VISIBLE );

      return true;
   }

   /**
    * Draws a one-letter amenity glyph in the amenities font, dark grey when the amenity is
    * available and ultra light grey when it is not. The text view is looked up in the fragment's
    * own root from getView(), not in the view passed to bindAmenities. Nothing happens before that
    * root exists.
    */
   public final void setAmenityState( int viewResId, final String text, final boolean hasEnable )
   {
      final View view = getView();
      if ( view == null ) {
         return;
      }

      final TextView textView = view.findViewById( viewResId );
      final Context context = getContext();

      // The font is loaded once into the shared FontCache.spareFont. A failed load leaves it null,
      // so the next call tries again.
      if ( FontCache.spareFont == null ) {
         try {
            FontCache.spareFont = Typeface.createFromAsset( context.getAssets(), "fonts/flight-amenities.ttf" );
         } catch ( Exception e ) {
            // nothing
         }
      }

      textView.setTypeface( FontCache.spareFont );
      textView.setText( text );

      textView.setTextColor( hasEnable ? darkGreyColor : ultraLightGreyColor );
   }

   public final void bindLayover( final int flightId, final boolean toLayover, @Nullable final String itinerary, @NonNull final JSONObject jsonObject, @NonNull View view )
   {
      if ( toLayover ) {
         // The remaining time is in seconds and is multiplied by 1000 for the millisecond
         // formatter, so 5400 becomes 5,400,000. Zero or a missing value hides the line.
         final long remainingTime = jsonObject.optLong( "to_layover_remaining_time" );
         final TextView connexionTimeTV = view.findViewById( R.id.connexion_time_tv );

         if ( remainingTime > 0 ) {
            connexionTimeTV.setVisibility( View.VISIBLE );
            connexionTimeTV.setText( getString( R.string.Your_connection_time_is_STRING__,
               AppUtils.formatDurationMillis( remainingTime * 1000, getContext() ) ) );
         } else {
            connexionTimeTV.setVisibility( View.GONE );
         }

         // The layover and arrival blocks are exclusive. A layover shows the connection block with
         // a link to the next flight; otherwise arrival weather is loaded for the arrival
         // coordinates.
         view.findViewById( R.id.layover_layout ).setVisibility( View.VISIBLE );
         view.findViewById( R.id.arrival_layout ).setVisibility( View.GONE );

         // vers le vol suivant
         view.findViewById( R.id.go_to_next_flight_layout ).setOnClickListener( new androidx.media3.ui.NextFlightClickListener( flightId, 1, this ) );
      } else {
         view.findViewById( R.id.layover_layout ).setVisibility( View.GONE );
         view.findViewById( R.id.arrival_layout ).setVisibility( View.VISIBLE );

         // The returned weather view is kept so onDestroy can release it; the layover path leaves
         // any earlier one in place.
         weatherView = loadWeather( BaseTransportFragment.arrivalLatLng( jsonObject ), itinerary, R.id.weatherArrivalView );
      }
   }

   public static boolean isFromLayover( JSONObject jsonObject )
   {
      // Both conditions must hold: with the from_layover flag alone, or with a next_flight_id of 0
      // or less, the result is false.
      return jsonObject.optBoolean( "from_layover" ) && jsonObject.optInt( "next_flight_id" ) > 0;
   }

   /**
    * Writes the array entry at idx as a whole percentage using the context's locale formatting.
    * For example, 0.873 becomes 87.3 and prints as "87 %". A null array, or a missing or
    * non-numeric entry, gives 0 %.
    */
   public void setPercentText( int resTextViewId, int idx, JSONArray riskLevelJSONArray, @NonNull View view )
   {
      final TextView onTimeTV = view.findViewById( resTextViewId );
      final Context context = view.getContext();

      double percent = 0;

      if ( riskLevelJSONArray != null ) {
         // opt returns null for an index out of range, which fails the Number check and keeps the
         // value at 0.
         Number riskLevelNumber = riskLevelJSONArray.opt( idx ) instanceof Number ? (Number) riskLevelJSONArray.opt( idx ) : null;
         if ( riskLevelNumber != null ) {
            percent = riskLevelNumber.doubleValue();
         }

         percent *= 100;
      }

      onTimeTV.setText( AppUtils.formatLocalized( context, "%.0f %%", percent ) );
   }

   /**
    * Maps a risk level name to its localized label, ignoring case, so "moderate" gives the
    * moderate label. Null or any other value gives the unknown label.
    */
   public static String getRiskLabel( final Context context, final String riskLevel )
   {
      final String riskLabel;

      if ( "LOW".equalsIgnoreCase( riskLevel ) ) {
         riskLabel = context.getString( R.string.LOW_RISK );
      } else if ( "MODERATE".equalsIgnoreCase( riskLevel ) ) {
         riskLabel = context.getString( R.string.MODERATE_RISK );
      } else if ( "HIGH".equalsIgnoreCase( riskLevel ) ) {
         riskLabel = context.getString( R.string.HIGH_RISK );
      } else if ( "SEVERE".equalsIgnoreCase( riskLevel ) ) {
         riskLabel = context.getString( R.string.SEVERE_RISK );
      } else if ( "EXTREME".equalsIgnoreCase( riskLevel ) ) {
         riskLabel = context.getString( R.string.EXTREME_RISK );
      } else {
         riskLabel = context.getString( R.string.UNKNOWN_RISK );
      }

      return riskLabel;
   }

   /**
    * Modifier le style du texte pour agrandir la police si il y a assez de place. Sur les anciens appareils il faut passer par une vue dédiée
    */
   public static void setAutoSizeText( String text, boolean leftSymbolic, int resViewTV, View root )
   {
      TextView valueTV = root.findViewById( resViewTV );
      // Autosizing is turned on only when leftSymbolic is true. API 27 (O_MR1) and later use the
      // framework call; older devices get it only when the view is an AppCompatTextView, and any
      // other view keeps a fixed size.
      if ( leftSymbolic ) {
         if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 ) {
            valueTV.setAutoSizeTextTypeWithDefaults( TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM );
         } else if ( valueTV instanceof AppCompatTextView ) {
            ( (AppCompatTextView) valueTV ).setAutoSizeTextTypeWithDefaults( TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM );
         }
      }
      valueTV.setText( text );
   }

   /**
    * Fills the amenity photo strip. A missing key, a non-array value or an empty array returns
    * before the list is touched, so its visibility stays as laid out.
    */
   public final void bindAmenityPhotos( @NonNull View view, @NonNull JSONObject item )
   {
      if ( !item.has( "user_transport_amenities" ) ) {
         return;
      }
      final JSONObject amenitiesInfo = item.optJSONObject( "user_transport_amenities" );
      if ( amenitiesInfo == null || !amenitiesInfo.has( "amenity_photos" ) ) {
         return;
      }

      final JSONArray thumbJArray = amenitiesInfo.optJSONArray( "amenity_photos" );

      if ( thumbJArray == null ) {
         return;
      }

      final int photoCount = thumbJArray.length();
      if ( photoCount == 0 ) {
         return;
      }

      pictureRecyclerView = view.findViewById( R.id.pictureAmenitiesRV );

      // Margins come from the card's default dimension and from 6 dp converted to pixels for the
      // current display.
      final int defaultMargin = (int) getResources().getDimension( R.dimen.md_default_margin_in_card );
      final int marginSmall = (int) AppUtils.dpToPx( 6, getResources().getDisplayMetrics() );
      pictureRecyclerView.addItemDecoration( new SpacingDecoration( defaultMargin, marginSmall, 2 ), -1 );
      pictureRecyclerView.setVisibility( View.VISIBLE );

      final ArrayList<ScoredPlaceItem> items = new ArrayList<>();

      for ( int i = 0; i < photoCount; i++ ) {
         final JSONObject photoJSON = thumbJArray.optJSONObject( i );

         if ( photoJSON == null ) {
            continue;
         }

         // Items are numbered by array position plus one, so a skipped entry leaves a gap in the
         // numbering.
         final ScoredPlaceItem item0 = new ScoredPlaceItem( i + 1 );
         // The default argument stores large_url in item0.description as a side effect. The local
         // then holds thumb_url, or large_url when thumb_url is missing.
         final String description = photoJSON.optString( "thumb_url", item0.description = photoJSON.optString( "large_url" ) );

         if ( AppUtils.isValidHttpUrl( description ) ) {
            item0.balloonInfo = description;
         }

         final String photoUrl = item0.balloonInfo;

         // Only entries whose balloonInfo holds a valid http URL are kept, each titled with the
         // file name taken from that URL.
         if ( AppUtils.isValidHttpUrl( photoUrl ) ) {
            item0.title = AppUtils.getFileNameFromUrl( photoUrl );
            items.add( item0 );
         }
      }

      final org.apache.commons.io.input.OwnerCallback listener = new org.apache.commons.io.input.OwnerCallback( this, 18 );

      pictureRecyclerView.setAdapter( new ThumbnailAdapter( items, listener ) );
   }

   /**
    * Shows the online check-in and manage-flight buttons when the airline allows them and
    * departure is at least one full hour away. It records each result in data and then always
    * calls onFlightDataReady, even when params has no airline info.
    */
   public final void bindCheckIn( final OffsetDateTime departureWithTimezone, @Nullable final String departureTimezone, @NonNull final JSONObject item,
                              final SearchParams params, @NonNull final FlightInfo data, @NonNull final View view, @NonNull final Context context )
   {
      if ( params.airlineInfo != null ) {

         if ( params.airlineInfo.canOnlineCheckIn ) {
            boolean mayCheckIn = false;
            final String checkInLink = GuideUtils.getCheckInLink( item, context );

            if ( !AppUtils.isBlank( checkInLink ) ) {
               // Si dans plus d'une heure
               final Temporal departureOffsetDateTime = AppUtils.isBlank( departureTimezone ) ?
                  departureWithTimezone :
                  departureWithTimezone.atZoneSameInstant( ZoneId.of( departureTimezone ) );

               // Departure is moved into its own zone when departureTimezone is set, and ZoneId.of
               // throws for an unknown zone id. toHours() truncates, so 59 minutes gives 0 and
               // hides the button, while 90 minutes gives 1 and shows it.
               Duration duration = TimeUtils.durationBetween( Instant.now().atOffset( ZoneOffset.UTC ), departureOffsetDateTime );

               if ( duration.toHours() > 0 ) {
                  final View flightCheckManageRootCL = view.findViewById( R.id.flightCheckManageRootCL );
                  flightCheckManageRootCL.setVisibility( View.VISIBLE );

                  final View flightCheckingLL = view.findViewById( R.id.flightCheckingLL );
                  flightCheckingLL.setVisibility( View.VISIBLE );
                  flightCheckingLL.setOnClickListener( new FlightActionClickListener( this, item, duration, checkInLink, context, 0 ) );
                  mayCheckIn = true;
               }
            }

            // canCheckIn is written only when the airline allows online check-in. It stays false
            // if the link is blank or departure is too near.
            data.canCheckIn = mayCheckIn;
         }

         if ( params.airlineInfo.canManageFlight ) {
            String url;
            // URL sources, in order: the manage-flight website when its location is "custom_website";
            // the map entry for the user's locale language; the app default language; then "en". A
            // blank result means no button.
            if ( "custom_website".equalsIgnoreCase( params.airlineInfo.manageFlightLocation ) ) {
               url = params.airlineInfo.manageFlightWebsite;
            } else if ( item.has( "transport_airline_manage_flight_url" ) ) {
               // The item's URL map is looked up by the language code of the user's locale, such
               // as "fr".
               final String language = UserPrefs.getInstance( context ).locale.getLanguage();
               final JSONObject manageFlightURLJo = item.optJSONObject( "transport_airline_manage_flight_url" );
               url = manageFlightURLJo.optString( language );

               if ( AppUtils.isBlank( url ) ) {
                  url = manageFlightURLJo.optString( AppSettings.getInstance( context ).defaultLanguage );
               }
               if ( AppUtils.isBlank( url ) ) {
                  url = manageFlightURLJo.optString( "en" );
               }
            } else {
               url = null;
            }

            boolean hasManageFlightButton = false;
            if ( !AppUtils.isBlank( url ) ) {
               // Si dans plus d'une heure
               final Temporal travelOffsetDateTime = AppUtils.isBlank( departureTimezone ) ? departureWithTimezone : departureWithTimezone.atZoneSameInstant( ZoneId.of( departureTimezone ) );

               Duration manageFlightDuration = TimeUtils.durationBetween( Instant.now().atOffset( ZoneOffset.UTC ), travelOffsetDateTime );

               // The same one-full-hour rule as check-in applies: a departure less than an hour
               // ahead, or already past, hides the button.
               hasManageFlightButton = manageFlightDuration.toHours() > 0;

               if ( hasManageFlightButton ) {
                  final View flightCheckManageRootCL = view.findViewById( R.id.flightCheckManageRootCL );
                  flightCheckManageRootCL.setVisibility( View.VISIBLE );

                  final View manageFlightBtn = view.findViewById( R.id.manageFlightBtn );
                  manageFlightBtn.setVisibility( View.VISIBLE );
                  manageFlightBtn.setOnClickListener( new androidx.media3.ui.ManageFlightClickListener( this, item, url, context, 2 ) );
               }
            }

            // canManageFlight is written only when the airline allows managing flights.
            data.canManageFlight = hasManageFlightButton;
         }
      }

      onFlightDataReady( data );
   }

   /** The screen a flight's translated details are reported to (GuideTranslation.update). */
   public final FlightDetailsFragment2 getTracker()
   {
      return this;
   }

   @Override
   public final void onLocationReceived( int requestCode, Location location )
   {
      super.onLocationReceived( requestCode, location );

      // 732 is the request code LocationRequestTask type 0 passes; the route goes to the
      // departure location.
      if ( requestCode == 732 ) {
         CameraHelper.openMapsRoute( location, departureLocation, departureAirport, this );
      }
   }

   @Override
   public void onDestroy()
   {
      super.onDestroy();
      // The adapter is detached so it releases the photo items before the field is cleared.
      if ( pictureRecyclerView != null ) {
         pictureRecyclerView.setAdapter( null );
         pictureRecyclerView = null;
      }

      if ( weatherView != null ) {
         weatherView.releaseViews();
      }
   }

   @Override
   final public void onResult( EventMessage msg )
   {
      // Message code 89 closes this screen; other messages go to the base handling.
      if ( EventMessage.hasCode( msg, 89 ) ) {
         dismiss();
      } else {
         super.onResult( msg );
      }
   }
}
