/*
 * Holds a mutable label and an enabled flag, with no behaviour of its own.
 */
package itinerary2;

public final class ItineraryHolder {
    public String label;
    public boolean enabled;
}
