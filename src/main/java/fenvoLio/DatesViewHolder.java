/*
 * Holds the trip dates row: six labels for the arrival and departure day, month and day name, plus
 * three click targets that share the FenvoLioClickListener class with different type codes.
 */
package fenvoLio;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.suggested.FenvoLioCallback;

import com.globus.avalon.guides.R;

public final class DatesViewHolder extends RecyclerView.ViewHolder {
    public final TextView arrivalDay;
    public final TextView departureDay;
    public final TextView departureMonth;
    public final TextView arrivalMonth;
    public final TextView departureDayName;
    public final TextView arrivalDayName;

public DatesViewHolder(View itemView, FenvoLioCallback callback) {
    super(itemView);
    // Type 0 runs SuggestedTask on the IO thread for the owning activity.
    itemView.findViewById(R.id.createYourItineraryBtn).setOnClickListener(new FenvoLioClickListener(callback, 0));

    arrivalDay = itemView.findViewById(R.id.dayNumberArrivalTV);
    departureDay = itemView.findViewById(R.id.dayNumberDepartureTV);
    departureMonth = itemView.findViewById(R.id.monthDepartureTV);
    arrivalMonth = itemView.findViewById(R.id.monthArrivalTV);
    departureDayName = itemView.findViewById(R.id.dayNameDepartureTV);
    arrivalDayName = itemView.findViewById(R.id.dayNameArrivalTV);
    // Types 1 and 2 open the same date picker with the activity's current start and end dates, so
    // both date blocks behave alike.
    itemView.findViewById(R.id.dateTripArrivalLL).setOnClickListener(new FenvoLioClickListener(callback, 1));
    itemView.findViewById(R.id.dateTripDepartureLL).setOnClickListener(new FenvoLioClickListener(callback,2));
}

}
