/*
 * Holds one place-prediction row for a RecyclerView, with its place-name and country-name labels
 * found once at construction. A click anywhere on the row goes to a ClickDispatcher created with
 * this holder, the completion callback and code 4. The item field is not assigned in this class.
 */
package app.place.list;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import autocomplete.FetchPlaceCompleteListener;
import autocomplete.PlacePrediction;

import com.globus.avalon.guides.R;

import priritia.ClickDispatcher;

public final class PlaceViewHolder extends RecyclerView.ViewHolder {
    public final TextView placeName;
    public final TextView countryName;
    public PlacePrediction item;

    public PlaceViewHolder(FetchPlaceCompleteListener callback, View itemView) {
        super(itemView);
        this.placeName = (TextView) itemView.findViewById(R.id.placeNameTV);
        this.countryName = (TextView) itemView.findViewById(R.id.countryNameTV);
        itemView.setOnClickListener(new ClickDispatcher(this, callback, 4));
    }
}
