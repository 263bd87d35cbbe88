package app.core;

/**
 * A journal place (id, name, position) from which PointOfInterest2 builds a journal POI.
 */
public final class JournalSummary {
    public int id;
    public String name;
    public double latitude;
    public double longitude;
}
