/*
 * Visit state shared by the itinerary row holders; click listeners read every field except
 * position when clicked and pass them to PoiDetailListener.updateLocation, while toString prints
 * position, id, dayPeriod and dayNumber.
 */
package app.tasks2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseItemViewHolder extends RecyclerView.ViewHolder {

    public int position;
    public int visitType;
    public int id;
    public int dayPeriod;
    public int dayNumber;
    public int sortOrder;
    public int durationMinutes;
    public double latitude;
    public double longitude;
    public String timeText;
    public boolean marked;
    public String note;

    @Override
    public String toString() {
        return "position: " + position + " id " + id + " dayPeriod : " + dayPeriod
                + " dayNumber: " + dayNumber;
    }

    public BaseItemViewHolder(View view) {
        super(view);
    }
}
