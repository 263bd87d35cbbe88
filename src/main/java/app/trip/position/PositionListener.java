/*
 * Receives an int position; PositionFinder calls it with the index it found, or -1 when no item
 * matched.
 */
package app.trip.position;

public interface PositionListener {
    void onPositionSelected(int i);
}
