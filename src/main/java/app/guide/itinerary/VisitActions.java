/*
 * Callbacks a visit dialog uses to report a chosen, selected, removed or deleted visit to its
 * host.
 */
package app.guide.itinerary;

public interface VisitActions {
    public void onItemDeleted(int i);

    public void onItemRemoved(int i);

    public void onItemSelected(int i);

    public void onItineraryChosen(int i, int i2, int i3, int i4, String str, boolean z);
}
