package app.journal.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import trip.visit.VisitItem;

/**
 * Copies a VisitItem's fields at bind time, so listeners and subclasses can read them later
 * without the item.
 */
public abstract class DayItemViewHolder extends RecyclerView.ViewHolder {

    public int itemId;

    public int dayPeriod;

    public int dayNumber;

    public int endMinute;

    public int startMinute;

    public int slotIndex;

    public boolean expanded;

    public int listType;

    public String titleText;

    /** The row's visit (its ZVISIT key); a period's own row keeps its negative key, it has no visit. */
    public int visitId;

    /** The visit's order in its period and its place (the ZPOI key). */
    public int orderInPeriod;
    public int poiId;

    public DayItemViewHolder(View view) {
        super(view);
    }

    /**
     * Subclasses must call this first, because they read these fields while binding their own
     * views.
     */
    public void bind(VisitItem item) {
        String title = item.title;
        this.listType = item.listType;
        this.itemId = item.itemId;
        this.endMinute = item.endMinute;
        this.startMinute = item.startMinute;
        this.expanded = item.expanded;
        this.dayNumber = item.dayNumber;
        this.dayPeriod = item.position;
        this.slotIndex = item.slotIndex;
        this.titleText = title;
        this.visitId = item.itemId < 0 ? item.itemId : item.visitId;
        this.orderInPeriod = item.sortOrder;
        this.poiId = item.localPoiId;
    }

    @Override
    public String toString() {
        return " id " + this.itemId + " dayPeriod : " + this.dayPeriod + " dayNumber: " + this.dayNumber;
    }
}
