/*
 * Handles a tap on a list item by switching on kind and running one of several UI actions; the
 * constructor stores three untyped objects, and onClick casts them to the types that kind expects.
 * Kind 0 restyles a row of score-filter cells and queues a TripDataTask on the disk thread. Kinds
 * 2 and 3 open a dialog or sheet with an event uid and the JSON serialized to a string. Kinds 1,
 * 4, 5 and every other value build an address from JSON fields and pass it to a location field
 * with d_2.m. Objects of the wrong type for a kind fail with ClassCastException at click time, not
 * at construction.
 */
package app.ui.action2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.itinerary2.TripDataTask;
import app.map.poi2.BasePoiMapFragment;
import app.map.poi2.BaseSkMapFragment;
import app.map.poi2.TravelSafetyMapFragment;
import app.support.TripHelper;
import app.task.TaskExecutor;
import app.tasks2.UiTask;
import app.trip.model2.ScoreFilter;
import app.trip.util.TripUtils;
import app.trip2.BaseTransportFragment;
import app.trip2.EventDetailsFragment;
import app.trip2.FlightDetailsFragment2;
import app.trip2.TransportInfoFragment;
import app.trip2.TripCarDialog;
import app.util3.AppUtils;

import com.bumptech.glide.d_2;
import com.globus.avalon.guides.R;
import com.google.android.gms.maps.model.a_2;

import app.dialog.DialogLauncher;
import app.sheet.SheetLauncher;

import org.apache.commons.io.input.OwnerCallback;
import org.json.JSONObject;
import org.slf4j.helpers.k_2;

public final class ItemActionListener implements View.OnClickListener {
   /**
    * Holds an OwnerCallback for kind 0, a String for kinds 4 and 5, and a JSONObject otherwise.
    */
   public final Object data;
   /**
    * Holds a ScoreFilter for kind 0, a JSONObject for kinds 4 and 5, and a String key or uid
    * otherwise.
    */
   public final Object payload;
   // Selects which of the bound click actions runs.
   public final int kind;
   /**
    * Holds the receiving view, fragment or dialog; for kind 5 and the default case it is a UiTask
    * whose own target field holds the real receiver.
    */
   public final Object target;

   /**
    * Arguments come in the order target, payload, data, kind, which differs from the field order,
    * so callers must follow this signature.
    */
   public ItemActionListener(Object target, Object payload, Object data, int kind) {
      this.kind = kind;
      this.target = target;
      this.payload = payload;
      this.data = data;
   }

   @Override
   public final void onClick(View view) {
      switch(this.kind) {
      case 0:
         {
            ViewGroup parent = (ViewGroup)this.target;
            ScoreFilter filter = (ScoreFilter)this.payload;
            OwnerCallback action = (OwnerCallback)this.data;
            // Each child must contain a parentCardView whose tag is a ScoreFilter, or the casts in
            // the loop fail.
            int childCount = parent.getChildCount();
            Context context = parent.getContext();

            // Restyle every cell so that only the tapped filter shows as selected.
            for(int i = 0; i < childCount; ++i) {
               View child = parent.getChildAt(i);
               CardView cardView = (CardView)child.findViewById(R.id.parentCardView);
               ScoreFilter scoreFilter = (ScoreFilter)cardView.getTag();
               TextView itemsTV = (TextView)child.findViewById(R.id.contentTV);
               // Selection is matched by id, not by object identity, so any cell whose filter has
               // the same id is styled as selected.
               boolean isSelected = filter.id == scoreFilter.id;
               TripUtils.styleTripCell(scoreFilter, isSelected, k_2.o(scoreFilter.id, context), itemsTV, cardView, context);
            }

            int filterId = filter.id;
            // A value of 15 queues mode 11 with a BasePoiMapFragment, 16 queues mode 12 with a
            // TravelSafetyMapFragment, and any other value queues mode 13 with a
            // BaseSkMapFragment.
            switch(action.a) {
            case 15:
               TripDataTask poiTask = new TripDataTask(filterId, 11, (BasePoiMapFragment)action.b);
               TaskExecutor.runOnDiskThread(poiTask);
               break;
            case 16:
               TripDataTask safetyTask = new TripDataTask(filterId, 12, (TravelSafetyMapFragment)action.b);
               TaskExecutor.runOnDiskThread(safetyTask);
               break;
            default:
               TripDataTask skTask = new TripDataTask(filterId, 13, (BaseSkMapFragment)action.b);
               TaskExecutor.runOnDiskThread(skTask);
            }
            return;
         }
      case 1:
         {
            FlightDetailsFragment2 fragment = (FlightDetailsFragment2)this.target;
            String tripKey = (String)this.payload;
            JSONObject args = (JSONObject)this.data;
            // A blank trip key makes the tap do nothing.
            if (!AppUtils.isBlank(tripKey)) {
               String address = args.optString("street1");
               // Fall back to the place name when no street is given.
               if (AppUtils.isBlank(address)) {
                  address = AppUtils.nonNullOr(args.optString("name"), "");
               }

               String city = args.optString("city");
               // With a blank city the street or name is used alone; otherwise the address, a ", "
               // separator and the city go through a_2.j.
               String fullAddress = !AppUtils.isBlank(city) ? a_2.j(address, ", ", city) : address;
               d_2.m(fragment.departureLocation, fullAddress, tripKey, args.optString("name"), fragment.getActivity());
            }
            return;
         }
      case 2:
         {
            BaseTransportFragment fragment = (BaseTransportFragment)this.target;
            String eventUid = (String)this.payload;
            JSONObject args = (JSONObject)this.data;
            // The child fragment manager ties the dialog to this fragment rather than to its
            // activity.
            DialogLauncher.show(1, eventUid, args.toString(), fragment.getChildFragmentManager());
            return;
         }
      case 3:
         {
            EventDetailsFragment fragment = (EventDetailsFragment)this.target;
            String eventUid = (String)this.payload;
            JSONObject args = (JSONObject)this.data;
            String json = args.toString();
            SheetLauncher.show(fragment.getChildFragmentManager(), eventUid, json, true);
            return;
         }
      case 4:
         {
            TripCarDialog carDialog = (TripCarDialog)this.target;
            JSONObject args = (JSONObject)this.payload;
            String arrivalLocationKey = (String)this.data;
            // No fallback to the place name here; a missing field gives an empty string, and the
            // airport name is passed as its own argument.
            String address = args.optString("arrival_address");
            String city = args.optString("arrival_city");
            String fullAddress = !AppUtils.isBlank(city) ? a_2.j(address, ", ", city) : address;
            d_2.m(carDialog.arrivalLocation, fullAddress, arrivalLocationKey, args.optString("arrival_airport"), carDialog.getActivity());
            return;
         }
      case 5:
         {
            UiTask task = (UiTask)this.target;
            JSONObject args = (JSONObject)this.payload;
            String departureLocationKey = (String)this.data;
            // The dialog comes from the task's target, and the departure fields are read instead
            // of the arrival ones.
            TripCarDialog carDialog = (TripCarDialog)task.target;
            String address = args.optString("departure_address");
            String city = args.optString("departure_city");
            String fullAddress = !AppUtils.isBlank(city) ? a_2.j(address, ", ", city) : address;
            d_2.m(carDialog.departureLocation, fullAddress, departureLocationKey, args.optString("departure_airport"), carDialog.getActivity());
            return;
         }
      default:
         {
            UiTask task = (UiTask)this.target;
            String incomingKey = (String)this.payload;
            JSONObject args = (JSONObject)this.data;
            TransportInfoFragment fragment = (TransportInfoFragment)task.target;
            // Nothing runs unless the key is non-blank and TripHelper reports the fragment as
            // available.
            if (!AppUtils.isBlank(incomingKey) && !TripHelper.isFragmentUnavailable(fragment)) {
               String emptyName = "";
               String address;
               // Unlike kind 1, a null JSON object is allowed here and gives an empty address and
               // an empty name.
               if (args != null) {
                  address = args.optString("street1");
                  // Fall back to the place name when no street is given.
                  if (AppUtils.isBlank(address)) {
                     address = AppUtils.nonNullOr(args.optString("name"), "");
                  }

                  String city = args.optString("city");
                  if (!AppUtils.isBlank(city)) {
                     address = a_2.j(address, ", ", city);
                  }
               } else {
                  address = "";
               }

               d_2.m(fragment.departureLocation, address, incomingKey, args != null ? args.optString("name") : emptyName, fragment.getActivity());
            }
            return;
         }
      }
   }
}
