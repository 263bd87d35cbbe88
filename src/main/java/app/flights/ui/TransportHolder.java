/*
 * Holds the views of a train row: departure and arrival times, the two cities and the date. Taps
 * on the whole row go through a ClickDispatcher with this holder, the handler and 16.
 * transportItem is filled by binding code, not here.
 */
package app.flights.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.guide.trip.TrainItem;
import app.fensaria.FensaRiaHandler;
import app.ui.actions.ClickDispatcher;

import com.globus.avalon.guides.R;

public final class TransportHolder extends RecyclerView.ViewHolder {

    public TrainItem transportItem;
    public final TextView arrivalTimeView;
    public final TextView departureTimeView;
    public final TextView arrivalCityView;
    public final TextView dateView;
    public final TextView departureCityView;

    public TransportHolder(View view, FensaRiaHandler handler) {
        super(view);
        view.setOnClickListener(new ClickDispatcher(this, handler, 16));
        // The two time fields use the departureTV and arrivalTV ids, while the cities have their
        // own ids.
        departureTimeView = view.findViewById(R.id.departureTV);
        arrivalTimeView = view.findViewById(R.id.arrivalTV);
        departureCityView = view.findViewById(R.id.departureCityTV);
        arrivalCityView = view.findViewById(R.id.arrivalCityTV);
        dateView = view.findViewById(R.id.dateTV);
    }

}
