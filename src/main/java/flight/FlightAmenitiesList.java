/*
 * Builds the rows for one flight's amenities screen from a JSON transport object passed in the
 * "KY_DATA" argument. getDataList adds a header row with the flight number and airline company,
 * then one row per non-blank amenity text through addAmenity. Each row carries a view type that
 * createViewHolder maps to a holder. onCreate resolves the two colors that addAmenity picks
 * between, so it must run before getDataList. getDataList also stores the airline IATA code, which
 * every type-2 holder receives when it is created.
 */
package flight;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import app.dialog.BaseTripDelegate;
import app.guides.RowViewHolder;
import app.notification.item.NotificationItem;
import app.support.TripHelper;
import app.util3.AppUtils;
import ui.viewholder.BaseViewHolder;
import flight2.FlightViewHolder;
import ui.listadapter.Consumer2;
import ui.listadapter.DiffItem;
import v1.ColorUtils;

import com.globus.avalon.guides.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class FlightAmenitiesList extends BaseTripDelegate<Void, NotificationItem> {


    /**
     * Resolved in onCreate and copied into each item by getDataList, so onCreate must run first.
     */
    public int activeColor;
    /**
     * Color given to amenities whose has-flag is false; onCreate resolves it alongside
     * activeColor.
     */
    public int inactiveColor;


    /**
     * Stays null until getDataList finds a "transport_airline" object, and keeps its last value if
     * a later call finds none.
     */
    public String iataCode;

    @Override
    public final int getItemViewTypeForData(DiffItem item) {
        return ((NotificationItem)item).viewType;
    }

    @Override
    public final boolean hasDataViewTypes() {
        return true;
    }

    @Override
    public final BaseViewHolder createViewHolder(ViewGroup parent, int viewType, Consumer2 itemClickListener) {
        // Type 2 is the wifi row from getDataList, so only that row gets the flight layout and the
        // IATA code; types 3 to 7 and the header row use the generic row holder.
        if (viewType == 2){
            return new FlightViewHolder(TripHelper.inflateViewInGroup(parent, R.layout.amenitie_flight_item), iataCode);
        } else {
            return new RowViewHolder(TripHelper.inflateViewInGroup(parent, R.layout.list_view_v3_item));
        }
    }

    @Override
    public final void onItemSelected(DiffItem item) {
        NotificationItem dataItem = (NotificationItem) item;
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        activeColor = ColorUtils.getColor(context, R.color.darkGreyColor);
        inactiveColor = ColorUtils.getColor(context, R.color.ultraLightGreyColor);
    }

    @Override
    public final List getDataList() {
        ArrayList data = new ArrayList();
        Bundle args = getArguments();
        try {


            // With no arguments, or when the fragment is no longer available, the method returns
            // an empty list.
            if (args != null && !TripHelper.isFragmentUnavailable(this)) {

                // A missing or malformed "KY_DATA" string throws here, and the catch below returns
                // whatever rows were added so far.
                JSONObject transport = new JSONObject(args.getString("KY_DATA"));
                String flightNumber;
                String airlineCode = transport.optString("airline_code");
                String number = transport.optString("flight_number");
                // For example, airline_code "AF" and flight_number "123" give "AF 123". If either
                // part is blank, the whole "transport_number" value is used instead.
                if (!AppUtils.isBlank(airlineCode) && !AppUtils.isBlank(number)){
                    flightNumber = airlineCode + " " + number;
                } else {
                    //fallback
                    flightNumber = transport.optString("transport_number");
                }

                JSONObject array = transport.optJSONObject("transport_airline");
                if (array != null){
                    iataCode = array.optString("iata");
                }

                // The header row is added only when some flight number was found, so the amenity
                // rows may come first in the list.
                if (!AppUtils.isBlank(flightNumber)){
                    data.add(new NotificationItem(transport.optString("airline_company"), activeColor, flightNumber));
                }

                // If "user_transport_amenities" is absent, the next line throws and the catch
                // returns the list with at most the header row.
                JSONObject amenities = transport.optJSONObject("user_transport_amenities");
                addAmenity(2, data, amenities.optString("wifi_text"), "f", amenities.optBoolean("has_wifi"));
                addAmenity(3, data, amenities.optString("fresh_food_text"), "e", amenities.optBoolean("has_fresh_food"));
                addAmenity(4, data, amenities.optString("power_text"), "h", amenities.optBoolean("has_power"));
                // Seat and layout rows pass true, so they always use activeColor whenever their
                // text is present.
                addAmenity(5, data, amenities.optString("seat_text"), "d", true);
                addAmenity(6, data, amenities.optString("layout_text"), "a", true);
                addAmenity(7, data, amenities.optString("entertainment_text"), "c", amenities.optBoolean("has_entertainment"));
            }
        } catch (Exception e) {

        }
        return data;
    }

    /**
     * Adds nothing for blank text. For example, has_power false with power_text "USB" adds a
     * type-4 row in inactiveColor with key "h".
     */
    public final void addAmenity(int viewType, ArrayList data, String value, String key, boolean has) {
        if (!AppUtils.isBlank(value)) {
            data.add(new NotificationItem(key, viewType, has ? activeColor : inactiveColor, value));
        }
    }


}
