/*
 * Opens a map for one of two hosts, and which constructor ran fixes the type: 0 for an event
 * detail screen, 1 for a risk alert page. On tap, target and data are cast back to the host's
 * classes, so data must be a String for type 0 and a JSONObject for type 1.
 */
package app.trip2;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.risk.RiskAlertWebFragment;
import map.LocatePositionDialog;

public final class MapClickListener implements View.OnClickListener {

   public final int type;
   public final Fragment target;
   public final double lat;
   public final double lng;
   public final Object data;

   public MapClickListener(EventDetailsFragment target, double lat, double lng, String data) {
      type = 0;
      this.target = target;
      this.lat = lat;
      this.lng = lng;
      this.data = data;
   }

   public MapClickListener(RiskAlertWebFragment target, org.json.JSONObject data, double lat, double lng) {
      type = 1;
      this.target = target;
      this.data = data;
      this.lat = lat;
      this.lng = lng;
   }

   @Override
   public void onClick(View ignored)
   {
      switch (type) {
         default:
            // The event's current name labels the position. The string given at construction,
            // which EventDetailsFragment fills with the activity type, is passed as the note.
            EventDetailsFragment fragment = (EventDetailsFragment) target;
            String eventName = fragment.eventName;
            FragmentManager manager = fragment.getChildFragmentManager();
            String note = (String) data;
            LocatePositionDialog.showLocation(lat, lng, eventName, true, true, note, manager);
            break;
         case 1:
            RiskAlertWebFragment fragment0 = (RiskAlertWebFragment) target;
            org.json.JSONObject context = (org.json.JSONObject) data;
            double lat = this.lat;
            double lng = this.lng;
            try {
               // The alert data gets a geoCircles array holding one entry at the point with rkm
               // set to 1. Because put writes into the caller's own JSONObject, that object keeps
               // the array afterwards. A NaN coordinate makes put throw, and then no map is shown.
               org.json.JSONObject center = new org.json.JSONObject()
                     .put("lat", lat)
                     .put("lng", lng)
                     .put("rkm", 1);
               org.json.JSONArray geoCircles = new org.json.JSONArray();
               geoCircles.put(center);

               org.json.JSONObject qualisProbeAuditContext = context;
               qualisProbeAuditContext.put("geoCircles", geoCircles);
               fragment0.showMapFragment(qualisProbeAuditContext.toString());
            } catch ( Exception ignored0) {
            }
            break;
      }
   }

}
