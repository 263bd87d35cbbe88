/*
 * Selection dialog offering three fixed itinerary actions (load, save and share) with ids 2350002
 * to 2350004. Each entry is built with true as its flag and with icon and label strings from
 * resources.
 */
package app.guide.itinerary;

import app.dialog.SelectionDialog;
import app.document.model.RoomItem;
import app.support.TripHelper;

import com.globus.avalon.guides.R;

import java.util.ArrayList;
import java.util.Arrays;

public class ItineraryLoadingFragment extends SelectionDialog {

    @Override
    public final int getActionId() {
        // Read from the dialog arguments, as in CityAreaFragment.
        return TripHelper.getIntOrDefault(getArguments(), "facebook-session");
    }

    @Override
    public final ArrayList getItems() {
        return new ArrayList<>(Arrays.asList(new RoomItem[]{new RoomItem(2350002, getString(R.string.downloadIcon), getString(R.string.Load_an_itinerary), true), new RoomItem(2350003, getString(R.string.saveIcon), getString(R.string.Save_your_itinerary), true), new RoomItem(2350004, getString(R.string.shareIcon), getString(R.string.Share_your_itinerary), true)}));
    }
}
