/*
 * Pairs a name with a flag that is set when the provider string matches one fixed value, ignoring
 * case.
 */
package app.visit;

public final class TripProvider {
    public final String name;
    public final boolean isViator;

    public TripProvider(String name, String provider) {
        this.name = name;
        isViator = "viator".equalsIgnoreCase(provider);
    }
}
