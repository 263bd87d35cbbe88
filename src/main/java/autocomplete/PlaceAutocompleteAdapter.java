/*
 * Serves place predictions to a RecyclerView. PlaceAutocompleteFilter fetches the predictions and
 * replaces the list, and each row then shows a prediction's primary and secondary text. The public
 * fields are filled in by the owner. Detaching clears the binding, client, context and style, so
 * later filter and fetch callbacks stop touching views.
 */
package autocomplete;

import android.content.Context;
import android.text.style.StyleSpan;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.Adapter;


import com.globus.avalon.guides.R;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.ArrayList;

import app.support.TripHelper;
import app.util3.AppUtils;
import app.place.list.PlaceViewHolder;

public final class PlaceAutocompleteAdapter extends Adapter implements Filterable {

    public PlaceSearchViews binding;
    public AutocompleteSessionToken sessionToken;
    public PlacesClient placesClient;
    public Context context;
    public ArrayList<PlacePrediction> predictions;
    public StyleSpan boldStyle;

    @NonNull
    @Override
    public final Filter getFilter() {
        return new PlaceAutocompleteFilter(this);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder gets its own FetchPlaceCompleteListener that shares this adapter, so a
        // selection reads the binding as it is when the fetch ends.
        return new PlaceViewHolder(new FetchPlaceCompleteListener(this), TripHelper.inflateViewInGroup(parent, R.layout.place_adapter_row));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PlaceViewHolder pHolder = (PlaceViewHolder) holder;
        PlacePrediction item = (PlacePrediction) AppUtils.getListItemOrNull(position, predictions);
        // The item is stored before the null check, so a holder bound at a position with no item
        // forgets its earlier prediction.
        pHolder.item = item;
        if (item == null) {
            return;
        }
        pHolder.placeName.setText(item.primaryText);
        pHolder.countryName.setText(item.secondaryText);
    }

    @Override
    public final int getItemCount() {
        if (predictions != null) {
            return predictions.size();
        } else {
            return 0;
        }
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        binding = null;
        // The filter recreates placesClient from context on its next query; predictions and
        // sessionToken are kept.
        placesClient = null;
        context = null;
        boldStyle = null;
    }
}
