/*
 * Holds a trip row with a title, date text and a photo; tapping anywhere on the row sends type 4
 * to FenvoLioClickListener, which opens the date picker or the itinerary.
 */
package fenvoLio;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dispatch4.MultiTypeHandler;
import app.image.ImageViewController;
import app.suggested.FenvoLioCallback;
import app.util3.AppUtils;

import com.globus.avalon.guides.R;

public final class TripDateViewHolder extends RecyclerView.ViewHolder {
    public final TextView title;
    public final TextView tripDate;
    public final ImageViewController photo;
    public TripDateViewHolder(View itemView, FenvoLioCallback callback) {
        super(itemView);
        itemView.setOnClickListener(new FenvoLioClickListener(callback, 4));

        title = itemView.findViewById(R.id.titleNameTV);
        tripDate = itemView.findViewById(R.id.tripDateTV);
        // The photo controller gets 1f and a height fraction read from a dimension resource, and
        // wraps the row's photoIV view.
        photo = new ImageViewController(1f, AppUtils.getFloatResource(R.dimen.appBrowserPicturePercentHeight, itemView.getContext()) , itemView.findViewById(R.id.photoIV));
        photo.setImageCallBack(new MultiTypeHandler(this, 1));
    }
}
