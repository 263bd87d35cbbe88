/*
 * Holds the views of an airport photo map row. The whole row forwards clicks to the handler with
 * code 15. The map image is sized to a resource-defined fraction of the screen height, starts
 * hidden, and routes its image events to a MultiHandler with code 29.
 */
package app.flights.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.ImageViewWithCallBack;

import app.database.MultiHandler;
import app.image.ImageViewController;
import app.fensaria.FensaRiaHandler;
import app.ui.actions.ClickDispatcher;
import app.util3.AppUtils;
import app.util3.DeviceDisplayInfo;
import journal.holder.InputDataBuilder;

public final class AirportPhotoViewHolder extends RecyclerView.ViewHolder {
    public final ImageViewController airportPhotoMap;
    public final TextView itineraryView;
    public InputDataBuilder mapPresenter;

    public AirportPhotoViewHolder(View itemView, FensaRiaHandler handler) {
        super(itemView);

        itemView.setOnClickListener(new ClickDispatcher(this, handler, 15));

        // size map view
        Context context = itemView.getContext();
        float percent = AppUtils.getFloatResource(R.dimen.mapPicturePercentHeight, context);
        ImageViewWithCallBack airportPhotoMapView = itemView.findViewById(R.id.photo_airport_dep_iv);
        // The controller receives 1.0 and the same fraction that sets the view height below.
        airportPhotoMap = new ImageViewController(1.0f, percent, airportPhotoMapView);

        DeviceDisplayInfo displayInfo = DeviceDisplayInfo.getInstance(context);
        // With a fraction of 0.35 on a display 2000 pixels tall, this gives 700 pixels; the int
        // cast drops any fraction of a pixel.
        int mapHeight = (int) (displayInfo.heightPixels * percent);

        airportPhotoMapView.getLayoutParams().height = mapHeight;
        airportPhotoMap.setVisibility(View.GONE);
        airportPhotoMap.setImageCallBack(new MultiHandler(this, 29));
        itineraryView = itemView.findViewById(R.id.itineraryTV);
    }
}
